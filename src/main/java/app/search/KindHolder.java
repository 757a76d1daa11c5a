package app.search;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

/**
 * One row of a name list (KindListAdapter, YearFilter).
 */
public final class KindHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;

    public KindHolder(final View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.item_kind_name_v);
    }

    /**
     * A checked row is marked selected and takes the focus.
     */
    public void setChecked(final boolean checked) {
        itemView.setSelected(checked);
        if (checked) {
            itemView.requestFocus();
        }
    }
}
