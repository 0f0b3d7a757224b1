/*
 * Reacts to an alarm broadcast by setting a static launched flag, calling setSettingTimerRelease
 * on the application's preference controller, and then sending a broadcast on the timer action
 * string.
 */
package io.tm.k.drama.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.tm.k.drama.BaseApplication;

public class AlarmBroadCastReceiver extends BroadcastReceiver {

    public static boolean isLaunched;

    @Override
    public void onReceive(Context context, Intent intent) {
        isLaunched = true;
        BaseApplication app = (BaseApplication)context.getApplicationContext();
        app.getSPController().setSettingTimerRelease();
        Intent broadcast = new Intent(Common.INTENTFILTER_BROADCAST_TIMER);
        context.sendBroadcast(broadcast);
    }
}
