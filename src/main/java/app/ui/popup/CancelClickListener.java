/*
 * Dismisses the owning CardDialog as declined on a click, unless touchHandled shows that a touch
 * listener already handled this tap.
 */
package app.ui.popup;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final CardDialog owner;

    @Override
    public  final void onClick(View view) {
        if(!owner.touchHandled) {
            owner.confirmed = false;
            owner.dismiss();
        }
    }

    public CancelClickListener(CardDialog owner){
        this.owner = owner;
    }

}
