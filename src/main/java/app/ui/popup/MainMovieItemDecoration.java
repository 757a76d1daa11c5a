/*
 * Spaces grid items by adding two gaps, read from dimension resources and truncated to whole
 * pixels, to each item's right and bottom offsets.
 */
package app.ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

public final class MainMovieItemDecoration extends RecyclerView.ItemDecoration {
	public int leftOffset;
	public int bottomOffset;

	public MainMovieItemDecoration(Context context) {
		super();
		Resources resources = context.getResources();
		leftOffset = (int)resources.getDimension(R.dimen.main_movie_left_offset);
		bottomOffset = (int)resources.getDimension( R.dimen.main_movie_bottom_offset);
	}


	@Override
	public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
		super.getItemOffsets(rect,view,recyclerView,state);
		// The position returned here is not used, so every item gets the same offsets.
		recyclerView.getChildAdapterPosition(view);
		// The value held in leftOffset is applied to the right edge of each item.
		rect.right +=  leftOffset;
		rect.bottom +=  bottomOffset;
	}

}
