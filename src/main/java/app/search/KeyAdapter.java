package app.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

/**
 * The search keys: the full keyboard (one letter or del/empty per key) or the T9 pad (a group of
 * letters per key, each its own item layout).
 */
public final class KeyAdapter extends ItemListAdapter {
    public String[] keys;
    public boolean fullKeyMode;
    public int focusedPosition;

    public KeyAdapter(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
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
        listenTo(vh.itemView);
    }

    /**
     * Focuses the key, after scrolling to it if it is not laid out yet.
     */
    public final void focusPosition(final int position) {
        focusItem(position);
    }

    public static final class KeyHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public KeyHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
