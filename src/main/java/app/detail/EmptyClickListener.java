/*
 * Confirm-button handler for emptying. It shows the emptying progress text, then calls
 * saveFavHistoryMovie for the currently selected kind with a null movie, so no single record is
 * named. The fragment's messageHandler receives the outcome, and the dialog is dismissed right
 * after the request is made.
 */
package app.detail;

import android.content.DialogInterface;

import app.vod.VodTaskManager;

import com.qtv.vod.R;

public final class EmptyClickListener implements android.content.DialogInterface.OnClickListener {

  public final FavHistoryFragment fragment;

  public EmptyClickListener(FavHistoryFragment pFragment){
    fragment = pFragment;
  }

  @Override
  public void onClick(final DialogInterface dialogInterface, final int i){
    fragment.showProgressDialog(fragment.getString(R.string.emptying));
    VodTaskManager.getInstance().saveFavHistoryMovie(fragment.getContext(),
            fragment.kindAdapter.getSelectedKind(),
            null,
            false, false, fragment.messageHandler);
    dialogInterface.dismiss();
  }
}
