/*
 * Owns the one greenDAO connection to the local speech result database and runs title queries on
 * it. init must run first: it opens the database file, creates TITLE_DATA when absent and builds
 * the DAO that the other methods use, since database and titleDataDao stay null until then. Most
 * queries come as a DBQueryHelper, which buildQuery turns into a QueryBuilder that is then listed,
 * counted or cut to one row; the text-type query uses raw SQL.
 */
package com.voiceprj.db.cls;

import android.content.Context;
import android.database.Cursor;

import com.voiceprj.db.datas.TitleData;
import com.voiceprj.db.gens.TitleDataDao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The speech database: the title rows each voice request finds (RESULT_DB).
 */
public final class SpeechDBMgr {
    public enum DB_TYPE {
        RESULT_DB
    }

    private static SpeechDBMgr instance;

    public Context context;
    public Database database;
    public TitleDataDao titleDataDao;

    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public static synchronized SpeechDBMgr Ins() {
        if (instance == null) {
            instance = new SpeechDBMgr();
        }
        return instance;
    }

    /**
     * Opens the database of the application the context belongs to (again only when that changes).
     */
    public final synchronized void init(final Context ctx) {
        final Context appCtx = ctx.getApplicationContext();
        // Comparing application contexts makes calls from different activities of one app return
        // early and keep the open database.
        if (appCtx == context) {
            return;
        }
        context = appCtx;
        database = new StandardDatabase(appCtx.openOrCreateDatabase("speech_result.db", Context.MODE_PRIVATE, null));
        // IF NOT EXISTS keeps existing rows when the file already has the table.
        TitleDataDao.createTable(database, true);
        titleDataDao = new TitleDataDao(new DaoConfig(database, (Class) TitleDataDao.class), new AbstractDaoSession(database));
    }

    public final QueryBuilder buildQuery(final DBQueryHelper helper) {
        final QueryBuilder builder = titleDataDao.queryBuilder();
        // Each entry adds a where clause, and greenDAO joins them with AND, so rows must match
        // every property value.
        for (int i = 0; i < helper.eqMap.size(); i++) {
            builder.where(helper.eqMap.keyAt(i).eq(helper.eqMap.valueAt(i)));
        }
        if (helper.orderProperty != null) {
            if (helper.desc) {
                builder.orderDesc(helper.orderProperty);
            } else {
                builder.orderAsc(helper.orderProperty);
            }
        }
        // Without a positive limit the whole result is returned and pageIndex is ignored; with
        // limit 20 and pageIndex 2 the offset is 40, giving rows 41 to 60.
        if (helper.limit > 0) {
            builder.limit(helper.limit).offset(helper.pageIndex * helper.limit);
        }
        return builder;
    }

    public final List<TitleData> queryTitleDataList(final DBQueryHelper helper) {
        return buildQuery(helper).list();
    }

    public final TitleData queryTitleData(final DBQueryHelper helper) {
        // The limit of 1 lets unique() return the first matching row, or null when none matches,
        // instead of failing on several.
        return (TitleData) buildQuery(helper).limit(1).unique();
    }

    public final int countTitleData(final DBQueryHelper helper) {
        return (int) buildQuery(helper).count();
    }

    public final void clearTitleDatas(final DBQueryHelper helper) {
        titleDataDao.deleteAll();
    }

    public final void insertTitleDatas(final List<TitleData> list) {
        titleDataDao.insertInTx(list);
    }

    /**
     * The distinct text types of the rows one request (timestamp) found.
     */
    public final List<String> queryTextTypeList(final DB_TYPE dbType, final String timestamp) {
        final List<String> list = new ArrayList<>();
        // One column is selected, so index 0 reads it; the timestamp goes in as a bound parameter,
        // not as part of the SQL text.
        final Cursor cursor = database.rawQuery("SELECT DISTINCT " + TitleDataDao.Properties.TextType.columnName
                + " FROM " + TitleDataDao.TABLENAME + " WHERE " + TitleDataDao.Properties.Timestamp.columnName + "=?",
                new String[]{timestamp});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }
}
