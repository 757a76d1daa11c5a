package app.search;

import android.view.ViewGroup;

/**
 * Runs after a KindListAdapter got new names: the selection goes back to the first row, which
 * takes the focus when its list is the active region (parent accepting descendant focus).
 */
public final class KindRefreshTask implements Runnable {
    public final KindListAdapter adapter;

    public KindRefreshTask(final KindListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.recyclerView == null) {
            return;
        }
        adapter.selectedIndex = 0;
        final ViewGroup root = (ViewGroup) adapter.recyclerView.getParent();
        if (root.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            adapter.focusItem(0);
        }
    }
}
