package app.vod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.*;

import com.data.db.cls.DBMgr;
import com.linklib.listeners.OnSimpleActListener;
import com.qtv.vod.R;
import com.vallarex.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

import app.vod.VodTaskManager.*;
import stubserver.StubServer;

/** VodTaskManager's tasks against the server stand-in, read through the Handler messages they send. */
@RunWith(RobolectricTestRunner.class)
public class VodTaskManagerTest {
    private final List<Message> msgs = new ArrayList<>();
    private final BlockingQueue<Object> acts = new LinkedBlockingQueue<>();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final VodTaskManager m = VodTaskManager.getInstance();
    private final DBMgr db = DBMgr.Ins();
    private final Handler h = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) { msgs.add(Message.obtain(msg)); }
    };

    @Before
    public void setUp() {
        StubServer.start();
        m.appConfig.setInnerHost("http://api.vod.example/api/placeholder");
        db.emptyFavMovies();
        db.emptyHistoryMovies();
        m.actListeners.clear();
        m.addActListener(new OnSimpleActListener() {
            @Override public void onAct(boolean ok, String msg) { acts.add(ok + ":" + msg); }
            @Override public void onPay(boolean paid, String msg) { acts.add(paid + ":" + msg); }
            @Override public void onUpdate(File apkFile, String info) { acts.add(apkFile); }
        });
    }

    private Message await(int what) throws Exception {
        for (int i = 0; i < 300; i++, Thread.sleep(30)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            for (Message msg : msgs) {
                if (msg.what == what && msgs.remove(msg)) return msg;
            }
        }
        throw new AssertionError("no message " + what);
    }

    private <T extends Parcelable> List<T> list(Message msg, int key) { return msg.getData().getParcelableArrayList(s(key)); }
    private String text(Message msg, int key) { return msg.getData().getString(s(key)); }
    private String s(int id, Object... args) { return ctx.getString(id, args); }
    private void page(int page, int pages) throws Exception { assertEquals(s(R.string.main_page_fmt, page, pages), text(await(3), R.string.page_info_key)); }
    private void tip(int tip) throws Exception { assertEquals(s(tip), text(await(6), R.string.info_key)); }

    private List<VODKind> parents() throws Exception {
        new ScanMediaKindsTask(m, ctx, h).run();
        return list(await(1), R.string.load_datas);
    }

    private VODKind kind(int kid, String name) {
        VODKind kind = new VODKind();
        kind.setKid(kid);
        kind.setPid(kid);
        kind.setName(name);
        return kind;
    }

    private List<VODMovie> movies(VODKind kind, int filterType, String keyword) throws Exception {
        m.initKindMovies(kind, ctx, h, filterType, keyword);
        return list(await(3), R.string.load_datas);
    }

    private VODMovie series() throws Exception {
        parents();
        return movies(db.queryVodKindsForPid(2).get(0), 3, "").get(0);
    }

    @Test
    public void launchPostsSignInThenSignInAndCardAreRefused() throws Exception {
        new WaitSpeechTask(ctx, h).run();
        await(48);
        m.login(ctx, false);
        assertEquals("false:" + StubServer.LOGIN_REFUSED, acts.poll(9, TimeUnit.SECONDS));
        assertFalse(m.isLogined());
        m.pay("1234");
        assertEquals("false:" + StubServer.PAY_REFUSED, acts.poll(9, TimeUnit.SECONDS));
    }

    @Test
    public void kindsThenSubKinds() throws Exception {
        List<VODKind> parents = parents();
        m.queryMediaKinds(ctx, h, parents.get(0));
        List<VODKind> subs = list(await(2), R.string.load_datas);
        assertEquals("3 3 11", parents.size() + " " + subs.size() + " " + subs.get(0).getKid());
    }

    @Test
    public void kindMoviesPageThroughWithTips() throws Exception {
        VODKind parent = parents().get(0);
        VODKind action = db.queryVodKindsForPid(1).get(0);
        m.initKindMovies(action, ctx, h, 3, "");
        Message msg = await(3);
        assertEquals(10, list(msg, R.string.load_datas).size());
        assertEquals(s(R.string.main_page_fmt, 1, 3), text(msg, R.string.page_info_key));
        assertEquals(s(R.string.main_kind_fmt, parent.getName(), action.getName(), 26), text(msg, R.string.kind_info_key));
        for (int i = 2; i <= 4; i++) {
            m.startScanMovies(action, ctx, false, false, h, 3, "");
            if (i <= 3) page(i, 3); else tip(R.string.last_page_tips);
        }
        for (int i = 2; i >= 0; i--) {
            m.startScanMovies(action, ctx, true, false, h, 3, "");
            if (i >= 1) page(i, 3); else tip(R.string.first_page_tips);
        }
    }

    @Test
    public void searchAndFilterKinds() throws Exception {
        parents();
        assertEquals(2001, movies(kind(-1, "XY"), 0, "").get(0).getMid());
        assertEquals(3, movies(kind(-1, "风"), 2, "").size());
        String all = s(R.string.all);
        // the English area name (outside China) goes back to 香港; "all" language and year go empty
        assertEquals(7, movies(kind(-4, all + "|Hong Kong|" + all + "|" + all), 3, "1").size());
    }

    @Test
    public void detailKeepsStoredFavouriteAndPlayPosition() throws Exception {
        VODMovie movie = series();
        movie.setPlayPos(4);
        new FavHistoryMovieTask(m, ctx, null, movie, true, true, null).run();
        movie.setPlayPos(0);
        new ScanMovieDetailsTask(m, ctx, movie, h).run();
        await(7);
        assertTrue(movie.getIsFav());
        assertEquals(4, movie.getPlayPos());
        assertEquals(45, db.queryVodMovieDetail().getPlayUrlNum());
    }

    @Test
    public void playUrlResumesOnlyInsideLengthAndWritesHistory() throws Exception {
        VODMovie movie = series();
        new ScanMovieDetailsTask(m, ctx, movie, h).run();
        await(7);
        movie.setPlayPos(0);
        VODMovieUrl url = db.queryVodMovieUrl(movie);
        url.setPlayTotalProgress(5400);
        for (int progress : new int[]{600, 5400}) {
            url.setPlayProgress(progress);
            db.insertPlayedMovieUrl(url);
            movie.setPlayPos(-1);
            new PlayUrlTask(ctx, movie, db.queryVodMovieDetail(), h).run();
            VODMovieUrl played = await(8).getData().getParcelable(s(R.string.load_datas));
            assertEquals(url.getUrl(), played.getUrl());
            assertEquals(progress == 600 ? 600 : 0, played.getPlayProgress());
        }
        assertEquals(1, db.queryHistoryMovieNum());
    }

    @Test
    public void favouritesAddDeleteEmptyAndPages() throws Exception {
        VODKind fav = kind(0, s(R.string.fav_jl));
        VODMovie movie = null;
        for (int i = 11; i >= 1; i--) {
            movie = new VODMovie();
            movie.setMid(1000 + i);
            new FavHistoryMovieTask(m, ctx, fav, movie, true, false, i == 1 ? h : null).run();
        }
        Message msg = await(3);
        assertEquals(10, list(msg, R.string.load_datas).size());
        assertEquals(s(R.string.fav_history_kind_fmt, fav.getName(), 11), text(msg, R.string.kind_info_key));
        m.startFavHistoryPage(ctx, h, fav, false, false);
        page(2, 2);
        m.startFavHistoryPage(ctx, h, fav, false, false);
        tip(R.string.last_page_tips);
        m.startFavHistoryPage(ctx, h, fav, true, false);
        page(1, 2);
        m.startFavHistoryPage(ctx, h, fav, true, false);
        tip(R.string.first_page_tips);
        new FavHistoryMovieTask(m, ctx, fav, movie, false, false, h).run();
        assertEquals(s(R.string.fav_history_kind_fmt, fav.getName(), 10), text(await(3), R.string.kind_info_key));
        new FavHistoryMovieTask(m, ctx, fav, null, false, false, h).run();
        page(0, 0);
    }

    @Test
    public void filterChoicesStartWithAll() throws Exception {
        parents();
        new LoadFilterTask(ctx, h).run();
        Message msg = await(23);
        List<VODKind> areas = list(msg, R.string.load_filter_area_datas);
        List<VODKind> languages = list(msg, R.string.load_filter_language_datas);
        assertEquals("6 -2 Mainland China 5 4", areas.size() + " " + areas.get(0).getKid() + " " + areas.get(1).getName()
                + " " + languages.size() + " " + list(msg, R.string.load_filter_category_datas).size());
        assertEquals(s(R.string.all) + s(R.string.all), areas.get(0).getName() + languages.get(0).getName());
    }

    @Test
    public void updateDownloadsTheApkThenOnUpdate() throws Exception {
        new UpdateCheckTask(m, ctx).run();
        assertTrue(acts.isEmpty()); // the shipped data lists this app's own version
        StubServer.updateFile = new File("src/test/resources/update-newer.json");
        new UpdateCheckTask(m, ctx).run();
        File apk = (File) acts.poll(9, TimeUnit.SECONDS);
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/vod-update.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void speedInKbThenMb() throws Exception {
        ShadowTrafficStats.setTotalRxBytes(1000);
        SpeedTask task = new SpeedTask(h);
        m.submit(task);
        assertEquals("0KB/S", await(10).obj);
        ShadowTrafficStats.setTotalRxBytes(1000 + 5000000);
        String speed = (String) await(10).obj;
        task.release();
        assertTrue(speed, speed.matches("[1-9][.0-9]*MB/S"));
    }
}
