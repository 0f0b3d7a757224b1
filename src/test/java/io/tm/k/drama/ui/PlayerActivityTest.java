/*
 * Robolectric tests of PlayerActivity covering how it loads and pages a channel's videos, how its
 * buttons, seek bar and list rows drive playback, how watched spans reach the per-video and
 * per-day history, and how the time and control limits change its behaviour. Each test opens the
 * activity through start or open, waits with waitUntil until asynchronous loading has set its
 * fields, then moves the clock with idle and reads the activity's package-visible fields and
 * views. History and settings go through the controllers reached from the BaseApplication
 * singleton, so state seeded before opening is there when the activity sets up, and what the
 * activity writes can be read back.
 */
package io.tm.k.drama.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.BaseApplication;
import io.tm.k.drama.R;
import io.tm.k.drama.common.DBController;
import io.tm.k.drama.common.SPController;
import io.tm.k.drama.common.Util;
import io.tm.k.drama.data.HistoryItem;
import io.tm.k.drama.data.ChannelItem;
import io.tm.k.drama.data.VideoItem;
import io.tm.k.drama.ui.dialog.MessageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PlayerActivityTest extends AppTest {
    /**
     * Reached through the application singleton at construction, like sp below, so the tests read
     * the history rows the player writes without going through the activity.
     */
    private final DBController db = BaseApplication.getInstance().getDBController();
    private final SPController sp = BaseApplication.getInstance().getSPController();

    /** Opens the player with a channel as MainActivity does. */
    static ActivityController<PlayerActivity> start(String channelId, int type) {
        // The tests pair type 1 with the UC-prefixed channel, type 3 with the PL-prefixed playlist
        // and type 2 with plain names; the item carries no title or other fields.
        ChannelItem channel = new ChannelItem().setChannelId(channelId).setChannelType(type);
        // The extra key must match the one PlayerActivity reads; SearchActivityTest reads the same
        // key from the intent SearchActivity starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("data_channel_item", channel);
        // setup() runs create, start, postCreate, resume and visible, so the views are laid out
        // and loading has begun on return; the controller is handed back so a test can later pause
        // the activity itself.
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    static PlayerActivity open(String channelId, int type) {
        return start(channelId, type).get();
    }

    /**
     * Keeps list order, so comparing with Arrays.asList checks order as well as content.
     */
    static List<String> videoIds(List<VideoItem> videos) {
        List<String> ids = new ArrayList<>();
        for (VideoItem video : videos) {
            ids.add(video.getVideoId());
        }
        return ids;
    }

    @Test
    public void channelVideosAreListedPagedAndPlayed() {
        // Seeded before the activity opens so the completed flag of mld02 is already stored when
        // its row is bound.
        BaseApplication.getInstance().getDBController().insertOrUpdateVideoHistoryItem(
                new VideoItem().setVideoId("mld02").setViewCount(1).setViewComplete(true));

        PlayerActivity player = open("UCmoonlightdrama", 1);
        // videoItem is set once the first page has arrived and a video is chosen, so the asserts
        // after this see a filled list.
        waitUntil(() -> player.videoItem != null);
        assertEquals(Arrays.asList("mld01", "mld02", "mld03", "mld04", "mld05", "mld06"), videoIds(player.list));
        assertEquals("Moonlight Promise Ep. 1", ((TextView) player.findViewById(R.id.text_title)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.button_pause).getVisibility());
        RecyclerView lv = player.findViewById(R.id.lv);
        // Position 1 is mld02, the video seeded as complete, so its row shows the done-all check;
        // position 0 has no history and hides it.
        ImageView check = lv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_check);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(R.drawable.ic_check_done_all_magenta_24, shadowOf(check.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, lv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_check).getVisibility());

        // Scrolling to the sixth and last row of the first page makes the activity fetch the next
        // page, which adds three videos for nine in all.
        lv.scrollToPosition(5);
        waitUntil(() -> player.list.size() == 9);
        assertEquals("mld09", player.list.get(8).getVideoId());
        // Loading a page only appends, so the playing video and its index stay at the first entry.
        assertEquals("mld01", player.videoItem.getVideoId());
        assertEquals(0, player.currIndex);

        PlayerActivity playlist = open("PLseoulnights", 3);
        waitUntil(() -> playlist.list.size() == 4);
        assertEquals("Seoul Nights Ep. 1", playlist.list.get(0).getTitle());
        assertEquals("sn01", playlist.videoItem.getVideoId());

        // A channel with no videos opens a MessageDialog instead of playing; its positive button
        // finishes the activity.
        PlayerActivity empty = open("goldenera", 2);
        waitUntil(() -> empty.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG) != null);
        MessageDialog dialog = (MessageDialog) empty.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG);
        assertEquals("This channel has no videos.", ((TextView) dialog.getView().findViewById(R.id.text_message)).getText().toString());
        dialog.getView().findViewById(R.id.button_positive).performClick();
        assertTrue(empty.isFinishing());
    }

    static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    static int visibility(PlayerActivity player, int id) {
        return player.findViewById(id).getVisibility();
    }

    /** Drags the seek bar with the finger from its start to the given fraction of its length. */
    static void drag(SeekBar bar, float fraction) {
        float y = bar.getHeight() / 2f;
        float to = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void controlsDriveThePlayer() {
        PlayerActivity player = open("harborstories", 2);
        waitUntil(() -> player.videoItem != null);
        assertTrue(player.playerFragment.isAdded());
        assertEquals(View.VISIBLE, visibility(player, R.id.button_pause));
        assertEquals(View.GONE, visibility(player, R.id.button_play));
        // The extra 100 ms lets the position pass ten seconds so the clock reads 00:10; hbs01
        // lasts five minutes.
        idle(10100);
        assertEquals("00:10", text(player, R.id.text_curr));
        assertEquals("05:00", text(player, R.id.text_duration));

        player.findViewById(R.id.button_pause).performClick();
        assertEquals(View.VISIBLE, visibility(player, R.id.button_play));
        assertEquals(View.GONE, visibility(player, R.id.button_pause));
        // Five seconds while paused must leave the clock at 00:10.
        idle(5000);
        assertEquals("00:10", text(player, R.id.text_curr));
        SeekBar bar = player.findViewById(R.id.seekBar_control);
        // Halfway along a five-minute track is well over one minute, so the loose bound still
        // shows the drag moved the position.
        drag(bar, 0.5f);
        int seekTo = bar.getProgress();
        assertTrue(seekTo > 60000);
        idle(1000);
        // While paused, the clock shows the seek target, formatted the way Util formats times.
        assertEquals(Util.convertToStringTime(seekTo), text(player, R.id.text_curr));
        player.findViewById(R.id.button_play).performClick();
        assertEquals(View.VISIBLE, visibility(player, R.id.button_pause));
        idle(2000);
        assertNotEquals(Util.convertToStringTime(seekTo), text(player, R.id.text_curr));

        // The list holds hbs01, hbs02 and hbs04, so one skip reaches hbs02 and two more pass hbs04
        // and wrap to hbs01.
        player.findViewById(R.id.button_skip).performClick();
        assertEquals("hbs02", player.videoItem.getVideoId());
        player.findViewById(R.id.button_skip).performClick();
        player.findViewById(R.id.button_skip).performClick();
        assertEquals("hbs01", player.videoItem.getVideoId());

        RecyclerView lv = player.findViewById(R.id.lv);
        idle(100);
        // Position 2 is hbs04; tapping a row plays it and updates the title.
        lv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("hbs04", player.videoItem.getVideoId());
        assertEquals("Harbor Stories Ep. 4", text(player, R.id.text_title));
        idle(100);
        TextView rowTitle = lv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.text_title);
        // The playing row's title is drawn in hot pink.
        assertEquals(player.getColor(R.color.hotpink_a100), rowTitle.getCurrentTextColor());
        // Five minutes and a second after hbs04 starts, playback has passed its end and moved on
        // to the first entry again.
        idle(5 * 60 * 1000 + 1000);
        assertEquals("hbs01", player.videoItem.getVideoId());

        // Zoom hides both the controls and the playlist; a back press brings the playlist back
        // instead of finishing.
        player.findViewById(R.id.button_zoom).performClick();
        assertEquals(View.GONE, visibility(player, R.id.layout_control));
        assertEquals(View.GONE, visibility(player, R.id.layout_playlist));
        player.onBackPressed();
        assertEquals(View.VISIBLE, visibility(player, R.id.layout_playlist));
        assertFalse(player.isFinishing());
        // Tapping the player area hides the controls again, after which two back presses close the
        // activity.
        player.findViewById(R.id.layout_player).performClick();
        assertEquals(View.GONE, visibility(player, R.id.layout_control));
        player.onBackPressed();
        player.onBackPressed();
        assertTrue(player.isFinishing());

        PlayerActivity closed = open("harborstories", 2);
        closed.findViewById(R.id.button_close).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void watchedSpansAreAddedToTheVideoAndDayHistory() {
        // The controller is kept so the test can pause the activity and make it save through the
        // lifecycle.
        ActivityController<PlayerActivity> controller = start("harborstories", 2);
        PlayerActivity player = controller.get();
        waitUntil(() -> player.videoItem != null);
        idle(60000);
        // Pausing saves the minute just watched as a span: one view, about 60000 ms, not complete.
        player.findViewById(R.id.button_pause).performClick();
        VideoItem first = db.getVideoHistoryItem("hbs01");
        assertEquals(1, first.getViewCount());
        assertEquals(60000, first.getViewTime(), 200);
        assertFalse(first.isViewComplete());

        player.findViewById(R.id.button_play).performClick();
        idle(30000);
        // Skipping saves the next 30 s as a second span, so the view count is 2 and the time about
        // 60000 + 30000 = 90000 ms.
        player.findViewById(R.id.button_skip).performClick();
        assertEquals(2, db.getVideoHistoryItem("hbs01").getViewCount());
        assertEquals(90000, db.getVideoHistoryItem("hbs01").getViewTime(), 300);

        // hbs02 lasts 08:20, that is 500000 ms; after eight minutes it is still playing, and 21 s
        // more passes its end at 501000 ms, moving on to hbs04.
        assertEquals("08:20", text(player, R.id.text_duration));
        idle(8 * 60 * 1000);
        assertEquals("hbs02", player.videoItem.getVideoId());
        assertEquals(500000, ((SeekBar) player.findViewById(R.id.seekBar_control)).getMax());
        idle(21000);
        assertEquals("hbs04", player.videoItem.getVideoId());
        // A video played to its end is saved as complete with its full length as its time.
        assertTrue(db.getVideoHistoryItem("hbs02").isViewComplete());
        assertEquals(500000, db.getVideoHistoryItem("hbs02").getViewTime(), 300);
        idle(20000);
        // Pausing the activity saves the 20 s of hbs04; the day now counts four spans, two of
        // hbs01 and one each of hbs02 and hbs04.
        controller.pause();
        HistoryItem day = db.getHistoryItem(Util.getDateDefaultString(now()));
        assertEquals(4, day.getViewCount());
        assertEquals(20000, db.getVideoHistoryItem("hbs04").getViewTime(), 1000);
        long counted = sp.getSettingsTimeLimitHistory();
        // Ten minutes with the activity paused must add no view and no time to the day, to hbs04
        // or to the time-limit history.
        idle(10 * 60 * 1000);
        assertEquals(day.getViewTime(), db.getHistoryItem(Util.getDateDefaultString(now())).getViewTime());
        assertEquals(1, db.getVideoHistoryItem("hbs04").getViewCount());
        assertEquals(counted, sp.getSettingsTimeLimitHistory());
        // The day's time is the sum of the span times saved for each video.
        long watched = 0;
        for (String id : new String[]{"hbs01", "hbs02", "hbs04"}) {
            watched += db.getVideoHistoryItem(id).getViewTime();
        }
        assertEquals(watched, day.getViewTime());

        // History lists videos newest first, and the row of hbs04 shows its 20 s.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(Arrays.asList("hbs04", "hbs02", "hbs01"), videoIds(history.list));
        RecyclerView lv = history.findViewById(R.id.lv);
        assertEquals("00:20", ((TextView) lv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_total)).getText().toString());
    }

    @Test
    public void timeLimitShowsWatchedTimeAndClosesThePlayerOnceOver() {
        // With limit setting 1 the time bar's maximum is 30 minutes; 27 minutes already used plus
        // the minute played gives 28.
        sp.setTimeLimitSettings(1);
        sp.addTimeHistory(27 * 60 * 1000);
        PlayerActivity player = open("UCmoonlightdrama", 1);
        waitUntil(() -> player.videoItem != null);
        idle(60000);
        SeekBar timeBar = player.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, timeBar.getVisibility());
        assertEquals(30 * 60 * 1000, timeBar.getMax());
        assertEquals(28 * 60 * 1000, timeBar.getProgress(), 200);

        // Seeking forward does not count as watched time: one second later the history is 28
        // minutes and 1 s.
        drag(player.findViewById(R.id.seekBar_control), 0.9f);
        idle(1000);
        assertEquals(28 * 60 * 1000 + 1000, sp.getSettingsTimeLimitHistory(), 200);
        assertFalse(player.isFinishing());

        // Two minutes and a second more bring the total to 30:02, past the 30-minute limit, so the
        // player closes and the limit setting is reset to 0.
        idle(2 * 60 * 1000 + 1000);
        assertTrue(player.isFinishing());
        assertEquals(0, sp.getTimeLimitSettings());
    }

    @Test
    public void controlLimitShufflesTheListAndLocksItsRows() {
        PlayerActivity free = open("UCmoonlightdrama", 1);
        waitUntil(() -> free.videoItem != null);
        // Without the control limit the list keeps page order.
        List<String> pageOrder = videoIds(free.list);
        assertEquals(Arrays.asList("mld01", "mld02", "mld03", "mld04", "mld05", "mld06"), pageOrder);

        sp.setSettingsControlLimit(true);
        PlayerActivity locked = open("UCmoonlightdrama", 1);
        waitUntil(() -> locked.videoItem != null);
        // A shuffle can reproduce page order by chance, so in that case a second shuffled open is
        // required to differ.
        if (videoIds(locked.list).equals(pageOrder)) {
            PlayerActivity again = open("UCmoonlightdrama", 1);
            waitUntil(() -> again.videoItem != null);
            assertNotEquals(pageOrder, videoIds(again.list));
        }
        assertEquals(new HashSet<>(pageOrder), new HashSet<>(videoIds(locked.list)));
        // With the limit on the adapter is in lock mode and rows get a transparent background.
        assertTrue(locked.adapter.isLockMode());
        RecyclerView lv = locked.findViewById(R.id.lv);
        assertEquals(R.color.transparent, shadowOf(lv.findViewHolderForAdapterPosition(0).itemView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aSpanIsSavedOnceAndAnEmptyListPlaysNothing() {
        ActivityController<PlayerActivity> empty = start("goldenera", 2);
        waitUntil(() -> empty.get().getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG) != null);
        // Skip on an empty list plays nothing and leaves videoItem null.
        empty.get().findViewById(R.id.button_skip).performClick();
        assertNull(empty.get().videoItem);
        empty.pause();

        ActivityController<PlayerActivity> controller = start("harborstories", 2);
        waitUntil(() -> controller.get().videoItem != null);
        // The pause button saves these ten seconds once; the lifecycle pause after it must not
        // save them again, so the video and the day each count one view and share the same time.
        idle(10000);
        controller.get().findViewById(R.id.button_pause).performClick();
        controller.pause();
        assertEquals(1, db.getVideoHistoryItem("hbs01").getViewCount());
        assertEquals(1, db.getHistoryItem(Util.getDateDefaultString(now())).getViewCount());
        assertEquals(db.getVideoHistoryItem("hbs01").getViewTime(), db.getHistoryItem(Util.getDateDefaultString(now())).getViewTime());
    }
}
