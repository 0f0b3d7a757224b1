/*
 * Static helpers used across the app. They cover date and duration formatting through shared
 * SimpleDateFormat instances, fragment and dialog lookup and display by tag, keyboard and rotation
 * control, network and device queries, hashing to hex, JSON string reads, an exact wake-up alarm,
 * entity decoding, YouTube id extraction and a custom toast. Most methods stand alone. The
 * exceptions are that addf builds on ff, hdf and sdf build on fdf, sha256 builds on toHexString,
 * and onAlarm and offAlarm must build equal PendingIntents. The formatters are created once when
 * the class loads and are reused by every call.
 */
package io.tm.k.drama.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.tm.k.drama.R;
import io.tm.k.drama.base.BaseDialogFragment;
import io.tm.k.drama.base.BaseFragment;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Util {
    private static final String HEXES = "0123456789ABCDEF";
    /**
     * Fixed to the US locale, so the day-month string always uses English month abbreviations. The
     * other formatters follow the device's default locale.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("d MMM", Locale.US);
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MMM, yyyy", Locale.getDefault());
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.getDefault());
    private static SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat timeFormat2 = new SimpleDateFormat("mm:ss");

    // The two time formats show durations, so they count from 0 in UTC, not in the local zone.
    static {
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Anything that is not an Activity is cast to Fragment, so any other type throws
     * ClassCastException. A detached fragment gives null.
     */
    public static Activity getActivity(Object o) {
        if (o instanceof Activity) {
            return (Activity) o;
        }
        return ((Fragment) o).getActivity();
    }

    public static boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // smallestScreenWidthDp exists only from API 13, so older devices always count as phones.
        // Newer ones count as tablets from 600 dp upward.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 || config.smallestScreenWidthDp < 600) {
            return false;
        }
        return true;
    }

    /**
     * Scans every network interface for one named wlan0, ignoring case. Each byte is written as
     * two uppercase hex digits plus a colon, and the last colon is then removed, so the bytes
     * {0x1A, 0x2B} give "1A:2B". Any exception, or no matching interface, leaves the result empty,
     * and the constant string is returned instead.
     */
    public static String getMACAddress() {
        String macAddress = "";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = nif.getHardwareAddress();
                    if (mac != null) {
                        StringBuilder buf = new StringBuilder();
                        for (int idx = 0; idx < mac.length; idx++) {
                            buf.append(String.format("%02X:", mac[idx]));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        macAddress = buf.toString();
                    }
                }
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(macAddress)) {
            return "00:00:00:00:00:00";
        }
        return macAddress;
    }

    /**
     * Returns the versionName of this app's own package, or "0.0.0" if the package manager cannot
     * find it.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0.0.0";
        }
    }

    public static boolean isNetworkAbailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Returns the active network's type name, or null when there is no active network.
     */
    public static String getNetworkConnectionType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null) {
            return null;
        }
        return info.getTypeName();
    }

    /**
     * Portrait locks to sensor portrait and landscape to sensor landscape. Any other value leaves
     * the request unchanged.
     */
    public static void lockRotatation(Activity context) {
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                return;
            case Configuration.ORIENTATION_LANDSCAPE:
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                return;
            default:
                return;
        }
    }

    /**
     * SCREEN_ORIENTATION_UNSPECIFIED hands orientation back to the system.
     */
    public static void unlockRotation(Activity context) {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Does nothing if no view in the activity has focus, because the window token is taken from
     * the focused view.
     */
    public static void hideKeyBoard(Activity context) {
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = context.getCurrentFocus();
        if (v != null) {
            mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Clears focus first, so the view does not keep focus after the keyboard is hidden.
     */
    public static void hideKeyBoard(View v) {
        v.clearFocus();
        ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static void showKeyBoard(View v) {
        v.requestFocus();
        ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Reuses any fragment already registered under the tag; otherwise it creates one and adds it
     * to the creator's container. commit is asynchronous, so a second call with the same tag made
     * before the transaction runs will not find the first fragment.
     */
    public static <T extends BaseFragment> T addf(FragmentManager fragmentManager, String tag, BaseFragment.BaseFragmentCreator<T> creator) {
        T fragment = ff(fragmentManager, tag);
        if (fragment == null) {
            fragment = creator.create();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(creator.getFrameId(), fragment, tag);
            ft.commit();
        }
        return fragment;
    }

    /**
     * A null manager or tag gives null. The cast to T is unchecked, so a fragment of another type
     * is returned as it is and only fails where the caller uses it as T.
     */
    public static <T extends BaseFragment> T ff(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null || tag == null) {
            return null;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        try {
            return (T) fragment;
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
            return null;
        }
    }

    public static <T extends BaseDialogFragment> T fdf(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null || tag == null) {
            return null;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        try {
            return (T) fragment;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * dismissAllowingStateLoss lets the dismissal go through even after the host's state has been
     * saved.
     */
    public static void hdf(FragmentManager fragmentManager, String tag) {
        DialogFragment fragment = fdf(fragmentManager, tag);
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Dismisses any dialog already shown under the same tag before showing this one, so one tag
     * maps to one visible dialog. A null tag skips everything. Exceptions from show, such as one
     * raised after state is saved, are swallowed, and the dialog simply does not appear.
     */
    public static void sdf(FragmentManager fragmentManager, BaseDialogFragment fragment) {
        if (fragmentManager != null && fragment != null && fragment.getDialogTag() != null) {
            hdf(fragmentManager, fragment.getDialogTag());
            try {
                fragment.show(fragmentManager, fragment.getDialogTag());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Integer division drops partial seconds. For example, 3,725,000 ms is 3725 s, which is 1 h, 2
     * min and 5 s, giving "01:02:05". 125,000 ms has no hours and gives "02:05".
     */
    public static String convertToStringTime(long mMillis) {
        long mSeconds = mMillis / 1000;
        long mHours = mSeconds / 3600;
        long mMinutes = (mSeconds - (3600 * mHours)) / 60;
        long mSecs = (mSeconds - (3600 * mHours)) - (60 * mMinutes);
        if (mHours > 0) {
            return String.format("%02d:%02d:%02d", mHours, mMinutes, mSecs);
        }
        return String.format("%02d:%02d", mMinutes, mSecs);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi / 160. At 480 dpi, 10 dp becomes 30 px; convertPixelsToDp divides
        // by the same factor.
        return (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f) * dp;
    }

    public static float convertPixelsToDp(float px, Context context) {
        return px / (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f);
    }

    /**
     * Masks each byte to 0–255 and then looks up the high nibble and the low nibble in HEXES, so
     * the byte -1 becomes 255 and gives "FF". The output is twice as long as the input.
     */
    public static String toHexString(byte[] raw) {
        StringBuilder hex = new StringBuilder(2 * raw.length);
        for (byte value : raw) {
            int b = value & 255;
            hex.append(HEXES.charAt((b & 240) >> 4)).append(HEXES.charAt(b & 15));
        }
        return hex.toString();
    }

    /**
     * getBytes uses the platform's default charset. A SHA-256 digest is 32 bytes, so a successful
     * result is 64 uppercase hex characters; the catch returns a fixed string instead.
     */
    public static String sha256(String mPlainText) {
        byte[] mPlainTextByteArray = mPlainText.getBytes();
        try {
            MessageDigest mMessageDigest = MessageDigest.getInstance("SHA-256");
            mMessageDigest.reset();
            mMessageDigest.update(mPlainTextByteArray);
            return toHexString(mMessageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            return "00000000000000000000000000000000";
        }
    }

    /**
     * isNull is true both for a missing key and for JSON null, so both come back as Java null
     * rather than as whatever optString would return.
     */
    public static String optString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    public static String optString(JSONArray json, int index) {
        if (json.isNull(index)) {
            return null;
        }
        return json.optString(index);
    }

    /**
     * Values below one second are raised to 1000 ms. Below 3,600,000 ms only mm:ss is shown,
     * otherwise HH:mm:ss.
     */
    public static String getTimeString2(long millis) {
        if (millis < 1000) {
            millis = 1000;
        }
        if (millis >= 3600000) {
            return timeFormat.format(new Date(millis));
        }
        return timeFormat2.format(new Date(millis));
    }

    /**
     * Same as getTimeString2 but with no one-second floor, so 500 ms gives "00:00". HH is hour of
     * day in UTC, so durations of 24 hours or more wrap: 25 hours gives "01:00:00".
     */
    public static String getTimeString(long millis) {
        if (millis >= 3600000) {
            return timeFormat.format(new Date(millis));
        }
        return timeFormat2.format(new Date(millis));
    }

    public static String getDateString(long millis) {
        return dateFormat.format(new Date(millis));
    }

    public static String getFullDateString(long millis) {
        return format.format(new Date(millis));
    }

    /**
     * Produces a yyyy-MM-dd date in the default zone. SPController compares these strings to tell
     * whether two moments fall on the same calendar day.
     */
    public static String getCompareDateString(long millis) {
        return format2.format(new Date(millis));
    }

    public static String getDay(long millis) {
        return dayFormat.format(new Date(millis));
    }

    public static String getHour(long millis) {
        return hourFormat.format(new Date(millis));
    }

    public static String getMonth(long millis) {
        return monthFormat.format(new Date(millis));
    }

    public static String getDateDefaultString(long millis) {
        return dateFormat2.format(new Date(millis));
    }

    /**
     * Compares against getDateString's pattern, so the argument must be in that format, not in the
     * yyyy-MM-dd format.
     */
    public static boolean isToday(String date) {
        return getDateString(System.currentTimeMillis()).equalsIgnoreCase(date);
    }

    /**
     * Takes milliseconds, and hours wrap at 24. For example, 90,061,000 ms is 25 h, 1 min and 1 s,
     * giving "1 hr 01 min 01 sec".
     */
    public static String convertSecondsToHMmSs(long millis) {
        long second = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return String.format("%d hr %02d min %02d sec", TimeUnit.MILLISECONDS.toHours(millis) % 24, TimeUnit.MILLISECONDS.toMinutes(millis) % 60, second);
    }

    /**
     * Subtracts Common.HOURS_24 from the current time and compares the result in getDateString's
     * pattern, as isToday does.
     */
    public static boolean isYesterday(String date) {
        return getDateString(System.currentTimeMillis() - Common.HOURS_24).equalsIgnoreCase(date);
    }

    /**
     * Hours from 12 to 23 get "PM". The hour is printed modulo 12 with no padding, while the
     * minute is padded to two digits. For example, (14, 5) gives "PM 2:05" and (0, 30) gives "AM
     * 0:30".
     */
    public static String getTimerString(int hour, int minute) {
        StringBuilder sb = new StringBuilder();
        sb.append(hour / 12 > 0 ? "PM " : "AM ");
        sb.append((hour % 12) + ":");
        sb.append(String.format("%02d", minute));
        return sb.toString();
    }

    /**
     * timer is an absolute wall-clock time in milliseconds, used with RTC_WAKEUP.
     */
    public static void onAlarm(Context context, long timer) {
        // Request code 0, an explicit intent and flags 0 make this PendingIntent equal to the one
        // built in offAlarm, so cancel matches it. A later onAlarm replaces any alarm set earlier
        // rather than adding a second one.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmBroadCastReceiver.class), 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 23, setExactAndAllowWhileIdle also fires during Doze. On API 19–22, setExact is
        // used because plain set became inexact from KitKat. Older versions use set, which is
        // still exact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timer, intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, timer, intent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, timer, intent);
        }
    }

    public static void offAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmBroadCastReceiver.class), 0));
    }

    /**
     * Decodes quot, amp, lt, gt and apos in both named and decimal form. The replacements run in
     * sequence on the running result, amp last, so that "&amp;lt;" gives "&lt;".
     */
    public static String parseSpacial(String s) {
        return s.replace("&quot;", "\"").replace("&#34;", "\"").replace("&lt;", "<").replace("&#60;", "<").replace("&gt;", ">").replace("&#62;", ">").replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&").replace("&#38;", "&");
    }

    public static String extractYTId(String ytUrl) {
        // The lookbehind accepts the id after any listed prefix, including the percent-encoded
        // ones, and takes characters up to '#', '&', '?' or a newline. For example,
        // "watch?v=abc&t=1" gives "abc". The result is null if no prefix matches, and can be empty
        // if a stop character follows the prefix at once. The pattern is compiled on every call.
        Matcher matcher = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*").matcher(ytUrl);
        return matcher.find() ? matcher.group() : null;
    }

    public static void showToast(Activity activity, String msg, boolean bTop) {
        // Inflates the custom toast layout and puts msg into its text view. setView then replaces
        // the default toast view with this one.
        View layout = activity.getLayoutInflater().inflate(R.layout.layout_toast, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
        ((TextView) layout.findViewById(R.id.text_message)).setText(msg);
        Toast toast = new Toast(activity.getApplicationContext());
        // Centres the toast vertically with no offset, or places it at the bottom, raised by 150 px.
        toast.setGravity(bTop ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM, 0, bTop ? 0 : 150);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
