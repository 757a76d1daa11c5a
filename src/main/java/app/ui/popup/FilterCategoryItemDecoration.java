/*
 * Adds a fixed gap to the right of every item in the RecyclerView it decorates. The gap is read
 * once from a dimension resource and truncated to whole pixels.
 */
package app.ui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qtv.vod.R;

public final class FilterCategoryItemDecoration extends RecyclerView.ItemDecoration
{
   public int rightOffset;

   public FilterCategoryItemDecoration(Context context) {
      this.rightOffset = (int)context.getResources().getDimension(R.dimen.filter_category_item_right_offset);
   }

   @Override
   public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
      super.getItemOffsets(rect, view, recyclerView, state);
      // The gap is added to whatever the base call set, so the other three edges keep their
      // values.
      rect.right += this.rightOffset;
   }
}
