/*
 * Deferred task that re-allows focus inside the search fragment's key grid and then focuses its
 * first key, reaching the fragment through the listener's owner.
 */
package app.detail;

import android.view.ViewGroup;

public final class FocusRunnable implements Runnable {
    public final SearchFragment.MovieListener owner;

    public FocusRunnable(SearchFragment.MovieListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.owner.keyRvRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        owner.owner.keyAdapter.focusPosition(0);
    }
}
