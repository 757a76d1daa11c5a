package app.search;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

import java.util.ArrayList;
import java.util.List;

import app.listener.ItemEventListener;
import app.util.RegionChecker;

/**
 * The page list of a series ("1-40", "41-80", ...). selectedPos is the page whose episodes are
 * shown, checkedPos the page of the playing episode.
 */
public final class PageAdapter extends RecyclerView.Adapter {
    public PageHolder selectedHolder;
    public PageHolder checkedHolder;
    public int itemCount;
    public int selectedPos;
    public int checkedPos;
    public int listenerCount;

    public List<String> pageTitles;
    public ArrayList listeners;
    public RecyclerView recyclerView;
    public ItemListener itemListener;
    public LayoutInflater inflater;

    public PageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        itemListener = new ItemListener(this);
        listeners = new ArrayList();
        selectedPos = -1;
        checkedPos = -1;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return new PageHolder(inflater.inflate(R.layout.item_page, vg, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PageHolder vh = (PageHolder) holder;
        vh.textView.setText(pageTitles.get(i));
        vh.setChecked(this, i == checkedPos);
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

    public final void setSelectedPos(int position) {
        selectedPos = position;
    }

    /**
     * Checks the page, and its holder if it is laid out.
     */
    public final void setCheckedPos(int position) {
        checkedPos = position;
        PageHolder holder = recyclerView == null ? null : (PageHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) holder.setChecked(this, true);
    }

    /**
     * Focuses the page, after scrolling to it if it is not laid out yet.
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

    public static final class PageHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public PageHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        public final void setChecked(PageAdapter adapter, boolean checked) {
            itemView.setActivated(checked);
            if (checked) adapter.checkedHolder = this;
        }
    }

    /**
     * Hands clicks, focus gained and key downs of the items on to the listeners.
     */
    public static final class ItemListener implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public PageAdapter owner;

        public ItemListener(PageAdapter owner) {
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
            owner.selectedHolder = (PageHolder) owner.recyclerView.findViewHolderForAdapterPosition(position);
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
