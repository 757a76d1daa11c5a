/*
 * Dialog button handler whose only effect is closing the dialog it was clicked in.
 */
package app.detail;

import android.content.DialogInterface;

public final class CancelClickListener implements android.content.DialogInterface.OnClickListener {

  @Override
  public void onClick(final DialogInterface dialogInterface, final int i){
    dialogInterface.dismiss();
  }
}
