/*
 * Wraps the app's default SharedPreferences with typed getters and setters for tutorial flags,
 * channel-list data, a daily time limit and a timer hour and minute. Every setter goes through one
 * of the protected put overloads, which opens its own editor and commits synchronously, so the
 * value is on disk when the setter returns. The time-limit keys work as a group:
 * setTimeLimitSettings stamps the moment a limit is chosen, getTimeLimitSettings clears the limit
 * once that stamp no longer falls on today's date, and isTimeOver compares the total built up by
 * addTimeHistory against the threshold for the current limit.
 */
package io.tm.k.drama.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

public class SPController {
    private static final String ADD_CHANNEL_LIST = "add_channel_list";
    private static final String CHANNEL_LIST_VERSION = "channel_list_version";
    private static final String DEFAULT_ADD_CHANNEL_LIST = "";
    private static final String DEFAULT_CHANNEL_LIST_VERSION = "0";
    private static final boolean DEFAULT_INIT_CHANNEL_LIST = false;
    private static final boolean DEFAULT_SETTINGS_CONTROL_LIMIT = false;
    private static final int DEFAULT_SETTINGS_TIME_LIMIT = 0;
    private static final long DEFAULT_SETTINGS_TIME_LIMIT_DAY = 0;
    private static final long DEFAULT_SETTINGS_TIME_LIMIT_HISTORY = 0;
    /**
     * A value of -1 for the timer hour and minute means no timer is set; setSettingTimerRelease
     * writes this same value back.
     */
    private static final int DEFAULT_SETTING_TIMER_HOUR = -1;
    private static final int DEFAULT_SETTING_TIMER_MINUTE = -1;
    private static final boolean DEFAULT_SHOW_TUTORIAL = true;
    private static final boolean DEFAULT_SHOW_Y_TUTORIAL = true;
    private static final String INIT_CHANNEL_LIST = "init_channel_list";
    private static final String SETTINGS_CONTROL_LIMIT = "settings_control_limit";
    private static final String SETTINGS_TIME_LIMIT = "settings_time_limit";
    private static final String SETTINGS_TIME_LIMIT_DAY = "settings_time_limit_day";
    private static final String SETTINGS_TIME_LIMIT_HISTORY = "settings_time_limit_history";
    private static final String SETTING_TIMER_HOUR = "setting_timer_hour";
    private static final String SETTING_TIMER_MINUTE = "setting_timer_minute";
    private static final String SHOW_TUTORIAL = "show_tutorial";
    private static final String SHOW_Y_TUTORIAL = "show_y_tutorial";
    /**
     * Protected so subclasses can read other keys from the same preferences and reuse the put
     * overloads.
     */
    protected SharedPreferences sp;

