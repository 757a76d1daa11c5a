/*
 * Shows one movie's details and plays its episodes in an embedded player that can switch to full
 * screen. Handler case 7 reads the stored detail from the database and fills the page. Play
 * requests go through MSG_REQ_PLAY_URL, and MSG_PLAY_URL starts the stream with a 30-second
 * watchdog. The player, key and click listeners all feed one MessageHandler, which retries through
 * the next data host on timeout or error and moves to the next episode on completion. Episodes are
 * paged 40 at a time above a ten-column grid. onExStop and onExDestroy save progress and
 * favourites and cut the owner links of the handler and several listeners.
 */
package app.detail;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.data.db.cls.DBMgr;
import com.vallarex.VODMovie;
import com.vallarex.VODMovieDetail;
import com.vallarex.VODMovieUrl;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.qtv.vod.R;
import com.views.MarqueeView;
import com.views.UiSeeKBar;
import com.views.medias.IjkVideoView;
import com.views.medias.PlayerSettings;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import utils.AppMain;

import app.listener.ItemEventListener;
import app.search.EpisodeAdapter;
import app.search.EpisodeScrollRunnable;
import app.search.PageAdapter;
import app.ui.popup.EpisodeItemDecoration;
import app.ui.popup.PageItemDecoration;
import app.util.EventBus;
import app.util.RegionChecker;
import base.BaseFragment;
import app.vod.VodTaskManager;

/**
 * Every callback is a static nested class with a public owner field, so nulling owner detaches it,
 * and each callback that does work checks owner first. The fragment's state sits in public fields
 * that all of them read and write. The handler is created in onCreate, so its messages run on that
 * thread's looper.
 */
@SuppressWarnings("unchecked")
public class DetailFragment extends BaseFragment {
    public static final String TAG = DetailFragment.class.getSimpleName();

    /**
     * Message codes for the scrolling notice: MSG_NOTICE loads and shows it, and
     * MSG_SCROLL_VISIBLE stops and hides it.
     */
    private static final int MSG_NOTICE = 0x0013;
    private static final int MSG_SCROLL_VISIBLE = 0x0014;

    /**
     * movie comes from the fragment arguments and carries the favourite flag and the current
     * episode index (playPos). movieDetail is set only once case 7 has loaded it, and several
     * paths wait for it to be non-null. movieUrl is the episode being played and holds its saved
     * progress and total length.
     */
    public VODMovie movie;
    public VODMovieDetail movieDetail;
    public VODMovieUrl movieUrl;

    public ViewGroup rootView;
    public TextView titleView, loadSpeedView, playTipsView, totalTimeView, speedView;
    public UiSeeKBar seekBar;
    public FrameLayout upRoot, listDownRoot, contentRoot, scrollRoot, videoCtrlRoot, playRoot;
    public ImageView opImage, smallImage;
    public LinearLayout loadRoot, overviewLayout, opRoot, rvRoot;
    public TextView mainTitleView, directorView, actorView, overviewView;
    public RecyclerView upList;
    public RecyclerView downList;
    public MarqueeView scrollView;
    public Button playButton, jujiButton, favButton, fullButton, ratio43Button, ratio169Button, decodeButton;

    public FragmentActivity activity;

    public MessageHandler handler;
    public ActListener actListener;
    public ClickListener clickListener;
    public FocusListener focusListener;
    public KeyListener keyListener;
    public PageItemListener pageListener;
    public JujiItemListener jujiListener;
    public PageAdapter upAdapter;
    public EpisodeAdapter downAdapter;
    /**
     * Last op button that gained focus, recorded by FocusListener.
     */
    public View focusedView;

    // columns of the episode grid
    public int columnCount;

    /**
     * isFav is the local favourite choice, written back in onExDestroy only when it differs from
     * the movie's flag. pendingToken defers the first url request until a token arrives after a
     * hidden start. prepared is set in onPrepared, cleared on completion or error, and gates play,
     * full screen and resume.
     */
    public boolean isFav, pendingToken, prepared;
    /**
     * curPosition is the seek target in ms that left and right presses adjust before message 12
     * applies it. duration is the stream length in ms and durationSeconds the same in whole
     * seconds, both set in onPrepared; a durationSeconds of 0 stops the progress bar from
     * updating.
     */
    public int curPosition, duration, durationSeconds;
    /**
     * Each left or right press moves the seek target by this many ms, which is 30 seconds.
     */
    public int seekStep = 30000;
    /**
     * Set by the watchdog message; the next MSG_PLAY_URL consumes it by switching to the next data
     * host exactly once.
     */
    public boolean hostSwitchPending;

    public VodTaskManager actManager;
    public HostUtil hostUtil;

    // Ijk
    public IjkVideoView videoView;
    public PreparedListener preparedListener;
    public InfoListener infoListener;
    public ErrorListener errorListener;
    public CompletionListener completionListener;

    /**
     * The handler holds the fragment only through owner. Once onExDestroy clears owner, any
     * message still queued is ignored.
     */
    public static final class MessageHandler extends Handler {

        public DetailFragment owner;

        public MessageHandler(DetailFragment owner) {
            this.owner = owner;
        }

