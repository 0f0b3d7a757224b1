/*
 * Drives the main screen. The bottom menus list their category's channels, without cut-off ones,
 * and color the chosen menu. The love menu lists added channels latest first, with an add tile
 * that opens search and an edit mode that reorders and deletes. The tutorial dialog comes back
 * until it is closed with its check box ticked. Channel art is fetched from the channel page for
 * channels with no refresh time or one over a day old.
 */
package io.tm.k.drama.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.BaseApplication;
import io.tm.k.drama.R;
import io.tm.k.drama.adapter.ReAbstractViewHolder;
import io.tm.k.drama.common.DBController;
import io.tm.k.drama.data.ChannelItem;
import io.tm.k.drama.ui.dialog.MessageDialog;
import io.tm.k.drama.ui.dialog.TutorialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

public class MainActivityTest extends AppTest {
    private final DBController db = BaseApplication.getInstance().getDBController();

    /**
     * The title equals the id, so lists can be compared by title.
     */
    private void channel(String id, int category) {
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId(id).setChannelTitle(id).setChannelCategory(category));
    }

    private static int textColor(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    /**
     * The lookup item carries only the id, so this finds a row only if ChannelItem equality
     * compares channel ids.
     */
    private static int indexOf(MainActivity main, String id) {
        return main.list.indexOf(new ChannelItem().setChannelId(id));
    }

    @Test
    public void bottomMenusListTheirCategoriesAndOpenTheOtherScreens() {
        channel("drama1", 0);
        channel("drama2", 0);
        channel("web1", 1);
        // web2 is in category 1 but cut off, so the web-drama menu lists only web1.
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("web2").setChannelTitle("web2").setChannelCategory(1).setChannelCutOff(true));
        channel("radio1", 4);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen opens on the drama menu, category 0, with its label in hot pink. Order within
        // the category is not checked here, hence the set.
        assertEquals(new HashSet<>(Arrays.asList("drama1", "drama2")), new HashSet<>(titles(main.list)));
        int pink = main.getColor(R.color.hotpink_a100);
        assertEquals(pink, textColor(main, R.id.text_menu_drama));

        main.findViewById(R.id.layout_menu_web_drama).performClick();
        assertEquals(Arrays.asList("web1"), titles(main.list));
        assertEquals(pink, textColor(main, R.id.text_menu_web_drama));
        assertEquals(main.getColor(R.color.gray4_a100), textColor(main, R.id.text_menu_drama));
        main.findViewById(R.id.layout_menu_radio).performClick();
        assertEquals(Arrays.asList("radio1"), titles(main.list));

        // Tapping the menu that is already selected keeps the same thumbnail task array, so no new
        // art refresh starts.
        MainActivity.getChannelThumbnail[] refresh = main.thumbnailAsyncs;
        main.findViewById(R.id.layout_menu_radio).performClick();
        assertSame(refresh, main.thumbnailAsyncs);

        // A row tap opens the player and passes the channel as the data_channel_item parcelable
        // extra.
        row(main.findViewById(R.id.lv), 0).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("radio1", ((ChannelItem) player.getParcelableExtra("data_channel_item")).getChannelId());
        main.findViewById(R.id.button_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.button_lock).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The qualifiers give a phone-sized screen, so the delete dialog is laid out with real sizes
     * for the check on its button.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void loveMenuListsHeartedChannelsNewestFirstAndEditsThem() {
        channel("drama1", 0);
        channel("drama2", 0);
        channel("drama3", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView lv = main.findViewById(R.id.lv);
        // Hearts each drama in turn. Idling 2000 ms between taps advances the looper clock that
        // the app's time follows, so each channel gets a later added-at time.
        for (String id : new String[]{"drama1", "drama2", "drama3"}) {
            row(lv, indexOf(main, id)).findViewById(R.id.button_add_love).performClick();
            idle(2000);
        }
        assertTrue(db.getChannelItem("drama1").isChannelAdded());
        assertTrue(db.getChannelItem("drama1").getChannelAddedAt() < db.getChannelItem("drama2").getChannelAddedAt());

        main.findViewById(R.id.layout_menu_love).performClick();
        String addTile = main.getString(R.string.guide_add_channel);
        // Latest added comes first, with the add-channel tile at the end; tapping that tile opens
        // search.
        assertEquals(Arrays.asList("drama3", "drama2", "drama1", addTile), titles(main.list));
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_edit).getVisibility());
        row(lv, 3).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.button_edit).performClick();
        // Edit mode drops the add tile and shows the edit top bar.
        assertEquals(Arrays.asList("drama3", "drama2", "drama1"), titles(main.list));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_top_edit).getVisibility());
        // Moving row 1 up swaps it with row 0. Then moving the new row 1, drama3, down swaps it
        // with drama1.
        row(lv, 1).findViewById(R.id.button_index_prev).performClick();
        assertEquals(Arrays.asList("drama2", "drama3", "drama1"), titles(main.list));
        row(lv, 1).findViewById(R.id.button_index_next).performClick();
        assertEquals(Arrays.asList("drama2", "drama1", "drama3"), titles(main.list));

        View first = row(lv, 0);
        first.findViewById(R.id.button_delete).performClick();
        idle(100);
        MessageDialog dialog = (MessageDialog) main.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG);
        // The confirm message names the channel through the guide_delete_channel format.
        assertEquals(String.format(main.getString(R.string.guide_delete_channel), "drama2"),
                ((TextView) dialog.getView().findViewById(R.id.text_message)).getText().toString());
        Button delete = dialog.getView().findViewById(R.id.button_positive);
        // The delete button must be on screen, have a width and fit its label on one line.
        assertTrue(delete.isShown() && delete.getWidth() > 0 && delete.getLineCount() == 1);
        delete.performClick();
        // The kept row view is tapped again after its channel is gone. The order drama1, drama3
        // shows that this tap moved nothing.
        first.findViewById(R.id.button_index_next).performClick();
        assertNull(db.getChannelItem("drama2"));
        assertEquals(main.getString(R.string.message_channel_delete_complete), toastText());
        assertEquals(Arrays.asList("drama1", "drama3"), titles(main.list));

        // Leaving edit mode with back restores the add tile and the main top bar.
        main.findViewById(R.id.button_edit_back).performClick();
        assertEquals(Arrays.asList("drama1", "drama3", addTile), titles(main.list));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_top_main).getVisibility());
        main.findViewById(R.id.button_edit).performClick();
        // Closing edit mode hides its bar and leaves three entries: the two channels and the add
        // tile.
        main.findViewById(R.id.button_edit_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.layout_top_edit).getVisibility());
        assertEquals(3, main.list.size());

        main.findViewById(R.id.button_edit).performClick();
        // Switching menus while editing ends edit mode.
        main.findViewById(R.id.layout_menu_drama).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.layout_top_edit).getVisibility());
        row(lv, 0).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With its cell click listener cleared, a row tap must not throw.
        ReAbstractViewHolder holder = (ReAbstractViewHolder) lv.findViewHolderForAdapterPosition(0);
        holder.setOnCellClickListener(null);
        holder.itemView.performClick();
    }

    @Test
    public void tutorialShowsUntilClosedWithDontShowAgainAndItsBannerLinks() {
        // The tutorial shows when the main screen opens. OK without the check box only dismisses
        // it this once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TutorialDialog tutorial = (TutorialDialog) main.getSupportFragmentManager().findFragmentByTag(TutorialDialog.TAG);
        tutorial.getView().findViewById(R.id.button_ok).performClick();
        idle(100);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(TutorialDialog.TAG));

        // The tutorial banner opens its video link with ACTION_VIEW, and its close button hides
        // the banner.
        main.findViewById(R.id.layout_tutorial).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.youtube.com/watch?v=Pt35TU7sVkU", link.getDataString());
        main.findViewById(R.id.button_close_tutorial).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.layout_tutorial).getVisibility());

        // A new main screen shows the tutorial again. Closing it with the box checked stores the
        // choice, so the next screen skips it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        tutorial = (TutorialDialog) again.getSupportFragmentManager().findFragmentByTag(TutorialDialog.TAG);
        assertNotNull(tutorial);
        ((CheckBox) tutorial.getView().findViewById(R.id.button_check)).setChecked(true);
        tutorial.getView().findViewById(R.id.button_ok).performClick();
        MainActivity last = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(last.getSupportFragmentManager().findFragmentByTag(TutorialDialog.TAG));
        assertFalse(BaseApplication.getInstance().getSPController().isShowTutorial());
    }

    @Test
    public void channelArtIsRefreshedFromTheChannelPageOncePerDay() {
        // One channel has no art or refresh time, one was refreshed two days ago, and one was
        // refreshed now. Only the first two are due.
        long now = now();
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("UCmoonlightdrama").setChannelType(1).setChannelCategory(0));
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("PLseoulnights").setChannelType(3).setChannelKind("/c/SeoulNights")
                .setChannelCategory(0).setChannelThumbnail("https://stored/old").setChannelBanner("https://stored/old").setChannelAt(now - 2 * 86400000L));
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("harborstories").setChannelType(2).setChannelCategory(0)
                .setChannelThumbnail("https://stored/a").setChannelBanner("https://stored/b").setChannelAt(now));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Art is fetched off the main thread. So the looper runs until both due channels carry a
        // refresh time at or after now and Start.allDone reports the thumbnail tasks done.
        waitUntil(() -> db.getChannelItem("UCmoonlightdrama").getChannelAt() >= now && db.getChannelItem("PLseoulnights").getChannelAt() >= now
                && Start.allDone(main.thumbnailAsyncs));

        // The expected URLs are the art that the channel page serves for each id.
        String art = "https://yt3.example.invalid/UCmoonlightdrama";
        assertEquals(art + "/avatar-176", db.getChannelItem("UCmoonlightdrama").getChannelThumbnail());
        assertEquals(art + "/banner-640", db.getChannelItem("UCmoonlightdrama").getChannelBanner());
        assertEquals("https://yt3.example.invalid/PLseoulnights/banner-640", db.getChannelItem("PLseoulnights").getChannelBanner());
        // The channel refreshed now keeps its stored thumbnail.
        assertEquals("https://stored/a", db.getChannelItem("harborstories").getChannelThumbnail());
        // The list already on screen picks up the new thumbnail without the screen being reopened.
        assertEquals(art + "/avatar-176", main.list.get(indexOf(main, "UCmoonlightdrama")).getChannelThumbnail());
    }
}
