/*
 * Dialog button handler that does nothing but dismiss the dialog that was clicked.
 */
package app.detail;

import android.content.DialogInterface;

public final class DismissClickListener implements android.content.DialogInterface.OnClickListener {

  @Override
  public void onClick(final DialogInterface dialogInterface, final int i){
    dialogInterface.dismiss();
  }
}
