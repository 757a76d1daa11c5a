package app.search;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.qtv.vod.R;

import app.listener.ItemEventListener;
import app.util.RegionChecker;

/**
 * The episodes startPos to endPos (exclusive) of one page, numbered from 1. Positions are local to
 * the page; playPos, the checked (playing) episode, is counted over the whole series.
 */
public final class EpisodeAdapter extends RecyclerView.Adapter {
    public EpisodeHolder selectedHolder;
    public EpisodeHolder checkedHolder;
    public int startPos;
    public int endPos;
    public int itemCount;
    public int selectedPos;
    public int playPos;
    public int listenerCount;

    public ArrayList listeners;
    public RecyclerView recyclerView;
    public ItemListener itemListener;
    public LayoutInflater inflater;

    public EpisodeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        itemListener = new ItemListener(this);
        listeners = new ArrayList();
        playPos = -1;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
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
        vh.itemView.setOnClickListener(itemListener);
        vh.itemView.setOnFocusChangeListener(itemListener);
        vh.itemView.setOnKeyListener(itemListener);
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }

    public final void addRvItemListener(ItemEventListener listener) {
        if (listener != null && listeners != null && listeners.indexOf(listener) < 0) {
            listeners.add(listener);
            listenerCount += 1;
        }
    }

    public final void delVodKindListener(ItemEventListener listener) {
        if (listener != null && listeners != null && listeners.remove(listener)) {
            listenerCount -= 1;
        }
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

    /**
     * Focuses the item, after scrolling to it if it is not laid out yet.
     */
    public final void focusItem(final int position) {
        if (position < 0 || position >= itemCount) return;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            recyclerView.scrollToPosition(position);
            recyclerView.post(new Runnable() {
                @Override
                public final void run() {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                    if (holder != null) RegionChecker.setViewFocus(holder.itemView, true, true);
                }
            });
            return;
        }
        RegionChecker.setViewFocus(holder.itemView, true, true);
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

    /**
     * Hands clicks, focus gained and key downs of the items on to the listeners.
     */
    public static final class ItemListener implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public EpisodeAdapter owner;

        public ItemListener(EpisodeAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            if (owner == null || owner.recyclerView == null) return;
            int position = owner.recyclerView.getChildAdapterPosition(v);
            for (int i = 0; i < owner.listenerCount; i++) {
                ((ItemEventListener) owner.listeners.get(i)).onItemClick(v, position);
            }
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (owner == null || owner.recyclerView == null || !hasFocus) return;
            int position = owner.recyclerView.getChildAdapterPosition(v);
            owner.selectedHolder = (EpisodeHolder) owner.recyclerView.findViewHolderForAdapterPosition(position);
            for (int i = 0; i < owner.listenerCount; i++) {
                ((ItemEventListener) owner.listeners.get(i)).onItemSelected(position);
            }
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (owner == null || owner.recyclerView == null || event.getAction() == KeyEvent.ACTION_UP) return false;
            int position = owner.recyclerView.getChildAdapterPosition(v);
            for (int i = 0; i < owner.listenerCount; i++) {
                ((ItemEventListener) owner.listeners.get(i)).onItemKey(position, keyCode);
            }
            return false;
        }
    }
}
