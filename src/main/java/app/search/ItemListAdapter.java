package app.search;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.listener.ItemEventListener;
import app.util.RegionChecker;

/**
 * A list of itemCount items whose clicks, focus gained and key downs go to the listeners. The
 * subclass gives the holders, the layout and the binding.
 */
public abstract class ItemListAdapter extends RecyclerView.Adapter {
    public int itemCount;
    public int listenerCount;

    public ArrayList listeners;
    public RecyclerView recyclerView;
    public ItemListener itemListener;
    public LayoutInflater inflater;

    public ItemListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        itemListener = new ItemListener(this);
        listeners = new ArrayList();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public final void addRvItemListener(ItemEventListener listener) {
        if (listener != null && listeners != null && listeners.indexOf(listener) < 0) {
            listeners.add(listener);
            listenerCount += 1;
        }
    }

    public final void delRvItemListener(ItemEventListener listener) {
        if (listener != null && listeners != null && listeners.remove(listener)) {
            listenerCount -= 1;
        }
    }

    /**
     * Hands the clicks, focus and keys of a bound item view on to itemListener.
     */
    public final void listenTo(View itemView) {
        itemView.setOnClickListener(itemListener);
        itemView.setOnFocusChangeListener(itemListener);
        itemView.setOnKeyListener(itemListener);
    }

    /**
     * Focuses the item once its caller has returned (by then a parent that blocked its descendants
     * lets them take the focus again), after scrolling to it if it is not laid out yet.
     */
    public final void focusItem(final int position) {
        final RecyclerView list = recyclerView;
        if (position < 0 || position >= getItemCount()) return;
        if (list.findViewHolderForAdapterPosition(position) == null) list.scrollToPosition(position);
        list.post(new Runnable() {
            @Override
            public final void run() {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                if (holder != null) RegionChecker.setViewFocus(holder.itemView, true, true);
            }
        });
    }

    /**
     * An item gained or lost the focus; one that gained it goes to the listeners as selected.
     */
    public void onItemFocus(View v, boolean hasFocus) {
        if (!hasFocus) return;
        int position = recyclerView.getChildAdapterPosition(v);
        for (int i = 0; i < listenerCount; i++) {
            ((ItemEventListener) listeners.get(i)).onItemSelected(position);
        }
    }

    public void release() {
        if (listeners != null) listeners.clear();
        listenerCount = 0;
    }

    /**
     * Hands clicks, focus changes and key downs of the items on to the adapter and its listeners.
     */
    public static final class ItemListener implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public ItemListAdapter owner;

        public ItemListener(ItemListAdapter owner) {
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
            if (owner == null || owner.recyclerView == null) return;
            owner.onItemFocus(v, hasFocus);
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
