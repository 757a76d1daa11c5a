/*
 * Completes the move started by MovieKeyListener once its key event has been handled, so the
 * target takes focus only after voiceButton and the grid were made unfocusable.
 */
package app.detail;

import app.util.RegionChecker;

public final class MovieKeyTask implements Runnable {

    // 1: move the focus to the tips view, other: focus the first movie
    public final int mode;
    public final MovieKeyListener host;

    public MovieKeyTask(MovieKeyListener host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void run() {
        switch (mode) {
            case 1:
                // Grid focus is cleared once more right before tipsText is focused with both flags
                // true.
                host.fragment.movieAdapter.setFocusBorderVisibility(false);
                host.fragment.movieAdapter.clearItemFocus();
                RegionChecker.setViewFocus(host.fragment.tipsText,
                        true, true);
                break;
            default:
                host.fragment.movieAdapter.focusItem(0);
        }
    }
}
