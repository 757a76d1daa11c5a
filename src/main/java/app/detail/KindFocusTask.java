package app.detail;

import android.view.ViewGroup;

/**
 * Second half of leaving the kind list to the right: focuses the right list's item and re-enables
 * its descendants.
 */
public final class KindFocusTask implements Runnable {
    public final FavHistoryFragment.KindListener host;

    public KindFocusTask(FavHistoryFragment.KindListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.fragment.emptyAdapter.requestItemFocus();
        host.fragment.kindRightRoot.setDescendantFocusability(
                ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }
}
