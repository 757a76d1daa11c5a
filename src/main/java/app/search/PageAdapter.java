/*
 * Lists the page titles of a series and marks the checked page as activated. onBindViewHolder
 * activates the row whose index equals checkedPos and deactivates every other row. setCheckedPos
 * also activates a row that is already laid out. PageHolder.setChecked records each activated
 * holder in checkedHolder. selectedPos is only stored here.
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
 * The page list of a series ("1-40", "41-80", ...). selectedPos is the page whose episodes are
 * shown, checkedPos the page of the playing episode.
 */
public final class PageAdapter extends ItemListAdapter {
    public PageHolder selectedHolder;
    public PageHolder checkedHolder;
    public int selectedPos;
    public int checkedPos;

    public List<String> pageTitles;

    public PageAdapter(Context context) {
        super(context);
        // -1 matches no row index, so at first no bound row is activated.
        selectedPos = -1;
        checkedPos = -1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return new PageHolder(inflater.inflate(R.layout.item_page, vg, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PageHolder vh = (PageHolder) holder;
        vh.textView.setText(pageTitles.get(i));
        // Rebinding also deactivates a recycled view that was activated for another position.
        vh.setChecked(this, i == checkedPos);
        listenTo(vh.itemView);
    }

    public final void setSelectedPos(int position) {
        selectedPos = position;
    }

    /**
     * Checks the page, and its holder if it is laid out.
     */
    public final void setCheckedPos(int position) {
        checkedPos = position;
        // A page that is not laid out gives null here and is activated when it is bound.
        PageHolder holder = recyclerView == null ? null : (PageHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) holder.setChecked(this, true);
    }

    public static final class PageHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public PageHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        public final void setChecked(PageAdapter adapter, boolean checked) {
            // Only a checked holder is recorded; passing false leaves checkedHolder as it was.
            itemView.setActivated(checked);
            if (checked) adapter.checkedHolder = this;
        }
    }
}
