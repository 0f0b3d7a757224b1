/*
 * Maps one channel record between a SQLite table, a Parcel and a JSON object, and holds it in
 * memory as a mutable bean. The static helpers create the table, query rows into lists, upsert a
 * record keyed by channel id, and delete. Reads go through getChannelItems, which fills each
 * object with one chained cursor setter per column. Writes go through insertOrUpdateChannelItem,
 * which builds ContentValues with the matching chained put methods. The schema string, the setter
 * chain, the put chain and the parcel order all list the same columns, so a new column must be
 * added to each of them.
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
 * Record identity is the channel id, not the row id: the table makes it unique, and upsert,
 * delete, equals and hashCode all key on it.
 */
public class ChannelItem extends TableObject {
    public static final String TABLE_NAME = "channel";
    /**
     * Values stored in the type column; an object built without a type defaults to
     * TYPE_CHANNEL_ID.
     */
    public static final int TYPE_CHANNEL_ID = 1;
    public static final int TYPE_USER_ID = 2;
    public static final int TYPE_PLAYLIST_ID = 3;

    /**
     * Values stored in the category column; -1, the field default and the JSON fallback, is
     * outside this range and matches none of them.
     */
    public static final int CATEGORY_DRAMA = 0;
    public static final int CATEGORY_WEB_DRAMA = 1;
    public static final int CATEGORY_CLASSICAL_TV = 2;
    public static final int CATEGORY_ENTERTAINMENT = 3;
    public static final int CATEGORY_RADIO = 4;
    public static final int CATEGORY_LOVE = 5;

    /**
     * Column names shared by the schema, the queries, the cursor setters and the put methods;
     * CHANNEL_AT_ADDED maps to the column "channel_added_at".
     */
    public static final String ROW_ID = "_id";
    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_TYPE = "channel_type";
    public static final String CHANNEL_CATEGORY = "channel_category";
    public static final String CHANNEL_TITLE = "channel_title";
    public static final String CHANNEL_SUBSCRIBERS = "channel_subscribers";
    public static final String CHANNEL_DESCRIPTION = "channel_description";
    public static final String CHANNEL_THUMBNAIL = "channel_thumbnail";
    public static final String CHANNEL_BANNER = "channel_banner";
    public static final String CHANNEL_VIDEO_COUNT = "channel_video_count";
    public static final String CHANNEL_COUNTRY = "channel_country";
    public static final String CHANNEL_CUTOFF = "channel_cutoff";
    public static final String CHANNEL_ADDED = "channel_added";
    public static final String CHANNEL_KIND = "channel_kind";
    public static final String CHANNEL_AT = "channel_at";
    public static final String CHANNEL_AT_ADDED = "channel_added_at";
    public static final String CHANNEL_VALUE = "channel_value";
    public static final String CHANNEL_INDEX = "channel_index";
    public static final String CHANNEL_ETAG = "channel_etag";

    public static void createTableChannel(SQLiteDatabase db) {
        // The row id autoincrements and is never written by the upsert, so SQLite assigns it on
        // insert and keeps it on update; channel_id is NOT NULL UNIQUE, so inserting a second row
        // with the same id fails.
        String create = "create table " + TABLE_NAME + " ("
                + ROW_ID + " integer primary key autoincrement, "
                + CHANNEL_ID + " text not null unique, "
                + CHANNEL_TYPE + " integer, "
                + CHANNEL_CATEGORY + " integer, "
                + CHANNEL_TITLE + " text, "
                + CHANNEL_SUBSCRIBERS + " text, "
                + CHANNEL_DESCRIPTION + " text, "
                + CHANNEL_THUMBNAIL + " text, "
                + CHANNEL_BANNER + " text, "
                + CHANNEL_VIDEO_COUNT + " integer, "
                + CHANNEL_COUNTRY + " text, "
                + CHANNEL_CUTOFF + " integer, "
                + CHANNEL_ADDED + " integer, "
                + CHANNEL_KIND + " text, "
                + CHANNEL_AT + " integer, "
                + CHANNEL_AT_ADDED + " integer, "
                + CHANNEL_VALUE + " text, "
                + CHANNEL_INDEX + " integer, "
                + CHANNEL_ETAG + " text) ";
        // Runs as a single statement with no IF NOT EXISTS, so calling it when the table already
        // exists throws.
        db.execSQL(create);
    }

