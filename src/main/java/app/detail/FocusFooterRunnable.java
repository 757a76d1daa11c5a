/*
 * Posted task that reopens focus inside the fragment's content area, then focuses the first movie
 * item at position 0.
 */
package app.detail;

import android.view.ViewGroup;

public final class FocusFooterRunnable implements Runnable {

  public FocusFooterRunnable(FavHistoryFragment.EmptyListener pOwner){
    owner = pOwner;
  }

  @Override
  public void run(){
    owner.fragment.contentRoot.setDescendantFocusability(
        ViewGroup.FOCUS_AFTER_DESCENDANTS);
    owner.fragment.movieAdapter.focusItem(0);
  }

  public final FavHistoryFragment.EmptyListener owner;
}
