package app.search;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;
import com.vallarex.VODKind;

import java.util.List;

/**
 * A list of VODKind names. The focused row is white; only the row at selectedIndex keeps
 * selectedColor while another row or list has the focus.
 */
public class KindListAdapter extends ItemListAdapter {
    public List<VODKind> kinds;
    public int selectedIndex;
    public int selectedColor = Color.parseColor("#1478fb");
    public int normalColor = Color.parseColor("#999999");
    public Context context;

    public KindListAdapter(final Context context, final RecyclerView recyclerView) {
        super(context);
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new KindHolder(inflater.inflate(R.layout.item_kind, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final KindHolder kindHolder = (KindHolder) holder;
        kindHolder.nameView.setText(nameAt(position));
        kindHolder.nameView.setTextColor(position == selectedIndex ? selectedColor : normalColor);
        listenTo(kindHolder.itemView);
    }

    /**
     * The text of a row: the kind's name.
     */
    public String nameAt(final int position) {
        return kinds.get(position).getName();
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
     * Selects the row; the row selected before and this one are recoloured.
     */
    public void select(final int position) {
        final int previous = selectedIndex;
        selectedIndex = position;
        recolour(previous);
        recolour(position);
    }

    /**
     * Colours a laid-out row: white while focused, else selectedColor at selectedIndex, else
     * normalColor.
     */
    public void recolour(final int position) {
        final KindHolder holder = recyclerView == null ? null
                : (KindHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.nameView.setTextColor(holder.itemView.hasFocus() ? Color.WHITE
                    : position == selectedIndex ? selectedColor : normalColor);
        }
    }

    /**
     * The listeners decide whether the focused row becomes the selected one; a row no longer
     * selected loses selectedColor.
     */
    @Override
    public void onItemFocus(final View v, final boolean hasFocus) {
        final int previous = selectedIndex;
        super.onItemFocus(v, hasFocus);
        if (previous != selectedIndex) {
            recolour(previous);
        }
        recolour(recyclerView.getChildAdapterPosition(v));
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

    @Override
    public void release() {
        super.release();
        kinds = null;
        itemCount = 0;
    }
}
