/*
 * Robolectric test of SettingsActivity: each time-limit radio and the on and off radios write
 * their choice through SPController, and a newly built SettingsActivity shows the stored choice
 * checked. It then checks that the tutorial and subscribe rows fire view intents, that two buttons
 * open HistoryActivity and ChannelManagerActivity, and that back finishes.
 */
package io.tm.k.drama.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import io.tm.k.drama.AppTest;
import io.tm.k.drama.BaseApplication;
import io.tm.k.drama.R;
import io.tm.k.drama.common.SPController;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends AppTest {

    @Test
    public void radiosSaveTheLimitsAndRowsOpenLinksAndScreens() {
        SPController sp = BaseApplication.getInstance().getSPController();
        // A radio's index in this array is the stored limit value, from 0 for none to 3.
        int[] limitRadios = {R.id.radio_limit_none, R.id.radio_limit_1, R.id.radio_limit_2, R.id.radio_limit_3};
        for (int limit = 0; limit < limitRadios.length; limit++) {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            settings.findViewById(limitRadios[limit]).performClick();
            // Even limits pair with on and odd ones with off, so each control-limit value is
            // written twice.
            settings.findViewById(limit % 2 == 0 ? R.id.radio_on : R.id.radio_off).performClick();
            assertEquals(limit, sp.getTimeLimitSettings());
            assertEquals(limit % 2 == 0, sp.isSettingsControlLimit());

            // A fresh activity reads the settings back, showing the choice was stored and not only
            // displayed.
            SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            assertTrue(((RadioButton) reopened.findViewById(limitRadios[limit])).isChecked());
            assertTrue(((RadioButton) reopened.findViewById(limit % 2 == 0 ? R.id.radio_on : R.id.radio_off)).isChecked());
        }

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_tutorial).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees the intent
        // started by the tap just before it.
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.layout_subscribe).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        settings.findViewById(R.id.button_history).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.button_channel_manager).performClick();
        assertEquals(ChannelManagerActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.button_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
