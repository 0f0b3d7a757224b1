/*
 * Checks through PlayerActivity and SearchActivity what the page parsing keeps: a channel's list
 * leaves out hbs03, the diary search keeps two channels with their avatar, description and video
 * count, and a search whose pages yield nothing ends loading with an empty list.
 */
package io.tm.k.drama.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.R;

import org.junit.Test;

import java.util.Arrays;

/** The rules by which the app reads YouTube's pages, on the pages stand-in. */
public class YouTubeParsingTest extends AppTest {

    @Test
    public void privateVideosChannelsWithoutSubscribersAndEmptyPagesAreSkipped() {
        PlayerActivity harbor = PlayerActivityTest.open("harborstories", 2);
        waitUntil(() -> harbor.list.size() > 0);
        assertEquals(Arrays.asList("hbs01", "hbs02", "hbs04"), PlayerActivityTest.videoIds(harbor.list));

        SearchActivity diary = SearchActivityTest.search("DIARY");
        waitUntil(() -> diary.list.size() > 0);
        assertEquals(Arrays.asList("Campus Diary", "Travel Diary Korea"), titles(diary.list));
        assertEquals("https://yt3.example.invalid/campusdiary/avatar-176", diary.list.get(0).getChannelThumbnail());
        assertEquals("A web drama about first-year students.", diary.list.get(0).getChannelDescription());
        assertEquals(3, diary.list.get(0).getChannelVideoCount());

        SearchActivity archive = SearchActivityTest.search("archive");
        waitUntil(() -> archive.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        assertTrue(archive.list.isEmpty());
        // Loading ends with the repeat counter at 5 and nothing listed.
        assertEquals(5, archive.repeat);
    }
}
