/*
 * Runs the splash screen against the channel list that the test setup serves and checks how it is
 * merged into the database. A list version the app has not stored yet gives listed channels the
 * list's category and title but keeps a stored thumbnail. Unlisted channels that were not added
 * are dropped, while added ones stay in category 5. The version is then saved, so a later splash
 * skips the merge. When the list cannot be read, the splash still opens the main screen with the
 * stored channels.
 */
package io.tm.k.drama.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.BaseApplication;
import io.tm.k.drama.common.DBController;
import io.tm.k.drama.data.ChannelItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IntroActivityTest extends AppTest {
    private final DBController db = BaseApplication.getInstance().getDBController();

    /** Starts the splash and returns the intent it opens once its animation ends. */
    static Intent runSplash() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The splash moves on only after its animation and background work, so the looper is run
        // until it starts the next activity. By then it must also be finishing.
        waitUntil(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertEquals(true, intro.isFinishing());
        return shadowOf(intro).getNextStartedActivity();
    }

    @Test
    public void splashSyncsTheStandInListAndOpensMainOnMenuZero() {
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Set<String> titles = new HashSet<>();
        for (ChannelItem item : main.list) {
            titles.add(item.getChannelTitle());
        }
        assertEquals(new HashSet<>(Arrays.asList("Moonlight Drama", "Harbor Stories", "Seoul Nights")), titles);
    }

    @Test
    public void newListVersionIsMergedIntoStoredChannelsAndKnownVersionIsNot() {
        // The stored rows cover each case: a listed channel with a stale title and category, an
        // unlisted channel that was not added, and two added channels, one already in category 5
        // and one in category 2.
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("UCmoonlightdrama").setChannelCategory(3)
                .setChannelTitle("Old title").setChannelThumbnail("https://stored/avatar"));
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("UCdropped").setChannelCategory(1));
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("UCsearched").setChannelCategory(5).setChannelAdded(true));
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("UChearted").setChannelCategory(2).setChannelAdded(true));

        runSplash();

        ChannelItem matched = db.getChannelItem("UCmoonlightdrama");
        assertEquals(0, matched.getChannelCategory());
        assertEquals("Moonlight Drama", matched.getChannelTitle());
        assertEquals("https://stored/avatar", matched.getChannelThumbnail());
        assertEquals(3, db.getChannelItem("PLseoulnights").getChannelType());
        // The 15 channels from the list, plus the two added channels kept outside it, make 17
        // rows.
        assertEquals(15 + 2, db.getChannelList().size());
        assertNull(db.getChannelItem("UCdropped"));
        assertEquals(5, db.getChannelItem("UCsearched").getChannelCategory());
        assertEquals(5, db.getChannelItem("UChearted").getChannelCategory());
        assertEquals("1", BaseApplication.getInstance().getSPController().getChannelListVersion());

        // Re-adding the dropped channel and running the splash again leaves it in place, since
        // version "1" is now stored and the merge is skipped.
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("UCdropped").setChannelCategory(1));
        runSplash();
        assertNotNull(db.getChannelItem("UCdropped"));
    }

    @Test
    public void splashOpensMainWithStoredChannelsWhenTheListCannotBeHad() throws Exception {
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("UCstored").setChannelCategory(0));
        File dir = Files.createTempDirectory("firebase").toFile();
        File tree = new File(dir, "database.json");
        // Three failing cases in turn: an empty database tree, a version entry whose list file
        // does not exist, and no tree file at all. firebase.dir is set to the temporary folder
        // holding this tree.
        String missingList = "{\"version_info\": {\"K_DRAMA\": {\"version\": \"2\", \"list_url\": \"gs://none/list.json\"}}}";
        System.setProperty("firebase.dir", dir.getPath());
        try {
            for (String json : new String[]{"{}", missingList, null}) {
                if (json == null) {
                    tree.delete();
                } else {
                    Files.write(tree.toPath(), json.getBytes("UTF-8"));
                }
                assertEquals(MainActivity.class.getName(), runSplash().getComponent().getClassName());
            }
        } finally {
            // Clearing the property in finally keeps later tests on the default list even when an
            // assertion fails.
            System.clearProperty("firebase.dir");
        }
        assertNotNull(db.getChannelItem("UCstored"));
    }
}
