/*
 * Finishes a focus move for a VodMainFragment.KindListener host once posted: the target root's
 * descendants are unblocked first so its items may take focus, then the selected left kind is
 * highlighted and checked, or the grid focuses movie 0.
 */
package app.detail;

import android.graphics.Color;
import android.view.ViewGroup;

import app.search.KindHolder;

public final class FocusTask implements Runnable {

    // 0: focus the selected left kind, other: focus the first movie
    public final int mode;
    public final VodMainFragment.KindListener host;

    public FocusTask(VodMainFragment.KindListener host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                host.fragment.kindLeftRoot.setDescendantFocusability(
                        ViewGroup.FOCUS_AFTER_DESCENDANTS);
                KindHolder h = (KindHolder) host.fragment.kindLeftAdapter.recyclerView.findViewHolderForAdapterPosition(
                        host.fragment.kindLeftAdapter.selectedIndex);
                // The holder is null when the selected row is not laid out; then only the root is
                // unblocked and nothing is highlighted.
                if (null != h) {
                    h.nameView.setTextColor(Color.WHITE);
                    h.setChecked(true);
                }
                break;
            default:
                host.fragment.contentRoot.setDescendantFocusability(
                        ViewGroup.FOCUS_AFTER_DESCENDANTS);
                host.fragment.movieAdapter.focusItem(0);
        }
    }
}
