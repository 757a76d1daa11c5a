/*
 * Restores focus to the remembered item of one VodMainFragment list, chosen by mode: the grid's
 * focusedPosition, or the selectedIndex of the right or left kind adapter, each through its
 * adapter's focusItem.
 */
package app.detail;

public final class ListScrollTask implements Runnable {

    // 0: movie list, 1: right kind list, other: left kind list
    public final int mode;
    public final VodMainFragment host;

    public ListScrollTask(VodMainFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                host.movieAdapter.focusItem(host.movieAdapter.focusedPosition);
                break;
            case 1:
                host.kindRightAdapter.focusItem(host.kindRightAdapter.selectedIndex);
                break;
            default:
                host.kindLeftAdapter.focusItem(host.kindLeftAdapter.selectedIndex);
        }
    }
}
