/*
 * On a click that no touch has already handled, empties the CardDialog's search hint and toggles
 * the soft keyboard. Every click then clears touchHandled, ready for the next tap.
 */
package app.ui.popup;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SearchHintClickListener implements View.OnClickListener
{
   public final CardDialog owner;
    @Override
   public final void onClick(View view) {
      if(!owner.touchHandled) {
         owner.searchHint.setText("");
         owner.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      }

      owner.touchHandled = false;
   }

   public SearchHintClickListener(CardDialog owner){
       this.owner = owner;
   }
}
