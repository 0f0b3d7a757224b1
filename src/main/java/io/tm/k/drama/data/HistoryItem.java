/*
 * Maps one row of the history table to an object and back. Static helpers create the table, read
 * query rows into HistoryItem objects, and upsert and delete them. Per-column setters and put
 * methods move each field between a Cursor, the object and a ContentValues. Reading chains the
 * Cursor setters over every row of a query, and writing chains the put methods into one
 * ContentValues keyed by history_id. The same fields also travel through a Parcel, where the read
 * order in the Parcel constructor has to match the write order in writeToParcel, and two items are
 * equal exactly when their history ids are equal.
 */
package io.tm.k.drama.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import io.tm.k.drama.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * History item class, stored in the history table.
 * Derived from {@link TableObject}
 */
public class HistoryItem extends TableObject {
    /**
     * Android rebuilds parcelled HistoryItem objects through this public static field, and each
     * object is read back by the Parcel constructor.
     */
    public static final Parcelable.Creator<HistoryItem> CREATOR = new Parcelable.Creator<HistoryItem>() {
        public HistoryItem createFromParcel(Parcel source) {
            return new HistoryItem(source);
        }

        public HistoryItem[] newArray(int size) {
            return new HistoryItem[size];
        }
    };
    /**
     * These column names are shared by table creation, queries and ContentValues, so renaming one
     * changes what every query asks for, while a table already created keeps the old names.
     */
    public static final String TABLE_NAME = "history";
    public static final String ROW_ID = "_id";
    public static final String HISTORY_ID = "history_id";
    public static final String HISTORY_TITLE = "history_title";
    public static final String HISTORY_TAG = "history_tag";
    public static final String HISTORY_VIEW_COUNT = "history_view_count";
    public static final String HISTORY_VIEW_TIME = "history_view_time";
    public static final String HISTORY_START_AT = "history_start_at";
    public static final String HISTORY_LAST_AT = "history_last_at";
    /**
     * Database row id, filled from _id when read. The upsert never puts it into ContentValues, so
     * the table's autoincrement assigns it on insert and an update leaves it unchanged.
     */
    private long id;
    /**
     * Key used by the upsert, delete and single-item lookup, and by equals and hashCode. Its
     * column is declared not null and unique.
     */
    private String historyId;
    private String title;
    private String tag;
    private int viewCount;
    private long viewTime;
    private long startAt;
    private long lastAt;

    /**
     * Empty item that getHistoryItems creates before filling its fields from a cursor.
     */
    public HistoryItem() {
    }

    /**
     * Construct object by CREATOR
     *
     * @param p parcel in
     */
    public HistoryItem(Parcel p) {
        // The superclass reads its part first, then the fields follow in exactly the order
        // writeToParcel writes them; reordering either side shifts every later value.
        super(p);
        id = p.readLong();
        historyId = p.readString();
        title = p.readString();
        tag = p.readString();
        viewCount = p.readInt();
        viewTime = p.readLong();
        startAt = p.readLong();
        lastAt = p.readLong();
    }

    /**
     * Create {@link Sqlite} database history table
     *
     * @param db sqlite database
     */
    public static void createTableHistory(SQLiteDatabase db) {
        // The closing parenthesis of the column list sits at the end of this string and pairs with
        // the opening one added in execSQL. Because history_id is not null and unique, at most one
        // row can match any history_id lookup.
        String columns = HistoryItem.ROW_ID + " integer primary key autoincrement, " + HistoryItem.HISTORY_ID
                + " text not null unique, " + HistoryItem.HISTORY_TITLE + " text , " + HistoryItem.HISTORY_TAG
                + " text , " + HistoryItem.HISTORY_VIEW_COUNT + " integer, " + HistoryItem.HISTORY_VIEW_TIME
                + " integer, " + HistoryItem.HISTORY_START_AT + " integer, " + HistoryItem.HISTORY_LAST_AT + " integer) ";
        db.execSQL("create table " + HistoryItem.TABLE_NAME + " (" + columns);
    }

    /**
     * Get {@link Sqlite} database history {@link HistoryItem} object
     *
     * @param db sqlite database
     * @param id table id
     * @return {@link HistoryItem}
     */
    public static HistoryItem getHistoryItem(SQLiteDatabase db, String id) {
        // Uses a history_id filter with limit 1. Returns null when getHistoryItems yields nothing,
        // which also happens when the query fails, since errors are caught there.
        List<HistoryItem> list = getHistoryItems(db, null, HistoryItem.HISTORY_ID + " = ?", new String[]{id}, null,
                null, null, "1");
        return list.size() <= 0 ? null : list.get(0);
    }

