/*
 * On any touch event, sets touchHandled, sets confirmed to true and dismisses the owning
 * CardDialog. It returns false so the view still receives the event.
 */
package app.ui.popup;

import android.view.MotionEvent;
import android.view.View;

public final class ConfirmTouchListener implements View.OnTouchListener {

    public final CardDialog  owner;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        owner.touchHandled = true;
        owner.confirmed = true;
        owner.dismiss();
        return false;
    }
    public ConfirmTouchListener(CardDialog owner){
        this.owner  = owner;
    }
}
