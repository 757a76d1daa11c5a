/*
 * Binds a list of movies to a grid RecyclerView, loading each poster through Glide and setting its
 * title. One drawable focus border, added to the RecyclerView's parent, is moved onto the poster
 * of the focused item. All bound item views share one click listener, one focus listener and one
 * key listener. Each listener turns the view into its adapter position and passes the event to the
 * registered ItemEventListener objects in the order they were added. focusItem moves focus by
 * position; when the holder is not laid out yet, it scrolls first and retries on a posted
 * Runnable.
 */
package app.search;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallarex.VODMovie;
import com.linklib.utils.MLog;
import com.qtv.vod.R;
import com.views.focus.AbsFocusBorder;
import com.views.focus.DrawableFocusBorder;
import com.views.focus.FocusOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.listener.ItemEventListener;
import app.util.RegionChecker;

public final class MovieSearchAdapter extends RecyclerView.Adapter {
    /**
     * Overwritten by every focus change and by focusItem, and set to null by clearItemFocus.
     */
    public MovieViewHolder focusedHolder;
    /**
     * The count reported to RecyclerView. It must not exceed movies.size(), because
     * onBindViewHolder reads movies by position.
     */
    public int itemCount;
    public ViewGroup parentView;
    public DrawableFocusBorder focusBorder;
    /**
     * Starts at -1, and only focusItem changes it, once it has found a holder to focus.
     */
    public int focusedPosition;
    /**
     * add and del keep this equal to listeners.size(). The dispatch loops use it as their upper
     * bound.
     */
    public int listenerCount;

    public List<VODMovie> movies;
    public ArrayList listeners;
    public RecyclerView recyclerView;
    /**
     * Read once from the grid layout manager at construction.
     */
    public int spanCount;

