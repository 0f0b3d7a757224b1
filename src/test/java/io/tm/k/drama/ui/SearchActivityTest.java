/*
 * Robolectric test of SearchActivity: an empty keyword is refused with a toast, a keyword lists
 * matching channels page by page, a row's add button stores the channel and the row itself opens
 * the player, a query with no match shows the empty image, and the added channel then appears
 * under MainActivity's love menu. The search helper builds the activity, types the keyword and
 * taps the search button; YouTubeParsingTest uses it too.
 */
package io.tm.k.drama.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.BaseApplication;
import io.tm.k.drama.R;
import io.tm.k.drama.common.DBController;
import io.tm.k.drama.data.ChannelItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class SearchActivityTest extends AppTest {

    static SearchActivity search(String keyword) {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_search)).setText(keyword);
        search.findViewById(R.id.button_search).performClick();
        return search;
    }

    @Test
    public void searchListsPagesOfChannelsThatCanBeAddedAndOpened() {
        DBController db = BaseApplication.getInstance().getDBController();
        // Stored beforehand so its search result comes back marked as added.
        db.insertOrUpdateChannelItem(new ChannelItem().setChannelId("UCmoonlightdrama").setChannelCategory(0));

        SearchActivity search = search("");
        assertEquals(search.getString(R.string.message_empty_search_channel), toastText());
        // An empty keyword is not kept as the current search.
        assertEquals("", search.keyword);

        EditText edit = search.findViewById(R.id.edit_search);
        edit.setText("drama");
        search.findViewById(R.id.button_search).performClick();
        RecyclerView lv = search.findViewById(R.id.lv);
        // The scroll listener is called by hand with zero offsets before the first page is
        // awaited.
        search.onScrollListener.onScrolled(lv, 0, 0);
        waitUntil(() -> search.list.size() == 4);
        // The first page holds four channels and counts as page 1.
        assertEquals(1, search.page);
        assertEquals(Arrays.asList("Moonlight Drama", "Pocket Web Drama", "Retro Drama Vault", "Radio Drama Hour"), titles(search.list));
        assertTrue(search.list.get(0).isChannelAdded());
        assertFalse(search.list.get(1).isChannelAdded());

        // Scrolling to the last of the four rows loads the next page of two.
        lv.scrollToPosition(3);
        waitUntil(() -> search.list.size() == 6);
        assertEquals(Arrays.asList("Drama Recap Club", "Midnight Drama Review"), titles(search.list.subList(4, 6)));

        lv.scrollToPosition(1);
        waitUntil(() -> lv.findViewHolderForAdapterPosition(1) != null);
        View row = lv.findViewHolderForAdapterPosition(1).itemView;
        // Adding stores the channel as added with category 5 and shows the completion toast.
        row.findViewById(R.id.button_add).performClick();
        ChannelItem added = db.getChannelItem("UCpocketwebdrama");
        assertTrue(added.isChannelAdded());
        assertEquals(5, added.getChannelCategory());
        assertEquals(search.getString(R.string.message_channel_add_complete), toastText());

        row.performClick();
        // The row starts PlayerActivity with the channel under the same extra key
        // PlayerActivityTest uses.
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("UCpocketwebdrama", ((ChannelItem) opened.getParcelableExtra("data_channel_item")).getChannelId());

        search.findViewById(R.id.button_clear).performClick();
        assertEquals("", edit.getText().toString());
        edit.setText("nothing like it");
        search.findViewById(R.id.button_search).performClick();
        waitUntil(() -> search.findViewById(R.id.image_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, search.list.size());
        // With no results the list view is hidden and the empty image shows.
        assertEquals(View.GONE, lv.getVisibility());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_menu_love).performClick();
        // The love menu lists the added channel and then the add-channel guide entry; Moonlight
        // Drama, stored with category 0, is not among them.
        assertEquals(Arrays.asList("Pocket Web Drama", main.getString(R.string.guide_add_channel)), titles(main.list));
    }
}
