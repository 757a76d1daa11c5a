/*
 * On any touch event, sets touchHandled, marks the owning CardDialog as declined and dismisses it.
 * It returns false so the event is not consumed.
 */
package app.ui.popup;

import android.view.MotionEvent;
import android.view.View;

public final class CancelTouchListener implements View.OnTouchListener {

    public final CardDialog  owner;

    @Override
    public  final boolean onTouch(View v, MotionEvent event) {
        owner.touchHandled = true;
        owner.confirmed = false;
        owner.dismiss();
        return false;
    }
    public CancelTouchListener(CardDialog owner){
        this.owner = owner;
    }
}
