/*
 * Dismisses the owning CardDialog with confirmed set to true on a click, unless touchHandled shows
 * that a touch listener already did this.
 */
package app.ui.popup;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {

    public final CardDialog owner;

    @Override
    public final void onClick(View view) {
        if (!owner.touchHandled) {
            owner.confirmed = true;
            owner.dismiss();
        }

    }
    public ConfirmClickListener(CardDialog owner){
        this.owner = owner;
    }
}
