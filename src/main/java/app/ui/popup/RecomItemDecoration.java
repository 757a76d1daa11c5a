/*
 * Adds one gap, read from a dimension resource and truncated to whole pixels, to the right of
 * every item in the RecyclerView it decorates.
 */
package app.ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

public final class RecomItemDecoration extends RecyclerView.ItemDecoration {
	public int rightOffset;
	public RecomItemDecoration(Context context) {
		super();
		Resources resources = context.getResources();
		this.rightOffset = (int)resources.getDimension(R.dimen.recom_img_item_r_offset);
		resources.getDimension(R.dimen.recom_img_item_b_offset);
	}
	@Override
	public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
		// Skips the base call, which would zero the rect; only the right edge is changed here, and
		// the item's position is not used.
		recyclerView.getChildAdapterPosition(view);
		rect.right += this.rightOffset;
	}

}
