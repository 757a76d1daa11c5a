/*
 * Ends the whole process with exit status -1 on any click.
 */
package app.ui.popup;

import android.view.View;

public final class ExitClickListener implements View.OnClickListener
{

   @Override
   public final void onClick(View view) {
      System.exit(-1);
   }

}
