/*
 * Shows a movie browsing screen with a parent kind list on the left, a child kind list on the
 * right, a five-column movie grid and an optional filter panel. Loading runs as a chain through
 * MainHandler: message 1 fills the left list and queries the child kinds of its first entry,
 * message 2 fills the right list and makes its first kind currentKind, message 5 starts the movie
 * load for currentKind, and message 3 puts the movies and the kind and page texts on screen. Three
 * item listeners handle selection and remote keys. They cancel pending loads, start new ones and
 * move focus between regions by switching each root between blocking and allowing descendant
 * focus. onExDestroy cancels the loads and clears the references the handler, popup and kind
 * adapters hold back to this fragment.
 */
package app.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallarex.VODKind;
import com.vallarex.VODMovie;
import com.vellanex.MainActivity;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.qtv.vod.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.listener.ItemEventListener;
import app.search.KindHolder;
import app.search.KindListAdapter;
import app.search.KindRefreshTask;
import app.search.MovieRefreshTask;
import app.search.MovieSearchAdapter;
import app.search.YearFilter;
import app.ui.popup.FilterPanel;
import app.ui.popup.MainMenuWindow;
import app.ui.popup.MainMovieItemDecoration;
import app.vod.VodTaskManager;
import app.util.EventBus;
import app.util.RegionChecker;
import base.BaseFragment;

/**
 * 视图的主界面
 */
public class VodMainFragment extends BaseFragment {

    public static final String TAG = VodMainFragment.class.getSimpleName();
    /**
     * 视图的主界面
     */
    public View rootView;
    /**
     * 父类影片类型
     */
    public FrameLayout kindLeftRoot;
    /**
     * Filled by message 1; its items report to SubKindListener (held in kindLeftListener), whose
     * selection requests the child kinds of the chosen parent.
     */
    public RecyclerView kindLeftList;
    public KindListAdapter kindLeftAdapter;

    /**
     * 子类影片类型
     */
    public FrameLayout kindRightRoot;
    /**
     * Filled by message 2; its items report to KindListener (held in kindRightListener), whose
     * selection sets currentKind and reloads the movies.
     */
    public RecyclerView kindRightList;
    public KindListAdapter kindRightAdapter;

    /**
     * 影片类型的筛选项面板
     */
    public FilterPanel filterPanel;

    /**
     * 点播列表区
     */
    public FrameLayout contentRoot;
    public TextView kindInfoText;
    public TextView pageText;
    public TextView tipsText;
    public Button voiceButton;
    /**
     * Grid filled by message 3; its items report to MovieListener, which also drives paging with
     * the up and down keys.
     */
    public RecyclerView contentList;
    public MovieSearchAdapter movieAdapter;

    /**
     * 父类影片类型监听回调
     */
    public SubKindListener kindLeftListener;

    /**
     * 子类影片类型监听回调
     */
    public KindListener kindRightListener;

    /**
     * 点播影片监听回调
     */
    public MovieListener movieListener;

    /**
     * Handed to every VodTaskManager request made here so results come back to handleMessage;
     * onExDestroy empties its queue and unlinks it.
     */
    public MainHandler handler;
    public VodTaskManager dataManager;
    /**
     * Kind whose movies message 5 loads. It is set from the first child kind in message 2, from a
     * newly selected child kind in KindListener, or from the filter panel's selectedKind when a
     * panel exists.
     */
    public VODKind currentKind;

