package app.search;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

import app.listener.ItemEventListener;

/**
 * The year choices of the filter panel: "all" first, then itemCount years counted back from
 * currentYear. A click on a row goes to itemListener.
 */
public final class YearFilter extends RecyclerView.Adapter<KindHolder> implements View.OnClickListener {
    public Context context;
    public RecyclerView recyclerView;
    public ItemEventListener itemListener;
    public int currentYear;
    public int itemCount;
    public int selectedPosition;

    public YearFilter(final Context context, final RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * "all" at position 0, otherwise the year.
     */
    public String getYear(final int position) {
        return position == 0 ? context.getString(R.string.all) : String.valueOf(currentYear - position + 1);
    }

    @Override
    public KindHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new KindHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kind, parent, false));
    }

    @Override
    public void onBindViewHolder(final KindHolder holder, final int position) {
        holder.nameView.setText(getYear(position));
        holder.nameView.setTextColor(position == selectedPosition ? Color.parseColor("#1478fb") : Color.parseColor("#999999"));
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return itemCount == 0 ? 0 : itemCount + 1;
    }

    @Override
    public void onClick(final View v) {
        if (itemListener != null) {
            itemListener.onItemClick(v, recyclerView.getChildAdapterPosition(v));
        }
    }
}
