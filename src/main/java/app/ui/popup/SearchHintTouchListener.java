/*
 * On the first touch event of a tap, empties the CardDialog's search hint, toggles the soft
 * keyboard and sets touchHandled. Later events and the paired click listener then skip this work
 * until that click clears the flag.
 */
package app.ui.popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SearchHintTouchListener implements View.OnTouchListener
{
   public final CardDialog owner;
   public SearchHintTouchListener(CardDialog owner){
      this.owner = owner;
   }

   public final boolean onTouch(View view, MotionEvent event) {
      if(this.owner.touchHandled) {
         return false;
      } else {
         this.owner.touchHandled = true;
         this.owner.searchHint.setText("");
         this.owner.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
         return false;
      }
   }
}
