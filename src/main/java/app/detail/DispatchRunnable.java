/*
 * Posted focus-restoring task. The action, fixed at construction, decides both which owner type
 * target is cast to and which view gets focus. Cases 0 and 3 reopen the upper page list and focus
 * its selected page. Cases 1 and 2 focus the play button. Cases 4 to 6 work on the right kind
 * list.
 */
package app.detail;

import android.view.ViewGroup;

import app.search.MovieSearchAdapter;
import app.search.PageAdapter;
import app.util.RegionChecker;

public final class DispatchRunnable implements Runnable {

  @Override
  public void run(){
    // The action selects which owner type the target is.
    switch(action){
      case 0:{
        DetailFragment.JujiItemListener jujiItemListener = (DetailFragment.JujiItemListener) target;
        // Setting FOCUS_AFTER_DESCENDANTS first lets the upper list's children take focus again
        // when focusItem runs.
        jujiItemListener.owner.upRoot.setDescendantFocusability(
            ViewGroup.FOCUS_AFTER_DESCENDANTS);
        final PageAdapter adapter = jujiItemListener.owner.upAdapter;
        adapter.focusItem(adapter.selectedPos);
        return;
      }
      case 1:
        RegionChecker.setViewFocus(((DetailFragment.MessageHandler) target).owner.playButton, true, true);
        return;
      case 2:
        RegionChecker.setViewFocus(((DetailFragment.FocusListener) target).owner.playButton, true, true);
        return;
      case 3:{
        DetailFragment.KeyListener keyListener = (DetailFragment.KeyListener) target;
        keyListener.owner.upRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        final PageAdapter adapter = keyListener.owner.upAdapter;
        adapter.focusItem(adapter.selectedPos);
        return;
      }
      // Actions 6, 5 and 4 reopen the right kind list before focusing its selection.
      case 6:{
        VodMainFragment.SubKindListener subKindListener = (VodMainFragment.SubKindListener) target;
        subKindListener.fragment.kindRightRoot.setDescendantFocusability(
            ViewGroup.FOCUS_AFTER_DESCENDANTS);
        subKindListener.fragment.kindRightAdapter.focusItem(subKindListener.fragment.kindRightAdapter.selectedIndex);
        return;
      }
      case 5:{
        VodMainFragment.MovieListener movieListener = (VodMainFragment.MovieListener) target;
        movieListener.fragment.kindRightRoot.setDescendantFocusability(
            ViewGroup.FOCUS_AFTER_DESCENDANTS);
        movieListener.fragment.kindRightAdapter.focusItem(movieListener.fragment.kindRightAdapter.selectedIndex);
        return;
      }
      case 4:{
        VodMainFragment.MainHandler mainHandler = (VodMainFragment.MainHandler) target;
        mainHandler.fragment.kindRightRoot.setDescendantFocusability(
            ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mainHandler.fragment.kindRightAdapter.focusItem(mainHandler.fragment.kindRightAdapter.selectedIndex);
        return;
      }
      // Any action outside 0 to 6 lands here, so target must then be a SearchFragment or the cast
      // throws.
      default:{
        final MovieSearchAdapter adapter = ((SearchFragment) target).movieAdapter;
        adapter.focusItem(adapter.focusedPosition);
        return;
      }
    }
  }

  public final Object target;

  /**
   * The caller must pair pObj with the matching action; a mismatched pair fails with
   * ClassCastException only when run executes.
   */
  public DispatchRunnable(final Object pObj, final int pAction){
    action = pAction;
    target = pObj;
  }

  public final int action;
}