        /**
         * The url cycle runs here: MSG_REQ_PLAY_URL submits a task, MSG_PLAY_URL starts the stream
         * and arms MSG_PLAY_URL_OT, and MSG_PLAY_URL_OT flags a host switch and sends
         * MSG_REQ_PLAY_URL again. A stream that never prepares or finishes buffering is therefore
         * retried every 30 seconds.
         */
        @Override
        public final void handleMessage(Message msg) {
            if (owner == null) return;
            switch (msg.what) {
                case MSG_SCROLL_VISIBLE: {
                    owner.scrollView.stopScroll();
                    owner.scrollRoot.setVisibility(View.GONE);
                    break;
                }
                case MSG_NOTICE: {
                    AppAdapter appAdapter = AppAdapter.getInstance();
                    String content = appAdapter.getStr(owner.getString(R.string.notice_text));
                    long duration = appAdapter.getLong(owner.getString(R.string.notice_duration));
                    // content and duration are read from AppAdapter under the notice_text and
                    // notice_duration string keys. With content, the marquee restarts on the new
                    // text; a duration of -1 then leaves it up, while any other value hides it
                    // that many seconds later, e.g. 15 becomes a 15000 ms MSG_SCROLL_VISIBLE. With
                    // no content the hide is sent with a delay of 0.
                    boolean hasDatas = !TextUtils.isEmpty(content);
                    if (hasDatas) {
                        owner.scrollView.setTextSize(owner.getResources().getDimension(R.dimen.detail_scroll_text_size));
                        owner.scrollRoot.setVisibility(View.VISIBLE);
                        owner.scrollView.stopScroll();
                        owner.scrollView.setContent(content);
                    }
                    if (duration != -1 || !hasDatas) {
                        duration = hasDatas ? duration * 1000L : 0;
                        Utils.sendMsg(this, MSG_SCROLL_VISIBLE, duration);
                    }
                    break;
                }
                case 9: {
                    // progress
                    boolean isShow = (boolean) msg.obj;
                    // msg.obj is the Boolean sent by showLoading. While the playback controls are
                    // hidden, showing the loader cancels and resubmits the speed task with this
                    // handler, and hiding it cancels the task. When the controls are up the task
                    // is left alone.
                    if (owner.loadRoot != null) owner.loadRoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    if (isShow) {
                        if (!owner.videoCtrlRoot.isShown()) {
                            VodTaskManager manager = VodTaskManager.getInstance();
                            manager.cancelSpeed();
                            manager.speedFuture = manager.submit(manager.speedTask = new VodTaskManager.SpeedTask(this));
                        }
                    } else {
                        if (!owner.videoCtrlRoot.isShown()) VodTaskManager.getInstance().cancelSpeed();
                    }
                    break;
                }
                case 10: {
                    // speed
                    String speed = (String) msg.obj;
                    // The speed string in msg.obj is written to whichever of the loading overlay
                    // and the control bar is on screen, possibly both.
                    if (owner.loadRoot.isShown()) owner.loadSpeedView.setText(speed);
                    if (owner.videoCtrlRoot.isShown()) owner.speedView.setText(speed);
                    break;
                }
                case 7: {
                    // vod detail data
                    if (owner.movie != null) owner.isFav = owner.movie.getIsFav();
                    // The detail comes from the database, not from msg; if none is stored the page
                    // is left as it was. isFav is first seeded from the movie so that later
                    // toggles are compared against the stored flag.
                    VODMovieDetail detail = DBMgr.Ins().queryVodMovieDetail();
                    if (detail != null) {
                        String title = detail.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            Resources res = owner.getResources();
                            // end is the title length: the first end characters of the formatted
                            // line get the big text size and everything after them the small one,
                            // e.g. a five-letter title makes characters 0 to 4 big.
                            int end = title.length();
                            String content = owner.getString(R.string.detail_title_fmt, title, detail.getArea(), detail.getLanguage(),
                                    detail.getYear(), detail.getDuration());
                            SpannableString sp = new SpannableString(content);
                            sp.setSpan(new AbsoluteSizeSpan((int) res.getDimension(R.dimen.details_main_title_big_textsize)), 0,
                                    end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            sp.setSpan(new AbsoluteSizeSpan((int) res.getDimension(R.dimen.details_main_title_small_textsize)),
                                    end, content.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            owner.mainTitleView.setText(sp);
                        }
                        owner.directorView.setText(owner.getString(R.string.detail_dy_fmt, detail.getDirector()));
                        owner.actorView.setText(owner.getString(R.string.detail_yy_fmt, detail.getActor()));
                        owner.overviewView.setText(owner.getString(R.string.detail_overview_fmt, detail.getContent()));
                        owner.favButton.setText(owner.getString(owner.movie.getIsFav() ? R.string.unfav : R.string.fav));
                        FragmentActivity activity = owner.activity;
                        Objects.requireNonNull(activity,
                                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                        // The poster url is the current VOD host followed by the detail's relative
                        // image path.
                        Glide.get(activity).getRequestManagerRetriever().get(activity)
                                .load(String.format("%s%s", HostUtil.Ins().getCurVodHost(), detail.getImgUrl()))
                                .into(owner.smallImage);
                        // Queued on the play button's looper, so it runs after this message has
                        // finished.
                        owner.playButton.post(new DispatchRunnable(this, 1));
                        // The episode button appears only for titles with more than one play url.
                        if (detail.getPlayUrlNum() > 1) owner.jujiButton.setVisibility(View.VISIBLE);
                        else owner.jujiButton.setVisibility(View.GONE);
                        // movieDetail is assigned last; ActListener's request, the favourite click
                        // and the url task all rely on it being set.
                        owner.movieDetail = detail;
                    }
                    break;
                }
                case MSG_REQ_PLAY_URL: {
                    // Progress of the episode being left is stored first. Any earlier url task is
                    // cancelled and released, so the manager tracks at most one PlayUrlTask. The
                    // new task is given this handler to report back through.
                    saveProgress(owner);
                    VodTaskManager manager = VodTaskManager.getInstance();
                    Context context = owner.getContext();
                    Future future = manager.playUrlFuture;
                    if (future != null) {
                        future.cancel(true);
                        manager.playUrlFuture = null;
                    }
                    VodTaskManager.PlayUrlTask task = manager.playUrlTask;
                    if (task != null) {
                        task.release();
                        manager.playUrlTask = null;
                    }
                    manager.playUrlFuture = manager.submit(manager.playUrlTask = new VodTaskManager.PlayUrlTask(context,
                            owner.movie, owner.movieDetail, owner.handler));
                    break;
                }
                case 11: {
                    // Refreshes the progress bar and reposts itself every second. It stops only
                    // when message 11 is removed, which the fade, the seek keys and completion do.
                    updateProgressUi(owner);
                    Utils.sendMsg(this, 11, 1000L);
                    break;
                }
                case 13: {
                    // fade
                    Utils.removeMsg(this, 12);
                    Utils.removeMsg(this, 11);
                    owner.videoCtrlRoot.setVisibility(View.GONE);
                    break;
                }
                case MSG_PLAY_URL: {
                    owner.playTipsView.setVisibility(View.GONE);
                    // The url arrives as a Parcelable in the message data under the load_datas
                    // key.
                    owner.movieUrl = msg.getData().getParcelable(owner.getString(R.string.load_datas));
                    if (owner.movieUrl != null) {
                        int urlNum = owner.movieDetail.getPlayUrlNum();
                        String title = owner.movieDetail.getTitle();
                        // With several episodes the bar title adds the 1-based episode number,
                        // e.g. urlIndex 2 shows as 3.
                        if (urlNum > 1) {
                            title = owner.getString(R.string.detail_seekbar_title_fmt, title, owner.movieUrl.getUrlIndex() + 1);
                        }
                        owner.titleView.setText(title);
                        // A switch flagged by the watchdog moves to the next data host before a
                        // relative url is prefixed below.
                        if (owner.hostSwitchPending) {
                            owner.hostSwitchPending = false;
                            owner.hostUtil.switchNextDataHost();
                        }
                        String url = owner.movieUrl.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // Urls not starting with http are treated as relative and get the
                            // current VOD host prefixed.
                            if (!url.startsWith("http")) url = String.format("%s%s", owner.hostUtil.getCurVodHost(), url);
                            owner.videoView.setVideoPath(url);
                            // Playback starts from the saved progress, the loader shows, and a
                            // 30-second watchdog is armed. onPrepared or a buffering end removes
                            // the watchdog; otherwise MSG_PLAY_URL_OT fires and retries.
                            owner.videoView.seekTo(owner.movieUrl.getPlayProgress());
                            owner.videoView.start();
                            showLoading(owner, true);
                            Utils.sendMsg(this, MSG_PLAY_URL_OT, 30000L);
                        }
                    }
                    break;
                }
                case MSG_PLAY_URL_OT: {
                    // Covers both timeout and error: flag a host switch and ask for the url again,
                    // which also saves progress first.
                    owner.hostSwitchPending = true;
                    Utils.sendMsg(this, MSG_REQ_PLAY_URL);
                    break;
                }
                case 12: {
                    // Applies the seek chosen with left and right. A target clamped to the very
                    // end is pulled back 30 seconds, e.g. a duration of 600000 becomes 570000,
                    // before seeking, resuming and restarting the one-second refresh.
                    setOpIcon(owner, false, 0);
                    if (owner.curPosition == owner.duration) owner.curPosition -= 30000;
                    owner.videoView.seekTo(owner.curPosition);
                    owner.videoView.start();
                    Utils.sendMsg(this, 11, 1000L);
                    break;
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
        // The handler and listeners are built here, before any view exists, so onCreateView can
        // wire them in straight away.
        handler = new MessageHandler(this);

        clickListener = new ClickListener(this);
        focusListener = new FocusListener(this);
        keyListener = new KeyListener(this);
        pageListener = new PageItemListener(this);
        jujiListener = new JujiItemListener(this);

        Bundle arg = getArguments();
        // The movie is read under the same load_datas key that newInstance writes.
        if (arg != null) movie = arg.getParcelable(getString(R.string.load_datas));

        hostUtil = HostUtil.Ins();
        actManager = VodTaskManager.getInstance();

        upAdapter = new PageAdapter(getContext());
        downAdapter = new EpisodeAdapter(getContext());

        upAdapter.addRvItemListener(pageListener);
        downAdapter.addRvItemListener(jujiListener);

        preparedListener = new PreparedListener(this);
        infoListener = new InfoListener(this);
        errorListener = new ErrorListener(this);
        completionListener = new CompletionListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        MLog.d(TAG, "onCreateView " + rootView);
        // Views are inflated only once; a later call with rootView already set returns the
        // existing tree unchanged, keeping its listeners and loaded data.
        if (rootView == null) {
            activity = getActivity();
            rootView = (ViewGroup) inflater.inflate(R.layout.detail_page, container, false);
            titleView = rootView.findViewById(R.id.movie_title_v);
            seekBar = rootView.findViewById(R.id.ui_seekbar);
            totalTimeView = rootView.findViewById(R.id.total_time_v);
            speedView = rootView.findViewById(R.id.speed_v);

            smallImage = rootView.findViewById(R.id.details_small_img);
            ImageView operStatusView = rootView.findViewById(R.id.oper_status);
            mainTitleView = rootView.findViewById(R.id.details_main_title);
            directorView = rootView.findViewById(R.id.details_dy);
            actorView = rootView.findViewById(R.id.details_yy);
            overviewView = rootView.findViewById(R.id.details_overview_text);
            upList = rootView.findViewById(R.id.details_list_up);
            downList = rootView.findViewById(R.id.details_list_down);
            playButton = rootView.findViewById(R.id.details_op_play);
            favButton = rootView.findViewById(R.id.details_op_fav);
            fullButton = rootView.findViewById(R.id.details_op_fulls);
            jujiButton = rootView.findViewById(R.id.details_op_juji);
            opRoot = rootView.findViewById(R.id.details_op_root);
            playRoot = rootView.findViewById(R.id.detail_page_play_root_v);
            loadRoot = rootView.findViewById(R.id.detail_load_root_v);
            contentRoot = rootView.findViewById(R.id.detail_page_content_root_v);
            videoCtrlRoot = rootView.findViewById(R.id.detail_video_ctrl_root_v);
            loadSpeedView = rootView.findViewById(R.id.detail_load_speed_v);
            opImage = rootView.findViewById(R.id.detail_op_v);
            playTipsView = rootView.findViewById(R.id.detail_play_tips_v);

            scrollRoot = rootView.findViewById(R.id.scroll_root);
            scrollView = rootView.findViewById(R.id.scroll_tv);

            ratio43Button = rootView.findViewById(R.id.details_op_4_3);
            ratio169Button = rootView.findViewById(R.id.details_op_16_9);

            decodeButton = rootView.findViewById(R.id.decode_btn);

            // The seven op buttons each share one click, key and focus listener, and every
            // listener switches on the view id.
            playButton.setOnClickListener(clickListener);
            jujiButton.setOnClickListener(clickListener);
            favButton.setOnClickListener(clickListener);
            fullButton.setOnClickListener(clickListener);
            ratio43Button.setOnClickListener(clickListener);
            ratio169Button.setOnClickListener(clickListener);
            decodeButton.setOnClickListener(clickListener);

            playButton.setOnKeyListener(keyListener);
            jujiButton.setOnKeyListener(keyListener);
            favButton.setOnKeyListener(keyListener);
            fullButton.setOnKeyListener(keyListener);
            ratio43Button.setOnKeyListener(keyListener);
            ratio169Button.setOnKeyListener(keyListener);
            decodeButton.setOnKeyListener(keyListener);

            playButton.setOnFocusChangeListener(focusListener);
            jujiButton.setOnFocusChangeListener(focusListener);
            favButton.setOnFocusChangeListener(focusListener);
            fullButton.setOnFocusChangeListener(focusListener);
            ratio43Button.setOnFocusChangeListener(focusListener);
            ratio169Button.setOnFocusChangeListener(focusListener);
            decodeButton.setOnFocusChangeListener(focusListener);

            upRoot = rootView.findViewById(R.id.details_list_root_up_v);
            listDownRoot = rootView.findViewById(R.id.details_list_root_down_v);

            overviewLayout = rootView.findViewById(R.id.details_overview);
            rvRoot = rootView.findViewById(R.id.details_rv_root);
            videoView = rootView.findViewById(R.id.video_view);

            videoView.setOnCompletionListener(completionListener);
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnInfoListener(infoListener);
            videoView.setOnErrorListener(errorListener);
            // The video view also gets the key listener, which handles play and pause, back and
            // seeking.
            videoView.setOnKeyListener(keyListener);

            upList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            upList.setAdapter(upAdapter);
            upList.addItemDecoration(new PageItemDecoration(getContext()));

            // The grid has 10 columns. JujiItemListener relies on columnCount to tell whether an
            // item is in the top row.
            columnCount = 10;
            downList.setLayoutManager(new GridLayoutManager(activity, columnCount));
            downList.setAdapter(downAdapter);
            downList.addItemDecoration(new EpisodeItemDecoration(getContext()));

            // data
            if (movie != null) {
                // Any previous detail scan is released and cancelled before a new one is submitted
                // with this fragment's handler, so the manager tracks a single scan.
                VodTaskManager manager = VodTaskManager.getInstance();
                Context context = getContext();
                VodTaskManager.ScanMovieDetailsTask task = manager.scanDetailsTask;
                if (task != null) {
                    task.release();
                    manager.scanDetailsTask = null;
                }
                Future future = manager.scanDetailsFuture;
                if (future != null) {
                    future.cancel(true);
                    manager.scanDetailsFuture = null;
                }
                manager.scanDetailsFuture = manager.submit(manager.scanDetailsTask = new VodTaskManager.ScanMovieDetailsTask(manager, context,
                        movie, handler));
            }

            Utils.sendMsg(handler, MSG_NOTICE); // 公告
            // dec_index is stored in AppAdapter; the button shows the sf_dec label for
            // DEC_INDEX_SF and the hw_dec label for any other value.
            int selMode = AppAdapter.getInstance().getInt("dec_index");
            decodeButton.setText(selMode == DEC_INDEX_SF ? AppMain.res().getString(R.string.sf_dec) : AppMain.res().getString(R.string.hw_dec));
        }
        return rootView;
    }

    /**
     * Puts the movie in the arguments under the load_datas key, so onCreate can read it back,
     * including when the fragment is recreated.
     */
    public static DetailFragment newInstance(Context context, VODMovie movie) {
        DetailFragment fragment = new DetailFragment();
        Bundle arg = new Bundle();
        arg.putParcelable(context.getString(R.string.load_datas), movie);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public final void onViewCreated() {
        MLog.d(BaseFragment.TAG, "onViewCreated");
        MLog.d(TAG, "onViewCreated");
    }

    @Override
    public final void onStart() {
        // When pendingToken is false, onToken runs directly at the end of onStart instead of
        // waiting for a callback. The listener added here is removed again in onExStop.
        pendingToken = isHidden();
        super.onStart();
        MLog.d(TAG, "onStart");
        if (actListener == null) {
            actListener = new ActListener(this);
        }
        if (actManager != null) actManager.addActListener(actListener);
        if (!pendingToken) actListener.onToken();
    }

    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        // The notice marquee stopped in onExStop restarts if its container is visible.
        if (scrollRoot != null) {
            if (scrollRoot.isShown() || scrollRoot.getVisibility() == View.VISIBLE) {
                if (scrollView != null) scrollView.startScroll();
            }
        }
        // Playback resumes only if a stream was prepared before the stop. The url is rebuilt the
        // same way as in MSG_PLAY_URL and resumes from the progress that onExStop recorded.
        if (prepared) {
            // PlayDataSource
            String url = movieUrl.getUrl();
            // url is the one recorded on movieUrl, whose progress onExStop updated; a relative url
            // gets the current VOD host prefixed.
            String playUrl = url != null && url.startsWith("http") ? url
                    : String.format("%s%s", HostUtil.Ins().getCurVodHost(), url);
            videoView.setVideoPath(playUrl);
            // seek to播放
            videoView.seekTo(movieUrl.getPlayProgress());
            videoView.start();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        MLog.d(TAG, "onDestroyView");
    }

    @Override
    public final void onExDestroy() {
        super.onExDestroy();
        MLog.d(TAG, "execExDestroy");
        // Teardown order: stop the speed task and leave the event bus, persist state while movie
        // and movieUrl are still set, then release the player and clear references.
        VodTaskManager.getInstance().cancelSpeed();
        EventBus.getInstance().unregister(this);
        if (isFav != movie.getIsFav()) { // 不相等
            // The favourite is saved only when the user's toggles changed it; two taps restore
            // isFav and nothing is written.
            VodTaskManager.getInstance().saveFavHistoryMovie(getContext(), null, movie, isFav, true, null);
        }
        // The episode url is stored only when playback stopped before its recorded total, which
        // onPrepared sets.
        if (movieUrl != null && movieUrl.getPlayProgress() < movieUrl.getPlayTotalProgress()) {
            DBMgr.Ins().insertPlayedMovieUrl(movieUrl);
        }
        if (videoView != null) {
            IMediaPlayer mediaPlayer = videoView.mediaPlayer;
            if (mediaPlayer != null) mediaPlayer.freeHeader();
            // The player settings lose their context reference before the view reference is
            // dropped.
            if (videoView.settings != null) {
                videoView.settings.context = null;
                videoView.settings = null;
            }
            videoView = null;
        }
        movieUrl = null;
        movie = null;
        // Queued messages are removed and each listener's owner is nulled, so callbacks arriving
        // later hit their owner checks and return.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.owner = null;
            handler = null;
        }
        if (actListener != null) {
            actListener.owner = null;
            actListener = null;
        }
        if (clickListener != null) {
            clickListener.owner = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.owner = null;
            keyListener = null;
        }

        // Both adapters lose their listener, RecyclerView and data references before being
        // dropped.
        if (upAdapter != null) {
            upAdapter.delRvItemListener(pageListener);
            upAdapter.recyclerView = null;
            if (upAdapter.listeners != null) {
                upAdapter.listeners.clear();
                upAdapter.listeners = null;
            }
            if (upAdapter.pageTitles != null) {
                upAdapter.pageTitles.clear();
                upAdapter.pageTitles = null;
            }
            upAdapter = null;
        }
        if (downAdapter != null) {
            downAdapter.delRvItemListener(jujiListener);
            downAdapter.recyclerView = null;
            if (downAdapter.listeners != null) {
                downAdapter.listeners.clear();
                downAdapter.listeners = null;
            }
            downAdapter = null;
        }
        if (pageListener != null) {
            pageListener.owner = null;
            pageListener = null;
        }
        if (jujiListener != null) {
            jujiListener.owner = null;
            jujiListener = null;
        }
    }

    @Override
    public final void onExStop() {
        super.onExStop();
        MLog.d(TAG, "execExStop");
        // The current position is recorded on movieUrl before stopping, so onResume can reopen the
        // stream at that point.
        if (videoView != null) {
            if(movieUrl != null){
                int curPos = videoView.getCurrentPosition();
                MLog.d(TAG, "curPos = " + curPos);
                movieUrl.setPlayProgress(curPos);
            }
            videoView.stopPlayback();
            videoView.release();
        }
        if (actManager != null) actManager.delActListener(actListener);
        if (scrollRoot != null) {
            if (scrollRoot.isShown() || scrollRoot.getVisibility() == View.VISIBLE) {
                if (scrollView != null) scrollView.stopScroll();
            }
        }
    }

    // Listener
    public static final class ActListener extends OnSimpleActListener {

        public DetailFragment owner;

        public ActListener(DetailFragment owner) {
            this.owner = owner;
        }

        /**
         * Also runs directly from onStart when the fragment is not hidden. The do-while(false)
         * lets each missing piece break out. With a live player the headers go straight to it and
         * the view's copy is cleared; without one they stay on videoView.headers. The first token
         * after a hidden start then requests the url, provided details have loaded.
         */
        @Override
        public final void onToken() {
            do {
                if (owner == null) break;
                VodTaskManager actManager = owner.actManager;
                if (actManager == null) break;
                Map<String, String> tokenMap = actManager.getTokenHeaders(owner.getContext(), false);
                if (tokenMap == null) break;
                IjkVideoView videoView = owner.videoView;
                if (videoView != null) {
                    videoView.headers = tokenMap;
                    IMediaPlayer mediaPlayer = videoView.mediaPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.updateHeader(tokenMap);
                        videoView.headers = null;
                    }
                }
                if (owner.pendingToken && owner.movieDetail != null) {
                    owner.pendingToken = false;
                    Utils.sendMsg(owner.handler, MSG_REQ_PLAY_URL);
                }
            } while (false);
        }
    }

    /**
     * Handles clicks on the seven op buttons by view id.
     */
    public static final class ClickListener implements View.OnClickListener {

        public DetailFragment owner;

        public ClickListener(DetailFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onClick(View v) {
            if (owner == null) return;
            switch (v.getId()) {
                // Toggling works only after details have loaded and changes just isFav and the
                // label; onExDestroy writes the result.
                case R.id.details_op_fav: {
                    if (owner.movieDetail != null) {
                        owner.isFav = !owner.isFav;
                        owner.favButton.setText(owner.getString(owner.isFav ? R.string.unfav : R.string.fav));
                    }
                    break;
                }
                case R.id.details_op_fulls: {
                    if (owner.prepared) setFullScreen(owner, true);
                    break;
                }
                // Before the stream is prepared, play requests the url; once prepared, it only
                // enlarges the player.
                case R.id.details_op_play: {
                    if (owner.prepared) setFullScreen(owner, true);
                    else Utils.sendMsg(owner.handler, MSG_REQ_PLAY_URL);
                    break;
                }
                case R.id.details_op_4_3: {
                    // 4:3 fit parent
                    owner.setResolution(5);
                    break;
                }
                case R.id.details_op_16_9: {
                    // 16:9 fit parent
                    owner.setResolution(4);
                    break;
                }
                case R.id.decode_btn: {
                    // 切换软硬解码
                    int selMode  = AppAdapter.getInstance().getInt("dec_index");
                    // Flips between the two stored values with a toast naming the new one, e.g. 0
                    // becomes 1; a value that is neither is left unchanged at this step.
                    if (selMode == DEC_INDEX_SF) {
                        AppMain.showToast(String.format(AppMain.res().getString(R.string.change_dec), owner.getString(R.string.hw_dec)));
                        selMode = DEC_INDEX_HW;
                    } else if (selMode == DEC_INDEX_HW) {
                        AppMain.showToast(String.format(AppMain.res().getString(R.string.change_dec), owner.getString(R.string.sf_dec)));
                        selMode = DEC_INDEX_SF;
                    }
                    owner.decodeButton.setText(selMode == DEC_INDEX_SF ? AppMain.res().getString(R.string.sf_dec) : AppMain.res().getString(R.string.hw_dec));
                    // 设置
                    AppAdapter.getInstance().saveInt("dec_index", selMode);

                    // 根据设置获取播放参数
                    int mediaMode = AppAdapter.getInstance().getInt("dec_index");
                    // Re-reading and checking coerces any other stored value to DEC_INDEX_SF, so
                    // enabled is true only for DEC_INDEX_HW.
                    if (mediaMode != DEC_INDEX_SF && mediaMode != DEC_INDEX_HW) {
                        AppAdapter.getInstance().saveInt("dec_index", DEC_INDEX_SF);
                        mediaMode = DEC_INDEX_SF;
                    }
                    IjkVideoView videoView = owner.videoView;
                    boolean enabled = mediaMode == DEC_INDEX_HW;
                    // 修改或保存播放参数
                    PlayerSettings settings = videoView.settings;
                    // All four media-codec related player prefs are set to the same flag through
                    // the video view's settings.
                    String key = settings.context.getString(R.string.pref_key_media_codec_handle_resolution_change);
                    settings.prefs.edit().putBoolean(key, enabled).apply();
                    settings = videoView.settings;
                    key = settings.context.getString(R.string.pref_key_using_media_codec);
                    settings.prefs.edit().putBoolean(key, enabled).apply();
                    settings = videoView.settings;
                    key = settings.context.getString(R.string.pref_key_using_media_codec_auto_rotate);
                    settings.prefs.edit().putBoolean(key, enabled).apply();
                    settings = videoView.settings;
                    key = settings.context.getString(R.string.pref_key_using_mediadatasource);
                    settings.prefs.edit().putBoolean(key, enabled).apply();
                    // Progress is saved, the player stopped and released, and the url requested
                    // again, so the stream reopens after the new prefs are written.
                    saveProgress(owner);
                    // 重新播放
                    if (owner.videoView != null) {
                        owner.videoView.stopPlayback();
                        owner.videoView.release();
                    }
                    Utils.sendMsg(owner.handler, MSG_REQ_PLAY_URL);
                    break;
                }
            }
        }
    }

    /**
     * Values stored under dec_index; DEC_INDEX_HW turns the media codec prefs on and DEC_INDEX_SF
     * turns them off.
     */
    private static final int DEC_INDEX_SF = 0x0000;
    private static final int DEC_INDEX_HW = 0x0001;

    /**
     * Codes for the url request, the delivered url, and the 30-second watchdog that forces a host
     * switch and retry.
     */
    private static final int MSG_REQ_PLAY_URL = 0x0018;
    private static final int MSG_PLAY_URL = 0x0008;
    private static final int MSG_PLAY_URL_OT = 0x0019;

    /**
     * Full screen hides the detail content and stretches the play area to its parent; otherwise
     * the fixed detail_page_play_root_v_height is restored. A PlayPosRunnable is posted so that it
     * runs after the layout change.
     */
    public static void setFullScreen(DetailFragment owner, boolean isFull) {
        ViewGroup.LayoutParams lp = owner.playRoot.getLayoutParams();
        if (isFull) {
            owner.contentRoot.setVisibility(View.GONE);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            owner.playRoot.setLayoutParams(lp);
        } else { // 占原本面积
            owner.contentRoot.setVisibility(View.VISIBLE);
            lp.height = (int) owner.getResources().getDimension(R.dimen.detail_page_play_root_v_height);
            owner.playRoot.setLayoutParams(lp);
        }
        owner.playRoot.invalidate();
        owner.playRoot.post(new PlayPosRunnable(owner, isFull));
    }

    /**
     * Key handling for the op buttons and the video view. Only back can return true; every other
     * key, handled or not, returns false so the event continues to default handling.
     */
    public static final class KeyListener implements View.OnKeyListener {

        public DetailFragment owner;

        public KeyListener(DetailFragment owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key-up events are ignored, so each action fires on key down, including repeated
            // downs while a key is held.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            if (owner == null) return false;
            int id = v.getId();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // Down from the full screen, episode or favourite button moves focus into the
                    // page list when pages exist. The starting page is the one already selected,
                    // or else the playing episode's page: playPos 85 gives 85/40 = 2, and -1 gives
                    // 0 because integer division truncates.
                    if (id == R.id.details_op_fulls || id == R.id.details_op_juji || id == R.id.details_op_fav) {
                        if (owner.upAdapter.itemCount > 0) {
                            RegionChecker.setViewFocus(owner.opRoot, false, false);
                            owner.opRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            RegionChecker.setViewFocus(owner.upRoot, true, false);
                            RegionChecker.setViewFocus(owner.upList, true, true);
                            int curPage = owner.upAdapter.selectedPos;
                            int playPos = owner.movie.getPlayPos();
                            int pPage = playPos / 40;
                            curPage = curPage == -1 ? pPage : curPage;  // 获取curPage
                            owner.upAdapter.setSelectedPos(curPage);
                            owner.upList.post(new DispatchRunnable(this, 3));
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    // Enter toggles play and pause once prepared, showing the stop icon while
                    // paused.
                    if (id == R.id.video_view) {
                        if (owner.prepared) {
                            if (owner.videoView.isPlaying()) {
                                owner.videoView.pause();
                                DetailFragment.setOpIcon(owner, true, R.drawable.ic_liv_stop);
                            } else {
                                owner.videoView.start();
                                DetailFragment.setOpIcon(owner, false, 0);
                            }
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_BACK: {
                    // Back first hides the control bar through message 13, then leaves full
                    // screen; only when both are already down is the key passed on.
                    if (id == R.id.video_view) {
                        if (owner.videoCtrlRoot.isShown()) {
                            Utils.sendMsg(owner.handler, 13);
                            return true;
                        } else if (!owner.contentRoot.isShown()) { // 如果不是显示content Layout,
                            // 就显示
                            setFullScreen(owner, false);
                            return true;
                        } else return false;
                    } else return false;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // The first left press only shows the controls and syncs curPosition with the
                    // player. Later presses step back by seekStep, clamped at 0 (20000 becomes 0),
                    // preview it on the bar, and delay the real seek 500 ms in message 12 so rapid
                    // presses combine. Every press pushes the 5-second fade (13) back.
                    if (id == R.id.video_view) {
                        Utils.removeMsg(owner.handler, 13);
                        if (owner.videoCtrlRoot.isShown()) {
                            Utils.removeMsg(owner.handler, 12);
                            Utils.removeMsg(owner.handler, 11);
                            owner.curPosition -= owner.seekStep;
                            if (owner.curPosition < 0) owner.curPosition = 0;
                            setProgressUi(owner, owner.curPosition);
                            Utils.sendMsg(owner.handler, 12, 500L);
                            setOpIcon(owner, true, R.drawable.ic_liv_left);
                        } else {
                            owner.videoCtrlRoot.setVisibility(View.VISIBLE);
                            updateProgressUi(owner);
                            owner.curPosition = owner.videoView.getCurrentPosition();
                            Utils.sendMsg(owner.handler, 11, 1000L);
                        }
                        Utils.sendMsg(owner.handler, 13, 5000L);
                    } else return false;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Mirrors left: the target moves forward and is clamped to duration, which
                    // case 12 later pulls back 30 seconds from the end.
                    if (id == R.id.video_view) {
                        Utils.removeMsg(owner.handler, 13);
                        if (owner.videoCtrlRoot.isShown()) {
                            Utils.removeMsg(owner.handler, 12);
                            Utils.removeMsg(owner.handler, 11);
                            owner.curPosition += owner.seekStep;
                            if (owner.curPosition > owner.duration) owner.curPosition = owner.duration;
                            setProgressUi(owner, owner.curPosition);
                            Utils.sendMsg(owner.handler, 12, 500L);
                            setOpIcon(owner, true, R.drawable.ic_liv_right);
                        } else {
                            owner.videoCtrlRoot.setVisibility(View.VISIBLE);
                            updateProgressUi(owner);
                            owner.curPosition = owner.videoView.getCurrentPosition();
                            Utils.sendMsg(owner.handler, 11, 1000L);
                        }
                        Utils.sendMsg(owner.handler, 13, 5000L);
                    } else return false;
                    break;
                }
                default:
                    return false;
            }
            return false;
        }
    }

    /**
     * Reads the player position into curPosition and turns it into a percent of durationSeconds,
     * e.g. 90000 ms of 600 s gives 15. Until onPrepared sets the duration, only curPosition
     * changes.
     */
    public static void updateProgressUi(DetailFragment owner) {
        owner.curPosition = owner.videoView.getCurrentPosition();
        float progress = owner.curPosition / 1000f;
        if (owner.durationSeconds != 0) {
            int curProgress = (int) (progress * 100 / owner.durationSeconds);
            MLog.d(TAG, "upateVideoCtrlSeekBar progress=" + curProgress);
            owner.seekBar.setProgress(curProgress);
            owner.seekBar.setCurProgress(curProgress);
            owner.seekBar.setNumText(RegionChecker.formatTime((int) progress));
        }
    }

    /**
     * Same bar update as updateProgressUi, but for a given position, so a seek target can be
     * previewed without reading the player.
     */
    public static void setProgressUi(DetailFragment owner, int curPosition) {
        float progress = curPosition / 1000f;
        if (owner.durationSeconds != 0) {
            int curProgress = (int) (progress * 100 / owner.durationSeconds);
            owner.seekBar.setProgress(curProgress);
            owner.seekBar.setCurProgress(curProgress);
            owner.seekBar.setNumText(RegionChecker.formatTime((int) progress));
        }
    }

    /**
     * Shows or hides the op overlay icon; callers pass 0 when hiding, which clears the background.
     */
    public static void setOpIcon(DetailFragment owner, boolean isShow, int resId) {
        if (owner.opImage != null) {
            owner.opImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
            owner.opImage.setBackgroundResource(resId);
        }
    }

    /**
     * Reacts to the horizontal page list, where page n covers episodes n*40 up to (n+1)*40.
     */
    public static final class PageItemListener implements ItemEventListener {

        public DetailFragment owner;

        public PageItemListener(DetailFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemClick(View view, int position) {

        }

        @Override
        public final void onItemSelected(int position) {
            if (owner == null) return;
            // Reselecting the current page does nothing; FocusListener resets selectedPos to -1
            // first so its own call always goes through.
            if (position == owner.upAdapter.selectedPos) return;
            owner.upAdapter.setSelectedPos(position);

            int playPos = owner.movie.getPlayPos();
            // Builds this page's episode window clipped to the episode count, e.g. page 2 of 95
            // episodes gives start 80, end 95 and 15 items. The playing episode is kept only if it
            // falls in the window, and then its offset becomes the grid selection (85 gives 5);
            // otherwise selection starts at 0.
            int start = position * 40;
            int end = start + 40;
            int urlNum = owner.movieDetail.getPlayUrlNum();
            end = end > urlNum ? urlNum : end;
            playPos = start <= playPos && playPos < end ? playPos : -1;
            EpisodeAdapter downAdapter = owner.downAdapter;
            MLog.d("q", String.format("loadDatas start=%d end=%d initPos=%d reqFocus=%b", start, end, playPos, false));
            downAdapter.selectedHolder = null;
            downAdapter.checkedHolder = null;
            downAdapter.startPos = start;
            downAdapter.endPos = end;
            downAdapter.itemCount = end - start;
            downAdapter.selectedPos = playPos != -1 ? playPos % 40 : 0;
            downAdapter.playPos = playPos;
            downAdapter.notifyDataSetChanged();
            // The scroll is posted to the grid's RecyclerView so it runs after the data change is
            // processed.
            downAdapter.recyclerView.post(new EpisodeScrollRunnable(downAdapter, playPos));
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (owner == null) return;
            // Up returns focus to the op buttons and down sends it to the episode grid; both block
            // this list's descendants, and a posted FocusActionRunnable takes the last focus step.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    RegionChecker.setViewFocus(owner.upRoot, false, false);
                    RegionChecker.setViewFocus(owner.upList, false, false);
                    owner.upRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    RegionChecker.setViewFocus(owner.opRoot, true, false);
                    owner.opRoot.post(new FocusActionRunnable(this, 1));
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    RegionChecker.setViewFocus(owner.upRoot, false, false);
                    RegionChecker.setViewFocus(owner.upList, false, false);
                    owner.upRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    RegionChecker.setViewFocus(owner.listDownRoot, true, false);
                    RegionChecker.setViewFocus(owner.downList, true, true);
                    owner.downList.post(new FocusActionRunnable(this, 0));
                    break;
                }
            }
        }
    }

    /**
     * Goes through the handler as message 9 instead of touching views directly, so case 9 can also
     * start or stop the speed task.
     */
    public static void showLoading(DetailFragment owner, boolean isShow) {
        Utils.sendMsg(owner.handler, isShow, 9);
    }

    public static void saveProgress(DetailFragment owner) {
        // Needs a known duration, so nothing is saved before the first prepare. A position that is
        // negative or within the last 30 seconds is stored as 0, e.g. 580000 of 600000 resets, so
        // the next play starts from the beginning.
        if (owner.videoView != null && owner.duration > 0 && owner.movieUrl != null) {
            int curPos = owner.videoView.getCurrentPosition();
            MLog.d(TAG, "before curPos = " + curPos);
            if (curPos < 0 || curPos >= owner.duration - 30000) curPos = 0;
            MLog.d(TAG, "after curPos = " + curPos);
            owner.movieUrl.setPlayProgress(curPos);
            DBMgr.Ins().insertPlayedMovieUrl(owner.movieUrl);
        }
    }

    public static final class InfoListener implements IMediaPlayer.OnInfoListener {

        public DetailFragment owner;

        public InfoListener(DetailFragment owner) {
            this.owner = owner;
        }

        @Override
        public final boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            if (owner == null) return false;
            // Buffering start shows the loader and arms the 30-second watchdog; buffering end
            // disarms it, restarts a stopped player, and hides the loader and the end tip.
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    showLoading(owner, true);
                    Utils.sendMsg(owner.handler, MSG_PLAY_URL_OT, 30000L);
                    break;
                }
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    Utils.removeMsg(owner.handler, MSG_PLAY_URL_OT);
                    if (!owner.videoView.isPlaying()) owner.videoView.start();
                    showLoading(owner, false);
                    if (owner.playTipsView.isShown()) owner.playTipsView.setVisibility(View.GONE);
                    break;
                }
            }
            return false;
        }
    }

    public static final class CompletionListener implements IMediaPlayer.OnCompletionListener {

        public DetailFragment owner;

        public CompletionListener(DetailFragment owner) {
            this.owner = owner;
        }

        /**
         * Clears prepared, stops the refresh and any pending seek, zeroes the saved progress so a
         * replay starts at the beginning, and fills the bar. If playPos+1 equals the episode count
         * (9+1 of 10, or 0+1 of 1) the end tip shows; otherwise a multi-episode title advances
         * playPos and requests the next url.
         */
        @Override
        public final void onCompletion(IMediaPlayer iMediaPlayer) {
            if (owner == null) return;
            owner.prepared = false;
            Utils.removeMsg(owner.handler, 11);
            Utils.removeMsg(owner.handler, 12);
            owner.movieUrl.setPlayProgress(0);
            DetailFragment.setProgressUi(owner, owner.duration);
            int urlNum = owner.movieDetail.getPlayUrlNum();
            int playPos = owner.movie.getPlayPos() + 1;
            if (urlNum == playPos) owner.playTipsView.setVisibility(View.VISIBLE);
            else if (urlNum > 1) { // play have next
                owner.movie.setPlayPos(playPos);
                Utils.sendMsg(owner.handler, MSG_REQ_PLAY_URL);
            }
        }
    }

    public static final class ErrorListener implements IMediaPlayer.OnErrorListener {

        public DetailFragment owner;

        public ErrorListener(DetailFragment owner) {
            this.owner = owner;
        }

        /**
         * Marks the stream unprepared and sends the watchdog message at once, so an error retries
         * through the next data host just as a timeout does.
         */
        @Override
        public final boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            if (owner == null) return false;
            owner.prepared = false;
            Utils.sendMsg(owner.handler, MSG_PLAY_URL_OT);
            return false;
        }
    }