    public ClickListener clickListener;
    public KeyListener keyListener;
    public FocusListener focusListener;
    public LayoutInflater inflater;


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new MovieViewHolder(inflater.inflate(R.layout.search_movie_item, vg, false));
    }
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MovieViewHolder vh = (MovieViewHolder) holder;
        VODMovie vod = movies.get(i);
        com.bumptech.glide.Glide.with(vh.itemView.getContext()).
                load(vod.getImg()).
                into(vh.imageView);
        vh.titleView.setText(vod.getTitle());
        // A null adapter is allowed here only because hasFocus is false; updateFocusState reads
        // the border only when focusing. This clears any selected title left on a recycled holder.
        vh.updateFocusState(null, false);
        View itemView = vh.itemView;
        // All items share the same three listener instances, so binding allocates no new
        // listeners.
        if (itemView != null) {
            itemView.setOnClickListener(clickListener);
            vh.itemView.setOnFocusChangeListener(focusListener);
            vh.itemView.setOnKeyListener(keyListener);
        }
    }
    /**
     * The RecyclerView must already have a GridLayoutManager and a ViewGroup parent; otherwise the
     * cast or requireNonNull throws.
     */
    public MovieSearchAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.parentView = (ViewGroup)recyclerView.getParent();
        GridLayoutManager grid = (GridLayoutManager)recyclerView.getLayoutManager();
        this.spanCount = grid.getSpanCount();
        inflater =  LayoutInflater.from(recyclerView.getContext());
        if (clickListener != null) {
            clickListener.owner = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.owner = null;
            keyListener = null;
        }
        if (focusListener != null) {
            focusListener.owner = null;
            focusListener = null;
        }
        // Each listener keeps a back-reference to this adapter in owner, and a null owner makes
        // its callbacks return at once.
        clickListener = new ClickListener(this);
        keyListener = new KeyListener(this);
        focusListener = new FocusListener(this);
        listeners = new ArrayList();
        RectF rect = new RectF();
        ViewGroup vg = parentView;
        Objects.requireNonNull(vg, "The FocusBorder parent cannot be null");
        Drawable drawable = vg.getContext().getDrawable(R.drawable.focus_2);
        DrawableFocusBorder drawableFocusBorder = new DrawableFocusBorder(vg.getContext(), rect, drawable);
        // The border is added as a 1 by 1 pixel child of the RecyclerView's parent instead of
        // being put inside an item.
        vg.addView(drawableFocusBorder, new ViewGroup.LayoutParams(1, 1));
        focusBorder = drawableFocusBorder;
        focusedPosition = -1;
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }
    /**
     * Skips null and any listener already present by equals, so each listener gets each event
     * once; listenerCount grows only when one is actually added.
     */
    public final void addRvItemListener(ItemEventListener localItemEventListener) {
        if (localItemEventListener != null && listeners != null && listeners.indexOf(localItemEventListener) < 0) {
            listeners.add(localItemEventListener);
            listenerCount += 1;
        }
    }

    /**
     * Removes by equals and decrements only when the listener was found, so null or unknown
     * listeners leave the count as it is.
     */
    public final void delRvItemListener(ItemEventListener localItemEventListener) {
        if (localItemEventListener != null && listeners != null) {
            int i = listeners.indexOf(localItemEventListener);
            if (i >= 0) {
                listeners.remove(localItemEventListener);
                listenerCount -= 1;
            }
        }
    }
    public static final class MovieViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView titleView;

        /**
         * When focusing, moves the adapter's border onto the poster, so adapter must be non-null
         * then. Unfocusing only clears the title's selected state and leaves the border where it
         * was.
         */
        public final void updateFocusState(MovieSearchAdapter adapter, boolean hasFocus) {
            if (hasFocus) {
                AbsFocusBorder border = adapter.focusBorder;
                ImageView imageView = this.imageView;
                FocusOptions.get();
                border.focusOn(imageView);
            }
            titleView.setSelected(hasFocus);
        }
        public MovieViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.search_movie_img_v);
            titleView = itemView.findViewById(R.id.search_movie_text_v);
        }
    }
    public static final class FocusListener implements View.OnFocusChangeListener {

        public MovieSearchAdapter owner;
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            int position;
            // A null owner makes this a no-op.
            if (this.owner == null)
                return;
            try  {
                // For a view that is not currently bound, this is RecyclerView.NO_POSITION, and
                // listeners receive that value unchanged.
                position = owner.recyclerView.getChildAdapterPosition(v);
                // Runs on both gaining and losing focus, so focusedHolder ends up as the holder of
                // whichever view changed last.
                owner.focusedHolder = (MovieViewHolder)owner.recyclerView.findViewHolderForAdapterPosition(position);
                if (owner.focusedHolder != null) {
                    owner.focusedHolder.updateFocusState(owner, hasFocus);
                }
                // Only gaining focus notifies listeners; losing focus just updates the holder.
                if(hasFocus){
                    // An exception from any listener stops the loop and is swallowed by the catch,
                    // so the listeners after it do not get this event.
                    int count = owner.listenerCount;
                    for (int i = 0; i < count; i++) {
                        ((ItemEventListener) owner.listeners.get(i)).onItemSelected(position);
                    }
                }
           }catch (Exception ex) {
            }
        }
        public FocusListener(MovieSearchAdapter owner) {
            this.owner = owner;
        }
    }
    public static final class ClickListener implements View.OnClickListener {
        public MovieSearchAdapter owner;
        @Override
        public final void onClick(View v) {
            int position;
            if (this.owner == null)
                return;
            try {
                // For example, a click on the third bound item calls onItemClick(v, 2) on each
                // listener in the order they were registered.
                position = owner.recyclerView.getChildAdapterPosition(v);
                int count = owner.listenerCount;
                for (int i = 0; i < count; i++) {
                    ((ItemEventListener) owner.listeners.get(i)).onItemClick(v, position);
                }

            }catch (Exception ex) {

            }
        }

        public ClickListener(MovieSearchAdapter owner) {
            this.owner = owner;
        }

    }
    public static final class KeyListener implements View.OnKeyListener {
        public MovieSearchAdapter owner;
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Dispatches on every action except ACTION_UP, so each key press reaches the listeners
            // once on the way down and again on every repeat.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                if(owner != null) {
                    int position;
                    int count;
                    try {
                        position = owner.recyclerView.getChildAdapterPosition(v);
                        count = owner.listenerCount;
                        for (int i = 0; i < count; i++) {
                            ((ItemEventListener) owner.listeners.get(i)).onItemKey(position, keyCode);
                        }
                    }catch (Exception ex) {

                    }
                }
            }
            // Always returns false, so the event is not consumed and default focus navigation
            // still runs.
            return false;
        }

        public KeyListener(MovieSearchAdapter owner) {
            this.owner = owner;
        }

    }
    public final void setFocusBorderVisibility(boolean visible) {
        MLog.d("z", "setFocusBorderVisibility " + visible);
            this.focusBorder.setVisible(visible);
        }

    public final void focusItem(final int position) {
        // Positions below 0 or at or above itemCount are ignored. For example, with itemCount 10,
        // position 10 does nothing.
        if (position >= 0 && position < itemCount) {
            focusedHolder = (MovieViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
            if (focusedHolder == null) {
              recyclerView.scrollToPosition(position);
              // the holder is not laid out yet; retry once the scroll has been applied
              recyclerView.post(new Runnable() {
                  @Override
                  public final void run() {
                      // If the holder is still missing after this one retry, the request is
                      // dropped and focusedPosition keeps its old value.
                      focusedHolder = (MovieViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                      if (focusedHolder != null) {
                          focusedPosition = position;
                          RegionChecker.setViewFocus(focusedHolder.itemView, true, true);
                          focusedHolder.updateFocusState(MovieSearchAdapter.this, true);
                      }
                  }
              });
              return;
          }
          // Holder already laid out: focus is applied at once, with no scroll.
          focusedPosition = position;
          RegionChecker.setViewFocus(focusedHolder.itemView, true, true);
          focusedHolder.updateFocusState(MovieSearchAdapter.this, true);

      }
  }

    /**
     * Clears the focused item: its holder loses the focus state and is forgotten.
     */
    public final void clearItemFocus() {
        // focusedPosition is left unchanged.
        if (focusedHolder != null) {
            focusedHolder.updateFocusState(this, false);
            focusedHolder = null;
        }
    }

}