    private long id;
    private String channelId;
    /**
     * Defaults here match the JSON constructor's fallbacks, so unset and unparseable values look
     * the same.
     */
    private int type = TYPE_CHANNEL_ID;
    private int category = -1;
    private String title;
    private String subscribers;
    private String description;
    private String thumbnail;
    private String banner;
    private int videoCount;
    private String country;
    /**
     * Stored as integer 1 or 0 in the table and in parcels.
     */
    private boolean cutOff = false;
    private boolean added = false;
    private String kind;
    private long channelAt;
    private long addedAt;
    private String value;
    private int index;
    private String etag;

    /**
     * Returns null both when no row matches and when the query fails, because getChannelItems
     * turns a failure into an empty list.
     */
    public static ChannelItem getChannelItem(SQLiteDatabase db, String channelId) {
        // The limit "1" stops at the first match; channel_id is unique, so at most one row can
        // match anyway.
        List<ChannelItem> items = getChannelItems(db, null, CHANNEL_ID + " = ?", new String[]{channelId}, null, null, null, "1");
        if (items.size() <= 0) return null;
        return items.get(0);
    }

    public static List<ChannelItem> getChannelItemsByCategory(SQLiteDatabase db, int category, String country) {
        // The category is bound as text, for example "3"; the column's integer affinity lets
        // SQLite compare it as 3. Rows whose country is NULL never satisfy "= ?", so they are left
        // out.
        return getChannelItems(db, null, CHANNEL_CATEGORY + " = ? AND " + CHANNEL_COUNTRY + " = ?", new String[]{category + "", country}, null, null, null, null);
    }

    /**
     * Same lookup as above but across all countries.
     */
    public static List<ChannelItem> getChannelItemsByCategory(SQLiteDatabase db, int category) {
        return getChannelItems(db, null, CHANNEL_CATEGORY + " = ?", new String[]{category + ""}, null, null, null, null);
    }

    public static List<ChannelItem> getChannelItemsByLove(SQLiteDatabase db) {
        // Selects rows whose added flag was stored as 1 and lists the most recently added first by
        // their added-at value.
        return getChannelItems(db, null, CHANNEL_ADDED + " = ?", new String[]{"1"}, null, null, CHANNEL_AT_ADDED + " DESC", null);
    }

