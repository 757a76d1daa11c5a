package app.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

/**
 * The episodes startPos to endPos (exclusive) of one page, numbered from 1. Positions are local to
 * the page; playPos, the checked (playing) episode, is counted over the whole series.
 */
public final class EpisodeAdapter extends ItemListAdapter {
    public EpisodeHolder selectedHolder;
    public EpisodeHolder checkedHolder;
    public int startPos;
    public int endPos;
    public int selectedPos;
    public int playPos;

    public EpisodeAdapter(Context context) {
        super(context);
        playPos = -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return new EpisodeHolder(inflater.inflate(R.layout.item_episode, vg, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        EpisodeHolder vh = (EpisodeHolder) holder;
        vh.textView.setText(String.valueOf(startPos + i + 1));
        vh.setChecked(this, startPos + i == playPos);
        listenTo(vh.itemView);
    }

    public final void clearChecked() {
        if (checkedHolder != null) {
            checkedHolder.setChecked(this, false);
            checkedHolder = null;
        }
    }

    /**
     * Checks the episode playPos (series-wide), and its holder if it is on this page and laid out.
     */
    public final void setCheckedPos(int playPos) {
        this.playPos = playPos;
        EpisodeHolder holder = recyclerView == null ? null
                : (EpisodeHolder) recyclerView.findViewHolderForAdapterPosition(playPos - startPos);
        if (holder != null) holder.setChecked(this, true);
    }

    public static final class EpisodeHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public EpisodeHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        public final void setChecked(EpisodeAdapter adapter, boolean checked) {
            itemView.setActivated(checked);
            if (checked) adapter.checkedHolder = this;
        }
    }
}