    public static final class PreparedListener implements IMediaPlayer.OnPreparedListener {

        public DetailFragment owner;

        public PreparedListener(DetailFragment owner) {
            this.owner = owner;
        }

        /**
         * The watchdog is cancelled as soon as the player is ready. duration is kept in ms and
         * durationSeconds in whole seconds. Storing the total on movieUrl lets onExDestroy tell
         * whether playback was unfinished.
         */
        @Override
        public final void onPrepared(IMediaPlayer iMediaPlayer) {
            if (owner == null) return;
            Utils.removeMsg(owner.handler, MSG_PLAY_URL_OT);
            // prepared gates the play and full screen buttons, Enter on the video, clicks on the
            // playing episode, and onResume.
            owner.prepared = true;
            showLoading(owner, false);
            // Duration
            owner.duration = owner.videoView.getDuration();
            // Seconds
            owner.durationSeconds = owner.videoView.getDuration() / 1000;
            // total time
            owner.totalTimeView.setText(RegionChecker.formatTime(owner.durationSeconds));
            owner.movieUrl.setPlayTotalProgress(owner.duration);
        }
    }

    /**
     * Applies an aspect ratio to the player only when it differs, and persists it under
     * app_resolution even when there is no video view.
     */
    public final void setResolution(int val) {
        // only 16:9 (4) and 4:3 (5) are allowed
        if (val != 5 && val != 4)
            val = 4;
        if (videoView != null) {
            if (videoView.aspectRatio != val) {
                videoView.aspectRatio = val;
                if (videoView.renderView != null) videoView.renderView.setAspectRatio(val);
            }
        }
        AppAdapter.getInstance().saveInt(getString(R.string.app_resolution), val);
    }