    /**
     * Created on the first showPopup call and reused afterwards; onExDestroy unhooks its activity,
     * fragment and menu listener.
     */
    public MainMenuWindow popupWindow;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        // 实例化主要对象
        this.handler = new MainHandler(this);
        this.kindLeftListener = new SubKindListener(this);
        this.movieListener = new MovieListener(this);
        this.kindRightListener = new KindListener(this);
        new ArrayList<VODMovie>();
        this.dataManager = VodTaskManager.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        MLog.d(TAG, "onCreateView");
        Context context = getActivity();
        // Each view and adapter is looked up or built only while its field is null, so a later
        // onCreateView returns the first inflated tree and keeps its adapters and item listeners.
        // The click and key listeners further down are set again on every call.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.main_fragment, container, false);
        }
        if (this.kindLeftRoot == null) {
            this.kindLeftRoot = this.rootView.findViewById(R.id.main_kind_l_root);
        }
        if (this.kindRightRoot == null) {
            this.kindRightRoot = this.rootView.findViewById(R.id.main_kind_r_root);
        }
        if (this.contentRoot == null) {
            this.contentRoot = this.rootView.findViewById(R.id.main_content_root);
        }
        if (this.kindInfoText == null) {
            this.kindInfoText = this.rootView.findViewById(R.id.main_content_kind_v);
        }
        if (this.pageText == null) {
            this.pageText = this.rootView.findViewById(R.id.main_content_page_v);
        }
        if (this.tipsText == null) {
            this.tipsText = this.rootView.findViewById(R.id.main_tips_v);
        }
        if (this.voiceButton == null) {
            this.voiceButton = this.rootView.findViewById(R.id.search_voice_btn);
        }
        if (this.kindLeftList == null) {
            this.kindLeftList = this.rootView.findViewById(R.id.main_kind_l_list);
            // RecyclerView的两种布局管理器，Linear布局是列表的形式进行显示，Grid布局是网格的形式显示
            this.kindLeftList.setLayoutManager(new LinearLayoutManager(context));
        }
        if (this.kindRightList == null) {
            this.kindRightList = this.rootView.findViewById(R.id.main_kind_r_list);
            this.kindRightList.setLayoutManager(new LinearLayoutManager(context));
        }
        if (this.contentList == null) {
            this.contentList = this.rootView.findViewById(R.id.main_content_list);
            // 采用Grid表格布局
            this.contentList.setLayoutManager(new GridLayoutManager(context, 5));
            this.contentList.addItemDecoration(new MainMovieItemDecoration(getContext()));
        }
        if (this.kindLeftAdapter == null) {
            this.kindLeftAdapter = new KindListAdapter(context, this.kindLeftList);
            this.kindLeftList.setAdapter(this.kindLeftAdapter);
            this.kindLeftAdapter.addRvItemListener(this.kindLeftListener);
        }
        if (this.kindRightAdapter == null) {
            this.kindRightAdapter = new KindListAdapter(getContext(), this.kindRightList);
            this.kindRightList.setAdapter(this.kindRightAdapter);
            this.kindRightAdapter.addRvItemListener(this.kindRightListener);
        }
        if (this.movieAdapter == null) {
            this.movieAdapter = new MovieSearchAdapter(this.contentList);
            this.contentList.setAdapter(this.movieAdapter);
            this.movieAdapter.addRvItemListener(this.movieListener);
            // The border starts visible; several of the focus moves below switch it off.
            this.movieAdapter.setFocusBorderVisibility(true);
        }
        // 语音搜索区
        this.voiceButton.setOnClickListener(new SpeechClickListener(this));
        this.tipsText.setOnClickListener(new BackClickListener(this));
        // 事件监听
        this.voiceButton.setOnKeyListener(new MovieKeyListener(this));
        this.tipsText.setOnKeyListener(new SideKeyListener(this));
        return this.rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        // 界面可见后，判断是否需要选中焦点
        if (this.contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if (this.movieAdapter != null && this.movieAdapter.itemCount > 0) {
                this.contentList.post(new ListScrollTask(this, 0));
            }
        } else if (this.kindRightRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if (this.kindRightAdapter != null && this.kindRightAdapter.itemCount > 0) {
                this.kindRightList.post(new ListScrollTask(this, 1));
            }
        } else if (this.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
            if (this.kindLeftAdapter != null && this.kindLeftAdapter.itemCount > 0) {
                this.kindRightList.post(new ListScrollTask(this, 2));
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public final void onExStop() {
        super.onExStop();
        MLog.d(TAG, "execExStop");
    }

    @Override
    public final void onExDestroy() {
        super.onExDestroy();
        MLog.d(TAG, "execExDestroy");
        // Cancels both pending loads first. It then clears the links from the popup, its menu
        // listener and both kind adapters back to this fragment, its activity, views and context.
        EventBus.getInstance().unregister(this);
        this.dataManager.cancelInitKindMovies();
        this.dataManager.cancelScanServerMovies();
        this.dataManager = null;
        if (this.popupWindow != null) {
            this.popupWindow.activity = null;
            this.popupWindow.fragment = null;
            if (this.popupWindow.menuClickListener != null) {
                this.popupWindow.menuClickListener.menu = null;
                this.popupWindow.menuClickListener = null;
            }
            this.popupWindow = null;
        }
        if (this.kindLeftAdapter != null) {
            this.kindLeftAdapter.recyclerView = null;
            this.kindLeftAdapter.context = null;
            this.kindLeftAdapter.release();
            this.kindLeftAdapter = null;
        }
        if (this.kindRightAdapter != null) {
            this.kindRightAdapter.recyclerView = null;
            this.kindRightAdapter.context = null;
            this.kindRightAdapter.release();
            this.kindRightAdapter = null;
        }
        if (this.handler != null) {
            // Pending messages are removed before fragment is nulled, so any message that still
            // arrives returns at the null check in handleMessage.
            this.handler.removeCallbacksAndMessages(null);
            this.handler.fragment = null;
            this.handler = null;
        }
    }

    public final void showPopup() {
        if (this.popupWindow == null) {
            this.popupWindow = new MainMenuWindow(this);
        }
        PopupWindow popup = this.popupWindow.popupWindow;
        View view = this.rootView;
        // Centered over the whole rootView with no offset.
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public final boolean hasFilterPanel() {
        // A non-null panel makes message 5 and the up and down page scans use the panel's kind and
        // filterParams. KindListener sets it back to null when the child kind changes.
        return this.filterPanel != null;
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    /**
     * 处理影片类型、影片集及筛选数据的加载结果，并根据当前类型启动影片集的加载任务
     */
    public static final class MainHandler extends Handler {

        public VodMainFragment fragment;

        public MainHandler(VodMainFragment mainFragment) {
            fragment = mainFragment;
        }

        @Override
        public final void handleMessage(Message msg) {
            String kindStr;
            // After onExDestroy has nulled fragment, every message is dropped here.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // Message 1 replaces the parent kinds in the left list, then queries the child
                // kinds of the first parent through this handler.
                case 1: {
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    KindListAdapter leftAdapter = fragment.kindLeftAdapter;
                    if (leftAdapter != null) {
                        List<VODKind> newKinds = data.getParcelableArrayList(fragment.getString(R.string.load_datas));
                        List<VODKind> oldKinds = leftAdapter.kinds;
                        // The old list is emptied and detached before the new one goes in.
                        // itemCount follows the new list and is 0 when the bundle carried no list.
                        if (oldKinds != null) {
                            oldKinds.clear();
                            leftAdapter.kinds = null;
                        }
                        leftAdapter.kinds = newKinds;
                        leftAdapter.itemCount = (newKinds == null) ? 0 : newKinds.size();
                        leftAdapter.notifyDataSetChanged();
                        // Posted to the list so the refresh runs on a later main loop pass, after
                        // this message has finished.
                        leftAdapter.recyclerView.post(new KindRefreshTask(leftAdapter));
                        // Child kinds are requested only when at least one parent exists, so
                        // get(0) has an element here.
                        if (fragment.kindLeftAdapter.itemCount > 0) {
                            VodTaskManager manager = VodTaskManager.getInstance();
                            Context context = fragment.getContext();
                            VODKind firstKind = null;
                            MainHandler mainHandler = fragment.handler;
                            try {
                                firstKind = leftAdapter.kinds.get(0);
                            } catch (Exception e) {
                            }
                            manager.queryMediaKinds(context, mainHandler, firstKind);
                        }
                    }
                    break;
                }
                case 2: {
                    // 加载影片类型到子类列表中
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    KindListAdapter rightAdapter = fragment.kindRightAdapter;
                    if (rightAdapter != null) {
                        List<VODKind> newKinds = data.getParcelableArrayList(fragment.getString(R.string.load_datas));
                        List<VODKind> oldKinds = rightAdapter.kinds;
                        if (oldKinds != null) {
                            oldKinds.clear();
                            rightAdapter.kinds = null;
                        }
                        rightAdapter.kinds = newKinds;
                        rightAdapter.itemCount = (newKinds == null) ? 0 : newKinds.size();
                        rightAdapter.notifyDataSetChanged();
                        rightAdapter.recyclerView.post(new KindRefreshTask(rightAdapter));
                    }
                    // 子类列表有数据时，以第一个子类加载影片集
                    if (fragment.kindRightAdapter.itemCount > 0) {
                        VODKind firstKind = null;
                        try {
                            firstKind = fragment.kindRightAdapter.kinds.get(0);
                        } catch (Exception e) {
                        }
                        // The first child kind becomes currentKind, and message 5 starts its movie
                        // load. When there are no child kinds, currentKind and the grid keep their
                        // previous contents.
                        fragment.currentKind = firstKind;
                        Utils.sendMsg(fragment.handler, 5);
                    }
                    break;
                }
                case 3: {
                    MovieSearchAdapter movieAdapter = fragment.movieAdapter;
                    // 加载服务端的影片集数据到adapter中
                    Bundle data = msg.getData();
                    if (data != null && movieAdapter != null) {
                        List<VODMovie> newMovies = data.getParcelableArrayList(fragment.getString(R.string.load_datas));
                        List<VODMovie> oldMovies = movieAdapter.movies;
                        if (oldMovies != null) {
                            oldMovies.clear();
                            movieAdapter.movies = null;
                        }
                        movieAdapter.movies = newMovies;
                        movieAdapter.itemCount = (newMovies == null) ? 0 : newMovies.size();
                        // 刷新显示数据
                        movieAdapter.notifyDataSetChanged();
                        movieAdapter.recyclerView.post(new MovieRefreshTask(movieAdapter));
                        // If the new page is empty while the grid region holds focus, focus goes
                        // back to the right kind list. The grid's border and item focus are
                        // cleared and its root is blocked, the right root and list are opened, and
                        // DispatchRunnable is posted with 4.
                        if (fragment.movieAdapter.itemCount <= 0 && fragment.contentRoot.getDescendantFocusability()
                                == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                            fragment.movieAdapter.setFocusBorderVisibility(false);
                            fragment.movieAdapter.clearItemFocus();
                            RegionChecker.setViewFocus(fragment.contentRoot, false, false);
                            RegionChecker.setViewFocus(fragment.contentList, false, false);
                            fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            RegionChecker.setViewFocus(fragment.kindRightRoot, true, false);
                            RegionChecker.setViewFocus(fragment.kindRightList, true, true);
                            fragment.kindRightList.post(new DispatchRunnable(this, 4));
                        }
                        kindStr = data.getString(fragment.getString(R.string.kind_info_key));
                        // "|"字符符号及之前的部分显示大字体，其他部分显示小字体
                        int bIndex = kindStr.indexOf("|");
                        SpannableString spann = new SpannableString(kindStr);
                        spann.setSpan(new AbsoluteSizeSpan((int) (fragment.getResources().getDimension(R.dimen.main_kind_big_textsize))), 0, bIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spann.setSpan(new AbsoluteSizeSpan((int) (fragment.getResources().getDimension(R.dimen.main_kind_small_textsize))), bIndex + 1, spann.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        fragment.kindInfoText.setText(spann);
                        kindStr = data.getString(fragment.getString(R.string.page_info_key));
                        fragment.pageText.setText(kindStr);
                    }
                    // Reset on every message 3, even one without data, so once a page has arrived
                    // the next up or down key may start another scan.
                    fragment.movieListener.lastKeyCode = -1;
                    break;
                }
                // Message 5: when a filter panel exists, its selected kind replaces currentKind
                // and its params are sent; otherwise the params are empty. The load is asked to
                // reply with code 3.
                case 5: {
                    String filterParams = "";
                    if (fragment.hasFilterPanel()) {
                        fragment.currentKind = fragment.filterPanel.selectedKind;
                        filterParams = fragment.filterPanel.filterParams;
                    }
                    VodTaskManager taskManager = VodTaskManager.getInstance();
                    taskManager.initKindMovies(fragment.currentKind, fragment.getContext(), fragment.handler, 3, filterParams);
                    break;
                }
                case 6: {
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    String content = data.getString(fragment.getString(R.string.info_key));
                    int[] intArrays = data.getIntArray(fragment.getString(R.string.toast_params_key));
                    // The toast is shown only when exactly four ints arrive, passed on in order. A
                    // missing array or any other count shows nothing.
                    int intArray = (intArrays == null) ? 0 : intArrays.length;
                    if (intArray == 4) {
                        RegionChecker.showToast(fragment.getActivity(), content, intArrays[0], intArrays[1], intArrays[2], intArrays[3]);
                    }
                    break;
                }
                // Message 23 fills the panel's category, area and language lists and resets the
                // year list; without a panel the data is dropped.
                case 23: {
                    // 初始化影片筛选数据集
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    ArrayList categories = data.getParcelableArrayList(fragment.getString(R.string.load_filter_category_datas));
                    //Type choices: 分类
                    ArrayList areas = data.getParcelableArrayList(fragment.getString(R.string.load_filter_area_datas));
                    //Area choices: 地区
                    ArrayList languages = data.getParcelableArrayList(fragment.getString(R.string.load_filter_language_datas));
                    //Language choices:语言
                    FilterPanel filterPanel = fragment.filterPanel;
                    if (filterPanel != null) {
                        filterPanel.categoryAdapter.setData(categories);
                        filterPanel.areaAdapter.setData(areas);
                        filterPanel.languageAdapter.setData(languages);
                        YearFilter yearFilter = filterPanel.yearAdapter;
                        yearFilter.addRvItemListener(filterPanel.yearListener);
                        // currentYear comes from the device calendar at the moment this message is
                        // handled, and the selection returns to index 0.
                        yearFilter.currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        yearFilter.itemCount = 41;
                        yearFilter.selectedIndex = 0;
                        yearFilter.notifyDataSetChanged();
                        // The filters on screen are refreshed only while the panel's popup is
                        // showing; otherwise only the adapters change.
                        if (filterPanel.popupWindow.isShowing()) {
                            filterPanel.updateFilters();
                        }
                        break;
                    }
                    break;
                }
            }


        }
    }


    /**
     * 子类影片类型监听回调对象
     */
    public static final class KindListener implements ItemEventListener {

        public VodMainFragment fragment;

        public KindListener(VodMainFragment mainFragment) {
            fragment = mainFragment;
        }

        @Override
        public final void onItemClick(View view, int position) {
        }

        @Override
        public final void onItemSelected(int position) {
            MLog.d(TAG, "CKind onItemSelected " + position);
            if (fragment == null) {
                return;
            }

            // Reselecting the current index does nothing. A new index cancels both pending loads,
            // records the index and makes that child kind currentKind; an out-of-range position or
            // a missing list leaves currentKind null.
            if (position != fragment.kindRightAdapter.selectedIndex) {
                VodTaskManager manager = VodTaskManager.getInstance();
                manager.cancelScanServerMovies();
                manager.cancelInitKindMovies();
                fragment.kindRightAdapter.selectedIndex = position;
                VODKind selectedKind = null;
                try {
                    selectedKind = fragment.kindRightAdapter.kinds.get(position);
                } catch (Exception exception) {
                }
                fragment.currentKind = selectedKind;
                // The panel is dismissed and unlinked so hasFilterPanel turns false, and message 5
                // then loads the new kind with empty filter params instead of the panel's kind.
                if (fragment.filterPanel != null) {
                    fragment.filterPanel.dismiss();
                    // 资源置空
                    FilterPanel filterPanel = fragment.filterPanel;
                    filterPanel.host = null;
                    filterPanel.popupWindow = null;
                    filterPanel.context = null;
                    filterPanel.contentView = null;
                    fragment.filterPanel = null;
                }
                // Leads to message 5, which loads the movies for the kind chosen above.
                Utils.sendMsg(fragment.handler, 5, 100L);
            }
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (fragment == null) {
                return;
            }
            // MENU opens the popup, LEFT moves focus to the parent list, and RIGHT moves it to the
            // grid only when the grid has items. Other keys are ignored.
            if (keyCode != KeyEvent.KEYCODE_MENU) {
                if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && fragment.movieAdapter.itemCount > 0) {

                        // The right region is cleared and blocked before the target root is
                        // opened. FocusTask is then posted to run after this key event, with 1
                        // when moving to the grid and 0 when moving to the left list.
                        fragment.movieAdapter.setFocusBorderVisibility(false);
                        fragment.kindRightAdapter.clearItemFocus();
                        RegionChecker.setViewFocus(fragment.kindRightRoot, false, false);
                        RegionChecker.setViewFocus(fragment.kindRightList, false, false);
                        fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        RegionChecker.setViewFocus(fragment.contentRoot, true, false);
                        fragment.contentList.post(new FocusTask(this, 1));
                    }
                } else {
                    fragment.kindRightAdapter.clearItemFocus();
                    RegionChecker.setViewFocus(fragment.kindRightRoot, false, false);
                    RegionChecker.setViewFocus(fragment.kindRightList, false, false);
                    fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    RegionChecker.setViewFocus(fragment.kindLeftRoot, true, false);
                    fragment.kindLeftList.post(new FocusTask(this, 0));
                }
            } else {
                fragment.showPopup();
            }
        }

    }

    /**
     * 父类影片集点击监听回调对象
     */
    public static final class SubKindListener implements ItemEventListener {

        /**
         * 主界面对象
         */
        public VodMainFragment fragment;

        public SubKindListener(VodMainFragment mainFragment) {
            fragment = mainFragment;
        }

        @Override
        public final void onItemClick(View view, int position) {

        }

        @Override
        public final void onItemSelected(int position) {
            MLog.d(TAG, String.format("PKind onItemSelected %d", position));
            if (fragment == null) {
                return;
            }
            // Only a changed index acts. Pending loads are cancelled, the index is recorded, and
            // the child kinds of that parent are queried; an out-of-range position passes a null
            // kind.
            if (position != fragment.kindLeftAdapter.selectedIndex) {
                VodTaskManager manager = VodTaskManager.getInstance();
                manager.cancelScanServerMovies();
                manager.cancelInitKindMovies();
                fragment.kindLeftAdapter.selectedIndex = position;
                VodTaskManager taskManager = VodTaskManager.getInstance();
                Context context = fragment.getContext();
                MainHandler handler = fragment.handler;

                KindListAdapter leftAdapter = fragment.kindLeftAdapter;
                VODKind kind = null;
                try {
                    kind = leftAdapter.kinds.get(position);
                } catch (Exception exception) {
                }
                taskManager.queryMediaKinds(context, handler, kind);
            }
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (fragment == null) {
                return;
            }
            // Only MENU and RIGHT act here. RIGHT moves focus to the child list only when that
            // list has items.
            if (keyCode != KeyEvent.KEYCODE_MENU) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (fragment.kindRightAdapter.itemCount > 0) {
                        // 更新视图的区域焦点刷新
                        KindListAdapter kindLeftAdapter = fragment.kindLeftAdapter;
                        // The selected parent row is given selectedColor so it stays marked after
                        // focus leaves. The holder is null when that row is not bound, and then no
                        // color is set.
                        KindHolder holder = (KindHolder) kindLeftAdapter.recyclerView.findViewHolderForAdapterPosition(kindLeftAdapter.selectedIndex);
                        if (holder != null) {
                            holder.nameView.setTextColor(kindLeftAdapter.selectedColor);
                        }
                        RegionChecker.setViewFocus(fragment.kindLeftRoot, false, false);
                        RegionChecker.setViewFocus(fragment.kindLeftList, false, false);
                        fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        RegionChecker.setViewFocus(fragment.kindRightRoot, true, false);
                        // The left root is blocked and the right root opened before
                        // DispatchRunnable is posted with 6 on contentList.
                        fragment.contentList.post(new DispatchRunnable(this, 6));
                    }
                }
            } else {
                fragment.showPopup();
            }
        }

    }


    /**
     * 点播影片列表点击回调对象
     */
    public static final class MovieListener implements ItemEventListener {

        /**
         * 主界面对象
         */
        public VodMainFragment fragment;

        /**
         * 上一次响应按下的按键
         */
        public int lastKeyCode;

        public MovieListener(VodMainFragment mainFragment) {
            fragment = mainFragment;
            // Starting at -1 means no up or down scan is pending, so the first of those keys may
            // scan.
            lastKeyCode = -1;
        }

        @Override
        public final void onItemClick(View view, int position) {
            VODMovie movie;
            if (fragment == null) {
                return;
            }

            // The movie at position opens a DetailFragment through MainActivity.changeFragment. A
            // bad position, a missing list or a host that is not MainActivity does nothing.
            MovieSearchAdapter movieAdapter = fragment.movieAdapter;
            movie = null;
            try {
                movie = (movieAdapter.movies.get(position));
            } catch (Exception exception) {
            }
            if (movie != null) {
                FragmentActivity activity = fragment.getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).changeFragment(
                            DetailFragment.newInstance(fragment.getContext(), movie));
                }
            }
        }

        @Override
        public final void onItemSelected(int position) {
            if (fragment == null) {
                return;
            }
            // Only records the focused position in the adapter; no load or focus move happens on
            // selection.
            fragment.movieAdapter.focusedPosition = position;
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (fragment == null) {
                return;
            }
            VodTaskManager taskManager = VodTaskManager.getInstance();
            // A key different from the previous one cancels pending scans, so changing direction
            // stops the page load in progress and the cancelled key can scan again.
            if (lastKeyCode != keyCode) {
                taskManager.cancelScanServerMovies();
                taskManager.cancelScanMovies();
                lastKeyCode = -1;
            }
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                fragment.showPopup();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // This acts only from the top row, once per pending scan. On the first page, or with
                // no kind yet, focus moves up to the voice button; otherwise the previous page is scanned.
                if (position < fragment.movieAdapter.spanCount && lastKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
                    if (fragment.currentKind == null || fragment.currentKind.getUiPageIndex() == 0) {
                        RegionChecker.setViewFocus(fragment.voiceButton, true, false);
                        fragment.movieAdapter.setFocusBorderVisibility(false);
                        fragment.movieAdapter.clearItemFocus();
                        RegionChecker.setViewFocus(fragment.contentList, false, false);
                    } else {
                        // 根据Page页数，手动启动扫描视频数据集
                        String str = "";
                        if (fragment.hasFilterPanel()) {
                            str = fragment.filterPanel.filterParams;
                        }
                        // The third argument is true here and false in the down branch. The reply
                        // comes back as message 3, which puts lastKeyCode back to -1.
                        taskManager.startScanMovies(fragment.currentKind, fragment.getContext(),
                                true,false, fragment.handler, 3, str);
                        this.lastKeyCode = KeyEvent.KEYCODE_DPAD_UP;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                MovieSearchAdapter movieAdapter = fragment.movieAdapter;
                // With spanCount 5 and itemCount 12, position 3 is in the top row with more items
                // below it, so nothing is scanned; position 8 starts a scan. With itemCount 4,
                // position 2 also scans, because 5 is not below 4. A pending down scan always
                // blocks a new one.
                if (!((position < movieAdapter.spanCount && movieAdapter.spanCount < movieAdapter.itemCount) || lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    if (fragment.currentKind != null) {
                        String str = "";
                        if (fragment.hasFilterPanel()) {
                            str = fragment.filterPanel.filterParams;
                        }
                        taskManager.startScanMovies(fragment.currentKind, fragment.getContext(),
                                false,false, fragment.handler, 3, str);
                        this.lastKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                MovieSearchAdapter movieAdapter = fragment.movieAdapter;
                // Only the left column hands focus back; with spanCount 5 that is positions 0, 5,
                // 10 and so on. The grid is cleared and blocked, the right kind list is opened,
                // and DispatchRunnable is posted with 5.
                if (position % movieAdapter.spanCount == 0) {
                    movieAdapter.setFocusBorderVisibility(false);
                    fragment.movieAdapter.clearItemFocus();
                    RegionChecker.setViewFocus(fragment.contentRoot, false, false);
                    RegionChecker.setViewFocus(fragment.contentList, false, false);
                    fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    RegionChecker.setViewFocus(fragment.kindRightRoot, true, false);
                    RegionChecker.setViewFocus(fragment.kindRightList, true, true);
                    fragment.kindRightList.post(new DispatchRunnable(this, 5));
                }
            }
        }
    }

}
