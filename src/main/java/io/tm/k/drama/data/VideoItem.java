/*
 * Models one watched video, carried between Android components as a Parcelable and stored as one
 * row of the history_video SQLite table. An item is built empty, from a Parcel written by
 * writeToParcel in the same field order, or from a JSON object that fills only a few fields.
 * Static helpers create the table, read query rows into items through chained cursor setters, and
 * upsert or delete rows keyed on the unique video id column. Each stored field has a cursor setter
 * and a put method that write it under the same column constant, so the schema, the read chain and
 * the write chain must change together.
 */
package io.tm.k.drama.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.tm.k.drama.common.LogUtil;
import io.tm.k.drama.common.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Extends TableObject, whose constructors and writeToParcel run first, so its state comes before
 * this class's fields in a Parcel.
 */
public class VideoItem extends TableObject {

    /**
     * Row id from the _id column, set by setRowId or setId; insertOrUpdateVideoHistoryItem never
     * writes it, so on insert the database's autoincrement picks the key.
     */
    private long    id;
    private String  videoId, title, description, thumbnail, date;
    private long    duration;
    private String  channelId, channelThumbnail;
    private int     channelType, channelCategory, viewCount;
    private long    viewTime;
    /**
     * A boolean in memory but stored as 1 or 0 in both the Parcel and the table; any stored value
     * other than 1 reads back as false.
     */
    private boolean viewComplete;
    /**
     * Three long values kept as given in the integer columns history_start_at, history_last_at and
     * history_at; nothing in this class interprets them.
     */
    private long    startAt, lastAt, historyAt;

