/*
 * Posted by FavHistoryFragment.MovieListener when Left leaves the grid's first column; it unblocks
 * the right list's descendants and focuses its single item.
 */
package app.detail;

import android.view.ViewGroup;

public final class MovieFocusTask implements Runnable {
    public final FavHistoryFragment.MovieListener host;

    public MovieFocusTask(FavHistoryFragment.MovieListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.fragment.kindRightRoot.setDescendantFocusability(
                ViewGroup.FOCUS_AFTER_DESCENDANTS);
        host.fragment.emptyAdapter.requestItemFocus();
    }
}
