/*
 * Shows voice-search results a page at a time in a grid and moves between pages with the D-pad.
 * handleVoiceDatas sizes the pages and asks VodTaskManager to resolve the current page, which
 * comes back to SpeechHandler as message 47 and replaces the adapter's items. Clicking an item
 * submits a SpeechTitleTask with both handlers, and message 46 carrying a movie opens
 * DetailFragment. onCreate must run before onCreateView, since the grid width and paging
 * thresholds come from it. onDestroyView stores the selected index so the next page shown restores
 * it.
 */
package app.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.ScrollFocusRunnable;
import app.search.SpeechResultAdapter;
import app.ui.popup.RecomItemDecoration;
import app.vod.VodTaskManager;
import app.voice.search.SpeechManager;

import com.base.BaseActivity;
import com.vallarex.VODMovie;
import com.vellanex.MainActivity;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.qtv.vod.R;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;

import java.util.ArrayList;
import java.util.concurrent.Future;

import app.util.RegionChecker;
import base.BaseFragment;
import app.util.EventBus;

import utils.AppMain;

public final class SpeechResultFragment extends BaseFragment {
    public static final String TAG = SpeechResultFragment.class.getSimpleName();
    public MeanParser meanParser;
    public SpeechHandler handler;
    public SpeechResultAdapter adapter;
    public SpeechItemListener itemListener;
    public View rootView;
    public RecyclerView recyclerView;
    public FragmentActivity activity;
    public Handler parentHandler;
    /**
     * Grid column count, a third of the per-page item count, so a full page fills three rows.
     */
    public int stepSize;
    /**
     * Positions below this are the first row, where UP loads the previous page.
     */
    public int upThreshold;
    /**
     * Positions from this one on are the third row, where DOWN loads the next page; for example,
     * 12 items per page gives 4 columns, UP below 4 and DOWN from 8.
     */
    public int downThreshold;
    /**
     * Index to focus when the next page arrives; -1 means none, and message 47 consumes it once.
     */
    public int pendingFocusIndex;
    public TitleData titleData;

    public SpeechResultFragment(MeanParser parser, TitleData data){
        meanParser = parser;
        titleData = data;
    }

    @Override
    public void onExDestroy(){
        super.onExDestroy();
        MLog.d(TAG, "execExDestroy");
        EventBus.getInstance().unregister(this);
        meanParser = null;
        // Clearing the back references turns late messages and callbacks into no-ops, because
        // handleMessage and the listener's methods check fragment for null.
        if(itemListener  != null){
            itemListener.fragment = null;
            itemListener = null;
        }
        if(handler != null){
            handler.fragment = null;
            handler = null;
        }
        parentHandler = null;
    }

