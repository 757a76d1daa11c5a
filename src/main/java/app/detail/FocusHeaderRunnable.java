package app.detail;

import android.graphics.Color;
import android.view.ViewGroup;

import app.search.KindAdapter;

public final class FocusHeaderRunnable implements Runnable {

  public FocusHeaderRunnable(FavHistoryFragment.EmptyListener pOwner){
    owner = pOwner;
  }

  @Override
  public void run(){
    // Re-enables focus in the left kind list, then marks the selected kind row white and checked.
    owner.fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    KindAdapter kindAdapter = owner.fragment.kindAdapter;
    KindAdapter.KindHolder selHolder =
        (KindAdapter.KindHolder) kindAdapter.recyclerView.E(kindAdapter.selectedIndex);
    // Without a holder for the selected row, only focusability changes.
    if(selHolder != null){
      selHolder.nameView.setTextColor(Color.WHITE);
      selHolder.setChecked(true);
    }
  }

  public final FavHistoryFragment.EmptyListener owner;
}
