/*
 * Completes the move started by SideKeyListener after its key event: the grid's border and item
 * focus are cleared before voiceButton is focused, or movie 0 is focused.
 */
package app.detail;

import app.util.RegionChecker;

public final class SideKeyTask implements Runnable {

    // 1: move the focus to the voice button, other: focus the first movie
    public final int mode;
    public final SideKeyListener host;

    public SideKeyTask(SideKeyListener host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void run() {
        switch (mode) {
            case 1:
                host.fragment.movieAdapter.setFocusBorderVisibility(false);
                host.fragment.movieAdapter.clearItemFocus();
                RegionChecker.setViewFocus(host.fragment.voiceButton,
                        true, true);
                break;
            default:
                host.fragment.movieAdapter.focusItem(0);
        }
    }
}
