package dbquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A look-up by one text key, reused by setting a new key before each fetch.
 */
public abstract class SrcNameQuery<T> {
    public final SQLiteDatabase db;
    public final String sql;
    public String key;

    public SrcNameQuery(final SQLiteDatabase db, final String sql, final String key) {
        this.db = db;
        this.sql = sql;
        this.key = key;
    }

    public final void setKey(final String key) {
        this.key = key;
    }

    /**
     * The first row whose key column equals the key, or null.
     */
    public final T fetch() {
        final Cursor c = db.rawQuery(sql, new String[]{key});
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    public abstract T read(Cursor c);
}
