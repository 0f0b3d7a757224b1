package io.tm.k.drama.ui;

import static org.junit.Assert.assertEquals;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.BaseApplication;
import io.tm.k.drama.common.DBController;
import io.tm.k.drama.data.ChannelItem;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {
    private final DBController db = BaseApplication.getInstance().getDBController();

    @Test
    public void channelArtIsRefreshedFromTheChannelPageOncePerDay() {
        long now = now();
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("UCmoonlightdrama").setChannelType(1).setChannelCategory(0));
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("PLseoulnights").setChannelType(3).setChannelKind("/c/SeoulNights")
                .setChannelCategory(0).setChannelThumbnail("https://stored/old").setChannelBanner("https://stored/old").setChannelAt(now - 2 * 86400000L));
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("harborstories").setChannelType(2).setChannelCategory(0)
                .setChannelThumbnail("https://stored/a").setChannelBanner("https://stored/b").setChannelAt(now));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> db.getChannelItem("UCmoonlightdrama").getChannelAt() >= now && db.getChannelItem("PLseoulnights").getChannelAt() >= now
                && Start.allDone(main.thumbnailAsyncs));

        String art = "https://yt3.example.invalid/UCmoonlightdrama";
        assertEquals(art + "/avatar-176", db.getChannelItem("UCmoonlightdrama").getChannelThumbnail());
        assertEquals(art + "/banner-640", db.getChannelItem("UCmoonlightdrama").getChannelBanner());
        assertEquals("https://yt3.example.invalid/PLseoulnights/banner-640", db.getChannelItem("PLseoulnights").getChannelBanner());
        assertEquals("https://stored/a", db.getChannelItem("harborstories").getChannelThumbnail());
        for (ChannelItem item : main.list) {
            if (item.getChannelId().equals("UCmoonlightdrama")) {
                assertEquals(art + "/avatar-176", item.getChannelThumbnail());
            }
        }
    }
}
