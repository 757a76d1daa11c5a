package app.detail;

import android.view.ViewGroup;

import app.search.MovieSearchAdapter;
import app.search.PageAdapter;
import common.FocusHelper;

/**
 * Runs a deferred focus step for one of several owners. Action and target must match, or the cast
 * throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {

  @Override
  public void run(){
    // The action selects which owner type the target is.
    switch(action){
      // Actions 0 and 3 do the same work for different owners: they reopen the upper list and
      // focus its remembered item.
      case 0:{
        DetailFragment.JujiItemListener jujiItemListener = (DetailFragment.JujiItemListener) target;
        jujiItemListener.owner.upRoot.setDescendantFocusability(
            ViewGroup.FOCUS_AFTER_DESCENDANTS);
        final PageAdapter adapter = jujiItemListener.owner.upAdapter;
        adapter.focusItem(adapter.focusIndex);
        return;
      }
      case 1:
        FocusHelper.changeFocus(((DetailFragment.MessageHandler) target).owner.playButton, true, true);
        return;
      case 2:
        FocusHelper.changeFocus(((DetailFragment.FocusListener) target).owner.playButton, true, true);
        return;
      case 3:{
        DetailFragment.KeyListener keyListener = (DetailFragment.KeyListener) target;
        keyListener.owner.upRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        final PageAdapter adapter = keyListener.owner.upAdapter;
        adapter.focusItem(adapter.focusIndex);
        return;
      }
      // Actions 4 and 5 reopen the right kind list before focusing its selection.
      case 4:{
        KindFragment.SubKindListener subKindListener = (KindFragment.SubKindListener) target;
        subKindListener.fragment.kindRightRoot.setDescendantFocusability(
            ViewGroup.FOCUS_AFTER_DESCENDANTS);
        subKindListener.fragment.kindRightAdapter.focusSelected();
        return;
      }
      case 5:{
        KindFragment.MovieListener movieListener = (KindFragment.MovieListener) target;
        movieListener.fragment.kindRightRoot.setDescendantFocusability(
            ViewGroup.FOCUS_AFTER_DESCENDANTS);
        movieListener.fragment.kindRightAdapter.focusSelected();
        return;
      }
      case 6:{
        KindFragment.MainHandler mainHandler = (KindFragment.MainHandler) target;
        mainHandler.fragment.kindRightAdapter.focusSelected();
        mainHandler.fragment.kindRightRoot.setDescendantFocusability(
            ViewGroup.FOCUS_AFTER_DESCENDANTS);
        return;
      }
      // Any other action expects a SearchFragment target.
      default:{
        final MovieSearchAdapter adapter = ((SearchFragment) target).movieAdapter;
        adapter.focusItem(adapter.focusedPosition);
        return;
      }
    }
  }

  public final Object target;

  public DispatchRunnable(final Object pObj, final int pAction){
    action = pAction;
    target = pObj;
  }

  public final int action;
}
