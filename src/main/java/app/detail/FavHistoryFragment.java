/*
 * Shows a two-entry kind list on the left, a one-item action list on the right and a five-column
 * movie grid, and moves D-pad focus between these three regions. Selecting a kind, paging with Up
 * or Down, or resuming asks VodTaskManager for a page, handing it messageHandler, whose case 3
 * swaps in the movies and refreshes the header and page text, while case 6 shows a toast. Each
 * focus move unfocuses the source root and list, blocks the source's descendants, makes the target
 * root focusable, then posts a task that unblocks the target and focuses an item. The handler and
 * listeners are built in onCreate, attached to the adapters in onCreateView, and cut loose again
 * in onExDestroy.
 */
package app.detail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallarex.VODKind;
import com.vallarex.VODMovie;
import com.vellanex.MainActivity;
import com.linklib.utils.MLog;
import com.qtv.vod.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import app.listener.ItemEventListener;
import app.search.KindHolder;
import app.search.KindListAdapter;
import app.search.KindRefreshTask;
import app.search.MovieRefreshTask;
import app.search.MovieSearchAdapter;
import app.search.TextListAdapter;
import app.search.TextListUpdateTask;
import app.ui.popup.MainMovieItemDecoration;
import app.util.EventBus;
import app.util.RegionChecker;
import app.vod.VodTaskManager;

public class FavHistoryFragment extends BaseFragment {

    public static final String TAG = FavHistoryFragment.class.getSimpleName();
    public RecyclerView contentList;
    /**
     * kindLeftList holds the kinds (favourites, history); kindRightList holds the single
     * empty-data action item.
     */
    public RecyclerView kindLeftList, kindRightList;
    /**
     * Passed to every startFavHistoryPage call made here; only message codes 3 and 6 are acted on.
     */
    public MessageHandler messageHandler;
    public KindListener kindListener;
    public KindListAdapter kindAdapter;
    public MovieListener movieListener;
    public TextListAdapter emptyAdapter;
    public EmptyListener emptyListener;
    public MovieSearchAdapter movieAdapter;
    public TextView kindNameView, pageInfoView;
    public View rootView;
    /**
     * Region roots whose descendant focusability is switched between blocked and
     * FOCUS_AFTER_DESCENDANTS to decide which region may take focus.
     */
    public FrameLayout kindLeftRoot, kindRightRoot, contentRoot;
    /**
     * Non-null only while a dialog from showProgressDialog is open; a page result in case 3
     * dismisses it and sets it back to null.
     */
    public ProgressDialog progressDialog;

    /**
     * Handles the left kind list: a new selection reloads from the first page, and Right hands
     * focus to the right list.
     */
    public static final class KindListener implements ItemEventListener {

        public FavHistoryFragment fragment;

        public KindListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemSelected(int index) {
            MLog.d(TAG, String.format("PKind onItemSelected %d", index));
            if (null == fragment) return;
            KindListAdapter kindAdapter = fragment.kindAdapter;
            // Re-selecting the index already selected does nothing, so no duplicate load is
            // started.
            if (index != kindAdapter.selectedIndex) {
                kindAdapter.selectedIndex = index;
                // a newly selected kind starts again from its first page
                VODKind curKind = kindAdapter.getSelectedKind();
                curKind.setUiPageIndex(-1);
                curKind.setUiPageTotalNum(0);
                // The request carries messageHandler, so its page result lands in MessageHandler
                // case 3, which replaces the grid contents.
                VodTaskManager.getInstance().startFavHistoryPage(fragment.getContext(),
                        fragment.messageHandler, curKind, false, false);
            }
        }

        @Override
        public final void onItemClick(View itemView, int index) {//暂无使用

        }

        @Override
        public final void onItemKey(int index, int keyCode) {
            if (null == fragment) return;
            // Only Right is handled here; every other key is ignored by this listener.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Guards the move so focus is never sent to a right list that has no item to
                // receive it.
                if (fragment.emptyAdapter.itemCount > 0) {
                    // Keeps the selected kind shown in selectedColor after focus leaves; the
                    // holder is null when that row is not laid out, and then no color is set.
                    KindHolder holder = (KindHolder) fragment.kindAdapter.recyclerView.findViewHolderForAdapterPosition(
                            fragment.kindAdapter.selectedIndex);
                    if (null != holder) {
                        holder.nameView.setTextColor(fragment.kindAdapter.selectedColor);
                    }
                    // Left root and list lose focus and their descendants are blocked so focus
                    // search cannot fall back into them; the right root becomes focusable, and the
                    // posted KindFocusTask unblocks its descendants and focuses the item after
                    // this key event ends.
                    RegionChecker.setViewFocus(fragment.kindLeftRoot,
                            false, false);
                    RegionChecker.setViewFocus(fragment.kindLeftList,
                            false, false);
                    fragment.kindLeftRoot.setDescendantFocusability(
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    RegionChecker.setViewFocus(fragment.kindRightRoot,
                            true, false);
                    fragment.contentList.post(new KindFocusTask(this));
                    return;
                }
            }

        }
    }

