package app.search;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

/**
 * The year choices of the filter panel: "all" first, then itemCount years counted back from
 * currentYear.
 */
public final class YearFilter extends KindListAdapter {
    public int currentYear;

    public YearFilter(final Context context, final RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    /**
     * "all" at position 0, otherwise the year.
     */
    public String getYear(final int position) {
        return position == 0 ? context.getString(R.string.all) : String.valueOf(currentYear - position + 1);
    }

    @Override
    public String nameAt(final int position) {
        return getYear(position);
    }

    @Override
    public int getItemCount() {
        return itemCount == 0 ? 0 : itemCount + 1;
    }
}
