package app.search;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

import java.util.ArrayList;

import app.listener.ItemEventListener;
import app.util.RegionChecker;

/**
 * The search keys: the full keyboard (one letter or del/empty per key) or the T9 pad (a group of
 * letters per key, each its own item layout).
 */
public final class KeyAdapter extends RecyclerView.Adapter {
    public String[] keys;
    public boolean fullKeyMode;
    public int itemCount;
    public int focusedPosition;
    public int listenerCount;

    public ArrayList listeners;
    public RecyclerView recyclerView;
    public ItemListener itemListener;
    public LayoutInflater inflater;

    public KeyAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(recyclerView.getContext());
        itemListener = new ItemListener(this);
        listeners = new ArrayList();
    }

    @Override
    public final int getItemViewType(int position) {
        return fullKeyMode ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return new KeyHolder(inflater.inflate(viewType == 0 ? R.layout.item_key : R.layout.item_key_t9, vg, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        KeyHolder vh = (KeyHolder) holder;
        vh.textView.setText(keys[i]);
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

    /**
     * Focuses the key, after scrolling to it if it is not laid out yet.
     */
    public final void focusPosition(final int position) {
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

    public static final class KeyHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public KeyHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    /**
     * Hands clicks, focus gained and key downs of the keys on to the listeners.
     */
    public static final class ItemListener implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public KeyAdapter owner;

        public ItemListener(KeyAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            if (owner == null) return;
            int position = owner.recyclerView.getChildAdapterPosition(v);
            for (int i = 0; i < owner.listenerCount; i++) {
                ((ItemEventListener) owner.listeners.get(i)).onItemClick(v, position);
            }
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (owner == null || !hasFocus) return;
            int position = owner.recyclerView.getChildAdapterPosition(v);
            for (int i = 0; i < owner.listenerCount; i++) {
                ((ItemEventListener) owner.listeners.get(i)).onItemSelected(position);
            }
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (owner == null || event.getAction() == KeyEvent.ACTION_UP) return false;
            int position = owner.recyclerView.getChildAdapterPosition(v);
            for (int i = 0; i < owner.listenerCount; i++) {
                ((ItemEventListener) owner.listeners.get(i)).onItemKey(position, keyCode);
            }
            return false;
        }
    }
}
