package app.search;

import androidx.recyclerview.widget.RecyclerView;

import app.detail.DetailFragment;
import app.util.RegionChecker;

/**
 * Focuses an item once the list has laid it out. Action 0: item position of a
 * SpeechResultAdapter; action 1: the episode position (series-wide) in a DetailFragment's list.
 */
public final class ScrollFocusRunnable implements Runnable {
    public final Object target;
    public final int position;
    public final int action;

    public ScrollFocusRunnable(Object target, int position, int action) {
        this.target = target;
        this.position = position;
        this.action = action;
    }

    @Override
    public final void run() {
        if (action == 0) {
            SpeechResultAdapter adapter = (SpeechResultAdapter) target;
            if (adapter.recyclerView == null) return;
            RecyclerView.ViewHolder holder = adapter.recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) RegionChecker.setViewFocus(holder.itemView, true, true);
        } else {
            EpisodeAdapter adapter = ((DetailFragment) target).downAdapter;
            if (adapter != null) adapter.focusItem(position - adapter.startPos);
        }
    }
}
