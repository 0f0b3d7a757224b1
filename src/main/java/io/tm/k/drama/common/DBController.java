/*
 * Wraps one process-wide SQLite database holding channels, video history, per-channel history and
 * main URL items. The first constructor call builds the helper from the application context and
 * opens a writable database, and every later instance shares that same static handle. Each public
 * accessor is synchronized on its own DBController instance and forwards to a static method on a
 * data item class, passing the shared database. Tables are created once, through the helper, when
 * the database file is first made.
 */
package io.tm.k.drama.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.tm.k.drama.data.ChannelItem;
import io.tm.k.drama.data.HistoryItem;
import io.tm.k.drama.data.MainURLItem;
import io.tm.k.drama.data.VideoItem;

import java.util.List;

public class DBController {

    private static final String DB_NAME = "k_drama.db";
    private static final int DB_VERSION = 1;
    /**
     * "_id" is the row-id column name that Android cursor adapters expect.
     */
    public static final String DB_ID = "_id";

    /**
     * Static, so all DBController instances share a single helper and connection; nothing here
     * closes them.
     */
    private static DBHelper helper;
    private static SQLiteDatabase db;
    private Context context;

    public DBController(Context context) {
        this.context = context;
        // Only the first construction opens the database; contexts passed later are stored but not
        // used for opening.
        if (helper == null) {
            helper = new DBHelper(context.getApplicationContext());
            db = helper.getWritableDatabase();
        }
    }


    /**
     * Reads the AUTOINCREMENT counter that SQLite keeps in SQLITE_SEQUENCE for the named table and
     * adds one. With seq 41 it returns 42. If the table has no row there, lastID stays -1 and the
     * result is 0. This only predicts the next id; no row is reserved.
     */
    public synchronized long getNextDBId(String tableName) {
        long lastID = -1;
        Cursor c = db.rawQuery("select seq from SQLITE_SEQUENCE where name = ?", new String[]{tableName});

        if (c.moveToFirst()) {
            lastID = c.getLong(c.getColumnIndex("seq"));
        }
        // Closed before returning so the cursor does not stay open on the shared connection.
        c.close();

        return lastID + 1;
    }

    public synchronized ChannelItem getChannelItem(String channelId) {
        return ChannelItem.getChannelItem(db, channelId);
    }

    public synchronized List<ChannelItem> getChannelList() {
        return ChannelItem.getChannelItems(db, null, null, null, null, null, null, null);
    }

    public synchronized List<ChannelItem> getChannelItemByCategory(int category) {
        return ChannelItem.getChannelItemsByCategory(db, category);
    }

    /**
     * Same category lookup as above, with a channel id also passed through.
     */
    public synchronized List<ChannelItem> getChannelItemByCategory(int category, String channelId) {
        return ChannelItem.getChannelItemsByCategory(db, category, channelId);
    }

    public synchronized List<ChannelItem> getChannelItemByLove() {
        return ChannelItem.getChannelItemsByLove(db);
    }

    public synchronized boolean insertOrUpdateChannelItem(ChannelItem item) {
        return ChannelItem.insertOrUpdateChannelItem(db, item);
    }

    public synchronized boolean deleteChannelItem(ChannelItem item) {
        return ChannelItem.deleteChannelItem(db, item);
    }

    public synchronized VideoItem getVideoHistoryItem(String videoId){
        return VideoItem.getVideoHistoryItem(db, videoId);
    }

    public synchronized List<VideoItem> getVideoHistoryList(){
        // Unlike the channel list, this passes the ordering string "history_at DESC", so entries
        // come back sorted by history_at, largest first.
        return VideoItem.getVideoHistoryItems(db, null,null, null, null, null, "history_at DESC", null);
    }

    public synchronized boolean insertOrUpdateVideoHistoryItem(VideoItem item){
        return VideoItem.insertOrUpdateVideoHistoryItem(db, item);
    }

    public synchronized HistoryItem getHistoryItem(String channelId){
        return HistoryItem.getHistoryItem(db, channelId);
    }

    public synchronized boolean insertOrUpdateHistoryItem(HistoryItem item){
        return HistoryItem.insertOrUpdateHistoryItem(db, item);
    }

    public synchronized boolean deleteAllVideoHistoryItem(){
        return VideoItem.deleteAllVideoHistoryItem(db);
    }

    public synchronized long getAverageHistoryTime(){
        return HistoryItem.getAverageHistoryTime(db);
    }

    public synchronized List<MainURLItem> getMainUrlItems() {
        return MainURLItem.getMainUrlItems(db, null, null, null, null, null, null, null);
    }

    public synchronized MainURLItem getMainUrlItem(String channelId) {
        return MainURLItem.getMainUrlItem(db, channelId);
    }

    public synchronized boolean insertOrUpdateMainUrlItem(MainURLItem item) {
        return MainURLItem.insertOrUpdateMainUrlItem(db, item);
    }

    public synchronized boolean deleteAllMainUrlItems() {
        return MainURLItem.deleteAllMainUrlItems(db);
    }

    /**
     * onCreate runs only when the database file does not exist yet. onUpgrade is empty, so a
     * higher DB_VERSION changes no schema on devices that already have the file.
     */
    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            // A null cursor factory makes SQLite use its default cursors.
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Creates the four tables in sequence inside the onCreate call.
         */
        private void createAllTables(SQLiteDatabase db) {
            ChannelItem.createTableChannel(db);
            VideoItem.createTableVideoHistory(db);
            HistoryItem.createTableHistory(db);
            MainURLItem.createTableMainUrlItems(db);
        }

        private void dropAllTables(SQLiteDatabase db) {
        }
    }

}
