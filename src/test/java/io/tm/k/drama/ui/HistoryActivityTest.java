/*
 * Checks the history screen. Watched videos are listed latest history time first, with each row
 * showing its viewed time. Delete-all empties both the list and the database only after the dialog
 * is confirmed, and the screen then switches to its empty state.
 */
package io.tm.k.drama.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.BaseApplication;
import io.tm.k.drama.R;
import io.tm.k.drama.common.DBController;
import io.tm.k.drama.data.VideoItem;
import io.tm.k.drama.ui.dialog.MessageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class HistoryActivityTest extends AppTest {

    @Test
    public void listsWatchedVideosNewestFirstAndDeletesAllAfterAsking() {
        DBController db = BaseApplication.getInstance().getDBController();
        db.insertOrUpdateVideoHistoryItem(new VideoItem().setVideoId("old").setTitle("Old").setViewTime(125000).setHistoryAt(1000));
        // History times 2000 and 1000 put "new" first. Its view time of 3,725,000 ms is 1 h 2 min
        // 5 s, shown as 01:02:05.
        db.insertOrUpdateVideoHistoryItem(new VideoItem().setVideoId("new").setTitle("New").setViewTime(3725000).setHistoryAt(2000));

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(Arrays.asList("new", "old"), PlayerActivityTest.videoIds(history.list));
        View first = row(history.findViewById(R.id.lv), 0);
        assertEquals("New", ((TextView) first.findViewById(R.id.text_history_title)).getText().toString());
        assertEquals("01:02:05", ((TextView) first.findViewById(R.id.text_total)).getText().toString());
        assertEquals(View.GONE, history.findViewById(R.id.layout_empty).getVisibility());

        history.findViewById(R.id.button_delete_all).performClick();
        idle(100);
        MessageDialog dialog = (MessageDialog) history.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG);
        // While the dialog is open and not yet confirmed, nothing is deleted: both rows are still
        // listed.
        assertEquals(2, history.list.size());
        dialog.getView().findViewById(R.id.button_positive).performClick();
        assertTrue(history.list.isEmpty());
        assertTrue(db.getVideoHistoryList().isEmpty());
        // After the deletion, the empty layout replaces the list and the delete-all button hides.
        assertEquals(View.VISIBLE, history.findViewById(R.id.layout_empty).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.lv).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.button_delete_all).getVisibility());
    }
}
