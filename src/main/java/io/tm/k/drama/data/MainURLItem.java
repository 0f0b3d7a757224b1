/*
 * Maps rows of the main_url table to objects and back; each row holds an integer key, a title and
 * a URL text. Static helpers create the table, read query rows through chained Cursor setters,
 * upsert by key and delete. Items can also be built from a JSON object or passed through a Parcel,
 * whose read and write orders must match. The key alone decides equality and the hash, and two
 * getters return the stored URL text in normalized forms without changing the stored value.
 */
package io.tm.k.drama.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import io.tm.k.drama.common.LogUtil;
import io.tm.k.drama.common.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainURLItem extends TableObject {
    public static final Parcelable.Creator<MainURLItem> CREATOR = new Parcelable.Creator<MainURLItem>() {
        public MainURLItem createFromParcel(Parcel source) {
            return new MainURLItem(source);
        }

        public MainURLItem[] newArray(int size) {
            return new MainURLItem[size];
        }
    };
    public static final int MAIN_URL_Y = 0;
    public static final int MAIN_URL_Y_MOBILE = 1;
    public static final int MAIN_URL_S = 2;
    public static final String TABLE_NAME = "main_url";
    public static final String ROW_ID = "_id";
    public static final String MAIN_URL_ID = "url_id";
    public static final String MAIN_URL_TITLE = "url_title";
    public static final String MAIN_URL_CONTENT = "url_content";
    /**
     * Row id read from _id. The upsert does not write it, so the table assigns it.
     */
    private long id;
    /**
     * Holds the url_id key, declared integer, not null and unique. equals, hashCode, the upsert
     * and delete all rely on it.
     */
    private int mainId;
    private String title;
    private String content;

    public MainURLItem() {
    }

    /**
     * Takes the key from the caller and the title and URL text from the JSON keys title and url.
     * The row id stays 0 until the item is read back from the table.
     */
    public MainURLItem(int id, JSONObject object) {
        this.mainId = id;
        this.title = Util.optString(object, "title");
        this.content = Util.optString(object, "url");
    }

    public MainURLItem(Parcel p) {
        // Reads superclass data first, then the fields in the exact order writeToParcel writes
        // them.
        super(p);
        id = p.readLong();
        mainId = p.readInt();
        title = p.readString();
        content = p.readString();
    }

    public static void createTableMainUrlItems(SQLiteDatabase db) {
        // url_content is declared not null, so an insert whose content is null fails and the
        // upsert returns false.
        String columns = MainURLItem.ROW_ID + " integer primary key autoincrement, " + MainURLItem.MAIN_URL_ID
                + " integer not null unique, " + MainURLItem.MAIN_URL_TITLE + " text, " + MainURLItem.MAIN_URL_CONTENT + " text not null) ";
        db.execSQL("create table " + MainURLItem.TABLE_NAME + " (" + columns);
    }

    public static MainURLItem getMainUrlItem(SQLiteDatabase db, String id) {
        // The String id is bound as text against the integer url_id column. SQLite applies numeric
        // affinity to it before comparing, so a text such as 2 matches key 2. Returns null when
        // nothing matches or the query fails.
        List<MainURLItem> list = MainURLItem.getMainUrlItems(db, null, MainURLItem.MAIN_URL_ID + " = ?",
                new String[]{id}, null, null, null, "1");
        return list.size() <= 0 ? null : list.get(0);
    }

    public static List<MainURLItem> getMainUrlItems(SQLiteDatabase db, String[] columns, String selection,
                                                    String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<MainURLItem> list = new ArrayList<MainURLItem>();
        // The cursor is closed by try-with-resources, and on any failure the items built so far
        // are returned.
        try (Cursor cursor = db.query(MainURLItem.TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit)) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                MainURLItem item = new MainURLItem();
                item.setRowId(cursor)
                        .setMainUrlId(cursor)
                        .setMainUrlTitle(cursor)
                        .setMainUrlContent(cursor);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Insert or update {@link MainURLItem} object into {@link Sqlite} database
     *
     * @param db   sqlite database
     * @param item {@link MainURLItem}
     * @return true or false
     */
    public static boolean insertOrUpdateMainUrlItem(SQLiteDatabase db, MainURLItem item) {
        try {
            ContentValues cv = new ContentValues();
            item.putMainUrlId(cv)
                    .putMainUrlTitle(cv)
                    .putMainUrlContent(cv);
            // The int key is turned into text for binding. Since url_id is unique, at most one row
            // is updated, and only a count of zero leads to the insert.
            int affectedRow = db.update(MainURLItem.TABLE_NAME, cv, MainURLItem.MAIN_URL_ID + " =? ",
                    new String[]{item.getMainUrlId() + ""});
            if (affectedRow == 0) {
                db.insertOrThrow(MainURLItem.TABLE_NAME, null, cv);
            }
            return true;
        } catch (Exception e) {
            LogUtil.log("DB Insert Error !!!! " + item.getMainUrlTitle());
            LogUtil.log(e.getMessage());
            return false;
        }
    }

    public static boolean deleteMainUrlItem(SQLiteDatabase db, MainURLItem item) {
        try {
            // Returns true even when no row had this key; only an exception gives false.
            db.delete(MainURLItem.TABLE_NAME, MainURLItem.MAIN_URL_ID + " = ? ",
                    new String[]{item.getMainUrlId() + ""});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteAllMainUrlItems(SQLiteDatabase db) {
        try {
            db.delete(MainURLItem.TABLE_NAME, null, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Override @writeToParcel for CREATOR
     *
     * @param dest  parcel in
     * @param flags parcel flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeInt(mainId);
        dest.writeString(title);
        dest.writeString(content);
    }


    /**
     * Override @equals
     *
     * @param o {@link Object}
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MainURLItem))
            return false;
        MainURLItem item = (MainURLItem) o;
        // Equality is by key only, so items with the same key but a different title or URL are
        // equal.
        return this.mainId == item.mainId;
    }

    @Override
    public int hashCode() {
        // The key itself serves as the hash, which keeps it consistent with equals.
        return mainId;
    }

    public long getRowId() {
        return id;
    }

    public MainURLItem setRowId(Cursor cursor) {
        this.id = getLong(cursor, MainURLItem.ROW_ID);
        return this;
    }

    public MainURLItem setRowId(long id) {
        this.id = id;
        return this;
    }

    public MainURLItem putRowId(ContentValues cv) {
        cv.put(MainURLItem.ROW_ID, this.id);
        return this;
    }

    public int getMainUrlId() {
        return mainId;
    }

    public MainURLItem setMainUrlId(int mainId) {
        this.mainId = mainId;
        return this;
    }

    public MainURLItem setMainUrlId(Cursor cursor) {
        this.mainId = getInt(cursor, MainURLItem.MAIN_URL_ID);
        return this;
    }

    public MainURLItem putMainUrlId(ContentValues cv) {
        cv.put(MainURLItem.MAIN_URL_ID, this.mainId);
        return this;
    }

    public String getMainUrlTitle() {
        return title;
    }

    public MainURLItem setMainUrlTitle(String title) {
        this.title = title;
        return this;
    }

    public MainURLItem setMainUrlTitle(Cursor cursor) {
        this.title = getString(cursor, MainURLItem.MAIN_URL_TITLE);
        return this;
    }

    public MainURLItem putMainUrlTitle(ContentValues cv) {
        cv.put(MainURLItem.MAIN_URL_TITLE, this.title);
        return this;
    }

    public String getMainUrlContent() {
        return content.replaceAll("\\.com/$", ".com");
    }

    public String getMainSimpleUrlContent() {
        return content.replace("https://", "").replace("www.", "").replaceFirst("^m\\.", "").replaceAll("\\.com/$", ".com");
    }

    public MainURLItem setMainUrlContent(String content) {
        this.content = content;
        return this;
    }

    public MainURLItem setMainUrlContent(Cursor cursor) {
        this.content = getString(cursor, MainURLItem.MAIN_URL_CONTENT);
        return this;
    }

    public MainURLItem putMainUrlContent(ContentValues cv) {
        cv.put(MainURLItem.MAIN_URL_CONTENT, this.content);
        return this;
    }

}
