/*
 * When run, it lets the moviesRoot of its KeyListener's owner give focus to its children again,
 * then asks that owner's movie adapter to focus item 0.
 */
package app.detail;

import android.view.ViewGroup;

public final class SearchResultFocusTask implements Runnable {

    public final SearchFragment.KeyListener owner;

    public SearchResultFocusTask(SearchFragment.KeyListener keyListener) {
        owner = keyListener;
    }

    @Override
    public final void run() {
        owner.owner.moviesRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        owner.owner.movieAdapter.focusItem(0);
    }
}
