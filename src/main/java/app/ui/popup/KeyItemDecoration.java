package app.ui.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

/**
 * Gap right of and below each key; the full keyboard and the T9 pad have their own gap.
 */
public final class KeyItemDecoration extends RecyclerView.ItemDecoration {
	public boolean fullKeyMode;
	public int fullOffset;
	public int t9Offset;

	public KeyItemDecoration(Context context) {
		super();
		Resources resources = context.getResources();
		fullOffset = (int)resources.getDimension(R.dimen.key_item_offset_full);
		t9Offset = (int)resources.getDimension(R.dimen.key_item_offset_t9);
	}

	@Override
	public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
		int offset = fullKeyMode ? fullOffset : t9Offset;
		rect.right += offset;
		rect.bottom += offset;
	}

}
