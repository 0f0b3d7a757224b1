/*
 * Gates debug logging: each log call forwards to Log.d only while the public DEBUG_MODE flag is
 * true. A fixed default tag is used unless the caller passes one.
 */
package io.tm.k.drama.common;

import android.util.Log;

public final class LogUtil {

    public static boolean DEBUG_MODE = false;
    private static String TAG = "K_DRAMA_LOG";

    private LogUtil(){}

    public static void log(String msg){
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if(DEBUG_MODE) {
            // Substituted so a null message still logs as the text "null".
            if(msg==null) msg="null";
            Log.d(tag, msg);
        }
    }

    public static void log(Throwable throwable) {
        log(TAG, throwable);
    }

    public static void log(String tag, Throwable throwable) {
        if(DEBUG_MODE) {
            Log.d(tag, Log.getStackTraceString(throwable));
        }
    }

    public static boolean isDebugMode(){
        return DEBUG_MODE;
    }
}
