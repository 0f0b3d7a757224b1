package io.tm.k.drama;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.tm.k.drama.common.DBController;
import io.tm.k.drama.data.ChannelItem;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import youtube.YouTubePages;

/**
 * Base of the tests: each test runs the app in a fresh Robolectric application. The app's classes
 * are instrumented, so that its System.currentTimeMillis follows the looper's clock as the
 * players and animators do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.tm.k.drama")
public abstract class AppTest {

    /**
     * Starts the YouTube pages stand-in (once per JVM). DBController keeps its connection in
     * static fields, which outlive Robolectric's per-test application and its database file: each
     * test opens its own.
     */
    @Before
    public void setUpApp() throws Exception {
        YouTubePages.start();
        for (String name : new String[]{"helper", "db"}) {
            Field field = DBController.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        new DBController(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the paused main looper, its clock advancing, while background work (AsyncTask, the
     * stubs' threads) finishes, until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** The app's System.currentTimeMillis (see the class comment). */
    public static long now() {
        return SystemClock.uptimeMillis();
    }

    /** Runs the main looper while its clock advances by the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The row at the position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the last toast that Util.showToast showed. */
    public static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_message)).getText().toString();
    }

    public static List<String> titles(List<ChannelItem> channels) {
        List<String> titles = new ArrayList<>();
        for (ChannelItem channel : channels) {
            titles.add(channel.getChannelTitle());
        }
        return titles;
    }
}