    /**
     * Switches the lower panel as focus moves between op buttons: the play button shows the
     * overview, and the episode button shows the page and episode lists.
     */
    public static final class FocusListener implements View.OnFocusChangeListener {

        public DetailFragment owner;

        public FocusListener(DetailFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (owner == null) return;
            int id = v.getId();
            if (hasFocus) {
                owner.focusedView = v;
                switch (id) {
                    case R.id.details_op_play: {
                        if (owner.rvRoot.isShown()) owner.rvRoot.setVisibility(View.GONE);
                        if (!owner.overviewLayout.isShown()) {
                            owner.overviewLayout.setVisibility(View.VISIBLE);
                            owner.playButton.post(new DispatchRunnable(this, 2));
                        }
                        break;
                    }
                    case R.id.details_op_juji: {
                        if (owner.overviewLayout.isShown()) owner.overviewLayout.setVisibility(View.GONE);
                        if (!owner.rvRoot.isShown()) {

                            // The playing episode's page is checked, keeping -1 when nothing has
                            // played (85 gives page 2). Page titles are reloaded from movieDetail,
                            // and selectedPos is reset to -1 so the onItemSelected call below
                            // fills the grid for that page, or for page 0.
                            int playPos = owner.movie.getPlayPos();
                            playPos = playPos == -1 ? playPos : playPos / 40;
                            owner.upAdapter.setCheckedPos(playPos);
                            owner.upAdapter.setSelectedPos(-1);
                            owner.rvRoot.setVisibility(View.VISIBLE);
                            PageAdapter upAdapter = owner.upAdapter;
                            List<String> pageTitles = owner.movieDetail.getPageTitles();
                            upAdapter.selectedHolder = null;
                            upAdapter.checkedHolder = null;
                            upAdapter.pageTitles = pageTitles;
                            upAdapter.itemCount = pageTitles == null ? 0 : pageTitles.size();
                            upAdapter.notifyDataSetChanged();

                            PageItemListener l = owner.pageListener;
                            if (l != null) l.onItemSelected(Math.max(playPos, 0));
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reacts to the ten-column episode grid, whose positions are relative to the current page's
     * startPos.
     */
    public static final class JujiItemListener implements ItemEventListener {

        public DetailFragment owner;

        public JujiItemListener(DetailFragment owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (this.owner == null) return;
            // The absolute index is page start plus position, e.g. startPos 80 and position 5 give
            // 85. Clicking the episode already prepared only goes full screen; any other click
            // moves the page and episode checks and requests its url.
            int playPos = owner.downAdapter.startPos + position;
            if (playPos == owner.movie.getPlayPos() && owner.prepared) {
                setFullScreen(owner, true);
                return;
            }
            int pPage = playPos / 40;
            owner.movie.setPlayPos(playPos);
            PageAdapter upAdapter = owner.upAdapter;
            // Only when the episode lies on another page is the old page holder unchecked and the
            // new page checked.
            if (upAdapter.checkedPos != pPage) {
                PageAdapter.PageHolder holder = upAdapter.checkedHolder;
                if (holder != null) holder.setChecked(upAdapter, false);
                owner.upAdapter.setCheckedPos(pPage);
            }
            owner.downAdapter.clearChecked();
            owner.downAdapter.setCheckedPos(playPos);
            Utils.sendMsg(owner.handler, MSG_REQ_PLAY_URL);
        }

        @Override
        public final void onItemSelected(int position) {
            MLog.d(TAG, String.format("JuJi Item onItemSelected %d", position));
            if (owner == null) return;
            // Stores the page-relative position, the same field PageItemListener resets when a
            // page loads.
            owner.downAdapter.selectedPos = position;
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (owner == null) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Only items in the top row (position below columnCount) move focus up to the
                    // page list.
                    if (position < owner.columnCount) {
                        RegionChecker.setViewFocus(owner.listDownRoot, false, false);
                        RegionChecker.setViewFocus(owner.downList, false, false);
                        owner.listDownRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        RegionChecker.setViewFocus(owner.upRoot, true, false);
                        RegionChecker.setViewFocus(owner.upList, true, true);
                        owner.opRoot.post(new DispatchRunnable(this, 0));
                    }
                    break;
                }
            }
        }
    }
}