    public VideoItem() {
        super();
        viewComplete = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, after the superclass has read
     * its part. Adding or moving a field on one side only shifts every later read onto the wrong
     * value.
     */
    public VideoItem(Parcel src) {
        super(src);
        viewComplete   = false;
        id             = src.readLong       ();
        videoId        = src.readString     ();
        title          = src.readString     ();
        description    = src.readString     ();
        thumbnail      = src.readString     ();
        duration       = src.readLong       ();
        date           = src.readString     ();
        channelId      = src.readString     ();
        channelType    = src.readInt        ();
        channelCategory= src.readInt        ();
        channelThumbnail=src.readString     ();
        viewCount      = src.readInt        ();
        viewTime       = src.readLong       ();
        viewComplete   = (src.readInt() == 1);
        startAt        = src.readLong       ();
        lastAt         = src.readLong       ();
        historyAt      = src.readLong       ();
    }

    /**
     * Fills only videoId, title, thumbnail and date from the JSON object; every other field keeps
     * its Java default, such as 0 for duration and null for description and channelId.
     */
    public VideoItem(JSONObject info) {
        super();
        viewComplete = false;
        videoId      = Util.optString(info,"video_id");
        title        = Util.optString(info,"title");
        thumbnail    = Util.optString(info,"thumbnail");
        date         = Util.optString(info,"duration");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong   (id          );
        dest.writeString (videoId     );
        dest.writeString (title       );
        dest.writeString (description );
        dest.writeString (thumbnail   );
        dest.writeLong   (duration    );
        dest.writeString (date        );
        dest.writeString (channelId   );
        dest.writeInt    (channelType );
        dest.writeInt    (channelCategory);
        dest.writeString (channelThumbnail);
        dest.writeInt    (viewCount   );
        dest.writeLong   (viewTime    );
        dest.writeInt    (viewComplete ? 1 : 0);
        dest.writeLong   (startAt     );
        dest.writeLong   (lastAt      );
        dest.writeLong   (historyAt   );
    }

    /**
     * Needed by the Parcelable contract; createFromParcel delegates to the Parcel constructor, and
     * newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel src) {
            return new VideoItem(src);
        }
        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    //****************************************
    // table schema
    //****************************************
    public static final String TABLE_NAME               = "history_video";

    /**
     * Primary key column, declared integer primary key autoincrement in createTableVideoHistory.
     */
    public static final String ROW_ID                   = "_id";

    /**
     * Declared not null and unique in the schema; every lookup, update and delete in this class
     * selects rows by this column.
     */
    public static final String HISTORY_VIDEO_ID         = "history_video_id";
    public static final String HISTORY_VIDEO_TITLE      = "history_video_title";
    public static final String HISTORY_VIDEO_DESCRIPTION= "history_video_description";
    public static final String HISTORY_VIDEO_THUMBNAIL  = "history_video_thumbnail";
    public static final String HISTORY_VIDEO_DURATION   = "history_video_duration";
    public static final String HISTORY_VIDEO_DATE       = "history_video_date";
    public static final String HISTORY_CHANNEL_ID       = "history_channel_id";
    public static final String HISTORY_CHANNEL_TYPE     = "history_channel_type";
    public static final String HISTORY_CHANNEL_CATEGORY = "history_channel_category";
    public static final String HISTORY_CHANNEL_THUMBNAIL= "history_channel_thumbnail";
    public static final String HISTORY_VIEW_COUNT       = "history_view_count";
    public static final String HISTORY_VIEW_TIME        = "history_view_time";
    public static final String HISTORY_VIEW_COMPLETE    = "history_view_complete";
    public static final String HISTORY_START_AT         = "history_start_at";
    public static final String HISTORY_LAST_AT          = "history_last_at";
    public static final String HISTORY_AT               = "history_at";

    //****************************************
    // create table
    //****************************************
    public static void createTableVideoHistory(SQLiteDatabase db) {
        // Builds one CREATE TABLE statement with no IF NOT EXISTS clause, so calling it when the
        // table already exists makes execSQL throw. Every column listed here needs a put method
        // for writes and a cursor setter for reads.
        db.execSQL( new StringBuilder()
            .append("create table " + TABLE_NAME + " (")
            .append( "_id integer primary key autoincrement, ")
            .append(HISTORY_VIDEO_ID          + " text not null unique, ")
            .append(HISTORY_VIDEO_TITLE       + " text , ")
            .append(HISTORY_VIDEO_DESCRIPTION + " text , ")
            .append(HISTORY_VIDEO_THUMBNAIL   + " text , ")
            .append(HISTORY_VIDEO_DURATION    + " integer , ")
            .append(HISTORY_VIDEO_DATE        + " text, ")
            .append(HISTORY_CHANNEL_ID        + " text, ")
            .append(HISTORY_CHANNEL_TYPE      + " integer, ")
            .append(HISTORY_CHANNEL_CATEGORY  + " integer, ")
            .append(HISTORY_CHANNEL_THUMBNAIL + " text, ")
            .append(HISTORY_VIEW_COUNT        + " integer, ")
            .append(HISTORY_VIEW_TIME         + " integer, ")
            .append(HISTORY_VIEW_COMPLETE     + " integer, ")
            .append(HISTORY_START_AT          + " integer, ")
            .append(HISTORY_LAST_AT           + " integer, ")
            .append(HISTORY_AT                + " integer) ").toString() );
    }

    /**
     * Asks getVideoHistoryItems for at most one row whose video id equals the argument. Query
     * errors are caught there and give an empty list, so null here means either no such row or a
     * failed query.
     */
    public static VideoItem getVideoHistoryItem(SQLiteDatabase db, String videoId) {
        List<VideoItem> historyList = getVideoHistoryItems(db,null, HISTORY_VIDEO_ID + " = ?", new String[]{videoId},null, null, null, "1");
        return    historyList.size() <= 0 ? null
                : historyList.get(0);
    }

    /**
     * Runs db.query with the given clauses and turns each row into a VideoItem by chaining every
     * cursor setter, in the order of the table's columns. Any of the clause arguments may be null
     * to leave that clause out of the query.
     */
    public static List<VideoItem> getVideoHistoryItems(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs,
                                                       String groupBy, String having, String orderBy, String limit) {

        List<VideoItem> historyList = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit)) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list comes back.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                historyList.add( new VideoItem()
                        .setRowId               (cursor)
                        .setVideoId             (cursor)
                        .setVideoTitle          (cursor)
                        .setVideoDescription    (cursor)
                        .setVideoThumbnail      (cursor)
                        .setVideoDuration       (cursor)
                        .setVideoDate           (cursor)
                        .setChannelId           (cursor)
                        .setChannelType         (cursor)
                        .setChannelCategory     (cursor)
                        .setChannelThumbnail    (cursor)
                        .setViewCount           (cursor)
                        .setViewTime            (cursor)
                        .setViewComplete        (cursor)
                        .setStartAt             (cursor)
                        .setLastAt              (cursor)
                        .setHistoryAt           (cursor)
                );
            }
        } catch (Exception e) {
            // Errors are printed, not rethrown: the caller gets whatever rows were added before
            // the failure, possibly none.
            e.printStackTrace();
        }
        return historyList;
    }

    /**
     * Writes every field except id into ContentValues, then updates the row with the same video id
     * or inserts one if none matched. Returns true when no exception occurred and false otherwise,
     * logging the title in both cases.
     */
    public static boolean insertOrUpdateVideoHistoryItem(SQLiteDatabase db, VideoItem s) {
        try {
            ContentValues values = new ContentValues();
            // The put calls chain because each returns this; together they cover every column of
            // the table except _id.
            s.putVideoId            (values)
             .putVideoTitle         (values)
             .putVideoDescription   (values)
             .putVideoThumbnail     (values)
             .putVideoDuration      (values)
             .putVideoDate          (values)
             .putChannelId          (values)
             .putChannelType        (values)
             .putChannelCategory    (values)
             .putChannelThumbnail   (values)
             .putViewCount          (values)
             .putViewTime           (values)
             .putViewComplete       (values)
             .putStartAt            (values)
             .putLastAt             (values)
             .putHistoryAt          (values);
            // insert only when no existing row was updated
            long affectedRow = db.update(TABLE_NAME, values, HISTORY_VIDEO_ID + " =? ", new String[]{s.getVideoId()});
            // Because the video id column is unique, the count is 0 or 1, and 0 means no row
            // existed yet. insertOrThrow throws on a failed insert, so such a case returns false
            // below.
            if (affectedRow == 0) {  db.insertOrThrow(TABLE_NAME, null, values); }
            // Reached after either a successful update or a successful insert.
            LogUtil.log("DB Insert SUCCESS !!!! " + s.getTitle());
        } catch (Exception e) {
            LogUtil.log("DB Insert Error !!!! " + s.getTitle());
            LogUtil.log(e.getMessage());
            // A failure in update or insert ends up here, so the row is left as it was before the
            // call.
            return false;
        }
        return true;
    }

    /**
     * Deletes the rows whose video id equals the item's. The count returned by delete is ignored,
     * so true comes back even when nothing matched, and false only when delete throws.
     */
    public static boolean deleteVideoHistoryItem(SQLiteDatabase db, VideoItem s) {
        try {
            db.delete(VideoItem.TABLE_NAME, VideoItem.HISTORY_VIDEO_ID + " = ?", new String[]{"" + s.getVideoId()});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A null where clause removes every row of the table; as with the single delete, true only
     * means no exception was thrown.
     */
    public static boolean deleteAllVideoHistoryItem(SQLiteDatabase db) {
        try {
            db.delete(VideoItem.TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //****************************************
    // field
    //****************************************
    @Override
    public boolean equals(Object target) {
        // Two items are equal when their video ids match, other fields ignored; TextUtils.equals
        // treats two null ids as equal, so two items without an id compare equal.
        if (target instanceof VideoItem)
        {
            return TextUtils.equals(this.videoId, ((VideoItem) target).videoId);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal items share a hash; a null
        // id hashes to 0, matching the null-equals-null case.
        return videoId == null ? 0 : videoId.hashCode();
    }

    public long getId() { return id; }

    public VideoItem setId(long id) {
        this.id = id;
        return this;
    }

    /**
     * Fills id from the _id column of the cursor's current row; only the read path in
     * getVideoHistoryItems calls it.
     */
    public VideoItem setRowId(Cursor cursor) {
        id = l(cursor, ROW_ID);
        return this;
    }

    /**
     * Not part of the chain in insertOrUpdateVideoHistoryItem, so _id is never sent with an update
     * or insert from there.
     */
    public VideoItem putRowId(ContentValues values) {
        values.put(ROW_ID, id);
        return this;
    }

    public String getVideoId() { return videoId; }

    public VideoItem setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    /**
     * Cursor overloads read from the cursor's current row and ContentValues methods add one
     * column; both return this so the static helpers can chain them.
     */
    public VideoItem setVideoId(Cursor cursor) {
        videoId = s(cursor, HISTORY_VIDEO_ID);
        return this;
    }

    public VideoItem putVideoId(ContentValues values) {
        values.put(HISTORY_VIDEO_ID, videoId);
        return this;
    }

    public String getTitle() { return title; }

    public VideoItem setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The cursor and ContentValues methods are named after the column (setVideoTitle,
     * putVideoTitle) while the plain setter is setTitle; all three use the same title field.
     */
    public VideoItem setVideoTitle(Cursor cursor) {
        title = s(cursor, HISTORY_VIDEO_TITLE);
        return this;
    }

    public VideoItem putVideoTitle(ContentValues values) {
        values.put(HISTORY_VIDEO_TITLE, title);
        return this;
    }

    public String getDescription() { return description; }

    public VideoItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public VideoItem setVideoDescription(Cursor cursor) {
        description = s(cursor, HISTORY_VIDEO_DESCRIPTION);
        return this;
    }

    public VideoItem putVideoDescription(ContentValues values) {
        values.put(HISTORY_VIDEO_DESCRIPTION, description);
        return this;
    }

    public String getThumbnail() { return thumbnail; }

    public VideoItem setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public VideoItem setVideoThumbnail(Cursor cursor) {
        thumbnail = s(cursor, HISTORY_VIDEO_THUMBNAIL);
        return this;
    }

    public VideoItem putVideoThumbnail(ContentValues values) {
        values.put(HISTORY_VIDEO_THUMBNAIL, thumbnail);
        return this;
    }

    public long getDuration() { return duration; }

    public VideoItem setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * duration travels as a long in the Parcel and sits in an integer column in the table.
     */
    public VideoItem setVideoDuration(Cursor cursor) {
        duration = l(cursor, HISTORY_VIDEO_DURATION);
        return this;
    }

    public VideoItem putVideoDuration(ContentValues values) {
        values.put(HISTORY_VIDEO_DURATION, duration);
        return this;
    }

    public String getDate() { return date; }

    public VideoItem setDate(String date) {
        this.date = date;
        return this;
    }

    public VideoItem setVideoDate(Cursor cursor) {
        date = s(cursor, HISTORY_VIDEO_DATE);
        return this;
    }

    public VideoItem putVideoDate(ContentValues values) {
        values.put(HISTORY_VIDEO_DATE, date);
        return this;
    }

    public String getChannelId() { return channelId; }

    public VideoItem setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public VideoItem setChannelId(Cursor cursor) {
        channelId = s(cursor, HISTORY_CHANNEL_ID);
        return this;
    }

    public VideoItem putChannelId(ContentValues values) {
        values.put(HISTORY_CHANNEL_ID, channelId);
        return this;
    }

    public int getChannelType() { return channelType; }

    public VideoItem setChannelType(int channelType) {
        this.channelType = channelType;
        return this;
    }

    /**
     * channelType and channelCategory are plain ints here; the table stores them in integer
     * columns without any checks.
     */
    public VideoItem setChannelType(Cursor cursor) {
        channelType = i(cursor, HISTORY_CHANNEL_TYPE);
        return this;
    }

    public VideoItem putChannelType(ContentValues values) {
        values.put(HISTORY_CHANNEL_TYPE, channelType);
        return this;
    }

    public int getChannelCategory() { return channelCategory; }

    public VideoItem setChannelCategory(int channelCategory) {
        this.channelCategory = channelCategory;
        return this;
    }

    public VideoItem setChannelCategory(Cursor cursor) {
        channelCategory = i(cursor, HISTORY_CHANNEL_CATEGORY);
        return this;
    }

    public VideoItem putChannelCategory(ContentValues values) {
        values.put(HISTORY_CHANNEL_CATEGORY, channelCategory);
        return this;
    }

    public String getChannelThumbnail() { return channelThumbnail; }

    public VideoItem setChannelThumbnail(String channelThumbnail) {
        this.channelThumbnail = channelThumbnail;
        return this;
    }

    public VideoItem setChannelThumbnail(Cursor cursor) {
        channelThumbnail = s(cursor, HISTORY_CHANNEL_THUMBNAIL);
        return this;
    }

    public VideoItem putChannelThumbnail(ContentValues values) {
        values.put(HISTORY_CHANNEL_THUMBNAIL, channelThumbnail);
        return this;
    }

    public int getViewCount() {
        return viewCount;
    }

    public VideoItem setViewCount(int viewCount) {
        this.viewCount = viewCount;
        return this;
    }

    public VideoItem setViewCount(Cursor cursor) {
        // viewCount is only copied between the cursor, the field and ContentValues; nothing in
        // this class increments it.
        viewCount = i(cursor, HISTORY_VIEW_COUNT);
        return this;
    }

    public VideoItem putViewCount(ContentValues values) {
        values.put(HISTORY_VIEW_COUNT, viewCount);
        return this;
    }

    public long getViewTime() { return viewTime; }

    public VideoItem setViewTime(long viewTime) {
        this.viewTime = viewTime;
        return this;
    }

    public VideoItem setViewTime(Cursor cursor) {
        viewTime = l(cursor, HISTORY_VIEW_TIME);
        return this;
    }

    public VideoItem putViewTime(ContentValues values) {
        values.put(HISTORY_VIEW_TIME, viewTime);
        return this;
    }

    public boolean isViewComplete() { return viewComplete; }

    public VideoItem setViewComplete(boolean viewComplete) {
        this.viewComplete = viewComplete;
        return this;
    }

    /**
     * Only a stored value of exactly 1 gives true; 0 or any other number gives false.
     */
    public VideoItem setViewComplete(Cursor cursor) {
        viewComplete = (i(cursor, HISTORY_VIEW_COMPLETE) == 1);
        return this;
    }

    /**
     * Stores true as 1 and false as 0, the pair that setViewComplete(Cursor) reads back.
     */
    public VideoItem putViewComplete(ContentValues values) {
        values.put(HISTORY_VIEW_COMPLETE, (viewComplete ? 1 : 0) );
        return this;
    }


    public long getStartAt() { return startAt; }

    public VideoItem setStartAt(long startAt) {
        this.startAt = startAt;
        return this;
    }

    public VideoItem setStartAt(Cursor cursor) {
        startAt = l(cursor, HISTORY_START_AT);
        return this;
    }

    public VideoItem putStartAt(ContentValues values) {
        values.put(HISTORY_START_AT, startAt);
        return this;
    }

    public long getLastAt() { return lastAt; }

    public VideoItem setLastAt(long lastAt) {
        this.lastAt = lastAt;
        return this;
    }

    public VideoItem setLastAt(Cursor cursor) {
        lastAt = l(cursor, HISTORY_LAST_AT);
        return this;
    }

    public VideoItem putLastAt(ContentValues values) {
        values.put(HISTORY_LAST_AT, lastAt);
        return this;
    }

    public long getHistoryAt() {
        return historyAt;
    }

    public VideoItem setHistoryAt(long historyAt) {
        this.historyAt = historyAt;
        return this;
    }

    /**
     * Last setter in the chain in getVideoHistoryItems, matching the final column of the table.
     */
    public VideoItem setHistoryAt(Cursor cursor) {
        historyAt = l(cursor, HISTORY_AT);
        return this;
    }

    /**
     * Last put in the chain of insertOrUpdateVideoHistoryItem; a new column needs a put method
     * here and a matching step in that chain, or it is never written.
     */
    public VideoItem putHistoryAt(ContentValues values) {
        values.put(HISTORY_AT, historyAt);
        return this;
    }

}
