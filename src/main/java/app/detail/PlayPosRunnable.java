/*
 * Posted task that moves focus after playback changes. With show set, it focuses the video view.
 * Otherwise it syncs the upper page list to the page holding the play position, releases the video
 * view's focus, and returns focus to either the play button or the current episode in the lower
 * list.
 */
package app.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.search.PageAdapter;
import app.search.ScrollFocusRunnable;
import app.util.RegionChecker;

public final class PlayPosRunnable implements Runnable {

    public final DetailFragment owner;
    public final boolean show;

    public PlayPosRunnable(final DetailFragment pOwner, final boolean pShow){
        owner = pOwner;
        show = pShow;
    }

    @Override
    public void run(){
      if (show){
        RegionChecker.setViewFocus(owner.videoView, true, true);
      } else {
        int curPlayPos = owner.movie.getPlayPos();
        // Each page of the upper list holds 40 episodes.
        final int curPlayPage = curPlayPos/40;
        final PageAdapter upAdapter = owner.upAdapter;
        // The page list is reset only when the play position is on another page. For example, play
        // position 85 gives page 2: the old checked holder is unchecked, page 2 is checked, the
        // selection is cleared to -1 and the lower list is redrawn.
        if(upAdapter.checkedPos != curPlayPage){
          PageAdapter.PageHolder holder = upAdapter.checkedHolder;
          if(holder != null){
            holder.setChecked(upAdapter, false);
          }
          owner.upAdapter.setCheckedPos(curPlayPage);
          owner.upAdapter.setSelectedPos(-1);
          owner.downAdapter.notifyDataSetChanged();
          if(owner.pageListener != null){
            owner.pageListener.onItemSelected(Math.max(curPlayPage, 0));
          }
        }

        RegionChecker.setViewFocus(owner.videoView, false, false);
        View focused = owner.focusedView;
        Button playButton = owner.playButton;
        if(focused != playButton && focused != owner.fullButton) {
          if(owner.listDownRoot.getDescendantFocusability() ==
              ViewGroup.FOCUS_AFTER_DESCENDANTS){
            owner.listDownRoot.post(new ScrollFocusRunnable(owner, curPlayPos, 1));
          }
        } else{
          RegionChecker.setViewFocus(playButton, true, true);
        }
      }
    }

}
