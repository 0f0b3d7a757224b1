/*
 * Serves as the process-wide application object. The constructor publishes the instance through a
 * static field. onCreate then builds the preference and database controllers, a resource helper,
 * and the version and device strings that the getters return. Callers must go through getInstance
 * only after onCreate has run, because until then every field assigned there is null.
 */
package io.tm.k.drama;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import io.tm.k.drama.common.DBController;
import io.tm.k.drama.common.SPController;
import io.tm.k.drama.common.Util;

public class BaseApplication extends MultiDexApplication {
    private static BaseApplication sInstance;

    private SPController sp;
    private DBController db;
    private ResourceWrapper resourceWrapper;

    private String os = "Android " + Build.VERSION.RELEASE;
    private String version;
    private String modelName = Build.MODEL;
    private String deviceName;
    private String deviceIdentifier;

    /**
     * Runs before onCreate, so getInstance already returns this object while the controllers and
     * device strings are still unset.
     */
    public BaseApplication() {
        sInstance = this;
    }

    public static synchronized BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sp = new SPController(getApplicationContext());
        db = new DBController(getApplicationContext());
        resourceWrapper = new ResourceWrapper(getResources());

        version = Util.getVersion(getApplicationContext());
        deviceName = Build.MODEL;
        // Stores the result of Util.sha256 applied to the string from Util.getMACAddress, not the
        // raw address.
        deviceIdentifier = Util.sha256(Util.getMACAddress());

    }

    public SPController getSPController() {
        return sp;
    }

    public DBController getDBController() {
        return db;
    }

    public ResourceWrapper getResourceWrapper() {
        return resourceWrapper;
    }

    public String getOS() {
        return os;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getVersion() {
        return version;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public String getOSName() {
        return "Android";
    }

    /**
     * Wraps the application's Resources with one- and two-letter lookups. The two methods that
     * take a Context resolve through ContextCompat and return 0 or null when that context is null,
     * instead of throwing.
     */
    public static class ResourceWrapper {
        private Resources resources;

        public ResourceWrapper(Resources resources) {
            this.resources = resources;
        }

        public int px(int resId) {
            return resources.getDimensionPixelSize(resId);
        }

        public String s(int resId) {
            return resources.getString(resId);
        }

        public String[] sa(int resId) {
            return resources.getStringArray(resId);
        }

        public int c(Context context, int resId) {
            return context == null ? 0 : ContextCompat.getColor(context, resId);
        }

        public Drawable d(Context context, int resId) {
            return context == null ? null : ContextCompat.getDrawable(context, resId);
        }

        public boolean b(int resId) {
            return resources.getBoolean(resId);
        }

        public int i(int resId) {
            return resources.getInteger(resId);
        }

        /**
         * Reads a string resource and parses it with Long.parseLong, so the string must hold a
         * plain decimal number or a NumberFormatException is thrown; for example "3600" gives
         * 3600L.
         */
        public long l(int resId) {
            return Long.parseLong(s(resId));
        }
    }

}