    /**
     * Wraps SQLiteDatabase.query with the same parameter order and limit as a string, and returns
     * one ChannelItem per row. It never returns null: on an empty result or any exception it
     * returns the list built so far, which may be empty or partial.
     */
    public static List<ChannelItem> getChannelItems(SQLiteDatabase db, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<ChannelItem> channelItems = new ArrayList<>();
        // try-with-resources closes the cursor whether the loop ends normally or throws; an
        // exception from the query itself is also caught below.
        try (Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit)) {
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Every column setter runs for each row, so passing a narrower columns array reads
                // columns the cursor may not contain.
                ChannelItem channelItem = new ChannelItem()
                        .setRowId(cursor)
                        .setChannelId(cursor)
                        .setChannelType(cursor)
                        .setChannelCategory(cursor)
                        .setChannelTitle(cursor)
                        .setChannelSubscribers(cursor)
                        .setChannelDescription(cursor)
                        .setChannelThumbnail(cursor)
                        .setChannelBanner(cursor)
                        .setChannelVideoCount(cursor)
                        .setChannelCountry(cursor)
                        .setChannelCutOff(cursor)
                        .setChannelAdded(cursor)
                        .setChannelKind(cursor)
                        .setChannelAt(cursor)
                        .setChannelAddedAt(cursor)
                        .setChannelValue(cursor)
                        .setChannelIndex(cursor)
                        .setChannelEtag(cursor);
                channelItems.add(channelItem);
                // Advancing last lets isAfterLast end the loop right after the final row.
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Failures are only printed, so callers cannot tell an error from an empty table.
            e.printStackTrace();
        }
        return channelItems;
    }

    /**
     * Upserts by channel id: an update first, then an insert if no row changed. Returns false only
     * when an exception is thrown. The two steps are not wrapped in a transaction.
     */
    public static boolean insertOrUpdateChannelItem(SQLiteDatabase db, ChannelItem channelItem) {

        try {
            ContentValues values = new ContentValues();
            // Every column except the row id is written, so an update replaces each stored value
            // with this object's field. An object built from JSON carries added = false and zero
            // timestamps, and saving it resets those columns on an existing row.
            channelItem.putChannelId(values)
                    .putChannelType(values)
                    .putChannelCategory(values)
                    .putChannelTitle(values)
                    .putChannelSubscribers(values)
                    .putChannelDescription(values)
                    .putChannelThumbnail(values)
                    .putChannelBanner(values)
                    .putChannelVideoCount(values)
                    .putChannelCountry(values)
                    .putChannelCutOff(values)
                    .putChannelAdded(values)
                    .putChannelKind(values)
                    .putChannelAt(values)
                    .putChannelAddedAt(values)
                    .putChannelValue(values)
                    .putChannelIndex(values)
                    .putChannelEtag(values);

            // update returns the number of rows changed; 0 means no row has this channel id, so a
            // new row is inserted.
            if (db.update(TABLE_NAME, values, CHANNEL_ID + " =? ", new String[]{channelItem.getChannelId()}) == 0)
                db.insertOrThrow(TABLE_NAME, null, values);
            // Logged after either branch, so it also appears when an existing row was updated.
            LogUtil.log("DB Insert SUCCESS !!!! " + channelItem.getChannelTitle());
        } catch (Exception e) {
            // insertOrThrow throws on constraint failures such as a duplicate or null channel id,
            // which lands here and returns false.
            LogUtil.log("DB Insert Error !!!! " + channelItem.getChannelTitle());
            LogUtil.log(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Returns true even when no row had this channel id; only a thrown exception gives false.
     */
    public static boolean deleteChannelItem(SQLiteDatabase db, ChannelItem channelItem) {
        try {
            db.delete(TABLE_NAME, CHANNEL_ID + " = ?", new String[]{channelItem.getChannelId()});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Removes every row but keeps the table; the autoincrement counter is not reset by a DELETE.
     */
    public static boolean deleteAllChannelItems(SQLiteDatabase db) {
        try {
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Leaves every field at its declared default: type TYPE_CHANNEL_ID, category -1, flags false,
     * everything else zero or null.
     */
    public ChannelItem() {

    }

    /**
     * Reads must follow writeToParcel's order field for field; reading any one out of order shifts
     * every value after it.
     */
    public ChannelItem(Parcel in) {
        // The superclass fields come first in the parcel, matching super.writeToParcel being
        // called first when writing.
        super(in);
        id = in.readLong();
        channelId = in.readString();
        type = in.readInt();
        category = in.readInt();
        title = in.readString();
        subscribers = in.readString();
        description = in.readString();
        thumbnail = in.readString();
        banner = in.readString();
        videoCount = in.readInt();
        country = in.readString();
        // Booleans travel as ints; only 1 reads back as true.
        cutOff = in.readInt() == 1;
        added = in.readInt() == 1;
        kind = in.readString();
        channelAt = in.readLong();
        addedAt = in.readLong();
        value = in.readString();
        index = in.readInt();
        etag = in.readString();
    }

    /**
     * Fills only the id, kind, type, category, title, subscribers, description, thumbnail, banner,
     * video count and country. The row id, the two flags, both timestamps, value, index and etag
     * keep their defaults.
     */
    public ChannelItem(JSONObject itemJson) {

        // JSON keys are the same strings as the column names.
        channelId = Util.optString(itemJson, "channel_id");
        kind = Util.optString(itemJson, "channel_kind");
        // getInt throws when the key is missing or the value cannot be read as a number; a numeric
        // string such as "2" is accepted as 2. On failure the type falls back to TYPE_CHANNEL_ID.
        try {
            type = itemJson.getInt("channel_type");
        } catch (Exception e) {
            e.printStackTrace();
            type = TYPE_CHANNEL_ID;
        }
        try {
            // A missing or non-numeric category, for example "drama", leaves -1, so queries by any
            // category constant will not find this item.
            category = itemJson.getInt("channel_category");
        } catch (Exception e) {
            e.printStackTrace();
            category = -1;
        }
        title = Util.optString(itemJson, "channel_title");
        subscribers = Util.optString(itemJson, "channel_subscribers");
        description = Util.optString(itemJson, "channel_description");
        thumbnail = Util.optString(itemJson, "channel_thumbnail");
        banner = Util.optString(itemJson, "channel_banner");
        // A missing or non-numeric count becomes 0.
        try {
            videoCount = itemJson.getInt("channel_video_count");
        } catch (Exception e) {
            e.printStackTrace();
            videoCount = 0;
        }
        country = Util.optString(itemJson, "channel_country");

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first; the Parcel constructor reads them back first
        // through super(in).
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeString(channelId);
        dest.writeInt(type);
        dest.writeInt(category);
        dest.writeString(title);
        dest.writeString(subscribers);
        dest.writeString(description);
        dest.writeString(thumbnail);
        dest.writeString(banner);
        dest.writeInt(videoCount);
        dest.writeString(country);
        // Flags go out as 1 or 0 to match the == 1 check when reading.
        dest.writeInt(cutOff ? 1 : 0);
        dest.writeInt(added ? 1 : 0);
        dest.writeString(kind);
        dest.writeLong(channelAt);
        dest.writeLong(addedAt);
        dest.writeString(value);
        dest.writeInt(index);
        dest.writeString(etag);
    }

    /**
     * Lets Android rebuild items from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<ChannelItem> CREATOR = new Parcelable.Creator<ChannelItem>() {
        @Override
        public ChannelItem createFromParcel(Parcel source) {
            return new ChannelItem(source);
        }

        @Override
        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };

    /**
     * Two items are equal when their channel ids match, whatever their other fields hold.
     * TextUtils.equals also treats two null ids as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ChannelItem) {
            ChannelItem channelItem = (ChannelItem) o;
            return TextUtils.equals(this.channelId, channelItem.channelId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
        return channelId == null ? 0 : channelId.hashCode();
    }

    public long getRowId() {
        return id;
    }

    public ChannelItem setRowId(Cursor cursor) {
        id = l(cursor, ROW_ID);
        return this;
    }

    /**
     * The row id is assigned by SQLite on insert; the upsert never writes it back into this
     * object.
     */
    public ChannelItem setRowId(long id) {
        this.id = id;
        return this;
    }

    /**
     * Not part of the upsert chain, which leaves the row id for SQLite to manage.
     */
    public ChannelItem putRowId(ContentValues values) {
        values.put(ROW_ID, id);
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public ChannelItem setChannelId(Cursor cursor) {
        channelId = s(cursor, CHANNEL_ID);
        return this;
    }

    public ChannelItem setChannelId(String id) {
        channelId = id;
        return this;
    }

    public ChannelItem putChannelId(ContentValues values) {
        values.put(CHANNEL_ID, channelId);
        return this;
    }

    public int getChannelType() {
        return type;
    }

    /**
     * Each Cursor overload reads the column of the same name from the cursor's current row, so the
     * cursor must already be positioned on a row.
     */
    public ChannelItem setChannelType(Cursor cursor) {
        type = i(cursor, CHANNEL_TYPE);
        return this;
    }

    public ChannelItem setChannelType(int type) {
        this.type = type;
        return this;
    }

    public ChannelItem putChannelType(ContentValues values) {
        values.put(CHANNEL_TYPE, type);
        return this;
    }

    public int getChannelCategory() {
        return category;
    }

    /**
     * Rows written by the upsert always contain a category, including -1 when none was parsed.
     */
    public ChannelItem setChannelCategory(Cursor cursor) {
        category = i(cursor, CHANNEL_CATEGORY);
        return this;
    }

    public ChannelItem setChannelCategory(int category) {
        this.category = category;
        return this;
    }

    public ChannelItem putChannelCategory(ContentValues values) {
        values.put(CHANNEL_CATEGORY, category);
        return this;
    }

    public String getChannelTitle() {
        return title;
    }

    public ChannelItem setChannelTitle(Cursor cursor) {
        title = s(cursor, CHANNEL_TITLE);
        return this;
    }

    public ChannelItem setChannelTitle(String title) {
        this.title = title;
        return this;
    }

    public ChannelItem putChannelTitle(ContentValues values) {
        values.put(CHANNEL_TITLE, title);
        return this;
    }

    public String getChannelSubscribers() {
        return subscribers;
    }

    public ChannelItem setChannelSubscribers(Cursor cursor) {
        subscribers = s(cursor, CHANNEL_SUBSCRIBERS);
        return this;
    }

    public ChannelItem setChannelSubscribers(String subscribers) {
        this.subscribers = subscribers;
        return this;
    }

    public ChannelItem putChannelSubscribers(ContentValues values) {
        values.put(CHANNEL_SUBSCRIBERS, subscribers);
        return this;
    }

    public String getChannelDescription() {
        return description;
    }

    public ChannelItem setChannelDescription(Cursor cursor) {
        description = s(cursor, CHANNEL_DESCRIPTION);
        return this;
    }

    public ChannelItem setChannelDescription(String description) {
        this.description = description;
        return this;
    }

    public ChannelItem putChannelDescription(ContentValues values) {
        values.put(CHANNEL_DESCRIPTION, description);
        return this;
    }

    public String getChannelThumbnail() {
        return thumbnail;
    }

    public ChannelItem setChannelThumbnail(Cursor cursor) {
        thumbnail = s(cursor, CHANNEL_THUMBNAIL);
        return this;
    }

    public ChannelItem setChannelThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public ChannelItem putChannelThumbnail(ContentValues values) {
        values.put(CHANNEL_THUMBNAIL, thumbnail);
        return this;
    }

    public String getChannelBanner() {
        return banner;
    }

    public ChannelItem setChannelBanner(Cursor cursor) {
        banner = s(cursor, CHANNEL_BANNER);
        return this;
    }

    public ChannelItem setChannelBanner(String banner) {
        this.banner = banner;
        return this;
    }

    public ChannelItem putChannelBanner(ContentValues values) {
        values.put(CHANNEL_BANNER, banner);
        return this;
    }

    public int getChannelVideoCount() {
        return videoCount;
    }

    /**
     * The video count is stored as an integer, while the subscriber count is kept as text.
     */
    public ChannelItem setChannelVideoCount(Cursor cursor) {
        videoCount = i(cursor, CHANNEL_VIDEO_COUNT);
        return this;
    }

    public ChannelItem setChannelVideoCount(int videoCount) {
        this.videoCount = videoCount;
        return this;
    }

    public ChannelItem putChannelVideoCount(ContentValues values) {
        values.put(CHANNEL_VIDEO_COUNT, videoCount);
        return this;
    }

    public String getChannelCountry() {
        return country;
    }

    public ChannelItem setChannelCountry(String country) {
        this.country = country;
        return this;
    }

    public ChannelItem setChannelCountry(Cursor cursor) {
        country = s(cursor, CHANNEL_COUNTRY);
        return this;
    }

    public ChannelItem putChannelCountry(ContentValues values) {
        values.put(CHANNEL_COUNTRY, country);
        return this;
    }

    public boolean isChannelCutOff() {
        return cutOff;
    }

    /**
     * Only a stored value of exactly 1 gives true; 0 or any other number gives false.
     */
    public ChannelItem setChannelCutOff(Cursor cursor) {
        cutOff = i(cursor, CHANNEL_CUTOFF) == 1;
        return this;
    }

    public ChannelItem setChannelCutOff(boolean cutOff) {
        this.cutOff = cutOff;
        return this;
    }

    public ChannelItem putChannelCutOff(ContentValues values) {
        // Writes 1 or 0 so the == 1 check on reading gets the same flag back.
        values.put(CHANNEL_CUTOFF, cutOff ? 1 : 0);
        return this;
    }

    public boolean isChannelAdded() {
        return added;
    }

    /**
     * getChannelItemsByLove selects on this column being 1.
     */
    public ChannelItem setChannelAdded(Cursor cursor) {
        added = i(cursor, CHANNEL_ADDED) == 1;
        return this;
    }

    public ChannelItem setChannelAdded(boolean added) {
        this.added = added;
        return this;
    }

    public ChannelItem putChannelAdded(ContentValues values) {
        // Keep this as 1 for added items, or getChannelItemsByLove will not return them.
        values.put(CHANNEL_ADDED, added ? 1 : 0);
        return this;
    }

    public String getChannelKind() {
        return kind;
    }

    public ChannelItem setChannelKind(Cursor cursor) {
        kind = s(cursor, CHANNEL_KIND);
        return this;
    }

    public ChannelItem setChannelKind(String kind) {
        this.kind = kind;
        return this;
    }

    public ChannelItem putChannelKind(ContentValues values) {
        values.put(CHANNEL_KIND, kind);
        return this;
    }

    public long getChannelAt() {
        return channelAt;
    }

    public ChannelItem setChannelAt(Cursor cursor) {
        channelAt = l(cursor, CHANNEL_AT);
        return this;
    }

    public ChannelItem setChannelAt(long channelAt) {
        this.channelAt = channelAt;
        return this;
    }

    public ChannelItem putChannelAt(ContentValues values) {
        values.put(CHANNEL_AT, channelAt);
        return this;
    }

    public long getChannelAddedAt() {
        return addedAt;
    }

    /**
     * Reads the "channel_added_at" column, whose constant is named CHANNEL_AT_ADDED.
     */
    public ChannelItem setChannelAddedAt(Cursor cursor) {
        addedAt = l(cursor, CHANNEL_AT_ADDED);
        return this;
    }

    public ChannelItem setChannelAddedAt(long addedAt) {
        this.addedAt = addedAt;
        return this;
    }

    /**
     * getChannelItemsByLove sorts on this column in descending order, so larger values are listed
     * first.
     */
    public ChannelItem putChannelAddedAt(ContentValues values) {
        values.put(CHANNEL_AT_ADDED, addedAt);
        return this;
    }

    public String getChannelValue() {
        return value;
    }

    public ChannelItem setChannelValue(Cursor cursor) {
        value = s(cursor, CHANNEL_VALUE);
        return this;
    }

    public ChannelItem setChannelValue(String value) {
        this.value = value;
        return this;
    }

    public ChannelItem putChannelValue(ContentValues values) {
        values.put(CHANNEL_VALUE, value);
        return this;
    }

    public int getChannelIndex() {
        return index;
    }

    /**
     * The index is stored and restored as given; nothing in these methods orders queries by it.
     */
    public ChannelItem setChannelIndex(Cursor cursor) {
        index = i(cursor, CHANNEL_INDEX);
        return this;
    }

    public ChannelItem setChannelIndex(int index) {
        this.index = index;
        return this;
    }

    public ChannelItem putChannelIndex(ContentValues values) {
        values.put(CHANNEL_INDEX, index);
        return this;
    }

    public String getChannelEtag() {
        return etag;
    }

    /**
     * The etag is only stored and read back here; nothing in these methods compares it.
     */
    public ChannelItem setChannelEtag(Cursor cursor) {
        etag = s(cursor, CHANNEL_ETAG);
        return this;
    }

    public ChannelItem setChannelEtag(String etag) {
        this.etag = etag;
        return this;
    }

    /**
     * Last link in the upsert chain; any new column's put method must be added to that chain as
     * well.
     */
    public ChannelItem putChannelEtag(ContentValues values) {
        values.put(CHANNEL_ETAG, etag);
        return this;
    }


}
