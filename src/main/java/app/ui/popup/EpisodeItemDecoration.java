/*
 * Adds a fixed gap to the right of and below every episode item, sized from two dimension
 * resources that are read once when the decoration is made.
 */
package app.ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

public final class EpisodeItemDecoration extends RecyclerView.ItemDecoration {
	public int rightOffset;
	public int bottomOffset;

	public EpisodeItemDecoration(Context context) {
		super();
		Resources resources = context.getResources();
		rightOffset = (int)resources.getDimension(R.dimen.episode_item_r_offset);
		bottomOffset = (int)resources.getDimension(R.dimen.episode_item_b_offset);
	}

	@Override
	public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
		// The same gaps go on every item, including the last one in a row or column.
		rect.right += rightOffset;
		rect.bottom += bottomOffset;
	}

}
