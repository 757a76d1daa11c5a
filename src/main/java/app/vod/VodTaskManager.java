/*
 * Runs the VOD screen's background jobs on one shared instance. Each start method cancels the
 * previous job of the same kind, submits a new Runnable and keeps both the task and its Future so
 * the next call can cancel them. Tasks read and write DBMgr, query the server through createRegCls
 * and request with a short retry loop, and post results to a Handler through Utils.sendMsg with a
 * numeric what code. Movie paging chains tasks: InitKindMoviesTask fetches page 1 and starts
 * ScanMoviesTask, which reads the local cache and, on an empty page, starts
 * ScanMoviesForServerTask, which fetches further pages and restarts ScanMoviesTask with the server
 * step skipped.
 */
package app.vod;

import android.content.Context;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;

import com.data.db.cls.DBMgr;
import com.vallarex.SrcName2Oth;
import com.vallarex.VODKind;
import com.vallarex.VODMovie;
import com.vallarex.VODMovieDetail;
import com.vallarex.VODMovieUrl;
import com.linklib.data.Params;
import com.linklib.data.REGCls;
import com.linklib.data.UpdateApp;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.qtv.vod.R;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;

import base.BaseManager;
import dbquery.SrcNameQuery;
import listener.VodKindListener;
import listener.VodMovieListener;
import app.vod.parser.KindParser;
import app.vod.parser.MovieDetailParser;
import app.vod.parser.MovieListParser;
import app.vod.parser.UpdateInfoParser;
import app.util.RegionChecker;
import app.voice.search.SpeechManager;
import tag.TagParser;
import voice.VoiceManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import utils.AppMain;

/**
 * VOD媒体资源任务管理器
 */
public final class VodTaskManager extends BaseManager {

    /**
     * Single shared instance, created lazily by getInstance; tasks receive it as manager and call
     * back into its start and cancel methods from worker threads.
     */
    public static VodTaskManager instance;

    /**
     * Each job kind keeps its latest task beside its Future. Cancelling the Future interrupts a
     * running task. Releasing the task nulls its references, so a task with a manager check that
     * has not yet started returns without doing any work.
     */
    public ScanMediaKindsTask scanKindsTask;
    public Future<?> scanKindsFuture;
    public QueryKindsTask queryKindsTask;
    public Future<?> queryKindsFuture;
    public InitKindMoviesTask initKindMoviesTask;
    public Future<?> initKindMoviesFuture;
    public ScanMoviesTask scanMoviesTask;
    public Future<?> scanMoviesFuture;
    public ScanMoviesForServerTask scanServerMoviesTask;
    public Future<?> scanServerMoviesFuture;
    public ScanMovieDetailsTask scanDetailsTask;
    public Future<?> scanDetailsFuture;
    public PlayUrlTask playUrlTask;
    public Future<?> playUrlFuture;
    public SpeedTask speedTask;
    public Future<?> speedFuture;
    public FavHistoryPageTask favHistoryPageTask;
    public Future<?> favHistoryPageFuture;
    public LoadFilterTask filterTask;
    public Future<?> filterFuture;
    public WaitSpeechTask waitSpeechTask;
    public Future<?> waitSpeechFuture;
    /**
     * resultFuture holds the speech page lookup started by resolveSpeechResult; no task object is
     * kept beside it, so cancelling it relies on interruption alone.
     */
    public Future<?> resultFuture;
    public Future<?> checkUpdateFuture;

