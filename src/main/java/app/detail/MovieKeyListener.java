/*
 * Key listener for a VodMainFragment view: on each key-down it hides the grid's focus border and
 * item focus, then Right sends focus toward tipsText and Down toward the first movie, each move
 * finished by a posted MovieKeyTask.
 */
package app.detail;

import android.view.KeyEvent;
import android.view.View;

import app.util.RegionChecker;

public final class MovieKeyListener implements View.OnKeyListener {
    public final VodMainFragment fragment;

    public MovieKeyListener(VodMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Key-up events are left unconsumed and change nothing; only key-downs act.
        if (KeyEvent.ACTION_UP == keyEvent.getAction()) {
            return false;
        }
        fragment.movieAdapter.setFocusBorderVisibility(false);
        fragment.movieAdapter.clearItemFocus();
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            RegionChecker.setViewFocus(fragment.voiceButton,
                    false, false);
            RegionChecker.setViewFocus(fragment.contentList,
                    false, false);
            fragment.contentList.post(new MovieKeyTask(this, 1));
            // Right is consumed; Down returns false even when it posts a move, and with an empty
            // grid it only clears the grid focus.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (fragment.movieAdapter.itemCount > 0) {
                RegionChecker.setViewFocus(fragment.voiceButton,
                        false, false);
                fragment.contentList.post(new MovieKeyTask(this, 0));
            }
        }
        return false;
    }

}