    /**
     * Get {@link Sqlite} database history average viewing time
     *
     * @param db sqlite database
     * @return history average time
     */
    public static long getAverageHistoryTime(SQLiteDatabase db) {
        // Any failure in the query leaves the result at this initial 0.
        long historyTotalTime = 0;
        try {
            // AVG returns the mean as a real number, and getLong drops the fraction: view times 10
            // and 15 give 12.5, which is read back as 12. On an empty table AVG gives NULL, and
            // that reads back as 0.
            Cursor cursor = db.rawQuery("SELECT AVG(" + HistoryItem.HISTORY_VIEW_TIME + ") FROM " + HistoryItem.TABLE_NAME, null);
            historyTotalTime = cursor.moveToFirst() ? cursor.getLong(0) : 0;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyTotalTime;
    }

    /**
     * Get {@link Sqlite} database history objects
     *
     * @param db              sqlite database
     * @param columns         querying columns
     * @param selection       database filter
     * @param selectionArgs   database filter arguments
     * @param groupBy         database group by
     * @param having          database having
     * @param orderBy         database order by
     * @param limit           database limit
     * @return {@link HistoryItem}
     */
    public static List<HistoryItem> getHistoryItems(SQLiteDatabase db, String[] columns, String selection,
                                                    String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<HistoryItem> list = new ArrayList<HistoryItem>();
        // The try-with-resources block closes the cursor even if reading fails; the catch then
        // returns whatever items were added before the failure.
        try (Cursor cursor = db.query(HistoryItem.TABLE_NAME, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit)) {

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                HistoryItem item = new HistoryItem();
                // Each setter looks up its column by name, so a non-null columns projection must
                // include all eight columns. If one is missing, its index is -1, the read throws,
                // and the list stops at the rows already built.
                item.setRowId(cursor).setHistoryId(cursor).setTitle(cursor).setTag(cursor).setViewCount(cursor)
                        .setViewTime(cursor).setStartAt(cursor).setLastAt(cursor);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Insert or update {@link HistoryItem} object into {@link Sqlite} database
     *
     * @param db   sqlite database
     * @param item {@link HistoryItem}
     * @return true or false
     */
    public static boolean insertOrUpdateHistoryItem(SQLiteDatabase db, HistoryItem item) {
        try {
            ContentValues cv = new ContentValues();
            // The ContentValues gets every column except _id, and the same set serves both the
            // update and the insert.
            item.putHistoryId(cv).putTitle(cv).putTag(cv).putViewCount(cv).putViewTime(cv).putStartAt(cv).putLastAt(cv);

            // Updating first, keyed on history_id, changes at most one row because of the unique
            // constraint. A count of zero means the id is new, and only then is a row inserted.
            int affectedRow = db.update(HistoryItem.TABLE_NAME, cv, HistoryItem.HISTORY_ID + " =? ",
                    new String[]{item.getHistoryId()});

            if (affectedRow == 0) {
                // insertOrThrow raises on a constraint or database error; that lands in the catch
                // and the method returns false.
                db.insertOrThrow(HistoryItem.TABLE_NAME, null, cv);
            }
            LogUtil.log("DB Insert SUCCESS !!!! " + item.getTitle());
            return true;
        } catch (Exception e) {
            LogUtil.log("DB Insert Error !!!! " + item.getTitle());
            LogUtil.log(e.getMessage());
            return false;
        }
    }

    /**
     * Delete {@link HistoryItem} object from {@link Sqlite} database
     *
     * @param db   sqlite database
     * @param item {@link HistoryItem}
     * @return true or false
     */
    public static boolean deleteHistoryItem(SQLiteDatabase db, HistoryItem item) {
        try {
            // Returns true whether or not any row matched; only an exception gives false. The
            // string concatenation turns a null history id into the text null rather than passing
            // a null argument.
            db.delete(HistoryItem.TABLE_NAME, HistoryItem.HISTORY_ID + " = ?", new String[]{"" + item.getHistoryId()});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Delete all {@link Sqlite} database history table values
     *
     * @param db sqlite database
     * @return true or false
     */
    public static boolean deleteAllHistoryItem(SQLiteDatabase db) {
        try {
            // A null where clause removes every row, while the table itself stays.
            db.delete(HistoryItem.TABLE_NAME, null, null);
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
        // Must mirror the Parcel constructor: superclass data first, then id, historyId, title,
        // tag, viewCount, viewTime, startAt and lastAt.
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeString(historyId);
        dest.writeString(title);
        dest.writeString(tag);
        dest.writeInt(viewCount);
        dest.writeLong(viewTime);
        dest.writeLong(startAt);
        dest.writeLong(lastAt);
    }

    /**
     * Override @equals
     *
     * @param o {@link Object}
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HistoryItem))
            return false;

        HistoryItem item = (HistoryItem) o;

        // Only historyId is compared, matching the table's unique key. Two items with the same id
        // but different titles or counts are equal, and two items with null ids are equal too.
        return this.historyId == null ? item.historyId == null : this.historyId.equals(item.historyId);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal items hash alike; a null id hashes to 0.
        return historyId == null ? 0 : historyId.hashCode();
    }

    public long getId() {
        return id;
    }

    public HistoryItem setId(long id) {
        this.id = id;
        return this;
    }

    /**
     * The Cursor overloads read one column of the current row and return this, so getHistoryItems
     * can chain them; the put methods do the same for a ContentValues.
     */
    public HistoryItem setRowId(Cursor cursor) {
        this.id = getLong(cursor, HistoryItem.ROW_ID);
        return this;
    }

    /**
     * insertOrUpdateHistoryItem does not call this, and leaves _id to the database.
     */
    public HistoryItem putRowId(ContentValues cv) {
        cv.put(HistoryItem.ROW_ID, id);
        return this;
    }

    public String getHistoryId() {
        return historyId;
    }

    public HistoryItem setHistoryId(String historyId) {
        this.historyId = historyId;
        return this;
    }

    public HistoryItem setHistoryId(Cursor cursor) {
        this.historyId = getString(cursor, HistoryItem.HISTORY_ID);
        return this;
    }

    public HistoryItem putHistoryId(ContentValues cv) {
        cv.put(HistoryItem.HISTORY_ID, historyId);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public HistoryItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public HistoryItem setTitle(Cursor cursor) {
        this.title = getString(cursor, HistoryItem.HISTORY_TITLE);
        return this;
    }

    public HistoryItem putTitle(ContentValues cv) {
        cv.put(HistoryItem.HISTORY_TITLE, title);
        return this;
    }

    public String getTag() {
        return tag;
    }

    public HistoryItem setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public HistoryItem setTag(Cursor cursor) {
        this.tag = getString(cursor, HistoryItem.HISTORY_TAG);
        return this;
    }

    public HistoryItem putTag(ContentValues cv) {
        cv.put(HistoryItem.HISTORY_TAG, tag);
        return this;
    }

    public int getViewCount() {
        return viewCount;
    }

    public HistoryItem setViewCount(int viewCount) {
        this.viewCount = viewCount;
        return this;
    }

    public HistoryItem setViewCount(Cursor cursor) {
        this.viewCount = getInt(cursor, HistoryItem.HISTORY_VIEW_COUNT);
        return this;
    }

    public HistoryItem putViewCount(ContentValues cv) {
        cv.put(HistoryItem.HISTORY_VIEW_COUNT, this.viewCount);
        return this;
    }

    public long getViewTime() {
        return viewTime;
    }

    public HistoryItem setViewTime(long viewTime) {
        this.viewTime = viewTime;
        return this;
    }

    public HistoryItem setViewTime(Cursor cursor) {
        this.viewTime = getLong(cursor, HistoryItem.HISTORY_VIEW_TIME);
        return this;
    }

    public HistoryItem putViewTime(ContentValues cv) {
        cv.put(HistoryItem.HISTORY_VIEW_TIME, viewTime);
        return this;
    }

    public long getStartAt() {
        return startAt;
    }

    public HistoryItem setStartAt(long startAt) {
        this.startAt = startAt;
        return this;
    }

    public HistoryItem setStartAt(Cursor cursor) {
        this.startAt = getLong(cursor, HistoryItem.HISTORY_START_AT);
        return this;
    }

    public HistoryItem putStartAt(ContentValues cv) {
        cv.put(HistoryItem.HISTORY_START_AT, startAt);
        return this;
    }

    public long getLastAt() {
        return lastAt;
    }

    public HistoryItem setLastAt(long lastAt) {
        this.lastAt = lastAt;
        return this;
    }

    public HistoryItem setLastAt(Cursor cursor) {
        this.lastAt = getLong(cursor, HistoryItem.HISTORY_LAST_AT);
        return this;
    }

    public HistoryItem putLastAt(ContentValues cv) {
        cv.put(HistoryItem.HISTORY_LAST_AT, lastAt);
        return this;
    }

}
