/*
 * Calls the parsers and DBMgr directly with StubServer's answers or inline JSON, checking what
 * ends up stored. setUp clears the kind and movie tables first. Tests under the en-rUS locale
 * check how titles, names and long texts are translated and cached, and the last test checks which
 * update entries yield an update link.
 */
package app.vod.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.data.db.cls.DBMgr;
import com.linklib.utils.OKHttpUtils;
import com.vallarex.VODKind;
import com.vallarex.VODMovie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Stand-in answers parsed and stored as VodTaskManager's tasks do.
 */
@RunWith(RobolectricTestRunner.class)
public class VodDataLayerTest {
    private Context ctx;
    private DBMgr mgr;

    @Before
    public void setUp() {
        stubserver.StubServer.start();
        ctx = RuntimeEnvironment.getApplication();
        mgr = DBMgr.Ins();
        // as ScanMediaKindsTask starts
        mgr.clearVodKindDatas();
        mgr.clearVodMovieDatas();
    }

    /**
     * Fetches the answer body through OKHttpUtils, with the query appended after '?'.
     */
    private static String api(final String query) {
        return OKHttpUtils.getIns().getUrlStr("http://api.vod.example/api/placeholder?" + query);
    }

    /**
     * Builds a movie with only an id, a title from that id and a play position.
     */
    private static VODMovie movie(final int mid, final int playPos) {
        final VODMovie m = new VODMovie();
        m.setMid(mid);
        m.setTitle("t" + mid);
        m.setPlayPos(playPos);
        return m;
    }

    @Test
    public void favouritesAndHistorySurviveClears() {
        mgr.emptyFavMovies();
        mgr.emptyHistoryMovies();
        for (int mid = 1; mid <= 4; mid++) {
            mgr.insertFavMovie(movie(mid, -1));
        }
        // Adding movie 3 again keeps the count at 4.
        mgr.insertFavMovie(movie(3, -1));
        mgr.insertHistoryMovie(movie(5, 7));
        mgr.clearVodKindDatas();
        mgr.clearVodMovieDatas();
        mgr.clearVodMovieDetailDatas();
        mgr.clearVodMovieUrlsDatas();
        assertEquals(4, mgr.queryFavMovieNum());
        // newest first; a movie added again moves first
        assertEquals(3, mgr.queryFavVodMovies(0).get(0).getMid());
        // Movie 5 is found with its history flag and position 7 even after the kind, movie, detail
        // and URL tables were cleared.
        final VODMovie stored = mgr.queryVodMovieForOthDB(movie(5, -1));
        assertTrue(stored.getIsHistory());
        assertEquals(7, stored.getPlayPos());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void titlesTranslatedOnceThenFromCache() {
        final VODKind kind = new VODKind();
        kind.setKid(21);
        mgr.insertVodKind(kind);
        final String list = api("get=list&category=21&page=1&number=100");
        final MovieListParser parser = new MovieListParser();
        parser.parseMovies(ctx, list, kind, true);
        assertEquals("Journey to the West", parser.movies.get(0).getTitle());
        // Number of cached translations after the first parse; a second parse must leave it
        // unchanged.
        final long cached = mgr.getTranslationEntryDao().count();
        parser.parseMovies(ctx, list, kind, true);
        assertEquals("Journey to the West", parser.movies.get(0).getTitle());
        // a second answer would have been stored again
        assertEquals(cached, mgr.getTranslationEntryDao().count());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void entryThatCantBeReadLeavesTheRestTranslated() {
        // Both answers start with a null entry; the readable entry after it must still be stored
        // and translated.
        new KindParser().parseKinds(ctx, "{\"data\":{\"category\":[null,{\"id\":21,\"pid\":2,\"name\":\"古装剧/Costume Drama\"}]}}");
        assertEquals("Costume Drama", mgr.queryVodKind(21).getName());
        final VODKind kind = new VODKind();
        kind.setKid(21);
        final MovieListParser parser = new MovieListParser();
        parser.parseMovies(ctx, "{\"data\":{\"totalCount\":2,\"list\":[null,{\"id\":2001,\"title\":\"西游记\"}]}}", kind, true);
        assertEquals("Journey to the West", parser.movies.get(0).getTitle());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void longTextsTranslatedToTheEnd() {
        final VODKind kind = new VODKind();
        kind.setKid(21);
        // 1250 titles of 4 characters each come to 1250 × 4 = 5000 characters.
        final StringBuilder list = new StringBuilder("{\"data\":{\"totalCount\":1250,\"list\":[");
        for (int i = 0; i < 1250; i++) {
            list.append(i > 0 ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"西游记\"}");
        }
        final MovieListParser parser = new MovieListParser();
        // the titles fill one batch of exactly 5000 characters
        parser.parseMovies(ctx, list + "]}}", kind, true);
        // Index 1249 is the last title, so the check covers the end of the batch.
        assertEquals("Journey to the West", parser.movies.get(1249).getTitle());
        // a description of two paragraphs, over the 5000 characters of one request
        final String content = "师徒四人西天取经。".repeat(400) + "\n\n" + "一路降妖除魔。".repeat(400);
        // Newlines are escaped as \n in the JSON so the parser reads the two paragraphs; the
        // stored content must equal the text in full.
        new MovieDetailParser().parseDetail(ctx, new VODMovie(), "{\"data\":{\"detail\":{\"title\":\"西游记\",\"content\":\"" + content.replace("\n", "\\n") + "\"}}}");
        assertEquals(content, mgr.queryVodMovieDetail().getContent());
    }

    @Test
    public void updateUrlOnlyForThisPackageAndHigherVersion() {
        final UpdateInfoParser parser = new UpdateInfoParser();
        // the shipped update data lists this app's own version: no update by default
        parser.parseUpdateJson(OKHttpUtils.getIns().getUrlStr("http://data.vod.example/static/ug2ydw78/20284/update.json"));
        assertNull(parser.updateUrl);
        // One entry has another package, one has this version and one has a lower version, so none
        // yields an update link.
        parser.parseUpdateJson("[{\"package_name\":\"com.other\",\"version\":\"99\",\"url\":\"a\"},"
                + "{\"package_name\":\"" + ctx.getPackageName() + "\",\"version\":\"" + parser.versionCode + "\",\"url\":\"b\"},"
                + "{\"package_name\":\"" + ctx.getPackageName() + "\",\"version\":\"1.5\",\"url\":\"c\"}]");
        assertNull(parser.updateUrl);
    }
}
