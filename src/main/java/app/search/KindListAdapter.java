package app.search;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;
import com.vallarex.VODKind;

import java.util.List;

import app.listener.ItemEventListener;

/**
 * A list of VODKind names. Focus, key and click events of its rows go to the one itemListener;
 * the row at selectedIndex keeps selectedColor while another row or list has the focus.
 */
public final class KindListAdapter extends RecyclerView.Adapter<KindHolder> {
    public List<VODKind> kinds;
    public int itemCount;
    public int selectedIndex;
    public int selectedColor = Color.parseColor("#1478fb");
    public int normalColor = Color.parseColor("#999999");
    public RecyclerView recyclerView;
    public Context context;
    public ItemEventListener itemListener;
    public RowListener rowListener;

    public KindListAdapter(final Context context, final RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        rowListener = new RowListener(this);
    }

    @Override
    public KindHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new KindHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kind, parent, false));
    }

    @Override
    public void onBindViewHolder(final KindHolder holder, final int position) {
        holder.nameView.setText(kinds.get(position).getName());
        holder.nameView.setTextColor(position == selectedIndex ? selectedColor : normalColor);
        holder.itemView.setOnClickListener(rowListener);
        holder.itemView.setOnFocusChangeListener(rowListener);
        holder.itemView.setOnKeyListener(rowListener);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public void addRvItemListener(final ItemEventListener listener) {
        itemListener = listener;
    }

    public void setData(final List<VODKind> datas) {
        kinds = datas;
        itemCount = datas == null ? 0 : datas.size();
        notifyDataSetChanged();
    }

    public VODKind getSelectedKind() {
        return kinds.get(selectedIndex);
    }

    /**
     * Out-of-range positions are ignored; a row not laid out yet is scrolled to and focused after
     * the scroll.
     */
    public void focusItem(final int position) {
        if (position < 0 || position >= itemCount) {
            return;
        }
        final KindHolder holder = (KindHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.setChecked(true);
            return;
        }
        recyclerView.scrollToPosition(position);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                final KindHolder h = (KindHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (h != null) {
                    h.setChecked(true);
                }
            }
        });
    }

    /**
     * Unmarks the selected row, which keeps only selectedColor.
     */
    public void clearItemFocus() {
        final KindHolder holder = (KindHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
        if (holder != null) {
            holder.setChecked(false);
            holder.nameView.setTextColor(selectedColor);
        }
    }

    public void release() {
        rowListener.owner = null;
        itemListener = null;
        kinds = null;
        itemCount = 0;
    }

    public static final class RowListener implements View.OnClickListener, View.OnFocusChangeListener,
            View.OnKeyListener {
        public KindListAdapter owner;

        public RowListener(final KindListAdapter owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(final View v) {
            if (owner != null && owner.itemListener != null) {
                owner.itemListener.onItemClick(v, owner.recyclerView.getChildAdapterPosition(v));
            }
        }

        /**
         * The focused row is white; gaining the focus selects it (the listener decides).
         */
        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            final KindHolder holder = owner == null || owner.recyclerView == null ? null
                    : (KindHolder) owner.recyclerView.findContainingViewHolder(v);
            if (holder == null) {
                return;
            }
            final int position = owner.recyclerView.getChildAdapterPosition(v);
            if (hasFocus && owner.itemListener != null) {
                owner.itemListener.onItemSelected(position);
            }
            holder.nameView.setTextColor(hasFocus ? Color.WHITE
                    : position == owner.selectedIndex ? owner.selectedColor : owner.normalColor);
        }

        /**
         * Key-down (and repeats) go to the listener; false keeps the default focus move.
         */
        @Override
        public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
            if (event.getAction() != KeyEvent.ACTION_UP && owner != null && owner.itemListener != null) {
                owner.itemListener.onItemKey(owner.recyclerView.getChildAdapterPosition(v), keyCode);
            }
            return false;
        }
    }
}
