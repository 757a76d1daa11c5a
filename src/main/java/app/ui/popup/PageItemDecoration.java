/*
 * Adds a fixed gap, read once from a dimension resource, to the right of every page item; the
 * other sides are left as they are.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

public final class PageItemDecoration extends RecyclerView.ItemDecoration {
	public int rightOffset;

	public PageItemDecoration(Context context) {
		super();
		rightOffset = (int)context.getResources().getDimension(R.dimen.page_item_r_offset);
	}

	@Override
	public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
		rect.right += rightOffset;
	}

}
