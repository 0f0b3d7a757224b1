/*
 * Base for table-backed items, giving subclasses static helpers that read a named column from a
 * cursor's current row by first looking up its index.
 */
package io.tm.k.drama.data;

import android.database.Cursor;
import android.os.Parcel;

public class TableObject extends Selectable {
    public TableObject() {
    }

    /**
     * Passes the Parcel to the superclass, which reads its part before any subclass fields.
     */
    public TableObject(Parcel p) {
        super(p);
    }

    protected static boolean getBoolean(Cursor cursor, String key) {
        // Any nonzero integer reads as true, so a stored 2 or 1 gives true and 0 gives false.
        return cursor.getInt(cursor.getColumnIndex(key)) != 0;
    }

    protected static float getFloat(Cursor cursor, String key) {
        return cursor.getFloat(cursor.getColumnIndex(key));
    }

    protected static int getInt(Cursor cursor, String key) {
        return cursor.getInt(cursor.getColumnIndex(key));
    }

    protected static long getLong(Cursor cursor, String key) {
        return cursor.getLong(cursor.getColumnIndex(key));
    }

    protected static String getString(Cursor cursor, String key) {
        return cursor.getString(cursor.getColumnIndex(key));
    }

    protected static byte[] getBlob(Cursor cursor, String key) {
        return cursor.getBlob(cursor.getColumnIndex(key));
    }

    /**
     * l, s and i just delegate to getLong, getString and getInt.
     */
    protected static long l(Cursor cursor, String key) {
        return getLong(cursor, key);
    }

    protected static String s(Cursor cursor, String key) {
        return getString(cursor, key);
    }

    protected static int i(Cursor cursor, String key) {
        return getInt(cursor, key);
    }
}