    public SPController(Context context) {
        this.sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isShowYTutorial() {
        return this.sp.getBoolean(SHOW_Y_TUTORIAL, DEFAULT_SHOW_Y_TUTORIAL);
    }

    public void setShowYTutorial(boolean b) {
        put(SHOW_Y_TUTORIAL, b);
    }

    public boolean isShowTutorial() {
        return this.sp.getBoolean(SHOW_TUTORIAL, DEFAULT_SHOW_TUTORIAL);
    }

    public void setShowTutorial(boolean b) {
        put(SHOW_TUTORIAL, b);
    }

    public String getChannelListVersion() {
        return this.sp.getString(CHANNEL_LIST_VERSION, DEFAULT_CHANNEL_LIST_VERSION);
    }

    public void setChannelListVersion(String channelListVersion) {
        put(CHANNEL_LIST_VERSION, channelListVersion);
    }

    public boolean isInitChannelList() {
        return this.sp.getBoolean(INIT_CHANNEL_LIST, DEFAULT_INIT_CHANNEL_LIST);
    }

    public void setInitChannelList(boolean isInitChannelList) {
        put(INIT_CHANNEL_LIST, isInitChannelList);
    }

    public String getAddChannelList() {
        return this.sp.getString(ADD_CHANNEL_LIST, DEFAULT_ADD_CHANNEL_LIST);
    }

    public void setAddChannelList(String addChannelList) {
        put(ADD_CHANNEL_LIST, addChannelList);
    }

    /**
     * Holds the wall-clock millis at which the current limit was chosen, or 0 while no limit is
     * set.
     */
    private long getTimeLimitSettingsDay() {
        return this.sp.getLong(SETTINGS_TIME_LIMIT_DAY, DEFAULT_SETTINGS_TIME_LIMIT_DAY);
    }

    private void setTimeLimitSettingsDay(long day) {
        put(SETTINGS_TIME_LIMIT_DAY, day);
    }

    public int getTimeLimitSettings() {
        // Days are compared as yyyy-MM-dd strings in the default time zone, so a limit set at
        // 23:50 is dropped by the first read after midnight. While no limit is set, the stored 0
        // formats to a date in 1970, so this branch runs on every read and writes the same cleared
        // values again.
        if (!Util.getCompareDateString(getTimeLimitSettingsDay()).equalsIgnoreCase(Util.getCompareDateString(System.currentTimeMillis()))) {
            setTimeLimitSettings(Common.LIMIT_NONE);
        }
        return this.sp.getInt(SETTINGS_TIME_LIMIT, DEFAULT_SETTINGS_TIME_LIMIT);
    }

    /**
     * Writing LIMIT_NONE also zeroes the day stamp and the history. Any other value stamps the
     * current time but keeps the history, so switching between two limits on the same day keeps
     * the time already counted.
     */
    public void setTimeLimitSettings(int timeLimitSettings) {
        put(SETTINGS_TIME_LIMIT, timeLimitSettings);
        if (timeLimitSettings == Common.LIMIT_NONE) {
            setTimeLimitSettingsDay(DEFAULT_SETTINGS_TIME_LIMIT_DAY);
            put(SETTINGS_TIME_LIMIT_HISTORY, DEFAULT_SETTINGS_TIME_LIMIT_HISTORY);
        } else {
            setTimeLimitSettingsDay(System.currentTimeMillis());
        }
    }

    /**
     * Any stored value other than LIMIT_NONE, LIMIT_2 or LIMIT_3 is checked against LIMIT_TIME_1.
     */
    public boolean isTimeOver() {
        if (getTimeLimitSettings() == Common.LIMIT_NONE) {
            return false;
        }
        int current = Common.LIMIT_TIME_1;
        if (getTimeLimitSettings() == Common.LIMIT_2) {
            current = Common.LIMIT_TIME_2;
        } else if (getTimeLimitSettings() == Common.LIMIT_3) {
            current = Common.LIMIT_TIME_3;
        }
        // The long history is narrowed to int before the comparison. Its unit is whatever callers
        // pass to addTimeHistory.
        if (((int) getSettingsTimeLimitHistory()) >= current) {
            return true;
        }
        return false;
    }

    /**
     * Read-add-write on the stored total. The total is only reset by writing LIMIT_NONE, either
     * here through releaseSettingsTimeLimit or through the day rollover in getTimeLimitSettings.
     */
    public void addTimeHistory(long time) {
        put(SETTINGS_TIME_LIMIT_HISTORY, getSettingsTimeLimitHistory() + time);
    }

    /**
     * setTimeLimitSettings(LIMIT_NONE) already zeroes the history; the second put writes the same
     * zero again.
     */
    public void releaseSettingsTimeLimit() {
        setTimeLimitSettings(Common.LIMIT_NONE);
        put(SETTINGS_TIME_LIMIT_HISTORY, DEFAULT_SETTINGS_TIME_LIMIT_HISTORY);
    }

    public long getSettingsTimeLimitHistory() {
        return this.sp.getLong(SETTINGS_TIME_LIMIT_HISTORY, DEFAULT_SETTINGS_TIME_LIMIT_HISTORY);
    }

    public void setSettingsControlLimit(boolean enable) {
        put(SETTINGS_CONTROL_LIMIT, enable);
    }

    public boolean isSettingsControlLimit() {
        return this.sp.getBoolean(SETTINGS_CONTROL_LIMIT, DEFAULT_SETTINGS_CONTROL_LIMIT);
    }

    public int getSettingTimerHour() {
        return this.sp.getInt(SETTING_TIMER_HOUR, DEFAULT_SETTING_TIMER_HOUR);
    }

    public void setSettingTimerHour(int hour) {
        put(SETTING_TIMER_HOUR, hour);
    }

    public int getSettingTimerMinute() {
        return this.sp.getInt(SETTING_TIMER_MINUTE, DEFAULT_SETTING_TIMER_MINUTE);
    }

    public void setSettingTimerMinute(int minute) {
        put(SETTING_TIMER_MINUTE, minute);
    }

    public void setSettingTimerRelease() {
        setSettingTimerHour(DEFAULT_SETTING_TIMER_HOUR);
        setSettingTimerMinute(DEFAULT_SETTING_TIMER_MINUTE);
    }

    /**
     * Removes every key in the default preferences file, including any that other code stores
     * there, so every getter here falls back to its default.
     */
    public void clearSP() {
        this.sp.edit().clear().commit();
    }

    /**
     * Each overload commits on its own editor, so a method that calls put twice writes in two
     * separate commits.
     */
    protected void put(String key, boolean value) {
        this.sp.edit().putBoolean(key, value).commit();
    }

    protected void put(String key, int value) {
        this.sp.edit().putInt(key, value).commit();
    }

    protected void put(String key, float value) {
        this.sp.edit().putFloat(key, value).commit();
    }

    protected void put(String key, long value) {
        this.sp.edit().putLong(key, value).commit();
    }

    protected void put(String key, String value) {
        this.sp.edit().putString(key, value).commit();
    }

    protected void put(String key, Set<String> values) {
        this.sp.edit().putStringSet(key, values).commit();
    }
}
