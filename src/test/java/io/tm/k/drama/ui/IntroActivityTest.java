package io.tm.k.drama.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import io.tm.k.drama.Wait;
import io.tm.k.drama.data.ChannelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void splashSyncsTheStandInListAndOpensMainOnMenuZero() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Wait.until(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Set<String> titles = new HashSet<>();
        for (ChannelItem item : main.list) {
            titles.add(item.getChannelTitle());
        }
        assertEquals(new HashSet<>(Arrays.asList("Moonlight Drama", "Harbor Stories", "Seoul Nights")), titles);
    }
}
