/*
 * Posted task that reopens focus in the left kind list and marks the selected kind row checked
 * with white text. The row is restyled only when its view holder exists; a row that is off screen
 * or not yet laid out is left untouched.
 */
package app.detail;

import android.graphics.Color;
import android.view.ViewGroup;

import app.search.KindHolder;
import app.search.KindListAdapter;

public final class FocusHeaderRunnable implements Runnable {

  public FocusHeaderRunnable(FavHistoryFragment.EmptyListener pOwner){
    owner = pOwner;
  }

  @Override
  public void run(){
    owner.fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    KindListAdapter kindAdapter = owner.fragment.kindAdapter;
    KindHolder selHolder =
        (KindHolder) kindAdapter.recyclerView.findViewHolderForAdapterPosition(kindAdapter.selectedIndex);
    if(selHolder != null){
      selHolder.nameView.setTextColor(Color.WHITE);
      selHolder.setChecked(true);
    }
  }

  public final FavHistoryFragment.EmptyListener owner;
}
