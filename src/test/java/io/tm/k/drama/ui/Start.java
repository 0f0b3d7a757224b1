/*
 * Launches the app from its manifest launcher activity and follows it into MainActivity, printing
 * each menu's channel list and saving a screenshot. YouTubePages.start() runs before any activity
 * is built. The launcher is found through the package manager rather than by class, MainActivity
 * is built from the intent the launcher started, and the screenshot waits for the channel
 * thumbnail tasks to finish before drawing. Config fixes a 360 by 640 dp screen at xxhdpi, and
 * native graphics mode lets drawing produce real pixels.
 */
package io.tm.k.drama.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import io.tm.k.drama.R;
import io.tm.k.drama.AppTest;
import io.tm.k.drama.data.ChannelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import youtube.YouTubePages;

/**
 * The README's start command (not a test): runs the app as Android would, under Robolectric, on
 * the stand-ins' data. It launches the manifest's launcher activity, waits for the splash to sync
 * and open MainActivity, prints the channels each bottom menu lists and writes target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Start {
    /**
     * The drama menu is clicked again last, so the screen drawn for the screenshot shows that
     * menu.
     */
    private static final int[] MENUS = {R.id.layout_menu_drama, R.id.layout_menu_web_drama, R.id.layout_menu_old_drama,
            R.id.layout_menu_enter, R.id.layout_menu_radio, R.id.layout_menu_love, R.id.layout_menu_drama};

    @Test
    public void start() throws Exception {
        YouTubePages.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // peek leaves the intent in place so the next line can take it.
        AppTest.waitUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        for (int menu : MENUS) {
            main.findViewById(menu).performClick();
            List<String> titles = new ArrayList<>();
            for (ChannelItem item : main.list) {
                titles.add(item.getChannelTitle());
            }
            System.out.println("menu " + main.currentMenu + ": " + String.join(", ", titles));
        }
        // A null task array means no thumbnail load was started.
        AppTest.waitUntil(() -> main.thumbnailAsyncs == null || allDone(main.thumbnailAsyncs));
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist; try-with-resources
        // closes the file.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen: target/main.png");
    }

    /**
     * Returns true for an empty array, and false as soon as one task has not finished.
     */
    static boolean allDone(MainActivity.getChannelThumbnail[] tasks) {
        for (MainActivity.getChannelThumbnail task : tasks) {
            if (task.getStatus() != android.os.AsyncTask.Status.FINISHED) {
                return false;
            }
        }
        return true;
    }
}
