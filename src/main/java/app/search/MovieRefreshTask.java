package app.search;

import android.view.ViewGroup;

/**
 * Runs after a MovieSearchAdapter got a new page: the first movie takes the focus when the grid
 * is the active region (its parent accepts descendant focus).
 */
public final class MovieRefreshTask implements Runnable {
    public final MovieSearchAdapter adapter;

    public MovieRefreshTask(final MovieSearchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.parentView.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            adapter.focusItem(0);
        }
    }
}
