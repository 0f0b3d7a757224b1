/*
 * Drives the channel manager screen. Each of the six category buttons lists only its own channels
 * and highlights itself. Tapping a row in a regular category marks that channel cut off. In the
 * love category, edit mode turns a row tap into a delete that a dialog must confirm.
 */
package io.tm.k.drama.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.BaseApplication;
import io.tm.k.drama.R;
import io.tm.k.drama.common.DBController;
import io.tm.k.drama.data.ChannelItem;
import io.tm.k.drama.ui.dialog.MessageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class ChannelManagerActivityTest extends AppTest {

    @Test
    public void categoryButtonsListChannelsThatTapsCutOffOrDelete() {
        DBController db = BaseApplication.getInstance().getDBController();
        // The loop index doubles as the category number, so button i should list channel "c" + i,
        // and the love button at index 5 should list the added channel "mine".
        int[] buttons = {R.id.button_gaming, R.id.button_celebrity, R.id.button_music, R.id.button_enter, R.id.button_comedy, R.id.button_love};
        for (int category = 0; category < 5; category++) {
            db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("c" + category).setChannelTitle("c" + category).setChannelCategory(category));
        }
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("mine").setChannelTitle("mine").setChannelCategory(5).setChannelAdded(true));

        ChannelManagerActivity manager = Robolectric.buildActivity(ChannelManagerActivity.class).setup().get();
        for (int menu = 0; menu < buttons.length; menu++) {
            manager.findViewById(buttons[menu]).performClick();
            assertEquals(Collections.singletonList(menu == 5 ? "mine" : "c" + menu), titles(manager.list));
            for (int other = 0; other < buttons.length; other++) {
                // Only the pressed button carries the magenta background; the other five keep the
                // gray one.
                assertEquals(other == menu ? R.drawable.ripple_effect_magenta_round : R.drawable.ripple_effect_gray_round,
                        shadowOf(manager.findViewById(buttons[other]).getBackground()).getCreatedFromResId());
            }
            // The edit button is visible only under the love category.
            assertEquals(menu == 5 ? View.VISIBLE : View.GONE, manager.findViewById(R.id.button_edit).getVisibility());
        }

        manager.findViewById(R.id.button_music).performClick();
        RecyclerView lv = manager.findViewById(R.id.lv);
        // Tapping the music row cuts channel c2 off and shows the lock icon on its row.
        row(lv, 0).performClick();
        assertTrue(db.getChannelItem("c2").isChannelCutOff());
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.image_lock).getVisibility());
        // The test expects the main screen's old-drama menu to come up empty once c2 is cut off.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_menu_old_drama).performClick();
        assertTrue(main.list.isEmpty());

        manager.findViewById(R.id.button_love).performClick();
        manager.findViewById(R.id.button_edit).performClick();
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.image_delete).getVisibility());
        // In delete mode a row tap asks first. Idling lets the dialog fragment commit, so it can
        // then be found by its tag.
        row(lv, 0).performClick();
        idle(100);
        MessageDialog dialog = (MessageDialog) manager.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG);
        dialog.getView().findViewById(R.id.button_positive).performClick();
        // Confirming removes the channel from the database, shows the completion toast and empties
        // the screen's list.
        assertNull(db.getChannelItem("mine"));
        assertEquals(manager.getString(R.string.message_channel_delete_complete), toastText());
        assertTrue(manager.list.isEmpty());
        // Done leaves delete mode and brings the edit button back.
        manager.findViewById(R.id.button_done).performClick();
        assertFalse(manager.adapter.isDeleteMode());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.button_edit).getVisibility());
    }
}