    /**
     * Handles the movie grid: selection, opening details, paging with Up and Down, Left out to the
     * right list, and Menu for a delete prompt.
     */
    public static final class MovieListener implements ItemEventListener {

        public FavHistoryFragment fragment;
        /**
         * Key code of the page load started and not yet delivered, or -1 for none; case 3 of
         * MessageHandler resets it to -1.
         */
        public int cacheKeyCode;

        public MovieListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
            this.cacheKeyCode = -1;
        }

        @Override
        public final void onItemSelected(int index) {
            MLog.d(TAG, String.format("movie onItemSelected %d", index));
            if (null == fragment) return;
            // Remembers the grid position the selection is on.
            fragment.movieAdapter.focusedPosition = index;
        }

        @Override
        public final void onItemClick(View itemView, int index) {
            if (null == fragment) return;
            VODMovie movie = null;
            // An index past the list end, or a null list, throws here and is treated as no movie,
            // so the click does nothing.
            try {
                movie = fragment.movieAdapter.movies.get(index);
            } catch (Exception e) {
                // no movie at this position
            }
            if (movie != null) {
                FragmentActivity activity = fragment.getActivity();
                // Details are opened only when the host activity is a MainActivity; otherwise the
                // click is dropped.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).changeFragment(DetailFragment.newInstance(fragment.getContext(), movie));
                }
            }
        }

        @Override
        public final void onItemKey(int index, int keyCode) {
            if (null == fragment) return;
            MLog.d(TAG, String.format("Movie onItemKey cacheKeyCode=%d", cacheKeyCode));
            VodTaskManager manager = VodTaskManager.getInstance();
            // Any key other than the one that started the pending load cancels it, so that key
            // can start a load again.
            if (cacheKeyCode != keyCode) {
                manager.cancelFavHistoryPage();
                cacheKeyCode = -1;
            }
            // up on the first row loads the previous page, down outside it the next one
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Up from the first row loads the previous page, passing true where Down passes
                // false; with spanCount 5, index 3 loads and index 7 does not. A repeated Up while
                // its load is pending starts nothing.
                if (index < fragment.movieAdapter.spanCount
                        && cacheKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
                    manager.startFavHistoryPage(fragment.getContext(),
                            fragment.messageHandler, fragment.kindAdapter.getSelectedKind(), true, false);
                    cacheKeyCode = keyCode;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down loads the next page from any row after the first, or from the first row
                // when every item fits in it; with spanCount 5 and itemCount 12, index 2 does
                // nothing and index 7 loads, while with itemCount 3 index 2 loads.
                if ((index >= fragment.movieAdapter.spanCount
                        || fragment.movieAdapter.spanCount >= fragment.movieAdapter.itemCount)
                        && cacheKeyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                    manager.startFavHistoryPage(fragment.getContext(),
                            fragment.messageHandler, fragment.kindAdapter.getSelectedKind(), false, false);
                    cacheKeyCode = keyCode;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // The column is index modulo spanCount; with spanCount 5, index 10 gives 0, the
                // left edge, and only then does Left leave the grid.
                int focusIdx = index % fragment.movieAdapter.spanCount;
                if (focusIdx == 0) {
                    // The grid's focus border and focused holder are cleared before the grid is
                    // blocked, so nothing stays highlighted there; MovieFocusTask then gives focus
                    // to the right list's item.
                    fragment.movieAdapter.setFocusBorderVisibility(false);
                    MovieSearchAdapter.MovieViewHolder holder = fragment.movieAdapter.focusedHolder;
                    if (holder != null) {
                        holder.updateFocusState(fragment.movieAdapter, false);
                    }
                    RegionChecker.setViewFocus(fragment.contentRoot,
                            false, false);
                    RegionChecker.setViewFocus(fragment.contentList,
                            false, false);
                    fragment.contentRoot.setDescendantFocusability(
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    RegionChecker.setViewFocus(fragment.kindRightRoot,
                            true, false);
                    RegionChecker.setViewFocus(fragment.kindRightList,
                            true, true);
                    fragment.kindRightList.post(new MovieFocusTask(this));
                }
            }
            else if (keyCode == KeyEvent.KEYCODE_MENU) {
                // Menu asks for confirmation with the selected kind's name in the message; the
                // positive button hands the fragment to DeleteClickListener.
                new AlertDialog.Builder(fragment.getActivity())
                        .setTitle(fragment.getString(R.string.tips))
                        .setMessage(fragment.getString(R.string.del_movie_from_fav_history,
                                fragment.kindAdapter.getSelectedKind().getName()))
                        .setPositiveButton(R.string.del_movie, new DeleteClickListener(fragment))
                        .setNegativeButton(R.string.cancel, new DismissClickListener()).create().show();
            }
        }

    }

    /**
     * Handles the right one-item list: a click asks to empty the selected kind, Left returns to
     * the kind list and Right goes to the grid.
     */
    public static final class EmptyListener implements ItemEventListener {

        public FavHistoryFragment fragment;

        public EmptyListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemSelected(int index) {
        }

        @Override
        public final void onItemClick(View itemView, int index) {
            if (null == fragment) return;
            new AlertDialog.Builder(fragment.getActivity())
                    .setTitle(fragment.getString(R.string.tips))
                    .setMessage(fragment.getString(R.string.empty_movie_from_fav_history,
                            fragment.kindAdapter.getSelectedKind().getName()))
                    .setPositiveButton(R.string.empty_movie, new EmptyClickListener(fragment))
                    .setNegativeButton(R.string.cancel,
                            new CancelClickListener()).create().show();
        }

        @Override
        public final void onItemKey(int index, int keyCode) {
            if (null == fragment) return;
            // Left returns focus to the left kind list; the posted FocusHeaderRunnable completes
            // the move after this key event.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                fragment.emptyAdapter.clearItemFocus();
                RegionChecker.setViewFocus(fragment.kindRightRoot,
                        false, false);
                RegionChecker.setViewFocus(fragment.kindRightList,
                        false, false);
                fragment.kindRightRoot.setDescendantFocusability(
                        ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                RegionChecker.setViewFocus(fragment.kindLeftRoot,
                        true, false);
                fragment.kindLeftList.post(new FocusHeaderRunnable(this));
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right moves only when the grid has movies; with an empty grid focus stays on
                // this item.
                if (fragment.movieAdapter.itemCount > 0) {
                    fragment.movieAdapter.setFocusBorderVisibility(false);
                    fragment.emptyAdapter.clearItemFocus();
                    RegionChecker.setViewFocus(fragment.kindRightRoot,
                            false, false);
                    RegionChecker.setViewFocus(fragment.kindRightList,
                            false, false);
                    fragment.kindRightRoot.setDescendantFocusability(
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    RegionChecker.setViewFocus(fragment.contentRoot,
                            true, false);
                    fragment.contentList.post(new FocusFooterRunnable(this));
                }
            }
        }
    }

    /**
     * Built in onCreate with Handler's no-argument constructor, so it is bound to that thread's
     * looper; it reads and writes fragment views directly.
     */
    public static final class MessageHandler extends Handler {

        public FavHistoryFragment fragment;

        public MessageHandler(FavHistoryFragment fragment) {
            this.fragment = fragment;

        }

        @Override
        public final void handleMessage(Message msg) {
            // The fragment reference is cleared in onExDestroy, so messages arriving after that
            // are ignored.
            if (null == fragment) return;
            switch (msg.what) {
                case 3: {
                    // page data loaded
                    if (null != fragment.progressDialog) {
                        fragment.progressDialog.dismiss();
                        fragment.progressDialog = null;
                    }
                    Bundle data = msg.getData();
                    // Without a data bundle the grid, header and page text stay as they were, but
                    // the dialog is still closed and cacheKeyCode still reset.
                    if (null != data && null != fragment.movieAdapter) {

                        // The movie list is read under the key named by R.string.load_datas; a
                        // missing list gives itemCount 0.
                        List<VODMovie> movies = data.getParcelableArrayList(
                                fragment.getString(R.string.load_datas));
                        List<VODMovie> oldMovies = fragment.movieAdapter.movies;
                        if (oldMovies != null) {
                            oldMovies.clear();
                            fragment.movieAdapter.movies = null;
                        }
                        fragment.movieAdapter.movies = movies;
                        fragment.movieAdapter.itemCount = movies == null ? 0 : movies.size();
                        fragment.movieAdapter.notifyDataSetChanged();
                        fragment.movieAdapter.recyclerView.post(new MovieRefreshTask(fragment.movieAdapter));

                        // An empty page while focus sits in the grid (right root not accepting
                        // descendants and left root blocked) would leave focus on nothing, so
                        // focus is moved to the right list's item.
                        if (fragment.movieAdapter.itemCount <= 0) {
                            if (fragment.kindRightRoot.getDescendantFocusability() != ViewGroup.FOCUS_AFTER_DESCENDANTS
                                    && fragment.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                                fragment.movieAdapter.setFocusBorderVisibility(false);
                                MovieSearchAdapter.MovieViewHolder holder = fragment.movieAdapter.focusedHolder;
                                if (holder != null) {
                                    holder.updateFocusState(fragment.movieAdapter, false);
                                }
                                RegionChecker.setViewFocus(fragment.contentRoot,
                                        false, false);
                                RegionChecker.setViewFocus(fragment.contentList,
                                        false, false);
                                fragment.contentRoot.setDescendantFocusability(
                                        ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                                RegionChecker.setViewFocus(fragment.kindRightRoot,
                                        true, false);
                                RegionChecker.setViewFocus(fragment.kindRightList,
                                        true, true);
                                // Same two-step move as KindFocusTask: the root is unblocked and
                                // the item focused only after this message has been handled.
                                fragment.kindRightList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.kindRightRoot.setDescendantFocusability(
                                                ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                        fragment.emptyAdapter.requestItemFocus();
                                    }
                                });
                            }
                        }

                        Resources resources = fragment.getResources();
                        String txt = data.getString(fragment.getString(R.string.kind_info_key));
                        // The first name-length-plus-one characters of the header get the big size
                        // and the rest the small size; a kind name of 3 characters gives split 4,
                        // so characters 0 to 3 are big.
                        int split = fragment.kindAdapter.getSelectedKind().getName().length() + 1;
                        SpannableString span = new SpannableString(txt);
                        span.setSpan(new AbsoluteSizeSpan(
                                        (int) resources.getDimension(R.dimen.main_kind_big_textsize)),
                                0, split,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        span.setSpan(new AbsoluteSizeSpan(
                                (int) resources.getDimension(R.dimen.main_kind_small_textsize)),
                                split,
                                span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        fragment.kindNameView.setText(span);
                        fragment.pageInfoView.setText(
                                data.getString(fragment.getString(R.string.page_info_key)));
                    }
                    // Clearing the pending key lets the same Up or Down key start another page
                    // load.
                    fragment.movieListener.cacheKeyCode = -1;
                    break;
                }
                // A toast is shown only when the int array has exactly four values, passed in
                // order to showToast; a missing array or any other length shows nothing.
                case 6: {
                    // toast request
                    Bundle data = msg.getData();
                    if (null == data) break;
                    String info = data.getString(fragment.getString(R.string.info_key));
                    int[] param = data.getIntArray(fragment.getString(R.string.toast_params_key));
                    if ((null == param ? 0 : param.length) == 4) {
                        RegionChecker.showToast(fragment.getActivity(), info,
                                param[0], param[1], param[2], param[3]);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    /**
     * Reloads the selected kind's page on each resume, passing true as the last flag where
     * selection and key loads pass false.
     */
    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        VodTaskManager.getInstance().startFavHistoryPage(getContext(),
                messageHandler, kindAdapter.getSelectedKind(), false, true);
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    /**
     * The handler and three listeners are created once here; onCreateView attaches the listeners
     * to the adapters and the handler is given to each page load.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        messageHandler = new MessageHandler(this);
        kindListener = new KindListener(this);
        movieListener = new MovieListener(this);
        emptyListener = new EmptyListener(this);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    /**
     * Every view and adapter is looked up or built only while still null, so a later call returns
     * the same rootView with its lists, adapters and selection kept.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        MLog.d(TAG, "onCreateView");
        FragmentActivity activity = getActivity();
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fav_history_fragment,
                    container, false);
        }
        if (null == kindLeftRoot) {
            kindLeftRoot = rootView.findViewById(R.id.fav_history_kind_l_root);
        }
        if (null == kindRightRoot) {
            kindRightRoot = rootView.findViewById(R.id.fav_history_kind_r_root);
        }
        if (null == contentRoot) {
            contentRoot = rootView.findViewById(R.id.fav_history_content_root);
        }
        if (null == kindNameView) {
            kindNameView = rootView.findViewById(R.id.fav_history_content_kind_v);
        }
        if (null == pageInfoView) {
            pageInfoView = rootView.findViewById(R.id.fav_history_content_page_v);
        }
        if (null == kindLeftList) {
            kindLeftList = rootView.findViewById(R.id.fav_history_kind_l_list);
            kindLeftList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        if (null == kindRightList) {
            kindRightList = rootView.findViewById(R.id.fav_history_kind_r_list);
            kindRightList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
        if (null == contentList) {
            contentList = rootView.findViewById(R.id.fav_history_content_list);
            // The grid shows five columns; MovieListener's row and column checks use
            // movieAdapter.spanCount.
            contentList.setLayoutManager(new GridLayoutManager(activity, 5));
            contentList.addItemDecoration(new MainMovieItemDecoration(getContext()));
        }
        if (null == kindAdapter) {
            kindAdapter = new KindListAdapter(getContext(), kindLeftList);
            kindLeftList.setAdapter(kindAdapter);
            kindAdapter.addRvItemListener(kindListener);
            // Two kinds are built locally: index 0 named from fav_jl and index 1 from history_jl.
            List<VODKind> kinds = new ArrayList();
            VODKind kind1 = new VODKind();
            kind1.setName(getString(R.string.fav_jl));
            kinds.add(kind1);
            VODKind kind2 = new VODKind();
            kind2.setName(getString(R.string.history_jl));
            kinds.add(kind2);
            List<VODKind> oldKinds = kindAdapter.kinds;
            if (oldKinds != null) {
                oldKinds.clear();
                kindAdapter.kinds = null;
            }
            kindAdapter.kinds = kinds;
            kindAdapter.itemCount = kinds.size();
            kindAdapter.notifyDataSetChanged();
            kindAdapter.recyclerView.post(new KindRefreshTask(kindAdapter));
        }
        if (null == emptyAdapter) {
            emptyAdapter = new TextListAdapter(getContext(), kindRightList);
            kindRightList.setAdapter(emptyAdapter);
            emptyAdapter.addRvItemListener(emptyListener);
            // The right list always holds exactly one text item, which makes emptyAdapter.itemCount 1.
            List<String> empty = new ArrayList();
            empty.add(getString(R.string.empty_datas));
            List<String> oldItems = emptyAdapter.items;
            if (oldItems != null) {
                oldItems.clear();
                emptyAdapter.items = null;
            }
            emptyAdapter.items = empty;
            emptyAdapter.itemCount = empty.size();
            emptyAdapter.notifyDataSetChanged();
            emptyAdapter.recyclerView.post(new TextListUpdateTask(emptyAdapter));
        }
        if (null == movieAdapter) {
            movieAdapter = new MovieSearchAdapter(contentList);
            contentList.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(movieListener);
            // The grid's focus border starts visible; focus moves out of the grid hide it.
            movieAdapter.setFocusBorderVisibility(true);
        }
        return rootView;
    }

    @Override
    public final void onExStop() {
        super.onExStop();
        MLog.d(TAG, "execExStop");
    }

    /**
     * Adapters are detached from their recycler views and listeners before release, and the
     * handler's queue and back reference are cleared, so no late callback reaches this fragment.
     */
    @Override
    public final void onExDestroy() {
        super.onExDestroy();
        MLog.d(TAG, "execExDestroy");
        EventBus.getInstance().unregister(this);
        if (null != kindAdapter) {
            kindAdapter.recyclerView = null;
            kindAdapter.itemListener = null;
            kindAdapter.release();
            kindAdapter = null;
        }
        if (null != emptyAdapter) {
            emptyAdapter.recyclerView = null;
            emptyAdapter.itemListener = null;
            emptyAdapter.release();
            emptyAdapter = null;
        }
        if (null != messageHandler) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler.fragment = null;
            messageHandler = null;
        }
    }

    /**
     * Any open dialog is dismissed first, so at most one exists; it cannot be cancelled by the
     * user and is closed when MessageHandler case 3 runs.
     */
    public final void showProgressDialog(String message) {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(getActivity(), "", message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
