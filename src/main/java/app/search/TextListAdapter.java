package app.search;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

import java.util.List;

import app.listener.ItemEventListener;
import app.util.RegionChecker;

/**
 * A list of texts with one listener. The focused item stays marked (selected) after focus leaves
 * the list, until clearItemFocus.
 */
public final class TextListAdapter extends RecyclerView.Adapter {
    public List<String> items;
    public int count;
    public int focusedPosition;
    public TextHolder focusedHolder;
    public ItemEventListener itemListener;
    public RecyclerView recyclerView;
    public ViewListener viewListener;
    public LayoutInflater inflater;

    public TextListAdapter(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        inflater = LayoutInflater.from(context);
        viewListener = new ViewListener(this);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return new TextHolder(inflater.inflate(R.layout.item_text, vg, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        TextHolder vh = (TextHolder) holder;
        vh.textView.setText(items.get(i));
        vh.itemView.setSelected(false);
        vh.itemView.setOnClickListener(viewListener);
        vh.itemView.setOnFocusChangeListener(viewListener);
        vh.itemView.setOnKeyListener(viewListener);
    }

    @Override
    public final int getItemCount() {
        return count;
    }

    public final void addRvItemListener(ItemEventListener listener) {
        itemListener = listener;
    }

    /**
     * Focuses the item focused last (the first at the start).
     */
    public final void requestItemFocus() {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(focusedPosition);
        if (holder != null) RegionChecker.setViewFocus(holder.itemView, true, true);
    }

    public final void clearItemFocus() {
        if (focusedHolder != null) focusedHolder.itemView.setSelected(false);
    }

    public final void release() {
        if (items != null) {
            items.clear();
            items = null;
        }
        count = 0;
        focusedHolder = null;
        if (viewListener != null) {
            viewListener.owner = null;
            viewListener = null;
        }
    }

    public static final class TextHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    /**
     * Hands clicks, focus gained and key downs of the items on to itemListener.
     */
    public static final class ViewListener implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public TextListAdapter owner;

        public ViewListener(TextListAdapter owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            if (owner == null || owner.itemListener == null) return;
            owner.itemListener.onItemClick(v, owner.recyclerView.getChildAdapterPosition(v));
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (owner == null || !hasFocus) return;
            int position = owner.recyclerView.getChildAdapterPosition(v);
            owner.clearItemFocus();
            owner.focusedPosition = position;
            owner.focusedHolder = (TextHolder) owner.recyclerView.findViewHolderForAdapterPosition(position);
            v.setSelected(true);
            if (owner.itemListener != null) owner.itemListener.onItemSelected(position);
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (owner == null || owner.itemListener == null || event.getAction() == KeyEvent.ACTION_UP) return false;
            owner.itemListener.onItemKey(owner.recyclerView.getChildAdapterPosition(v), keyCode);
            return false;
        }
    }
}
