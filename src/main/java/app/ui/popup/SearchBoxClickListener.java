/*
 * On a click that no touch has already handled, empties the CardDialog's search box and toggles
 * the soft keyboard. Every click then clears touchHandled, ready for the next tap.
 */
package app.ui.popup;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SearchBoxClickListener implements View.OnClickListener
{
   public final CardDialog owner;

   public SearchBoxClickListener(CardDialog owner){
      this.owner = owner;
   }

   public final void onClick(View view) {
      if(!this.owner.touchHandled) {
         this.owner.searchBox.setText("");
         this.owner.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      }

      this.owner.touchHandled = false;
   }
}
