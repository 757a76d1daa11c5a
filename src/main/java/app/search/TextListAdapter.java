/*
 * Lists texts and keeps the item that was focused last marked as selected, so the list still shows
 * the user's place after the focus moves elsewhere. onItemFocus unmarks the previous holder,
 * records the new position and holder, and marks the view. It then lets the base class notify the
 * listeners. requestItemFocus moves the focus back to focusedPosition, and release drops the
 * texts, the listeners and the holder.
 */
package app.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

import java.util.List;

/**
 * A list of texts. The focused item stays marked (selected) after focus leaves the list, until
 * clearItemFocus.
 */
public final class TextListAdapter extends ItemListAdapter {
    public List<String> items;
    public int focusedPosition;
    public TextHolder focusedHolder;

    public TextListAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return new TextHolder(inflater.inflate(R.layout.item_text, vg, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        TextHolder vh = (TextHolder) holder;
        vh.textView.setText(items.get(i));
        // A recycled view can still carry another item's mark, so every bind clears it; a rebound
        // focused item is marked again only on its next focus gain.
        vh.itemView.setSelected(false);
        listenTo(vh.itemView);
    }

    /**
     * Focuses the item focused last (the first at the start).
     */
    public final void requestItemFocus() {
        focusItem(focusedPosition);
    }

    public final void clearItemFocus() {
        if (focusedHolder != null) focusedHolder.itemView.setSelected(false);
    }

    @Override
    public final void onItemFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            clearItemFocus();
            // Both fields are updated before super runs, so the listeners already see the new
            // position.
            focusedPosition = recyclerView.getChildAdapterPosition(v);
            focusedHolder = (TextHolder) recyclerView.findContainingViewHolder(v);
            v.setSelected(true);
        }
        super.onItemFocus(v, hasFocus);
    }

    @Override
    public final void release() {
        super.release();
        if (items != null) {
            // clear empties the list object itself, so any other code holding the same list sees
            // it empty.
            items.clear();
            items = null;
        }
        itemCount = 0;
        focusedHolder = null;
    }

    public static final class TextHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
