/*
 * Checks that the timer alarm broadcast resets the stored timer hour and minute to -1 and sends
 * the app a broadcast with the action broadcast_timer.
 */
package io.tm.k.drama.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.BaseApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AlarmBroadCastReceiverTest extends AppTest {

    @Test
    public void theTimerAlarmReleasesTheTimerAndTellsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        SPController sp = BaseApplication.getInstance().getSPController();
        sp.setSettingTimerHour(21);
        sp.setSettingTimerMinute(30);

        app.sendBroadcast(new Intent(app, AlarmBroadCastReceiver.class));
        // Running the main looper delivers the explicit broadcast to the receiver before the
        // checks run.
        idle(100);

        assertEquals(-1, sp.getSettingTimerHour());
        assertEquals(-1, sp.getSettingTimerMinute());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent -> "broadcast_timer".equals(intent.getAction())));
    }
}
