/*
 * Posted as a Runnable, it lets the keyboardRoot of its KeyListener's owner give focus to its
 * children again, then passes that root to RegionChecker.setViewFocus with true, true.
 */
package app.detail;

import android.view.ViewGroup;

import app.util.RegionChecker;

public final class ContentFocusTask implements Runnable {

    public final SearchFragment.KeyListener owner;

    public ContentFocusTask(SearchFragment.KeyListener keyListener) {
        owner = keyListener;
    }

    @Override
    public final void run() {
        owner.owner.keyboardRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        RegionChecker.setViewFocus(owner.owner.keyboardRoot, true, true);
    }
}
