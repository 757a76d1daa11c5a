/*
 * Maps GLangParam objects to rows of the GLANG_PARAM table for greenDAO, with three columns: id,
 * name and value. bindValues copies an entity's fields into a prepared statement at positions 1 to
 * 3, and readKey and readEntity read the same three columns back from a cursor starting at a given
 * offset, so bind positions and read offsets must stay in the same order. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity, and getKey and hasKey hand that id to
 * the base class.
 */
package com.garnonix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;

import com.garnonix.db.datas.GLangParam;

import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.AbstractDaoSession;

public final class GLangParamDao extends AbstractDao {
    public static final String TABLENAME = "GLANG_PARAM";

    public static class Properties
    {
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public GLangParamDao(DaoConfig config, AbstractDaoSession session)
    {
        super(config, session);
    }

    @Override
    public final void bindValues(SQLiteStatement statement, Object object)
    {
        GLangParam entity = (GLangParam) object;
        // Clearing first matters because a statement can be reused: with a null id, position 1
        // would otherwise keep the previous entity's id instead of being NULL.
        statement.clearBindings();
        Long id = entity.id;
        if (id != null)
            statement.bindLong(1, id.longValue());
        // Name and value must be non-null, because SQLiteStatement.bindString rejects a null
        // argument.
        statement.bindString(2, entity.name);
        statement.bindString(3, entity.value);
    }

    /**
     * Does the same binding through greenDAO's DatabaseStatement wrapper, so both overloads must
     * change together.
     */
    @Override
    public final void bindValues(DatabaseStatement statement, Object object)
    {
        GLangParam entity = (GLangParam) object;
        statement.clearBindings();
        Long id = entity.id;
        if (id != null)
            statement.bindLong(1, id.longValue());
        statement.bindString(2, entity.name);
        statement.bindString(3, entity.value);
    }

    @Override
    public final Object readKey(Cursor cursor, int offset)
    {
        // Offset is the cursor index of this entity's first column, and a NULL id column gives a
        // null key.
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
        // Columns offset+1 and offset+2 are read as name and value, the same order used for bind
        // positions 2 and 3.
        return new GLangParam(id, cursor.getString(offset + 1), cursor.getString(offset + 2));
    }

    /**
     * Refills an existing object in place instead of creating a new one, and overwrites every
     * field including id.
     */
    @Override
    public final void readEntity(Cursor cursor, Object object, int offset)
    {
        GLangParam entity = (GLangParam) object;
        Long id;
        if (cursor.isNull(offset + 0))
            id = null;
        else
            id = Long.valueOf(cursor.getLong(offset + 0));
        entity.id = id;
        entity.name = cursor.getString(offset + 1);
        entity.value = cursor.getString(offset + 2);
    }

    /**
     * Takes the row id returned by the insert, for example 7, sets entity.id to 7 and returns 7 as
     * the key.
     */
    @Override
    public final Object updateKeyAfterInsert(Object object, long rowId)
    {
        ((GLangParam) object).id = Long.valueOf(rowId);
        return Long.valueOf(rowId);
    }

    @Override
    public final Object getKey(Object object)
    {
        GLangParam entity = (GLangParam) object;
        // A null entity gives a null key rather than a NullPointerException.
        if (entity != null)
            return entity.id;
        return null;
    }

    @Override
    public final boolean hasKey(Object object)
    {
        return ((GLangParam) object).id != null;
    }
}
