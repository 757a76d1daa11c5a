/*
 * Runs VodTaskManager tasks against StubServer and checks the messages they post to a main-looper
 * Handler. setUp starts the server, sets the inner host and empties history, so each test starts
 * with no history. Later steps read rows that earlier tasks stored through DBMgr, so kinds are
 * scanned before movies and details.
 */
package app.vod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.*;

import com.data.db.cls.DBMgr;
import com.qtv.vod.R;
import com.vallarex.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.*;

import app.vod.VodTaskManager.*;
import stubserver.StubServer;

/** VodTaskManager's tasks against the server stand-in, read through the Handler messages they send. */
@RunWith(RobolectricTestRunner.class)
public class VodTaskManagerTest {
    private final List<Message> msgs = new ArrayList<>();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final VodTaskManager m = VodTaskManager.getInstance();
    private final DBMgr db = DBMgr.Ins();
    /**
     * Stores a copy because the Looper recycles the message after handleMessage returns, which
     * clears its fields.
     */
    private final Handler h = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) { msgs.add(Message.obtain(msg)); }
    };

    @Before
    public void setUp() {
        StubServer.start();
        m.appConfig.setInnerHost("http://api.vod.example/api/placeholder");
        db.emptyHistoryMovies();
    }

    private Message await(int what) throws Exception {
        // Up to 300 rounds, each running 250 ms of main-looper time and then sleeping 30 ms for
        // background work. It removes the first message with the code; returning right after the
        // remove keeps the for-each from iterating a changed list.
        for (int i = 0; i < 300; i++, Thread.sleep(30)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            for (Message msg : msgs) {
                if (msg.what == what && msgs.remove(msg)) return msg;
            }
        }
        throw new AssertionError("no message " + what);
    }

    @Test
    public void playUrlResumesOnlyInsideLengthAndWritesHistory() throws Exception {
        new ScanMediaKindsTask(m, ctx, h).run();
        await(1);
        m.initKindMovies(db.queryVodKindsForPid(2).get(0), ctx, h, 3, "");
        VODMovie movie = await(3).getData().<VODMovie>getParcelableArrayList(ctx.getString(R.string.load_datas)).get(0);
        new ScanMovieDetailsTask(m, ctx, movie, h).run();
        await(7);
        movie.setPlayPos(0);
        VODMovieUrl url = db.queryVodMovieUrl(movie);
        url.setPlayTotalProgress(5400);
        // With a total of 5400, a saved progress of 600 comes back as the resume point, while
        // 5400, the full length, comes back as 0. Both rounds store the same movie, so history
        // holds 1.
        for (int progress : new int[]{600, 5400}) {
            url.setPlayProgress(progress);
            db.insertPlayedMovieUrl(url);
            movie.setPlayPos(-1);
            new PlayUrlTask(ctx, movie, db.queryVodMovieDetail(), h).run();
            VODMovieUrl played = await(8).getData().getParcelable(ctx.getString(R.string.load_datas));
            assertEquals(url.getUrl(), played.getUrl());
            assertEquals(progress == 600 ? 600 : 0, played.getPlayProgress());
        }
        assertEquals(1, db.queryHistoryMovieNum());
    }

    @Test
    public void serverPageOfAShortenedListEndsTheScan() throws Exception {
        new ScanMediaKindsTask(m, ctx, h).run();
        await(1);
        VODKind kind = db.queryVodKindsForPid(2).get(0);
        m.initKindMovies(kind, ctx, h, 3, "");
        int shown = await(3).getData().getParcelableArrayList(ctx.getString(R.string.load_datas)).size();
        // paging stored while the kind listed 250 movies: page 3 of 3 comes next
        VODKind stored = db.queryVodKind(kind.getKid());
        stored.setTotalMovieNum(250);
        stored.setCachePageTotalNum(3);
        stored.setCachePageIndex(2);
        db.updateVodKind(stored);
        // The resumed server scan must report the same number of movies as first shown.
        m.submit(new ScanMoviesForServerTask(m, kind, ctx, false, h, 3, ""));
        assertEquals(shown, await(3).getData().getParcelableArrayList(ctx.getString(R.string.load_datas)).size());
    }

    @Test
    public void speedInKbThenMb() throws Exception {
        // The received byte count is fixed first, so the first report is 0KB/S. Adding 5,000,000
        // bytes makes a later report a megabyte figure that starts with a non-zero digit.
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
