/*
 * Posted task that returns focus inside the detail screen. Action 0 reopens the lower episode list
 * and focuses its selected item; any other action reopens the operation bar and focuses the
 * remembered button.
 */
package app.detail;

import android.view.ViewGroup;

import app.search.EpisodeAdapter;
import app.util.RegionChecker;

public final class FocusActionRunnable implements Runnable {

  public final int action;
  public final DetailFragment.PageItemListener listener;

  @Override
  public void run(){
    switch(action){
      case 0:{
        // Unblock the lower list and focus its current item.
        listener.owner.listDownRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        final EpisodeAdapter adapter = listener.owner.downAdapter;
        adapter.focusItem(adapter.selectedPos);
        return;
      }
      default:{
        // Unblock the operation bar and focus the last focused button.
        DetailFragment fragment = listener.owner;
        // With no remembered button, the juji button becomes the default, so setViewFocus gets a
        // view and later runs reuse it.
        if(fragment.focusedView == null) {
          fragment.focusedView = fragment.jujiButton;
        }
        fragment.opRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        RegionChecker.setViewFocus(listener.owner.focusedView, true, true);
        return;
      }
    }
  }

  public FocusActionRunnable(final DetailFragment.PageItemListener pListener, final int pAction){
    action = pAction;
    listener = pListener;
  }
}
