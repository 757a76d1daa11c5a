package com.data.db.cls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garnonix.db.dao.TranslationEntryDao;
import com.vallarex.SrcName2Oth;
import com.vallarex.VODKind;
import com.vallarex.VODMovie;
import com.vallarex.VODMovieDetail;
import com.vallarex.VODMovieUrl;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dbquery.SrcNameQuery;
import utils.AppMain;

/**
 * The local store: kinds, the movies of the kind being paged, the current detail and its play
 * urls, played progress, favourites, history and the SrcName2Oth name map. Played progress,
 * favourites and history are never cleared by the clear* methods.
 */
public final class DBMgr extends SQLiteOpenHelper {
    public static DBMgr instance;

    public SQLiteDatabase db;
    public TranslationEntryDao translationEntryDao;

    public static DBMgr Ins() {
        if (instance == null) {
            synchronized (DBMgr.class) {
                if (instance == null) {
                    instance = new DBMgr(AppMain.ctx());
                }
            }
        }
        return instance;
    }

    public DBMgr(final Context context) {
        super(context, "vod.db", null, 1);
        db = getWritableDatabase();
        translationEntryDao = new TranslationEntryDao(new DaoConfig(new StandardDatabase(db), (Class) TranslationEntryDao.class), null);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        final String movie = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, KID INTEGER, PID INTEGER, MID INTEGER, TITLE TEXT, IMG TEXT, PLAY_POS INTEGER";
        db.execSQL("CREATE TABLE VOD_KIND (_id INTEGER PRIMARY KEY AUTOINCREMENT, PID INTEGER, KID INTEGER, UI_PAGE_TOTAL_NUM INTEGER, CACHE_PAGE_TOTAL_NUM INTEGER, UI_PAGE_INDEX INTEGER, CACHE_PAGE_INDEX INTEGER, TOTAL_MOVIE_NUM INTEGER, CACHE_PAGE_MOD INTEGER, SORT INTEGER, NAME TEXT)");
        db.execSQL("CREATE TABLE VOD_MOVIE " + movie + ")");
        // Favourites and history keep one row per movie; a new insert replaces it and so moves it first.
        db.execSQL("CREATE TABLE FAV_MOVIE " + movie + ", UNIQUE (MID) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE HISTORY_MOVIE " + movie + ", UNIQUE (MID) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE VOD_MOVIE_DETAIL (_id INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, AREA TEXT, LANGUAGE TEXT, YEAR TEXT, DIRECTOR TEXT, ACTOR TEXT, CONTENT TEXT, IMG_URL TEXT, DURATION TEXT, PLAY_URL_NUM INTEGER, PAGE_TITLES TEXT)");
        db.execSQL("CREATE TABLE VOD_MOVIE_URL (_id INTEGER PRIMARY KEY AUTOINCREMENT, KID INTEGER, PID INTEGER, MID INTEGER, URL_INDEX INTEGER, URL TEXT)");
        db.execSQL("CREATE TABLE PLAYED_MOVIE_URL (MID INTEGER, URL_INDEX INTEGER, PLAY_PROGRESS INTEGER, PLAY_TOTAL_PROGRESS INTEGER, PRIMARY KEY (MID, URL_INDEX) ON CONFLICT REPLACE)");
        db.execSQL("CREATE TABLE SRC_NAME2_OTH (_id INTEGER PRIMARY KEY AUTOINCREMENT, SRC_NAME TEXT UNIQUE ON CONFLICT REPLACE, EN_NAME TEXT)");
        db.execSQL("CREATE TABLE TRANSLATION_ENTRY (_id INTEGER PRIMARY KEY AUTOINCREMENT, SRC_TEXT TEXT, TRANSLATION_TEXT TEXT, SRC_LANG TEXT, DST_LANG TEXT)");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    public TranslationEntryDao getTranslationEntryDao() {
        return translationEntryDao;
    }

    /**
     * Inserts every row in one transaction.
     */
    public void insertAll(final String table, final List<ContentValues> rows) {
        db.beginTransaction();
        try {
            for (final ContentValues row : rows) {
                db.insert(table, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ContentValues kindValues(final VODKind kind) {
        final ContentValues cv = new ContentValues();
        cv.put("PID", kind.getPid());
        cv.put("KID", kind.getKid());
        cv.put("UI_PAGE_TOTAL_NUM", kind.getUiPageTotalNum());
        cv.put("CACHE_PAGE_TOTAL_NUM", kind.getCachePageTotalNum());
        cv.put("UI_PAGE_INDEX", kind.getUiPageIndex());
        cv.put("CACHE_PAGE_INDEX", kind.getCachePageIndex());
        cv.put("TOTAL_MOVIE_NUM", kind.getTotalMovieNum());
        cv.put("CACHE_PAGE_MOD", kind.getCachePageMod());
        cv.put("SORT", kind.getSort());
        cv.put("NAME", kind.getName());
        return cv;
    }

    public ArrayList<VODKind> queryKinds(final String where, final Object... args) {
        final ArrayList<VODKind> list = new ArrayList<>();
        final Cursor c = db.rawQuery("SELECT * FROM VOD_KIND WHERE " + where + " ORDER BY SORT, _id", strings(args));
        try {
            // Column order is the table's, which is the order of VODKind's full constructor.
            while (c.moveToNext()) {
                list.add(new VODKind(c.getLong(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5),
                        c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getString(10)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void insertVodKind(final VODKind kind) {
        db.insert("VOD_KIND", null, kindValues(kind));
    }

    public void insertVodKinds(final List<VODKind> kinds) {
        final ArrayList<ContentValues> rows = new ArrayList<>();
        for (final VODKind kind : kinds) {
            rows.add(kindValues(kind));
        }
        insertAll("VOD_KIND", rows);
    }

    /**
     * Rewrites the stored kind with the same kid.
     */
    public void updateVodKind(final VODKind kind) {
        db.update("VOD_KIND", kindValues(kind), "KID=?", strings(kind.getKid()));
    }

    /**
     * The first kind stored with this kid, or null.
     */
    public VODKind queryVodKind(final int kid) {
        final ArrayList<VODKind> list = queryKinds("KID=?", kid);
        return list.isEmpty() ? null : list.get(0);
    }

    public ArrayList<VODKind> queryVodKindsForPid(final int pid) {
        return queryKinds("PID=?", pid);
    }

    public ArrayList<VODKind> queryVodKindsForPidKid(final int pid, final int kid) {
        return queryKinds("PID=? AND KID=?", pid, kid);
    }

    public void clearVodKindDatas() {
        db.delete("VOD_KIND", null, null);
    }

    // Rows are read from the tables on every query; no copy is kept in memory, so the
    // clear*Cache methods have nothing to drop.
    public void clearVodKindCache() {
    }

    public ContentValues movieValues(final VODMovie movie) {
        final ContentValues cv = new ContentValues();
        cv.put("KID", movie.getKid());
        cv.put("PID", movie.getPid());
        cv.put("MID", movie.getMid());
        cv.put("TITLE", movie.getTitle());
        cv.put("IMG", movie.getImg());
        cv.put("PLAY_POS", movie.getPlayPos());
        return cv;
    }

    public ArrayList<VODMovie> queryMovies(final String sql, final Object... args) {
        final ArrayList<VODMovie> list = new ArrayList<>();
        final Cursor c = db.rawQuery(sql, strings(args));
        try {
            while (c.moveToNext()) {
                final VODMovie movie = new VODMovie();
                movie.setKid(c.getInt(1));
                movie.setPid(c.getInt(2));
                movie.setMid(c.getInt(3));
                movie.setTitle(c.getString(4));
                movie.setImg(c.getString(5));
                movie.setPlayPos(c.getInt(6));
                list.add(movie);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Movies are stored in the order the server pages arrive, so UI page n of a kind is rows
     * n * size to n * size + size - 1: 8 a page for the search kind -1, 10 for the others.
     */
    public ArrayList<VODMovie> queryVodMoviesForKind(final int kid, final int uiPageIndex) {
        final int size = kid == -1 ? 8 : 10;
        return queryMovies("SELECT * FROM VOD_MOVIE WHERE KID=? ORDER BY _id LIMIT ? OFFSET ?", kid, size, uiPageIndex * size);
    }

    public void insertVodMovies(final List<VODMovie> movies) {
        final ArrayList<ContentValues> rows = new ArrayList<>();
        for (final VODMovie movie : movies) {
            rows.add(movieValues(movie));
        }
        insertAll("VOD_MOVIE", rows);
    }

    public void clearVodMovieDatas() {
        db.delete("VOD_MOVIE", null, null);
    }

    public void clearVodMovieCache() {
    }

    public void insertFavMovie(final VODMovie movie) {
        db.insert("FAV_MOVIE", null, movieValues(movie));
    }

    public void delFavMovie(final VODMovie movie) {
        db.delete("FAV_MOVIE", "MID=?", strings(movie.getMid()));
    }

    public void emptyFavMovies() {
        db.delete("FAV_MOVIE", null, null);
    }

    public int queryFavMovieNum() {
        return (int) DatabaseUtils.queryNumEntries(db, "FAV_MOVIE");
    }

    /**
     * Page uiPageIndex, 10 a page, newest first.
     */
    public ArrayList<VODMovie> queryFavVodMovies(final int uiPageIndex) {
        return queryMovies("SELECT * FROM FAV_MOVIE ORDER BY _id DESC LIMIT 10 OFFSET ?", uiPageIndex * 10);
    }

    public void insertHistoryMovie(final VODMovie movie) {
        db.insert("HISTORY_MOVIE", null, movieValues(movie));
    }

    public void delHistoryMovie(final VODMovie movie) {
        db.delete("HISTORY_MOVIE", "MID=?", strings(movie.getMid()));
    }

    public void emptyHistoryMovies() {
        db.delete("HISTORY_MOVIE", null, null);
    }

    public int queryHistoryMovieNum() {
        return (int) DatabaseUtils.queryNumEntries(db, "HISTORY_MOVIE");
    }

    public ArrayList<VODMovie> queryHistoryVodMovies(final int uiPageIndex) {
        return queryMovies("SELECT * FROM HISTORY_MOVIE ORDER BY _id DESC LIMIT 10 OFFSET ?", uiPageIndex * 10);
    }

    /**
     * The movie as kept in history or favourites (history first, for its play position), with
     * isFav and isHistory telling where it is; null when in neither.
     */
    public VODMovie queryVodMovieForOthDB(final VODMovie movie) {
        final ArrayList<VODMovie> favs = queryMovies("SELECT * FROM FAV_MOVIE WHERE MID=?", movie.getMid());
        final ArrayList<VODMovie> list = queryMovies("SELECT * FROM HISTORY_MOVIE WHERE MID=?", movie.getMid());
        final boolean isHistory = !list.isEmpty();
        list.addAll(favs);
        if (list.isEmpty()) {
            return null;
        }
        final VODMovie stored = list.get(0);
        stored.setIsFav(!favs.isEmpty());
        stored.setIsHistory(isHistory);
        return stored;
    }

    public void insertVodMovieDetail(final VODMovieDetail detail) {
        final ContentValues cv = new ContentValues();
        cv.put("TITLE", detail.getTitle());
        cv.put("AREA", detail.getArea());
        cv.put("LANGUAGE", detail.getLanguage());
        cv.put("YEAR", detail.getYear());
        cv.put("DIRECTOR", detail.getDirector());
        cv.put("ACTOR", detail.getActor());
        cv.put("CONTENT", detail.getContent());
        cv.put("IMG_URL", detail.getImgUrl());
        cv.put("DURATION", detail.getDuration());
        cv.put("PLAY_URL_NUM", detail.getPlayUrlNum());
        cv.put("PAGE_TITLES", TextUtils.join(",", detail.getPageTitles()));
        db.insert("VOD_MOVIE_DETAIL", null, cv);
    }

    /**
     * The detail stored last, or null.
     */
    public VODMovieDetail queryVodMovieDetail() {
        final Cursor c = db.rawQuery("SELECT * FROM VOD_MOVIE_DETAIL ORDER BY _id DESC LIMIT 1", null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            final VODMovieDetail detail = new VODMovieDetail();
            detail.setTitle(c.getString(1));
            detail.setArea(c.getString(2));
            detail.setLanguage(c.getString(3));
            detail.setYear(c.getString(4));
            detail.setDirector(c.getString(5));
            detail.setActor(c.getString(6));
            detail.setContent(c.getString(7));
            detail.setImgUrl(c.getString(8));
            detail.setDuration(c.getString(9));
            detail.setPlayUrlNum(c.getInt(10));
            detail.setPageTitles(new ArrayList<>(Arrays.asList(TextUtils.split(c.getString(11), ","))));
            return detail;
        } finally {
            c.close();
        }
    }

    public void clearVodMovieDetailDatas() {
        db.delete("VOD_MOVIE_DETAIL", null, null);
    }

    public void clearVodMovieDetailCache() {
    }

    public void insertVodMovieUrls(final List<VODMovieUrl> urls) {
        final ArrayList<ContentValues> rows = new ArrayList<>();
        for (final VODMovieUrl url : urls) {
            final ContentValues cv = new ContentValues();
            cv.put("KID", url.getKid());
            cv.put("PID", url.getPid());
            cv.put("MID", url.getMid());
            cv.put("URL_INDEX", url.getUrlIndex());
            cv.put("URL", url.getUrl());
            rows.add(cv);
        }
        insertAll("VOD_MOVIE_URL", rows);
    }

    /**
     * The play url at the movie's play position, or null.
     */
    public VODMovieUrl queryVodMovieUrl(final VODMovie movie) {
        final Cursor c = db.rawQuery("SELECT KID, PID, MID, URL_INDEX, URL FROM VOD_MOVIE_URL WHERE MID=? AND URL_INDEX=?",
                strings(movie.getMid(), movie.getPlayPos()));
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            final VODMovieUrl url = new VODMovieUrl();
            url.setKid(c.getInt(0));
            url.setPid(c.getInt(1));
            url.setMid(c.getInt(2));
            url.setUrlIndex(c.getInt(3));
            url.setUrl(c.getString(4));
            return url;
        } finally {
            c.close();
        }
    }

    public void clearVodMovieUrlsDatas() {
        db.delete("VOD_MOVIE_URL", null, null);
    }

    public void clearVodMovieUrlsCache() {
    }

    public void insertPlayedMovieUrl(final VODMovieUrl url) {
        final ContentValues cv = new ContentValues();
        cv.put("MID", url.getMid());
        cv.put("URL_INDEX", url.getUrlIndex());
        cv.put("PLAY_PROGRESS", url.getPlayProgress());
        cv.put("PLAY_TOTAL_PROGRESS", url.getPlayTotalProgress());
        db.insert("PLAYED_MOVIE_URL", null, cv);
    }

    /**
     * The progress saved for the url's movie and index, or null.
     */
    public VODMovieUrl queryPlayedMovieUrl(final VODMovieUrl url) {
        final Cursor c = db.rawQuery("SELECT PLAY_PROGRESS, PLAY_TOTAL_PROGRESS FROM PLAYED_MOVIE_URL WHERE MID=? AND URL_INDEX=?",
                strings(url.getMid(), url.getUrlIndex()));
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            final VODMovieUrl played = new VODMovieUrl();
            played.setMid(url.getMid());
            played.setUrlIndex(url.getUrlIndex());
            played.setPlayProgress(c.getInt(0));
            played.setPlayTotalProgress(c.getInt(1));
            return played;
        } finally {
            c.close();
        }
    }

    /**
     * A row per source name; a later row for the same name replaces the earlier one.
     */
    public void insertSrcName2Oths(final List<SrcName2Oth> names) {
        final ArrayList<ContentValues> rows = new ArrayList<>();
        for (final SrcName2Oth name : names) {
            final ContentValues cv = new ContentValues();
            cv.put("SRC_NAME", name.getSrcName());
            cv.put("EN_NAME", name.getEnName());
            rows.add(cv);
        }
        insertAll("SRC_NAME2_OTH", rows);
    }

    public SrcNameQuery<SrcName2Oth> getQueryForSrcName2Oth(final String srcName) {
        return querySrcName2Oth("SRC_NAME", srcName);
    }

    public SrcNameQuery<SrcName2Oth> getQueryForSrcName2OthForEnName(final String enName) {
        return querySrcName2Oth("EN_NAME", enName);
    }

    public SrcNameQuery<SrcName2Oth> querySrcName2Oth(final String column, final String key) {
        return new SrcNameQuery<SrcName2Oth>(db, "SELECT _id, SRC_NAME, EN_NAME FROM SRC_NAME2_OTH WHERE " + column + "=? LIMIT 1", key) {
            @Override
            public SrcName2Oth read(final Cursor c) {
                return new SrcName2Oth(c.getLong(0), c.getString(1), c.getString(2));
            }
        };
    }

    public static String[] strings(final Object... args) {
        final String[] strs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strs[i] = String.valueOf(args[i]);
        }
        return strs;
    }
}