    /**
     * Raw lists of registered listeners. The add methods skip null and any entry already present
     * by equals, so a listener added through them appears at most once.
     */
    public ArrayList vodKindListeners = new ArrayList<>();
    public ArrayList vodMovieListeners = new ArrayList<>();

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static VodTaskManager getInstance() {
        if (instance == null) {
            synchronized (VodTaskManager.class) {
                if (instance == null) {
                    instance = new VodTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * 分析语义结果
     *
     * @param titleData 语义分析结果
     */
    public final void resolveSpeechResult(final Handler handler, final MeanParser meanParser, final TitleData titleData) {
        // Cancelling with interruption before submitting leaves this field pointing only at the
        // newest speech page lookup.
        if (resultFuture != null) {
            resultFuture.cancel(true);
            resultFuture = null;
        }
        // Submitted through getInstance() rather than this; when the method is called on the
        // shared instance the two are the same object.
        resultFuture = getInstance().submit(new HandleSpeechResultPageTask(handler, meanParser, titleData));
    }

    /**
     * 初始化当前VOD分类信息
     *
     * @param context    上下文对象
     * @param handler    工作Handler
     * @param kind       当前vod分类
     * @param filterType 搜索类型
     * @param keyword    当前过滤关键字
     */
    public final void initKindMovies(final VODKind kind, final Context context, final Handler handler, final int filterType, final String keyword) {
        // Clears any earlier init job first, so only the newest kind's first page is fetched and
        // parsed into the movie tables.
        cancelInitKindMovies();
        initKindMoviesTask = new InitKindMoviesTask(this, kind, context, handler, filterType, keyword);
        initKindMoviesFuture = submit(initKindMoviesTask);
    }

    /**
     * 查询子分类
     *
     * @param context 上下文对象
     * @param handler 工作Handler
     */
    public final void queryMediaKinds(final Context context, final Handler handler, final VODKind kind) {
        // Releasing QueryKindsTask nulls its kind, so an old task that reaches kind.getKid after
        // this point throws, and the catch prints the error instead of posting stale sub kinds.
        if (queryKindsTask != null) {
            queryKindsTask.release();
            queryKindsTask = null;
        }
        if (queryKindsFuture != null) {
            queryKindsFuture.cancel(true);
            queryKindsFuture = null;
        }
        queryKindsTask = new QueryKindsTask(context, handler, kind);
        queryKindsFuture = submit(queryKindsTask);
    }

    /**
     * 扫描VOD电影收藏、历史纪录
     *
     * @param context 上下文对象
     * @param handler 工作Handler
     * @param kind    vod分类
     * @param next    true 上一页  false 下一页
     * @param reload  true 重新加载当前页
     */
    public final synchronized void startFavHistoryPage(final Context context, final Handler handler, final VODKind kind,
                                          final boolean next, final boolean reload) {
        // Synchronized with cancelFavHistoryPage on the instance, so a UI call and a
        // FavHistoryMovieTask calling back from a worker thread cannot interleave their cancel and
        // submit steps and leave two page tasks tracked at once.
        cancelFavHistoryPage();
        favHistoryPageTask = new FavHistoryPageTask(this, context, kind, handler, next, reload);
        favHistoryPageFuture = submit(favHistoryPageTask);
    }

    /**
     * 扫描当前VOD电影
     *
     * @param kind       vod分类
     * @param backward   true 上一页  false 下一页
     * @param skipServer false 从服务端查询数据 true 忽略服务端查询
     * @param handler    工作Handler
     * @param filterType 搜索类型
     * @param keyword    当前过滤关键字
     */
    public final synchronized void startScanMovies(final VODKind kind, final Context context, final boolean backward,
                                      final boolean skipServer, final Handler handler, final int filterType,
                                      final String keyword) {
        // Also called from InitKindMoviesTask and ScanMoviesForServerTask on worker threads;
        // sharing the lock with cancelScanMovies keeps one ScanMoviesTask current, and the newest
        // call wins.
        cancelScanMovies();
        scanMoviesTask = new ScanMoviesTask(this, kind, context, backward, skipServer, handler, filterType, keyword);
        scanMoviesFuture = submit(scanMoviesTask);
    }

    /**
     * Does nothing when no init job is pending. The Future is cancelled before the task is
     * released, so a running InitKindMoviesTask is interrupted and one still queued finds manager
     * null and returns at once.
     */
    public final void cancelInitKindMovies() {
        if (initKindMoviesFuture != null) {
            initKindMoviesFuture.cancel(true);
            initKindMoviesFuture = null;
        }
        if (initKindMoviesTask != null) {
            initKindMoviesTask.release();
            initKindMoviesTask = null;
        }
    }

    /**
     * Releases the task before cancelling its Future, the reverse of cancelScanMovies. Either
     * order leaves a queued FavHistoryPageTask with manager null, so it returns without touching
     * the database.
     */
    public final synchronized void cancelFavHistoryPage() {
        if (favHistoryPageTask != null) {
            favHistoryPageTask.release();
            favHistoryPageTask = null;
        }
        if (favHistoryPageFuture != null) {
            favHistoryPageFuture.cancel(true);
            favHistoryPageFuture = null;
        }
    }

    /**
     * Called from startScanMovies while that method already holds the instance lock; Java monitors
     * are reentrant, so entering this synchronized method from there does not block.
     */
    public final synchronized void cancelScanMovies() {
        if (scanMoviesFuture != null) {
            scanMoviesFuture.cancel(true);
            scanMoviesFuture = null;
        }
        if (scanMoviesTask != null) {
            scanMoviesTask.release();
            scanMoviesTask = null;
        }
    }

    /**
     * Called by ScanMoviesTask just before it submits a new server fetch, so scanServerMoviesTask
     * and scanServerMoviesFuture refer to the newest fetch.
     */
    public final void cancelScanServerMovies() {
        if (scanServerMoviesFuture != null) {
            scanServerMoviesFuture.cancel(true);
            scanServerMoviesFuture = null;
        }
        if (scanServerMoviesTask != null) {
            scanServerMoviesTask.release();
            scanServerMoviesTask = null;
        }
    }

    /**
     * 取消网速计算任务
     */
    public final void cancelSpeed() {
        // Releasing first sets running false, which ends the SpeedTask loop after its current
        // sleep; cancelling the Future then interrupts that sleep so the loop stops at once.
        if (speedTask != null) {
            speedTask.release();
            speedTask = null;
        }
        if (speedFuture != null) {
            speedFuture.cancel(true);
            speedFuture = null;
        }
    }

    public void addVodKindListener(final VodKindListener listener) {
        if (listener != null) {
            if (vodKindListeners != null && vodKindListeners.indexOf(listener) < 0) {
                vodKindListeners.add(listener);
            }
        }
    }

    public void addVodMovieListener(final VodMovieListener listener) {
        if (listener != null) {
            if (vodKindListeners != null && vodMovieListeners.indexOf(listener) < 0) {
                vodMovieListeners.add(listener);
            }
        }
    }

    public void delVodKindListener(final VodKindListener listener) {
        if (listener != null) {
            // indexOf before remove acts as a presence test; remove(Object) drops the first
            // element equal to the listener.
            if (vodKindListeners != null && vodKindListeners.indexOf(listener) >= 0) {
                vodKindListeners.remove(listener);
            }
        }
    }

    public void delVodMovieListener(final VodMovieListener listener) {
        if (listener != null) {
            if (vodKindListeners != null && vodMovieListeners.indexOf(listener) >= 0) {
                vodMovieListeners.remove(listener);
            }
        }
    }

    /**
     * 保存历史/收藏视频列表
     *
     * @param context 上下文对象
     * @param kind    当前媒体分类: 历史或收藏
     * @param movie   当前播放的媒体视频
     * @param add     true 添加 false 删除
     * @param isFav   true 收藏 false 历史纪录
     * @param handler 工作Handler
     */
    public final void saveFavHistoryMovie(final Context context, final VODKind kind, final VODMovie movie, final boolean add, final boolean isFav, final Handler handler) {
        // The Future is not stored, so this save cannot be cancelled by the cancel methods and
        // several saves may run at once. Each one restarts the fav/history page task when a
        // handler is given.
        submit(new FavHistoryMovieTask(this, context, kind, movie, add, isFav, handler));
    }

    /**
     * 处理语音标题
     */
    public static final class SpeechTitleTask implements Runnable {

        /**
         * Routes a chosen speech title. VOD-type titles go to movieHandler as a movie and to
         * parserHandler as spoken text; other types go to parserHandler as a jump request built on
         * meanParser. release keeps parserHandler and nulls the other three fields.
         */
        public Handler movieHandler;
        public Handler parserHandler;
        public MeanParser meanParser;
        public TitleData titleData;

        public SpeechTitleTask(final Handler movieHandler, final Handler parserHandler,
                               final MeanParser meanParser, final TitleData titleData) {
            this.movieHandler = movieHandler;
            this.parserHandler = parserHandler;
            this.meanParser = meanParser;
            this.titleData = titleData;
        }

        public final void release() {
            meanParser = null;
            titleData = null;
            movieHandler = null;
        }

        @Override
        public final void run() {
            try {
                // srcText and textType stay null when titleData is null, which takes the VOD
                // branch and posts the no-channel reply.
                String srcText = null;
                String textType = null;
                if (titleData != null) {
                    srcText = titleData.getSrcText();
                    textType = titleData.getTextType();
                }
                // TextUtils.isEmpty is tested first, so startsWith is never called on null; an
                // empty or missing type counts as VOD.
                if (TextUtils.isEmpty(textType) || textType.startsWith("VOD")) {

                    //发送VOD 信息
                    final Bundle movieBundle = new Bundle();
                    final Bundle bundleObj = new Bundle();
                    // With no title text, only the spoken reply goes to parserHandler under code
                    // 44 and movieHandler gets nothing. With text, a VODMovie built from
                    // titleData's text, mid and image is sent to movieHandler under code 46 before
                    // the reply naming it is sent.
                    if (TextUtils.isEmpty(srcText)) {
                        bundleObj.putString(AppMain.res().getString(R.string.speech_final_speak),
                                AppMain.res().getString(R.string.speech_nono_chal));
                    } else {
                        final VODMovie vodMovie = new VODMovie();
                        vodMovie.setTitle(titleData.getSrcText());
                        vodMovie.setMid(titleData.getMid());
                        vodMovie.setImg(titleData.getImg());
                        bundleObj.putString(AppMain.res().getString(R.string.speech_final_speak),
                                AppMain.res().getString(R.string.speech_open_chal_fmt, vodMovie.getTitle()));
                        movieBundle.putParcelable(AppMain.res().getString(R.string.speech_sel_movie), vodMovie);
                        Utils.sendMsg(movieHandler, movieBundle, 46);
                    }

                    Utils.sendMsg(parserHandler, bundleObj, 44);
                    return;
                }

                //发送联动信息
                final Bundle bundleObj = new Bundle();
                // The app name is the type up to its last underscore; for example, a type of
                // "MUSIC_SONG" gives "MUSIC". A type with no underscore makes lastIndexOf return
                // -1 and substring throw; the catch prints the error and no message is sent.
                String appName = textType.substring(0, textType.lastIndexOf("_"));
                meanParser.setJumpAppName(appName);
                // The package is blanked and the title and type are overwritten on the MeanParser
                // reference the task was built with, which is then sent under code 45.
                meanParser.setJumpAppPck("");
                meanParser.setTitle(srcText);
                meanParser.setTitleTextTypeName(textType);//赋新值
                bundleObj.putParcelable(AppMain.res().getString(R.string.speech_mean_parser), meanParser);

                Utils.sendMsg(parserHandler, bundleObj, 45);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * 查询语音结果分页
     */
    public static final class HandleSpeechResultPageTask implements Runnable {

        /**
         * Loads one page of speech search results and, when a selected title is given, finds the
         * page that holds it. The result page and the possibly updated MeanParser are posted under
         * code 43, which is fixed in the constructor.
         */
        public Handler handler;
        public int msgWhat;
        public MeanParser meanParser;
        public TitleData titleData;

        public HandleSpeechResultPageTask(final Handler handler, final MeanParser meanParser,
                                          final TitleData titleData) {
            this.handler = handler;
            this.msgWhat = 43;
            this.meanParser = meanParser;
            this.titleData = titleData;
        }

        public final void release() {
            handler = null;
            titleData = null;
            meanParser = null;
        }

        @Override
        public final void run() {
            try {
                // First loads the page meanParser currently points at. This list is sent as it is
                // when titleData is null or is not found on any page.
                ArrayList<TitleData> mTitleDatas = (ArrayList<TitleData>) SpeechManager.getInstance().queryResultPage(
                        meanParser.getQueryDBCon(),
                        meanParser.getPageIndex(),
                        meanParser.getDbLimit(),
                        meanParser.getTimestamp());

                MLog.d("a", "HandleSpeechResultPageTask " + meanParser);
                MLog.d("a", "HandleSpeechResultPageTask " + mTitleDatas);

                if (titleData != null) {
                    // Scans pages 0 up to getPageNum() - 1 in order and stops at the first page
                    // whose list contains titleData by equals. For example, with 3 pages and the
                    // title at position 4 of page 1, pages 0 and 1 are queried, itemIndex becomes
                    // 4 and pageIndex becomes 1. Each page is a new query with the same condition,
                    // limit and timestamp as the first.
                    for (int pIdx = 0; pIdx < meanParser.getPageNum(); pIdx++) {
                        final ArrayList<TitleData> titles = (ArrayList<TitleData>) SpeechManager.getInstance().queryResultPage(
                                meanParser.getQueryDBCon(),
                                pIdx,
                                meanParser.getDbLimit(),
                                meanParser.getTimestamp());
                        if (titles != null && !titles.isEmpty()) {
                            final int idx = titles.indexOf(titleData);
                            if (idx >= 0) {
                                mTitleDatas = titles;
                                meanParser.setItemIndex(idx);
                                meanParser.setPageIndex(pIdx);
                                break;
                            }
                        }
                    }
                }

                final Bundle bundleObj = new Bundle();
                bundleObj.putParcelable(AppMain.ctx().getString(R.string.speech_mean_parser), meanParser);

                // The selected title is added only when given, so a receiver sees the key absent
                // for a plain page request.
                if (titleData != null)
                    bundleObj.putParcelable(AppMain.ctx().getString(R.string.speech_oth_app_submit_titledata), titleData);

                bundleObj.putParcelableArrayList(
                        AppMain.ctx().getString(R.string.speech_final_page_result), mTitleDatas);
                Utils.sendMsg(handler, bundleObj, msgWhat);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Initialises VoiceManager with the given context on a worker thread and posts empty message
     * 48 only when its speaking flag is set; otherwise nothing is posted.
     */
    public static final class WaitSpeechTask implements Runnable {

        public Handler handler;
        public Context context;

        public WaitSpeechTask(final Context context, final Handler handler) {
            this.handler = handler;
            this.context = context;
        }

        public final void release() {
            handler = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                VoiceManager.getInstance().init(context);
                final AtomicBoolean speaking = VoiceManager.getInstance().speaking;
                if (speaking != null && speaking.get()) {
                    if (handler != null) {
                        handler.sendEmptyMessage(48);
                    }
                }
                // The 1 ms sleep is an interruption point: a Future cancelled with interruption
                // makes it throw, and the catch prints the exception. The same sleep ends most
                // tasks below.
                Thread.sleep(1);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * 检测更新任务
     */
    public static final class UpdateCheckTask implements Runnable {

        public VodTaskManager manager;
        public Context context;

        public UpdateCheckTask(final VodTaskManager manager, final Context context) {
            this.manager = manager;
            this.context = context;
        }

        public final void release() {
            context = null;
            manager = null;
        }

        @Override
        public final void run() {
            try {
                String jsonStr = null;
                int cnt = 0;
                // Requests the update JSON from the current data host with no delay between tries.
                // cnt is tested before it is incremented, so the request is made at most four
                // times (cnt 0, 1 and 2 pass, 3 stops), and jsonStr may still be empty afterwards.
                while (true) {
                    jsonStr = OKHttpUtils.getIns().getUrlStr(
                            String.format("%s/static/ug2ydw78/20284/update.json", HostUtil.Ins().getCurDataHost()));
                    if (!TextUtils.isEmpty(jsonStr)) {
                        break;
                    }
                    if (cnt++ >= 3) {
                        break;
                    }
                }
                MLog.d("a", "jsonStr=" + jsonStr);
                final UpdateInfoParser updateInfoParser = new UpdateInfoParser();
                // The parse runs even when every attempt came back empty, and the updateUrl it
                // leaves is passed on as it is.
                updateInfoParser.parseUpdateJson(jsonStr);
                final String url = updateInfoParser.updateUrl;

                final UpdateApp mUpdateApp = new UpdateApp();
                // The UpdateApp names this app's own package and the parsed URL; what happens next
                // is left to handleUpdate on the manager.
                mUpdateApp.setPackageName(AppMain.ctx().getPackageName());
                mUpdateApp.setUrl(url);
                manager.handleUpdate(context, mUpdateApp);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * 加载搜索过滤信息
     */
    public static final class LoadFilterTask implements Runnable {

        public Handler handler;
        public Context context;

        public LoadFilterTask(final Context context, final Handler vodHandler) {
            handler = vodHandler;
            this.context = context;
        }

        public final void release() {
            handler = null;
            context = null;
        }

        @Override
        public final void run() {
            // Builds three filter lists from the database: kinds with pid -4 and kid -3 as
            // languages, pid -4 and kid -2 as areas, and pid 0 as categories. All three are posted
            // in one bundle under code 23.
            try {
                final DBMgr mgr = DBMgr.Ins();
                final ArrayList<VODKind> languages = mgr.queryVodKindsForPidKid(-4, -3);
                final ArrayList<VODKind> areas = mgr.queryVodKindsForPidKid(-4, -2);
                final ArrayList<VODKind> types = mgr.queryVodKindsForPid(0);
                //不在中国大陆
                if (!RegionChecker.isChina(context)) {
                    //翻译
                    final SrcNameQuery<SrcName2Oth> query = mgr.getQueryForSrcName2Oth("");

                    // A null list counts as length 0, so the loop is skipped instead of throwing.
                    final int languageLen = languages == null ? 0 : languages.size();
                    for (int i = 0; i < languageLen; i++) {
                        final VODKind kind = languages.get(i);
                        query.setKey(kind.getName());
                        final SrcName2Oth s2o = query.fetch();
                        if (s2o != null) {
                            kind.setName(s2o.getEnName());
                        }
                    }

                    final int areaLen = areas == null ? 0 : areas.size();
                    for (int i = 0; i < areaLen; i++) {
                        final VODKind kind = areas.get(i);
                        query.setKey(kind.getName());
                        final SrcName2Oth s2o = query.fetch();
                        if (s2o != null) {
                            kind.setName(s2o.getEnName());
                        }
                    }
                }

                // An "all" entry is put at index 0 of each non-null list, with the same pid and
                // kid that the list was queried by. A null list stays null and is put into the
                // bundle as null.
                final String allStr = context.getString(R.string.all);

                if (languages != null) {
                    final VODKind allLanguage = new VODKind();
                    allLanguage.setName(allStr);
                    allLanguage.setPid(-4);
                    allLanguage.setKid(-3);
                    languages.add(0, allLanguage);
                }
                if (areas != null) {
                    final VODKind allArea = new VODKind();
                    allArea.setName(allStr);
                    allArea.setPid(-4);
                    allArea.setKid(-2);
                    areas.add(0, allArea);
                }
                if (types != null) {
                    final VODKind allType = new VODKind();
                    allType.setName(allStr);
                    allType.setPid(0);
                    allType.setKid(0);
                    types.add(0, allType);
                }

                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_filter_area_datas), areas);
                bundle.putParcelableArrayList(context.getString(R.string.load_filter_language_datas), languages);
                bundle.putParcelableArrayList(context.getString(R.string.load_filter_category_datas), types);
                Utils.sendMsg(handler, bundle, 23);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * 保存历史/收藏视频列表
     */
    public static final class FavHistoryMovieTask implements Runnable {

        public VodTaskManager manager;
        public VODKind kind;
        public Handler handler;
        public boolean add;
        public VODMovie movie;
        public boolean isFav;
        public Context context;

        public FavHistoryMovieTask(final VodTaskManager manager, final Context context, final VODKind kind, final VODMovie movie,
                                   final boolean add, final boolean isFav, final Handler handler) {
            this.manager = manager;
            this.kind = kind;
            this.handler = handler;
            this.add = add;
            this.movie = movie;
            this.isFav = isFav;
            this.context = context;
        }

        public final void release() {
            handler = null;
            manager = null;
            kind = null;
            movie = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                final DBMgr mgr = DBMgr.Ins();
                if (kind != null) {
                    // When a kind is given, its name decides the list and overrides the isFav
                    // argument: a name equal to the fav string means favourites, anything else
                    // means history.
                    isFav = kind.getName().equals(context.getString(R.string.fav_jl));
                }
                // A null movie empties the whole chosen list; otherwise add inserts that single
                // movie and !add deletes it.
                if (movie == null) {
                    if (isFav) {
                        mgr.emptyFavMovies();
                    } else {
                        mgr.emptyHistoryMovies();
                    }
                } else {
                    if (isFav) {
                        if (add) {
                            mgr.insertFavMovie(movie);
                        } else {
                            mgr.delFavMovie(movie);
                        }
                    } else {
                        if (add) {
                            mgr.insertHistoryMovie(movie);
                        } else {
                            mgr.delHistoryMovie(movie);
                        }
                    }
                }
                // After the write, the page is reloaded in place (next false, reload true) so the
                // shown list reflects the change. The restart goes through startFavHistoryPage,
                // which cancels any page task still tracked. Without a handler nothing is
                // refreshed.
                if (handler != null) {
                    manager.startFavHistoryPage(context, handler, kind, false, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * 扫描VOD电影收藏、历史任务
     */
    public static final class FavHistoryPageTask implements Runnable {

        public VodTaskManager manager;
        public Handler handler;
        public VODKind kind;
        public boolean next;
        public boolean reload;
        public Context context;

        public FavHistoryPageTask(final VodTaskManager manager, final Context context, final VODKind kind,
                                  final Handler handler, final boolean next, final boolean reload) {
            this.manager = manager;
            this.handler = handler;
            this.kind = kind;
            this.next = next;
            this.reload = reload;
            this.context = context;
        }

        public final void release() {
            kind = null;
            manager = null;
            handler = null;
            context = null;
        }

        @Override
        public final void run() {
            // manager is null when cancelFavHistoryPage released this task while it was still
            // queued; nothing is loaded then.
            if (manager == null) {
                return;
            }
            try {
                final DBMgr mgr = DBMgr.Ins();
                final Resources res = context.getResources();
                final int totalNum;
                // The list is chosen by comparing kind's name with the fav string. A null kind or
                // name throws here, and the catch prints it.
                final boolean isFav = kind.getName().equals(context.getString(R.string.fav_jl));
                if (isFav) {
                    totalNum = mgr.queryFavMovieNum();
                } else {
                    totalNum = mgr.queryHistoryMovieNum();
                }

                // Ten movies per page, rounded up: 23 movies give 2 full pages plus remainder 3,
                // so 3 pages; 20 give exactly 2; 0 give 0.
                int uiTotalPageNum = totalNum / 10;
                final int remainder = totalNum % 10;
                if (remainder != 0) {
                    uiTotalPageNum++;
                }
                // The kind is the object passed to startFavHistoryPage, so when the stored total
                // differs, the new total and page count are written onto the caller's object too.
                if (kind.getTotalMovieNum() != totalNum) {
                    kind.setTotalMovieNum(totalNum);
                    kind.setUiPageTotalNum(uiTotalPageNum);
                }
                int uiPageIndex = kind.getUiPageIndex();

                if (totalNum > 0) {
                    if (!reload) {
                        // next true steps back one page and false steps forward, as in the javadoc
                        // of startFavHistoryPage; reload skips both the step and the boundary
                        // tips.
                        final int step = next ? -1 : 1;
                        uiPageIndex += step;
                        // Stepping back from page 0 gives -1 and stepping forward from the last
                        // page gives uiTotalPageNum. Both cases post a tip bundle under code 6
                        // with a 200 ms delay and return, leaving the kind's page index unchanged.
                        if (uiPageIndex < 0 && next) { //第一页
                            MLog.e("a", "first page, needn't load data again");
                            final Bundle bundle = new Bundle();
                            bundle.putString(context.getString(R.string.info_key),
                                    context.getString(R.string.first_page_tips));
                            final int[] toastParams = new int[]{Gravity.RIGHT | Gravity.TOP,
                                    (int) res.getDimension(R.dimen.main_movie_first_page_tips_xoffset),
                                    (int) res.getDimension(R.dimen.main_movie_first_page_tips_yoffset),
                                    (int) res.getDimension(R.dimen.main_movie_page_tips_textsize)};
                            bundle.putIntArray(context.getString(R.string.toast_params_key), toastParams);
                            Utils.sendMsg(handler, bundle, 6, 200L);
                            return;
                        } else if (uiPageIndex >= uiTotalPageNum && !next) { //最后一页
                            MLog.e("a", "last page, needn't load data again");
                            final Bundle bundle = new Bundle();
                            bundle.putString(context.getString(R.string.info_key),
                                    context.getString(R.string.last_page_tips));
                            final int[] toastParams = new int[]{Gravity.RIGHT | Gravity.BOTTOM,
                                    (int) res.getDimension(R.dimen.main_movie_last_page_tips_xoffset),
                                    (int) res.getDimension(R.dimen.main_movie_last_page_tips_yoffset),
                                    (int) res.getDimension(R.dimen.main_movie_page_tips_textsize)};
                            bundle.putIntArray(context.getString(R.string.toast_params_key), toastParams);
                            Utils.sendMsg(handler, bundle, 6, 200L);
                            return;
                        }
                    }
                    // The clamp covers reloads and shrunken lists. For example, at index 2 of 3
                    // pages, deleting 4 of 24 movies leaves 20, so 2 pages, and index 2 becomes 1.
                    // An empty list resets the index to 0.
                    if (uiPageIndex < 0) {
                        uiPageIndex = 0;
                    } else if (uiPageIndex >= uiTotalPageNum) {
                        uiPageIndex = uiTotalPageNum - 1;
                    }
                } else {
                    uiPageIndex = 0;
                }

                kind.setUiPageIndex(uiPageIndex);
                // A null query result is sent as an empty list, so the receiver finds a list under
                // load_datas in every case.
                final ArrayList<VODMovie> list = isFav ?
                        DBMgr.Ins().queryFavVodMovies(uiPageIndex) : mgr.queryHistoryVodMovies(uiPageIndex);
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas),
                        list == null ? new ArrayList<VODMovie>() : list);
                bundle.putString(context.getString(R.string.kind_info_key),
                        context.getString(R.string.fav_history_kind_fmt, kind.getName(), totalNum));
                // Page text is 1-based: index 0 of 3 pages shows 1 of 3, and with no movies it
                // shows 0 of 0.
                bundle.putString(context.getString(R.string.page_info_key),
                        context.getString(R.string.main_page_fmt,
                                (uiTotalPageNum == 0) ? 0 : (kind.getUiPageIndex() + 1), uiTotalPageNum));
                Utils.sendMsg(handler, bundle, 3);
                Thread.sleep(1);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * 读取网速
     */
    public static final class SpeedTask implements Runnable {

        /**
         * Loop flag, set true when run starts and false by release, which cancelSpeed calls from
         * another thread.
         */
        public boolean running;
        public Handler handler;

        public SpeedTask(final Handler vodHandler) {
            handler = vodHandler;
        }

        public final void release() {
            running = false;
            handler = null;
        }

        @Override
        public final void run() {
            running = true;
            final StringBuilder sb = new StringBuilder();
            long total = 0l;
            long lastTime = 0l;
            try {
                while (running) {
                    long time = System.currentTimeMillis();
                    // getTotalRxBytes is the device-wide received byte count. The difference from
                    // the previous sample over the elapsed milliseconds gives the rate. On the
                    // first pass total and lastTime are 0, so the first figure divides the whole
                    // count by the current epoch time.
                    final long totalBytes = TrafficStats.getTotalRxBytes();
                    final long r = totalBytes - total;
                    // When no bytes arrived since the last sample, sb keeps its previous text and
                    // that text is sent again, so the display holds the last rate rather than
                    // showing zero.
                    if (r != 0l && time - lastTime != 0l) {
                        sb.setLength(0);
                        // Bytes per millisecond are truncated before scaling. 512000 bytes in 1000
                        // ms gives 512, then 512000 / 1024 = 500 KB/S. 2048000 bytes gives 2000,
                        // which is at least 1000, so it shows 2000 / 1024 = 1.95 MB/S. Under 1
                        // byte per ms the rate shows 0KB/S.
                        final long speed = r / (time - lastTime) * 1000l / 1024l;
                        if (speed >= 1000l) {
                            sb.append(new DecimalFormat("#.##").format(speed / 1024.0));
                            sb.append("MB/S");
                        } else {
                            sb.append(speed);
                            sb.append("KB/S");
                        }
                    }

                    MLog.d("a", "SpeedTask " + sb);
                    // A string payload under code 10 is posted on each pass, about once a second
                    // given the 1000 ms sleep; an interrupt during the sleep leaves the loop
                    // through the catch.
                    Utils.sendMsg(handler, sb.toString(), 10);
                    Thread.sleep(1000l);
                    // The sample taken before the sleep becomes the baseline, so the next pass
                    // measures across the whole sleep.
                    lastTime = time;
                    total = totalBytes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * Resolves the URL for a movie's current play position, decides the resume point, posts the
     * URL under code 8, then records the movie in history and stores the played URL.
     */
    public static final class PlayUrlTask implements Runnable {

        public VODMovie movie;
        public Handler handler;
        public VODMovieDetail detail;
        public Context context;

        public PlayUrlTask(final Context context, final VODMovie movie, final VODMovieDetail detail, final Handler handler) {
            this.movie = movie;
            this.handler = handler;
            this.detail = detail;
            this.context = context;
        }

        public final void release() {
            detail = null;
            handler = null;
            movie = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                final DBMgr mgr = DBMgr.Ins();
                Bundle bundle = null;

                final int pos = movie.getPlayPos();
                // A movie with a negative position starts at position 0 when the detail has any
                // play URL; with none, the negative position is passed to the URL query as it is.
                if (pos < 0 && detail.getPlayUrlNum() > 0) {
                    movie.setPlayPos(0);
                }
                // A null url from this query makes setPlayProgress throw; the catch prints it and
                // nothing is posted.
                VODMovieUrl url = mgr.queryVodMovieUrl(movie);
                final VODMovieUrl playedUrl = mgr.queryPlayedMovieUrl(url);
                // Playback resumes only when the saved progress is strictly inside the range. A
                // saved value of 0, or one at or past the total, restarts at 0: 300 of 300
                // restarts, while 120 of 300 resumes at 120.
                final int savedProgress = (playedUrl == null) ? 0 : playedUrl.getPlayProgress();
                int resumeProgress = 0;
                if (savedProgress > 0 && savedProgress < playedUrl.getPlayTotalProgress()) {
                    resumeProgress = savedProgress;
                }
                url.setPlayProgress(resumeProgress);
                // When the saved progress was discarded, the reset value is written straight away.
                if (resumeProgress != savedProgress) {
                    DBMgr.Ins().insertPlayedMovieUrl(url);
                }

                bundle = new Bundle();
                bundle.putParcelable(context.getString(R.string.load_datas), url);
                Utils.sendMsg(handler, bundle, 8);
                // The URL message has already been sent if these writes throw.
                // insertPlayedMovieUrl runs here whether or not it ran above.
                mgr.insertHistoryMovie(movie);
                mgr.insertPlayedMovieUrl(url);
                Thread.sleep(1);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * 扫描当前VOD电影详情
     */
    public static final class ScanMovieDetailsTask implements Runnable {

        public VodTaskManager manager;
        public VODMovie movie;
        public Handler handler;
        public Context context;

        public ScanMovieDetailsTask(final VodTaskManager manager, final Context context, final VODMovie movie, final Handler handler) {
            this.manager = manager;
            this.movie = movie;
            this.handler = handler;
            this.context = context;
        }

        public final void release() {
            manager = null;
            movie = null;
            handler = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                final long nowTime = System.currentTimeMillis();
                final DBMgr mgr = DBMgr.Ins();
                // Detail and URL tables and caches are cleared before the request, so the parser
                // writes into empty stores and nothing of a previously opened movie remains, even
                // when the request fails.
                mgr.clearVodMovieDetailDatas();
                mgr.clearVodMovieDetailCache();
                mgr.clearVodMovieUrlsDatas();
                mgr.clearVodMovieUrlsCache();

                // Asks the server for get=detail with the movie's mid, retried up to four times in
                // all, like the other request loops.
                final REGCls regCls = manager.createRegCls();
                final Params params = regCls.getParams();
                params.setGet("detail");
                params.setId(String.valueOf(movie.getMid()));

                int cnt = 0;
                String rVal = null;
                while (true) {
                    rVal = manager.request(regCls);
                    if (!TextUtils.isEmpty(rVal)) {
                        break;
                    }
                    if (cnt++ >= 3) {
                        break;
                    }
                }

                final MovieDetailParser collectParser = new MovieDetailParser();
                // parseDetail gets the movie object itself; the parser's context reference is
                // dropped afterwards.
                collectParser.parseDetail(context, movie, rVal);
                collectParser.context = null;

                // Fav, history and play position are copied from the matching record in the other
                // database, so the detail reflects stored state; with no match those fields keep
                // their values.
                final VODMovie movieTemp = mgr.queryVodMovieForOthDB(movie);
                if (movieTemp != null) {
                    movie.setIsFav(movieTemp.getIsFav());
                    movie.setIsHistory(movieTemp.getIsHistory());
                    movie.setPlayPos(movieTemp.getPlayPos());
                }

                // Posted with no bundle, after the movie object has been updated.
                Utils.sendMsg(handler, 7);
                final long costTime = System.currentTimeMillis() - nowTime;
                MLog.d("a", String.format("ScanMovieDetailsTask cost %d ms", costTime));
                Thread.sleep(1);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * 从服务器分页拉取当前分类的电影
     */
    public static final class ScanMoviesForServerTask implements Runnable {

        public VodTaskManager manager;
        public VODKind kind;
        public boolean backward;
        public int filterType;
        public Handler handler;
        /**
         * Holds the keyword that ScanMoviesTask passes in; for kinds with pid -4 it is parsed as
         * the category number, and a value that is not an integer throws into the catch.
         */
        public String categoryId;
        public Context context;

        public ScanMoviesForServerTask(final VodTaskManager manager, final VODKind kind, final Context context,
                                       final boolean backward, final Handler handler, final int filterType, final String categoryId) {
            this.manager = manager;
            this.kind = kind;
            this.backward = backward;
            this.filterType = filterType;
            this.handler = handler;
            this.categoryId = categoryId;
            this.context = context;
        }

        public final void release() {
            handler = null;
            kind = null;
            manager = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                final long nowTime = System.currentTimeMillis();
                final DBMgr mgr = DBMgr.Ins();
                // kid comes from the caller's kind, but each loop pass re-reads the stored kind,
                // because the parser and the previous pass change its cache fields.
                final int kid = kind.getKid();
                final boolean isChina = RegionChecker.isChina(context);
                VODKind vodKind = null;
                int nextPageIndex = 0;
                int pageSize = 0;
                String rVal = null;
                REGCls regCls = null;
                Params params = null;
                // 重试计数在所有分页请求间共享
                int cnt = 0;

                final MovieListParser collectParser = new MovieListParser();
                do {
                    vodKind = mgr.queryVodKind(kid);
                    final int cpIndex = vodKind.getCachePageIndex();
                    vodKind.getCachePageMod();

                    // Steps from the stored cache page, counting a negative index as 0: cache page
                    // 2 gives 3 forward and 1 backward, and cache page -1 gives 1 forward.
                    nextPageIndex = (cpIndex > 0 ? cpIndex : 0) + (backward ? -1 : 1);
                    // Past the last cache page the loop ends: this page is neither requested nor
                    // stored, and the kind keeps the page the previous parse moved it to.
                    if (nextPageIndex > vodKind.getCachePageTotalNum()) {
                        break;
                    }

                    // Search results (kid -1) are fetched 80 per page and other kinds 100, the
                    // same sizes InitKindMoviesTask uses.
                    pageSize = kid == -1 ? 80 : 100;
                    regCls = manager.createRegCls();
                    params = regCls.getParams();
                    params.setGet("list");
                    if (kid == -1) {
                        // For search, the hot-search kind sends no filter. Otherwise filterType 0
                        // or 1 sends the kind name as a letter filter, 2 sends it as a title
                        // filter, and any other type sends none.
                        if (!vodKind.getName().equals(context.getString(R.string.hot_search))) {
                            switch (filterType) {
                                case 0:
                                case 1:
                                    params.setLetter(kind.getName());
                                    break;
                                case 2:
                                    params.setTitle(kind.getName());
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (kind.getPid() == -4) {
                        // Filter kinds (pid -4) carry their choice in the name as fields split on
                        // a literal "|": index 1 is region, 2 language, 3 year. For example,
                        // "Movie|Asia|All|2019", where "All" is the all string, sends area Asia,
                        // an empty language and year 2019. A name with fewer than four fields
                        // throws and is printed.
                        final String allStr = context.getString(R.string.all);
                        params.setCategory(Integer.valueOf(categoryId));
                        final String str = kind.getName();
                        final String[] strArr = str.split("[|]");
                        String region = strArr[1];
                        String language = strArr[2];
                        String year = strArr[3];

                        final boolean isAllRegion = region.equals(allStr);
                        final boolean isAllLanguage = language.equals(allStr);
                        final boolean isAllYear = year.equals(allStr);

                        // Outside mainland China, region and language are looked up by English
                        // name and replaced with the source name when a match exists; the year is
                        // sent unchanged.
                        if (!isChina) {
                            final SrcNameQuery<SrcName2Oth> query = mgr.getQueryForSrcName2OthForEnName("");
                            if (!isAllRegion) {
                                query.setKey(region);
                                final SrcName2Oth s2o = query.fetch();
                                if (s2o != null) {
                                    region = s2o.getSrcName();
                                }
                            }

                            if (!isAllLanguage) {
                                query.setKey(language);
                                final SrcName2Oth s2o = query.fetch();
                                if (s2o != null) {
                                    language = s2o.getSrcName();
                                }
                            }
                        }
                        params.setArea(isAllRegion ? "" : region);
                        params.setLanguage(isAllLanguage ? "" : language);
                        params.setYear(isAllYear ? "" : year);
                    } else {
                        // Other kinds send the kid of the stored copy as category.
                        params.setCategory(vodKind.getKid());
                    }
                    params.setPage(nextPageIndex);
                    params.setNumber(pageSize);

                    // Because cnt is never reset, once four requests in total have come back
                    // empty, each later page gets a single attempt.
                    while (true) {
                        rVal = manager.request(regCls);
                        if (!TextUtils.isEmpty(rVal)) {
                            break;
                        }
                        if (cnt++ >= 3) {
                            break;
                        }
                    }
                    // The parser's useCache decides whether the loop goes on to the following
                    // page; the new cache index is set on the loop copy after each parse.
                    collectParser.parseMovies(context, rVal, vodKind, false);
                    vodKind.setCachePageIndex(nextPageIndex);
                } while (collectParser.useCache);
                // The parser drops its context and kind references once the loop is done.
                collectParser.context = null;
                collectParser.kind = null;

                final VODKind mVodKind = mgr.queryVodKind(kid);
                MLog.d("a", String.format("uiPageIndex=%d new uiPageIndex=%d", vodKind.getUiPageIndex(), mVodKind.getUiPageIndex()));
                // Writes back the loop's copy of the kind, which carries the advanced cache page
                // index, or the stored one when the loop ended past the last page.
                mgr.updateVodKind(vodKind);
                // ScanMoviesTask is restarted only when the UI page index read before the
                // write-back equals the loop copy's. skipServer true makes it show the cached
                // page, even an empty one, without starting another server fetch, which ends the
                // chain.
                if (mVodKind.getUiPageIndex() == vodKind.getUiPageIndex()) {
                    manager.startScanMovies(kind, context, backward, true, handler, filterType, categoryId);
                }
                final long costTime = System.currentTimeMillis() - nowTime;
                MLog.d("a", String.format("ScanMoviesForServerTask cost %d ms", costTime));
                Thread.sleep(1);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * 扫描当前VOD电影任务
     */
    public static final class ScanMoviesTask implements Runnable {

        public VodTaskManager manager;
        public VODKind kind;
        public boolean backward;
        public boolean skipServer;
        public Handler handler;
        public int filterType;
        public String keyword;
        public Context context;

        /**
         * 构造函数
         *
         * @param manager    任务执行管理
         * @param kind       vod分类
         * @param context    上下文对象
         * @param backward   true 上一页  false 下一页
         * @param skipServer false 从服务端查询数据 true 忽略服务端查询
         * @param handler    工作Handler
         * @param filterType 搜索类型
         * @param keyword    当前过滤关键字
         */
        public ScanMoviesTask(final VodTaskManager manager, final VODKind kind, final Context context, final boolean backward, final boolean skipServer, final Handler handler, final int filterType, final String keyword) {
            this.manager = manager;
            this.kind = kind;
            this.backward = backward;
            this.skipServer = skipServer;
            this.handler = handler;
            this.filterType = filterType;
            this.keyword = keyword;
            this.context = context;
        }

        public final void release() {
            handler = null;
            kind = null;
            manager = null;
            context = null;
        }

        @Override
        public final void run() {
            // manager is null when cancelScanMovies released this task before it ran.
            if (manager == null) {
                return;
            }
            try {
                // Drops any page tip (code 6) still waiting in the handler's queue, since tips are
                // posted with a 200 ms delay.
                Utils.removeMsg(handler, 6);
                final DBMgr mgr = DBMgr.Ins();
                final long nowTime = System.currentTimeMillis();
                final int kid = kind.getKid();

                // Page index and totals are read from the stored kind; the passed kind supplies
                // kid and name and receives the new page index.
                final VODKind inVODKind = mgr.queryVodKind(kid);
                final int totalNum = inVODKind.getTotalMovieNum();
                int uiPageIndex = inVODKind.getUiPageIndex();

                final Resources res = context.getResources();
                // Boundary checks apply only when the kind has movies. Stepping back from index 0,
                // or forward when index + 1 equals the page count (for example, index 4 of 5),
                // posts a tip and returns without changing the index. With no movies, the index
                // moves freely.
                if (totalNum > 0) {
                    if (uiPageIndex == 0 && backward) {
                        MLog.e("a", "first page, needn't load data again");
                        final Bundle bundle = new Bundle();
                        bundle.putString(context.getString(R.string.info_key),
                                context.getString(R.string.first_page_tips));
                        final int[] toastParams = new int[]{Gravity.RIGHT | Gravity.TOP,
                                (int) res.getDimension(R.dimen.main_movie_first_page_tips_xoffset),
                                (int) res.getDimension(R.dimen.main_movie_first_page_tips_yoffset),
                                (int) res.getDimension(R.dimen.main_movie_page_tips_textsize)};
                        bundle.putIntArray(context.getString(R.string.toast_params_key), toastParams);
                        Utils.sendMsg(handler, bundle, 6, 200L);
                        return;
                    } else if ((uiPageIndex + 1) == inVODKind.getUiPageTotalNum() && !backward) {
                        MLog.e("a", "last page, needn't load data again");
                        final Bundle bundle = new Bundle();
                        bundle.putString(context.getString(R.string.info_key),
                                context.getString(R.string.last_page_tips));
                        final int[] toastParams = new int[]{Gravity.RIGHT | Gravity.BOTTOM,
                                (int) res.getDimension(R.dimen.main_movie_last_page_tips_xoffset),
                                (int) res.getDimension(R.dimen.main_movie_last_page_tips_yoffset),
                                (int) res.getDimension(R.dimen.main_movie_page_tips_textsize)};
                        bundle.putIntArray(context.getString(R.string.toast_params_key), toastParams);
                        Utils.sendMsg(handler, bundle, 6, 200L);
                        return;
                    }
                }

                uiPageIndex += backward ? -1 : 1;
                MLog.d("a", String.format("uiPageIndex=%d", uiPageIndex));

                final ArrayList<VODMovie> vodMovies = mgr.queryVodMoviesForKind(kid, uiPageIndex);
                final int len = vodMovies == null ? 0 : vodMovies.size();
                // An empty cache page triggers a server fetch unless skipServer is set. The page
                // index is not saved in that case, and the server task calls back with skipServer
                // true after filling the cache; the keyword goes along as its categoryId.
                if (len == 0 && !skipServer) {
                    manager.cancelScanServerMovies();
                    manager.scanServerMoviesFuture = manager.submit(manager.scanServerMoviesTask = new ScanMoviesForServerTask(manager, kind, context, backward, handler, filterType, keyword));
                } else {
                    // The new index is written to both the passed kind and the stored kind, so the
                    // caller and later tasks see the page now shown.
                    kind.setUiPageIndex(uiPageIndex);
                    inVODKind.setUiPageIndex(uiPageIndex);
                    mgr.updateVodKind(inVODKind);
                    final int num = inVODKind.getTotalMovieNum();

                    // The parent kind is looked up on every pass but used only in the category
                    // branch; a missing parent makes that branch throw, and nothing is posted.
                    final VODKind rootKind = mgr.queryVodKind(inVODKind.getPid());
                    final String pageInfo;
                    final String kindInfo;
                    if (kid == -1) { //搜索结果
                        final String info;
                        if (kind.getName().equals(context.getString(R.string.hot_search))) {
                            info = context.getString(R.string.hot_search_fmt, num);
                        } else {
                            info = context.getString(R.string.search_kind_fmt,
                                    (TextUtils.isEmpty(keyword)) ? kind.getName() : keyword, num);
                        }
                        pageInfo = context.getString(R.string.main_page_fmt,
                                (num > 0 ? (inVODKind.getUiPageIndex() + 1) : 0), inVODKind.getUiPageTotalNum());
                        kindInfo = info;
                    } else if (kid == -4) { //筛选结果
                        final String allStr = context.getString(R.string.all);
                        // The filter label keeps every "|" field that is not the all string, so
                        // "Movie|All|English|2019" becomes "Movie|English|2019". When every field
                        // is the all string, the label is just the all string. The idx > 0 test
                        // leaves a lone separator at index 0 in place.
                        final String[] names = kind.getName().split("[|]");
                        final StringBuilder sb = new StringBuilder();
                        for (final String n : names) {
                            if (!n.equals(allStr)) {
                                sb.append(n);
                                sb.append("|");
                            }
                        }
                        if (sb.length() == 0) {
                            sb.append(context.getString(R.string.all));
                        } else {
                            final int idx = sb.lastIndexOf("|");
                            if (idx > 0) {
                                sb.deleteCharAt(idx);
                            }
                        }
                        final String info = context.getString(R.string.filter_kind_fmt, sb, num);
                        // As in the other branches, the page text is a 1-based index over the
                        // stored page count, or 0 when the kind has no movies.
                        pageInfo = context.getString(R.string.main_page_fmt, (num > 0 ? (inVODKind.getUiPageIndex() + 1) : 0), inVODKind.getUiPageTotalNum());
                        kindInfo = info;
                    } else { //电影一级分类结果
                        final String info = context.getString(R.string.main_kind_fmt, rootKind.getName(), inVODKind.getName(), num);
                        pageInfo = context.getString(R.string.main_page_fmt, (num > 0 ? (inVODKind.getUiPageIndex() + 1) : 0), inVODKind.getUiPageTotalNum());
                        kindInfo = info;
                    }
                    final Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(context.getString(R.string.load_datas), vodMovies);
                    bundle.putString(context.getString(R.string.page_info_key), pageInfo);
                    bundle.putString(context.getString(R.string.kind_info_key), kindInfo);
                    // The list is posted even when it is empty, which happens when skipServer is
                    // set and the cache has nothing for this page.
                    Utils.sendMsg(handler, bundle, 3);
                }
                final long costTime = System.currentTimeMillis() - nowTime;
                MLog.d("a", String.format("ScanMoviesTask cost %d ms", costTime));
                Thread.sleep(1);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * 初始化当前VOD分类信息
     */
    public static final class InitKindMoviesTask implements Runnable {

        public VodTaskManager manager;
        public VODKind kind;
        public Handler handler;
        public int filterType;
        public String keyword;
        public Context context;

        public InitKindMoviesTask(final VodTaskManager manager, final VODKind kind, final Context context,
                                  final Handler handler, final int filterType, final String keyword) {
            this.manager = manager;
            this.kind = kind;
            this.handler = handler;
            this.filterType = filterType;
            this.keyword = keyword;
            this.context = context;
        }

        public final void release() {
            handler = null;
            kind = null;
            manager = null;
            context = null;
        }

        @Override
        public final void run() {
            if (manager == null) {
                return;
            }

            try {
                final long nowTime = System.currentTimeMillis();
                final DBMgr mgr = DBMgr.Ins();
                final int kid = kind.getKid();
                // A kind not yet stored is inserted; a stored one with a different name is
                // overwritten by the passed kind; otherwise the stored copy, with its cache state,
                // is what the parser gets.
                VODKind vodKind = mgr.queryVodKind(kid);
                // isHot suppresses the search filter, so the hot-search list is fetched without a
                // letter or title.
                final boolean isHot = kind.getName().equals(context.getString(R.string.hot_search));
                final boolean isChina = RegionChecker.isChina(context);
                if (vodKind == null) {
                    mgr.insertVodKind(kind);
                    vodKind = kind;
                } else {
                    if (!vodKind.getName().equals(kind.getName())) {
                        mgr.updateVodKind(kind);
                        vodKind = kind;
                    }
                }

                final REGCls regCls = manager.createRegCls();
                final Params params = regCls.getParams();
                params.setGet("list");
                if (kid == -1) {
                    if (!isHot) {
                        switch (filterType) {
                            case 0:
                            case 1:
                                params.setLetter(kind.getName());
                                break;
                            case 2:
                                params.setTitle(kind.getName());
                                break;
                            default:
                                break;
                        }
                    }
                } else if (kind.getPid() == -4) {
                    final String allStr = context.getString(R.string.all);
                    // For filter kinds the keyword argument is the category id, the same value
                    // that ScanMoviesForServerTask later receives as categoryId.
                    params.setCategory(Integer.valueOf(keyword));
                    final String str = kind.getName();
                    final String[] strArr = str.split("[|]");
                    String region = strArr[1];
                    String language = strArr[2];
                    String year = strArr[3];

                    final boolean isAllRegion = region.equals(allStr);
                    final boolean isAllLanguage = language.equals(allStr);
                    final boolean isAllYear = year.equals(allStr);

                    if (!isChina) {
                        final SrcNameQuery<SrcName2Oth> query = mgr.getQueryForSrcName2OthForEnName("");
                        if (!isAllRegion) {
                            query.setKey(region);
                            final SrcName2Oth s2o = query.fetch();
                            if (s2o != null) {
                                region = s2o.getSrcName();
                            }
                        }

                        if (!isAllLanguage) {
                            query.setKey(language);
                            final SrcName2Oth s2o = query.fetch();
                            if (s2o != null) {
                                language = s2o.getSrcName();
                            }
                        }
                    }
                    params.setArea(isAllRegion ? "" : region);
                    params.setLanguage(isAllLanguage ? "" : language);
                    params.setYear(isAllYear ? "" : year);
                } else {
                    params.setCategory(kid);
                }
                // Requests server page 1, the starting point that ScanMoviesForServerTask later
                // steps from.
                params.setPage(1);
                params.setNumber(kid == -1 ? 80 : 100);

                int cnt = 0;
                String rVal = null;
                while (true) {
                    rVal = manager.request(regCls);
                    if (!TextUtils.isEmpty(rVal)) {
                        break;
                    }
                    if (cnt++ >= 3) {
                        break;
                    }
                }

                // The movie tables are cleared after the request loop and before parsing, whether
                // or not any request succeeded, so the previous kind's movies are gone either way.
                mgr.clearVodMovieDatas();
                mgr.clearVodMovieCache();

                final MovieListParser collectParser = new MovieListParser();
                collectParser.parseMovies(context, rVal, vodKind, true);
                collectParser.context = null;
                collectParser.kind = null;

                // Forward with skipServer false, so if parsing leaves the first cache page empty,
                // ScanMoviesTask starts a server fetch.
                manager.startScanMovies(kind, context, false, false, handler, filterType, keyword);

                final long costTime = System.currentTimeMillis() - nowTime;
                MLog.d("a", String.format("InitCkindMoviesTask cost %d ms", costTime));
                Thread.sleep(1);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * 查询子分类
     */
    public static final class QueryKindsTask implements Runnable {

        public Handler handler;
        public VODKind kind;
        public Context context;

        public QueryKindsTask(final Context context, final Handler handler, final VODKind kind) {
            this.handler = handler;
            this.kind = kind;
            this.context = context;
        }

        public final void release() {
            handler = null;
            kind = null;
            context = null;
        }

        @Override
        public final void run() {
            try {
                // Lists the sub kinds stored under the given kind's kid and posts them under code
                // 2. There is no manager check, so a task released before it runs throws at
                // kind.getKid and the catch prints the error.
                final ArrayList<VODKind> list = DBMgr.Ins().queryVodKindsForPid(kind.getKid());
                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), list);
                Utils.sendMsg(handler, bundle, 2);
                Thread.sleep(1);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }

    /**
     * 查询服务器VOD媒体分类
     */
    public static final class ScanMediaKindsTask implements Runnable {

        public VodTaskManager manager;
        public Handler handler;
        public Context context;

        public ScanMediaKindsTask(final VodTaskManager manager, final Context context, final Handler handler) {
            this.manager = manager;
            this.handler = handler;
            this.context = context;
        }

        public final void release() {
            handler = null;
            manager = null;
            context = null;
        }

        @Override
        public final void run() {
            // manager is null when the task was released before it ran; nothing is cleared then.
            if (manager == null) {
                return;
            }
            try {
                final DBMgr mgr = DBMgr.Ins();

                //清除分类数据与缓存数据
                mgr.clearVodKindDatas();
                // Kind and movie tables and caches are emptied before the category request, so the
                // parsed result replaces them, and the old data is gone even if the request later
                // fails.
                mgr.clearVodKindCache();
                mgr.clearVodMovieDatas();
                mgr.clearVodMovieCache();

                //查询VOD媒体分类信息
                final REGCls regCls = manager.createRegCls();
                final Params params = regCls.getParams();
                // Categories are requested in ascending sort order, retried up to four times in
                // all.
                params.setGet("category");
                params.setOrder("sort:asc");
                int cnt = 0;
                String rVal = null;
                while (true) {
                    rVal = manager.request(regCls);
                    if (!TextUtils.isEmpty(rVal)) {
                        break;
                    }
                    if (cnt++ >= 3) {
                        break;
                    }
                }
                MLog.d("a", String.format("ScanMediaKindsForServerTask rVal=%s", rVal));
                //解析VOD媒体分类信息
                new KindParser().parseKinds(context, rVal);

                // 获取生成的VOD分类信息
                final ArrayList<VODKind> list = DBMgr.Ins().queryVodKindsForPid(0);

                //查询标签信息
                final REGCls tagRegCls = manager.createRegCls();
                // Tags are requested with their own counter, after the top-level kinds have been
                // read. The request runs even when the category request came back empty, and the
                // tag result is not part of the posted bundle.
                final Params tagParams = tagRegCls.getParams();
                tagParams.setGet("tag");
                tagParams.setOrder("sort:asc");
                int tagCnt = 0;
                String tagVal = null;
                while (true) {
                    tagVal = manager.request(tagRegCls);
                    if (!TextUtils.isEmpty(tagVal)) {
                        break;
                    }
                    if (tagCnt++ >= 3) {
                        break;
                    }
                }
                MLog.d("a", "ScanMediaKindsForServerTask filter " + tagVal);
                new TagParser(10).parseTags(context, tagVal);

                final Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), list);
                // Posts under code 1 the top-level kinds read right after category parsing.
                Utils.sendMsg(handler, bundle, 1);
                Thread.sleep(1);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }
    }
}
