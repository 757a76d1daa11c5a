/*
 * On the first touch event of a tap, empties the CardDialog's search box, toggles the soft
 * keyboard and sets touchHandled. Later events and the click listener then skip the same work
 * until the click clears the flag.
 */
package app.ui.popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SearchBoxTouchListener implements View.OnTouchListener {
    public final CardDialog owner;
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (owner.touchHandled) {
            return false;
        }
        owner.touchHandled = true;
        owner.searchBox.setText("");
        owner.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }
    public SearchBoxTouchListener(CardDialog owner) {
        this.owner = owner;
    }
}
