/*
 * Adapts TitleData to greenDAO: it creates the TITLE_DATA table, binds an entity's fields into
 * insert and update statements, and rebuilds entities from cursor rows. Column order ties these
 * together, since the Properties ordinals, the CREATE TABLE column list, the bind positions and
 * the cursor offsets all follow it. After an insert, greenDAO passes the new row id to
 * updateKeyAfterInsert, so the entity carries its key from then on.
 */
package com.voiceprj.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.voiceprj.db.datas.TitleData;

/**
 * Maps TitleData to the TITLE_DATA table. The column names are also the field names of the voice
 * Lucene indexes (LuceneIndex.searchTitles reads them).
 */
public final class TitleDataDao extends AbstractDao {
    public static final String TABLENAME = "TITLE_DATA";

    public static class Properties
    {
        /**
         * greenDAO's DaoConfig reads these static fields by reflection to learn the columns; the
         * first argument is the ordinal, and only _id is marked as the primary key.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Mid = new Property(1, int.class, "mid", false, "MID");
        public static final Property SrcText = new Property(2, String.class, "srcText", false, "SRC_TEXT");
        public static final Property ChsText = new Property(3, String.class, "chsText", false, "CHS_TEXT");
        public static final Property PinYin = new Property(4, String.class, "pinYin", false, "PIN_YIN");
        public static final Property PinYinNoSpace = new Property(5, String.class, "pinYinNoSpace", false, "PIN_YIN_NO_SPACE");
        public static final Property PinYinNum = new Property(6, int.class, "pinYinNum", false, "PIN_YIN_NUM");
        public static final Property Letter = new Property(7, String.class, "letter", false, "LETTER");
        public static final Property TextType = new Property(8, String.class, "textType", false, "TEXT_TYPE");
        public static final Property Img = new Property(9, String.class, "img", false, "IMG");
        public static final Property Cid = new Property(10, String.class, "cid", false, "CID");
        public static final Property Pid = new Property(11, String.class, "pid", false, "PID");
        public static final Property Secore = new Property(12, float.class, "secore", false, "SECORE");
        public static final Property Timestamp = new Property(13, String.class, "timestamp", false, "TIMESTAMP");
    }

    public TitleDataDao(DaoConfig config, AbstractDaoSession session)
    {
        super(config, session);
    }

    public static void createTable(Database db, boolean ifNotExists)
    {
        // Primitive fields map to NOT NULL columns and String fields to nullable TEXT;
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"TITLE_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"MID\" INTEGER NOT NULL ,\"SRC_TEXT\" TEXT," +
                "\"CHS_TEXT\" TEXT,\"PIN_YIN\" TEXT,\"PIN_YIN_NO_SPACE\" TEXT,\"PIN_YIN_NUM\" INTEGER NOT NULL ," +
                "\"LETTER\" TEXT,\"TEXT_TYPE\" TEXT,\"IMG\" TEXT,\"CID\" TEXT,\"PID\" TEXT," +
                "\"SECORE\" REAL NOT NULL ,\"TIMESTAMP\" TEXT);");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public final void bindValues(SQLiteStatement statement, Object object)
    {
        // Wraps the platform statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(statement), object);
    }

    /**
     * Positions follow the Properties (ordinal + 1); null texts stay NULL.
     */
    @Override
    public final void bindValues(DatabaseStatement statement, Object object)
    {
        TitleData data = (TitleData) object;
        // The statement is reused for each row, so old values are cleared first; otherwise a null
        // field would keep the previous row's value.
        statement.clearBindings();
        // An unbound id stays NULL, so SQLite assigns a new key on insert.
        if (data.id != null)
            statement.bindLong(1, data.id);
        statement.bindLong(2, data.mid);
        // Positions 3 to 6 take these four texts in Properties order; pinYinNoSpace, ordinal 5,
        // binds at 6.
        String[] texts = {data.srcText, data.chsText, data.pinYin, data.pinYinNoSpace};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null)
                statement.bindString(3 + i, texts[i]);
        }
        statement.bindLong(7, data.pinYinNum);
        // Positions 8 to 12 continue after PIN_YIN_NUM at 7: letter, ordinal 7, at 8 through pid,
        // ordinal 11, at 12.
        texts = new String[]{data.letter, data.textType, data.img, data.cid, data.pid};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null)
                statement.bindString(8 + i, texts[i]);
        }
        // The float score is widened to double for the REAL column.
        statement.bindDouble(13, data.secore);
        if (data.timestamp != null)
            statement.bindString(14, data.timestamp);
    }

    @Override
    public final Object readKey(Cursor cursor, int offset)
    {
        // Checks for NULL first so a missing key reads as null rather than as a number.
        return cursor.isNull(offset) ? null : Long.valueOf(cursor.getLong(offset));
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset)
    {
        TitleData data = new TitleData();
        readEntity(cursor, data, offset);
        return data;
    }

    @Override
    public final void readEntity(Cursor cursor, Object object, int offset)
    {
        TitleData data = (TitleData) object;
        // Each column sits at offset plus its ordinal; with offset 0, SECORE, ordinal 12, comes
        // from column 12.
        data.id = (Long) readKey(cursor, offset);
        data.mid = cursor.getInt(offset + 1);
        data.srcText = cursor.getString(offset + 2);
        data.chsText = cursor.getString(offset + 3);
        data.pinYin = cursor.getString(offset + 4);
        data.pinYinNoSpace = cursor.getString(offset + 5);
        data.pinYinNum = cursor.getInt(offset + 6);
        data.letter = cursor.getString(offset + 7);
        data.textType = cursor.getString(offset + 8);
        data.img = cursor.getString(offset + 9);
        data.cid = cursor.getString(offset + 10);
        data.pid = cursor.getString(offset + 11);
        data.secore = cursor.getFloat(offset + 12);
        data.timestamp = cursor.getString(offset + 13);
    }

    /**
     * Stores the SQLite row id as the entity's key and returns it, so later updates or deletes of
     * that object find its row.
     */
    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId)
    {
        ((TitleData) object).id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public final Object getKey(Object object)
    {
        // Returns null for a null entity; otherwise the id, which is still null before insert.
        return object == null ? null : ((TitleData) object).id;
    }

    @Override
    public final boolean hasKey(Object object)
    {
        // False until the row has been inserted or its id set by hand.
        return ((TitleData) object).id != null;
    }
}
