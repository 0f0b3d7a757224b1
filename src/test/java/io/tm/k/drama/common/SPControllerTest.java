/*
 * Checks the daily watch-time limit. Settings 1, 2 and 3 are over at exactly 30 minutes, 1 hour
 * and 3 hours of recorded time. With no limit, time is never over. A limit set on an earlier day
 * is cleared when it is next read.
 */
package io.tm.k.drama.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.BaseApplication;

import org.junit.Test;

public class SPControllerTest extends AppTest {

    @Test
    public void eachLimitIsOverAtItsLengthAndLastsOnlyTheDayItWasSet() {
        BaseApplication app = BaseApplication.getInstance();
        SPController sp = app.getSPController();
        int[][] limits = {{1, 30 * 60 * 1000}, {2, 60 * 60 * 1000}, {3, 3 * 60 * 60 * 1000}};
        for (int[] limit : limits) {
            sp.releaseSettingsTimeLimit();
            sp.setTimeLimitSettings(limit[0]);
            // One millisecond short is not over, and adding the last millisecond is. So reaching
            // the length exactly counts as over.
            sp.addTimeHistory(limit[1] - 1);
            assertFalse(sp.isTimeOver());
            sp.addTimeHistory(1);
            assertTrue(sp.isTimeOver());
        }
        sp.releaseSettingsTimeLimit();
        sp.addTimeHistory(limits[2][1]);
        assertFalse(sp.isTimeOver());

        sp.setTimeLimitSettings(2);
        sp.addTimeHistory(limits[1][1]);
        // Moving the stored day back by 86,400,000 ms makes the limit read as set yesterday.
        // isTimeOver then resets both the setting and the recorded time to 0.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("settings_time_limit_day", now() - 86400000L).commit();
        assertFalse(sp.isTimeOver());
        assertEquals(0, sp.getTimeLimitSettings());
        assertEquals(0, sp.getSettingsTimeLimitHistory());
    }
}
