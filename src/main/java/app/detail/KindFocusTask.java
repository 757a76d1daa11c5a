package app.detail;

import android.view.ViewGroup;

/**
 * Second half of leaving the kind list to the right: re-enables the right list's descendants and
 * focuses its item.
 */
public final class KindFocusTask implements Runnable {
    public final FavHistoryFragment.KindListener host;

    public KindFocusTask(FavHistoryFragment.KindListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.fragment.kindRightRoot.setDescendantFocusability(
                ViewGroup.FOCUS_AFTER_DESCENDANTS);
        host.fragment.emptyAdapter.requestItemFocus();
    }
}