    @Override
    public void onPause(){
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public void onResume(){
        super.onResume();
        MLog.d(TAG, "onResume");
    }

    @Override
    public void onStart(){
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    @Override
    public void onExStop(){
        super.onExStop();
        MLog.d(TAG, "execExStop");
    }

    @Override
    public void onDestroyView(){
        if(meanParser != null){
            meanParser.getPageIndex();
        }
        // The selected index, floored at 0, becomes the pending focus, so a recreated view returns
        // to the same item.
        pendingFocusIndex = adapter.selectedIndex;
        pendingFocusIndex = Math.max(pendingFocusIndex, 0);
        // With rootView cleared, the next onCreateView inflates and wires a new grid.
        rootView = null;
        activity = null;
        recyclerView = null;
        if(adapter != null){
            adapter.recyclerView = null;
            if(adapter.datas != null){
                adapter.datas.clear();
                adapter.datas = null;
            }
            if(adapter.cachedList != null){
                adapter.cachedList.clear();
                adapter.cachedList = null;
            }
            if(adapter.keyListener != null){
                adapter.keyListener.owner = null;
                adapter.keyListener = null;
            }
            if(adapter.focusListener != null){
                adapter.focusListener.owner = null;
                adapter.focusListener = null;
            }
            if(adapter.clickListener != null){
                adapter.clickListener.owner = null;
                adapter.clickListener = null;
            }
            if(adapter.longClickListener != null){
                adapter.longClickListener.owner = null;
                adapter.longClickListener = null;
            }
            adapter = null;
        }
        if(handler != null){
            // Dropping queued messages keeps a pending page result from reaching the torn-down
            // adapter; the handler itself is kept for the next view.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void handleVoiceDatas(MeanParser mp){
        if(mp ==  null){
            return;
        }
        try {
            meanParser = mp;
            // A query connection string starting with LIVE selects the alternate announcement
            // text.
            boolean isJM = meanParser.getQueryDBCon().startsWith("LIVE");
            int itemCount = meanParser.getItemNum();
            if(itemCount > 0){
                int num = AppMain.res().getInteger(R.integer.speech_num_each_page);
                // Ceiling division: for example, 25 items at 12 per page gives 2 full pages plus
                // one partial page, so 3.
                int pgNum = itemCount/num;
                if(itemCount%num != 0){
                    pgNum++;
                }
                // The page count set here is the upper bound the DOWN key checks before requesting
                // another page.
                meanParser.setDbLimit(num);
                meanParser.setPageNum(pgNum);
                final String str = AppMain.res()
                        .getString(isJM ? R.string.speech_search_result_jm :
                                R.string.speech_search_result, meanParser.getItemNum());
                // The result count is spoken, then resolution is requested with handler as the
                // reply target and titleData; with zero items nothing is spoken or requested.
                SpeechManager.getInstance().speak(str);
                VodTaskManager.getInstance().resolveSpeechResult(handler, meanParser, titleData);
            }
        } catch(Exception e){
            e.printStackTrace();
            MLog.e(TAG, "handleVoiceDatas " + mp + "err:" + e.getMessage());
        }
        // titleData is cleared even after a failure, so this method passes it to at most one
        // resolve.
        titleData = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        handler = new SpeechHandler(this);
        int num = getResources().getInteger(R.integer.speech_num_each_page);
        stepSize = num/3;
        upThreshold = stepSize;
        downThreshold = stepSize*2;
        itemListener = new SpeechItemListener(this);
        pendingFocusIndex = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container){
        // The view is built once per rootView; handleVoiceDatas then loads the parser held from
        // the constructor or a later call, doing nothing when that parser is null.
        if(rootView == null){
            activity = getActivity();
            rootView = inflater.inflate(R.layout.recom_img_window_layout, container, false);
            recyclerView = rootView.findViewById(R.id.recom_window_rv);
            GridLayoutManager layoutManager =
                    new GridLayoutManager(activity, stepSize, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new RecomItemDecoration(getContext()));
            adapter = new SpeechResultAdapter(recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.addAdapterItemListener(itemListener);
            // The host activity must be a MainActivity; its parent handler is passed on to each
            // SpeechTitleTask.
            parentHandler = ((MainActivity) getActivity()).getParentHandler();
            handleVoiceDatas(meanParser);
        }
        return rootView;
    }

    /**
     * Created in onCreate without a Looper, so it runs on that thread's looper and dispatches
     * results by msg.what; codes other than 43, 46 and 47 are ignored.
     */
    public static final class SpeechHandler extends Handler {
        public SpeechResultFragment fragment;

        public SpeechHandler(SpeechResultFragment pFragment){
            fragment = pFragment;
        }

        @Override
        public void handleMessage(Message msg){
            if(fragment == null){
                return;
            }
            switch(msg.what){
                case 43:{
                    // Final speech result: forward its data to the page display message.
                    Utils.sendMsg(this, msg.getData(), 47);
                    break;
                }
                case 47: {
                    final Bundle bundle = msg.getData();
                    if(fragment.adapter == null || bundle == null){
                        break;
                    }
                    int focus = 0;
                    // A pending index from onDestroyView overrides the default 0 and is used only
                    // once.
                    if(fragment.pendingFocusIndex >= 0){
                        focus = fragment.pendingFocusIndex;
                        fragment.pendingFocusIndex = -1;
                    }
                    // A parser in the bundle replaces the current one, so later paging and the
                    // selected-title click read its state.
                    MeanParser meanParser = bundle.getParcelable(fragment.getString(R.string
                            .speech_mean_parser));
                    if(meanParser != null){
                        fragment.meanParser = meanParser;
                    }
                    final TitleData sel = bundle.getParcelable(fragment.getString(R.string.speech_oth_app_submit_titledata));
                    final ArrayList<TitleData> finalPage =
                            bundle.getParcelableArrayList(fragment.getString(R.string.speech_final_page_result));
                    final SpeechResultAdapter adapter = fragment.adapter;
                    int oldCount = adapter.getItemCount();
                    adapter.datas.clear();
                    adapter.notifyItemRangeRemoved(0, oldCount);
                    if(finalPage != null){
                        adapter.datas.addAll(finalPage);
                    }
                    int newCount = adapter.getItemCount();
                    adapter.selectedIndex = focus;
                    adapter.notifyItemRangeInserted(0, newCount);
                    int selected = adapter.selectedIndex;
                    if(selected >= 0){
                        RecyclerView.ViewHolder holder = adapter.recyclerView == null ? null
                                : adapter.recyclerView.findViewHolderForAdapterPosition(selected);
                        if(holder == null){
                            // Item not laid out yet: scroll to it and focus it afterwards.
                            if(adapter.recyclerView != null){
                                adapter.recyclerView.scrollToPosition(selected);
                                adapter.recyclerView.post(new ScrollFocusRunnable(adapter, selected, 0));
                            }
                        } else{
                            RegionChecker.setViewFocus(holder.itemView, true, true);
                        }
                    }
                    // A selected title in the bundle takes the same path as a user click, using
                    // the parser's item index.
                    if(sel != null){
                        fragment.itemListener.onItemClick(null, fragment.meanParser.getItemIndex());
                    }
                    break;
                }
                case 46: {
                    Bundle bundle = msg.getData();
                    VODMovie movie = bundle.getParcelable(AppMain.res().getString(R.string
                            .speech_sel_movie));
                    MLog.d(TAG, "SPEECH_LIB_FINAL_RESULT " + movie);
                    // A movie in the bundle opens its detail screen; the host must be a
                    // BaseActivity for the cast to hold.
                    if(movie != null){
                        ((BaseActivity) fragment.getActivity()).changeFragment(DetailFragment.newInstance(
                                fragment.getContext(), movie));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Bridges adapter events to the fragment; every method does nothing once fragment is null.
     */
    public static final class SpeechItemListener implements OnAdapterItemListener {
        public SpeechResultFragment fragment;

        public SpeechItemListener(final SpeechResultFragment pFragment){
            fragment = pFragment;
        }

        @Override
        public void onItemClick(View v, int position){
            if(fragment != null && fragment.adapter != null){
                TitleData data = null;
                // An out-of-range position leaves data null, and the task is still submitted with
                // it.
                if(position >= 0 && fragment.adapter.getItemCount() > position){
                    data = (TitleData) fragment.adapter.datas.get(position);
                }
                final VodTaskManager manager = VodTaskManager.getInstance();
                SpeechHandler handler = fragment.handler;
                Handler parentHandler = fragment.parentHandler;
                MeanParser meanParser = fragment.meanParser;
                Future future = manager.checkUpdateFuture;
                // Only the latest title task is kept: a running one is cancelled with interruption
                // before the new one is stored.
                if(future != null){
                    future.cancel(true);
                    manager.checkUpdateFuture = null;
                }
                manager.checkUpdateFuture = VodTaskManager.getInstance().submit(
                        new VodTaskManager.SpeechTitleTask(handler, parentHandler, meanParser, data));
            }
        }

        @Override
        public void onItemSelected(View v, int position){
            if(fragment != null && fragment.adapter != null){
                // Tracks the selection that onDestroyView saves as pending focus.
                fragment.adapter.selectedIndex = position;
            }
        }

        @Override
        public void onItemKeyCode(View v, int keyCode, KeyEvent keyEvent, int position){
            if(fragment == null){
                return;
            }
            switch(keyCode){
                case KeyEvent.KEYCODE_DPAD_UP:{
                    // UP pages back only from the first row, and never past page 0.
                    if(position < fragment.upThreshold){
                        int upPage = fragment.meanParser.getPageIndex() - 1;
                        if(upPage >= 0){
                            fragment.meanParser.setPageIndex(upPage);
                            final VodTaskManager manager = VodTaskManager.getInstance();
                            manager.resolveSpeechResult(fragment.handler, fragment.meanParser, null);
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN:{
                    if(position >= fragment.downThreshold){
                        final MeanParser meanParser = fragment.meanParser;
                        final int pgIndex = meanParser.getPageIndex();
                        // A page index of -1 counts as page 0, so the first DOWN asks for page 1;
                        // with 3 pages, DOWN on page 2 is ignored because 3 is not below
                        // getPageNum.
                        int next = (pgIndex == -1) ? 0 : pgIndex;
                        ++next;
                        if(next < fragment.meanParser.getPageNum()){
                            fragment.meanParser.setPageIndex(next);
                            final VodTaskManager manager = VodTaskManager.getInstance();
                            manager.resolveSpeechResult(fragment.handler, fragment.meanParser, null);
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_SEARCH:{
                    // Any speech in progress is stopped before voice recognition restarts on the
                    // fragment's activity.
                    SpeechManager manager = SpeechManager.getInstance();
                    if(manager.tts != null){
                        manager.tts.stop();
                    }
                    manager.startVoiceRecognition(fragment.activity);
                    break;
                }
            }
        }

        @Override
        public void onItemLongClick(View v, int pos){

        }
    }
}
