package app.vod.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.data.db.cls.DBMgr;
import com.linklib.utils.OKHttpUtils;
import com.vallarex.SrcName2Oth;
import com.vallarex.VODKind;
import com.vallarex.VODMovie;
import com.vallarex.VODMovieDetail;
import com.vallarex.VODMovieUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import dbquery.SrcNameQuery;
import tag.TagParser;

/**
 * Stand-in answers parsed and stored as VodTaskManager's tasks do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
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

    private static String api(final String query) {
        return OKHttpUtils.getIns().getUrlStr("http://api.vod.example/api/placeholder?" + query);
    }

    private static VODMovie movie(final int mid, final int playPos) {
        final VODMovie m = new VODMovie();
        m.setMid(mid);
        m.setTitle("t" + mid);
        m.setPlayPos(playPos);
        return m;
    }

    @Test
    public void categoriesStoredAndListedByPid() {
        new KindParser().parseKinds(ctx, api("get=category&order=sort:asc"));
        final ArrayList<VODKind> parents = mgr.queryVodKindsForPid(0);
        assertEquals(3, parents.size());
        assertEquals("电影", parents.get(0).getName());
        final ArrayList<VODKind> subs = mgr.queryVodKindsForPid(parents.get(0).getKid());
        assertEquals(3, subs.size());
        assertEquals("爱情片", subs.get(2).getName());
    }

    @Test
    public void listPagedIntoCacheAndUiPages() {
        new KindParser().parseKinds(ctx, api("get=category&order=sort:asc"));
        final VODKind kind = mgr.queryVodKind(11);
        final MovieListParser parser = new MovieListParser();
        parser.parseMovies(ctx, api("get=list&category=11&page=1&number=100"), kind, true);
        final VODKind stored = mgr.queryVodKind(11);
        assertEquals(26, stored.getTotalMovieNum());
        assertEquals(1, stored.getCachePageTotalNum());
        assertEquals(3, stored.getUiPageTotalNum());
        assertEquals(1, stored.getCachePageIndex());
        assertEquals(-1, stored.getUiPageIndex());
        final ArrayList<VODMovie> third = mgr.queryVodMoviesForKind(11, 2);
        assertEquals(6, third.size());
        assertEquals(parser.movies.get(20).getMid(), third.get(0).getMid());
        assertTrue(third.get(0).getImg().startsWith("http"));

        // the search kind -1 pages by 80 and 8
        final VODKind search = new VODKind();
        search.setPid(-1);
        search.setKid(-1);
        search.setName("hot");
        mgr.insertVodKind(search);
        new MovieListParser().parseMovies(ctx, api("get=list&page=1&number=80"), search, true);
        assertEquals(5, mgr.queryVodKind(-1).getUiPageTotalNum());
        assertEquals(8, mgr.queryVodMoviesForKind(-1, 4).size());
    }

    @Test
    public void detailWithEpisodePagesAndProgressKept() {
        final VODMovie movie = movie(2001, 44);
        new MovieDetailParser().parseDetail(ctx, movie, api("get=detail&id=2001"));
        VODMovieDetail detail = mgr.queryVodMovieDetail();
        assertEquals("西游记", detail.getTitle());
        assertEquals(45, detail.getPlayUrlNum());
        assertEquals(Arrays.asList("1-40", "41-45"), detail.getPageTitles());
        final VODMovieUrl url = mgr.queryVodMovieUrl(movie);
        assertEquals(44, url.getUrlIndex());

        url.setPlayProgress(300);
        url.setPlayTotalProgress(2700);
        mgr.insertPlayedMovieUrl(url);
        // ScanMovieDetailsTask clears the detail and its urls before each load
        mgr.clearVodMovieDetailDatas();
        mgr.clearVodMovieUrlsDatas();
        new MovieDetailParser().parseDetail(ctx, movie, api("get=detail&id=2001"));
        assertEquals(300, mgr.queryPlayedMovieUrl(mgr.queryVodMovieUrl(movie)).getPlayProgress());
    }

    @Test
    public void tagsBecomeFilterKindsWithEnglishNames() {
        new TagParser(10).parseTags(ctx, api("get=tag&order=sort:asc"));
        final ArrayList<VODKind> areas = mgr.queryVodKindsForPidKid(-4, -2);
        final ArrayList<VODKind> languages = mgr.queryVodKindsForPidKid(-4, -3);
        assertEquals(5, areas.size());
        assertEquals(4, languages.size());
        assertEquals("香港", areas.get(1).getName());
        final SrcNameQuery<SrcName2Oth> query = mgr.getQueryForSrcName2Oth("");
        query.setKey(languages.get(1).getName());
        assertEquals("Cantonese", query.fetch().getEnName());
        final SrcNameQuery<SrcName2Oth> back = mgr.getQueryForSrcName2OthForEnName("");
        back.setKey("Hong Kong");
        assertEquals("香港", back.fetch().getSrcName());
    }

    @Test
    public void favouritesAndHistorySurviveClears() {
        mgr.emptyFavMovies();
        mgr.emptyHistoryMovies();
        for (int mid = 1; mid <= 12; mid++) {
            mgr.insertFavMovie(movie(mid, -1));
        }
        mgr.insertFavMovie(movie(3, -1));
        mgr.insertHistoryMovie(movie(5, 7));
        mgr.clearVodKindDatas();
        mgr.clearVodMovieDatas();
        mgr.clearVodMovieDetailDatas();
        mgr.clearVodMovieUrlsDatas();
        assertEquals(12, mgr.queryFavMovieNum());
        // newest first, 10 a page; a movie added again moves first
        assertEquals(3, mgr.queryFavVodMovies(0).get(0).getMid());
        assertEquals(2, mgr.queryFavVodMovies(1).size());
        mgr.delFavMovie(movie(3, -1));
        assertEquals(11, mgr.queryFavMovieNum());

        final VODMovie stored = mgr.queryVodMovieForOthDB(movie(5, -1));
        assertTrue(stored.getIsFav());
        assertTrue(stored.getIsHistory());
        assertEquals(7, stored.getPlayPos());
        assertNull(mgr.queryVodMovieForOthDB(movie(99, -1)));

        mgr.emptyFavMovies();
        assertEquals(0, mgr.queryFavMovieNum());
        assertEquals(1, mgr.queryHistoryMovieNum());
        mgr.delHistoryMovie(movie(5, -1));
        assertEquals(0, mgr.queryHistoryVodMovies(0).size());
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
        final long cached = mgr.getTranslationEntryDao().count();
        parser.parseMovies(ctx, list, kind, true);
        assertEquals("Journey to the West", parser.movies.get(0).getTitle());
        // a second answer would have been stored again
        assertEquals(cached, mgr.getTranslationEntryDao().count());
    }

    @Test
    public void updateUrlOnlyForThisPackageAndHigherVersion() {
        final UpdateInfoParser parser = new UpdateInfoParser();
        stubserver.StubServer.updateFile = new java.io.File("src/test/resources/update-newer.json");
        parser.parseUpdateJson(OKHttpUtils.getIns().getUrlStr("http://data.vod.example/static/ug2ydw78/20284/update.json"));
        assertTrue(parser.updateUrl.endsWith(".apk"));

        final UpdateInfoParser other = new UpdateInfoParser();
        other.parseUpdateJson("[{\"package_name\":\"com.other\",\"version\":\"99\",\"url\":\"a\"},"
                + "{\"package_name\":\"" + ctx.getPackageName() + "\",\"version\":\"" + other.versionCode + "\",\"url\":\"b\"},"
                + "{\"package_name\":\"" + ctx.getPackageName() + "\",\"version\":\"1.5\",\"url\":\"c\"}]");
        assertNull(other.updateUrl);
    }
}
