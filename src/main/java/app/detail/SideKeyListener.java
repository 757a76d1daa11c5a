/*
 * Key listener for a VodMainFragment view: on key-down, Left sends focus from tipsText toward
 * voiceButton and Down toward the first movie, each move finished by a posted SideKeyTask.
 */
package app.detail;

import android.view.KeyEvent;
import android.view.View;

import app.util.RegionChecker;

public final class SideKeyListener implements View.OnKeyListener {
    public final VodMainFragment fragment;

    public SideKeyListener(VodMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Key-up events are left unconsumed; only key-downs act.
        if (KeyEvent.ACTION_UP == keyEvent.getAction()) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            RegionChecker.setViewFocus(fragment.tipsText,
                    false, false);
            RegionChecker.setViewFocus(fragment.contentList,
                    false, false);
            fragment.contentList.post(new SideKeyTask(this, 1));
            // Left is consumed; Down is not consumed and moves focus only when the grid has
            // movies, and unlike MovieKeyListener no grid focus is cleared here first.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (fragment.movieAdapter.itemCount > 0) {
                RegionChecker.setViewFocus(fragment.tipsText,
                        false, false);
                fragment.contentList.post(new SideKeyTask(this, 0));
            }
        }
        return false;
    }

}
