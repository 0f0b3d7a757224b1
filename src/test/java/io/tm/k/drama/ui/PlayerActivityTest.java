package io.tm.k.drama.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.BaseApplication;
import io.tm.k.drama.R;
import io.tm.k.drama.data.ChannelItem;
import io.tm.k.drama.data.VideoItem;
import io.tm.k.drama.ui.dialog.MessageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerActivityTest extends AppTest {

    /** Opens the player with a channel as MainActivity does. */
    static PlayerActivity open(String channelId, int type) {
        ChannelItem channel = new ChannelItem().setChannelId(channelId).setChannelType(type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("data_channel_item", channel);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    static List<String> videoIds(List<VideoItem> videos) {
        List<String> ids = new ArrayList<>();
        for (VideoItem video : videos) {
            ids.add(video.getVideoId());
        }
        return ids;
    }

    @Test
    public void channelVideosAreListedPagedAndPlayed() {
        BaseApplication.getInstance().getDBController().insertOrUpdateVideoHistoryItem(
                new VideoItem().setVideoId("mld02").setViewCount(1).setViewComplete(true));

        PlayerActivity player = open("UCmoonlightdrama", 1);
        waitUntil(() -> player.videoItem != null);
        assertEquals(Arrays.asList("mld01", "mld02", "mld03", "mld04", "mld05", "mld06"), videoIds(player.list));
        assertEquals("Moonlight Promise Ep. 1", ((TextView) player.findViewById(R.id.text_title)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.button_pause).getVisibility());
        RecyclerView lv = player.findViewById(R.id.lv);
        ImageView check = lv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_check);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(R.drawable.ic_check_done_all_magenta_24, shadowOf(check.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, lv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_check).getVisibility());

        lv.scrollToPosition(5);
        waitUntil(() -> player.list.size() == 9);
        assertEquals("mld09", player.list.get(8).getVideoId());
        assertEquals("mld01", player.videoItem.getVideoId());
        assertEquals(0, player.currIndex);

        PlayerActivity playlist = open("PLseoulnights", 3);
        waitUntil(() -> playlist.list.size() == 4);
        assertEquals("Seoul Nights Ep. 1", playlist.list.get(0).getTitle());
        assertEquals("sn01", playlist.videoItem.getVideoId());

        PlayerActivity empty = open("goldenera", 2);
        waitUntil(() -> empty.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG) != null);
        MessageDialog dialog = (MessageDialog) empty.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG);
        assertEquals("This channel has no videos.", ((TextView) dialog.getView().findViewById(R.id.text_message)).getText().toString());
        dialog.getView().findViewById(R.id.button_positive).performClick();
        assertTrue(empty.isFinishing());
    }
}
