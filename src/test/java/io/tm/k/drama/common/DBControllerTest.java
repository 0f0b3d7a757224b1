/*
 * Exercises the database helper's upserts. A second insert with the same channel or video id
 * replaces that row's values in place. The loved-channel query returns only added channels, latest
 * added-at first.
 */
package io.tm.k.drama.common;

import static org.junit.Assert.assertEquals;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.BaseApplication;
import io.tm.k.drama.data.ChannelItem;
import io.tm.k.drama.data.VideoItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DBControllerTest extends AppTest {

    @Test
    public void rowsAreUpsertedByIdAndLovedChannelsComeNewestFirst() {
        DBController db = BaseApplication.getInstance().getDBController();
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("a").setChannelTitle("first").setChannelAdded(true).setChannelAddedAt(100));
        // Keeping the row id from the first insert lets the test show that the second insert
        // updated that same row rather than creating a new one.
        long rowId = db.getChannelItem("a").getRowId();
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("a").setChannelTitle("second").setChannelAdded(true).setChannelAddedAt(100));
        assertEquals(1, db.getChannelList().size());
        assertEquals("second", db.getChannelItem("a").getChannelTitle());
        assertEquals(rowId, db.getChannelItem("a").getRowId());

        // The added-at times 300 (b), 200 (d) and 100 (a) give the order b, d, a. Channel c has
        // the latest time, 500, but is not added, so it is left out.
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("b").setChannelAdded(true).setChannelAddedAt(300));
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("c").setChannelAdded(false).setChannelAddedAt(500));
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("d").setChannelAdded(true).setChannelAddedAt(200));
        assertEquals(Arrays.asList("b", "d", "a"), ids(db));

        // The same upsert rule holds for watch history: one row for id v, carrying the later view
        // count, 2.
        db.insertOrUpdateVideoHistoryItem(new VideoItem().setVideoId("v").setViewCount(1));
        db.insertOrUpdateVideoHistoryItem(new VideoItem().setVideoId("v").setViewCount(2));
        assertEquals(1, db.getVideoHistoryList().size());
        assertEquals(2, db.getVideoHistoryItem("v").getViewCount());
    }

    private static List<String> ids(DBController db) {
        List<String> ids = new ArrayList<>();
        for (ChannelItem item : db.getChannelItemByLove()) {
            ids.add(item.getChannelId());
        }
        return ids;
    }
}
