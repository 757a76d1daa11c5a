/*
 * Maps TranslationEntry objects to rows of the TRANSLATION_ENTRY table for greenDAO, with five
 * columns: id, source text, translated text, source language and target language. The Properties
 * ordinals, the statement bind positions (ordinal + 1) and the cursor read offsets (offset +
 * ordinal) all use the same column order, so adding or moving a column means changing all three
 * together. Inserted entities get their row id through updateKeyAfterInsert, and getKey and hasKey
 * read it back.
 */
package com.garnonix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

import com.garnonix.db.datas.TranslationEntry;

import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDaoSession;

public final class TranslationEntryDao extends AbstractDao {
    public static final String TABLENAME = "TRANSLATION_ENTRY";

    public static class Properties
    {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name;
         * only Id is the primary key and is stored in the _id column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property SrcText = new Property(1, String.class, "srcText", false, "SRC_TEXT");
        public static final Property TranslationText = new Property(2, String.class, "translationText", false, "TRANSLATION_TEXT");
        public static final Property SrcLang = new Property(3, String.class, "srcLang", false, "SRC_LANG");
        public static final Property DstLang = new Property(4, String.class, "dstLang", false, "DST_LANG");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public TranslationEntryDao(DaoConfig config, AbstractDaoSession session)
    {
        super(config, session);
    }

    @Override
    public final void bindValues(SQLiteStatement statement, Object object)
    {
        TranslationEntry entry = (TranslationEntry) object;
        // Clears any earlier values first, so a null id leaves position 1 as NULL instead of
        // keeping the id from the statement's previous use.
        statement.clearBindings();
        Long id = entry.id;
        if (id != null)
            statement.bindLong(1, id.longValue());
        // All four text fields must be non-null, because SQLiteStatement.bindString rejects null.
        statement.bindString(2, entry.srcText);
        statement.bindString(3, entry.translationText);
        statement.bindString(4, entry.srcLang);
        statement.bindString(5, entry.dstLang);
    }

    /**
     * Same binding through greenDAO's DatabaseStatement, so it must stay in step with the
     * SQLiteStatement overload above.
     */
    @Override
    public final void bindValues(DatabaseStatement statement, Object object)
    {
        TranslationEntry entry = (TranslationEntry) object;
        statement.clearBindings();
        Long id = entry.id;
        if (id != null)
            statement.bindLong(1, id.longValue());
        statement.bindString(2, entry.srcText);
        statement.bindString(3, entry.translationText);
        statement.bindString(4, entry.srcLang);
        statement.bindString(5, entry.dstLang);
    }

    @Override
    public final Object readKey(Cursor cursor, int offset)
    {
        // Returns null when the _id column is NULL, otherwise it returns the id boxed as a Long.
        if (cursor.isNull(offset + 0))
            return null;
        return Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public final Object readEntity(Cursor cursor, int offset)
    {
        Long id;
        if (cursor.isNull(offset + 0))
            id = null;
        else
            id = Long.valueOf(cursor.getLong(offset + 0));
        // Constructor arguments follow ordinals 0 to 4. For example, when this entity's columns
        // start at offset 5 in a joined cursor, srcLang is read from index 8.
        return new TranslationEntry(id, cursor.getString(offset + 1), cursor.getString(offset + 2), cursor.getString(offset + 3), cursor.getString(offset + 4));
    }

    /**
     * Overwrites all five fields of an existing entity with the cursor row, including setting id
     * to null when the column is NULL.
     */
    @Override
    public final void readEntity(Cursor cursor, Object object, int offset)
    {
        TranslationEntry entry = (TranslationEntry) object;
        Long id;
        if (cursor.isNull(offset + 0))
            id = null;
        else
            id = Long.valueOf(cursor.getLong(offset + 0));
        entry.id = id;
        entry.srcText = cursor.getString(offset + 1);
        entry.translationText = cursor.getString(offset + 2);
        entry.srcLang = cursor.getString(offset + 3);
        entry.dstLang = cursor.getString(offset + 4);
    }

    /**
     * Writes the database row id into the entity so that later updates and deletes can find the
     * row, and returns the same value as the key.
     */
    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId)
    {
        ((TranslationEntry) object).id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public final Object getKey(Object object)
    {
        TranslationEntry entry = (TranslationEntry) object;
        // A null entry gives a null key instead of throwing.
        if (entry != null)
            return entry.id;
        return null;
    }

    @Override
    public final boolean hasKey(Object object)
    {
        // True once an id is set, for example after updateKeyAfterInsert has run.
        return ((TranslationEntry) object).id != null;
    }
}
