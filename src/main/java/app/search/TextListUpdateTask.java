package app.search;

import android.view.ViewGroup;

/**
 * Runs after a TextListAdapter got new texts: the first item takes the focus when its list is the
 * active region (its parent accepts descendant focus).
 */
public final class TextListUpdateTask implements Runnable {
    public final TextListAdapter adapter;

    public TextListUpdateTask(final TextListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.recyclerView == null) {
            return;
        }
        adapter.focusedPosition = 0;
        final ViewGroup root = (ViewGroup) adapter.recyclerView.getParent();
        if (root.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            adapter.requestItemFocus();
        }
    }
}
