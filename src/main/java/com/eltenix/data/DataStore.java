/*
 * Reads and writes persistent device settings kept as Android system properties. Each getter falls
 * back to a fixed default when its property is unset. Every write goes through setProp, which a
 * static lock flag can switch off: after Disable, each setter silently drops its value until
 * Enable is called, while reads keep working. The Context given to the constructor is stored, but
 * no method here reads it; setMcuVersion is the only member that needs an instance.
 */
package com.eltenix.data;

import android.content.Context;
import android.os.SystemProperties;

public class DataStore {
    private Context context;
    /**
     * Static, so a single Disable call blocks writes from every instance and from every static
     * setter at once.
     */
    private static boolean bLock = false;

    public  static final String PERSIST_KEY_SOURCE              = "persist.eltenix.source";
    public  static final String PERSIST_KEY_AUTOPLAY            = "persist.eltenix.autoplay";
    public  static final String PERSIST_KEY_MOUNTSTEADY         = "persist.eltenix.mountsteady";
    public  static final String PERSIST_KEY_GISMIX              = "persist.eltenix.gpsmix";
    public  static final String PERSIST_KEY_BRAKEWARN           = "persist.eltenix.brakewarn";
    public  static final String PERSIST_KEY_MCUBC               = "persist.eltenix.mcu_bc";
    public  static final String PERSIST_KEY_MCUVER              = "persist.eltenix.mcu_version";
    public  static final String PERSIST_KEY_GPSVISIBLE          = "persist.eltenix.gps_visible";
    public  static final String PERSIST_KEY_NAVIDELAY           = "persist.eltenix.gps_delay";
    public  static final String PERSIST_KEY_SHUTDOWN            = "persist.eltenix.shutdowndelay";
    public  static final String PERSIST_KEY_STANDBY             = "persist.eltenix.standbydelay";
    public  static final String PERSIST_KEY_RESETDURATION       = "persist.eltenix.resetduration";

    /**
     * Fallback values for getShutdownDelay, getStandbyTimeDelay and getResetTimeDelay when their
     * properties have never been set.
     */
    public static final int SHUTDOWN_DELAY = 30;
    public static final int STANDBY_DELAY = 180;
    public static final int RESET_DELAY = 600;


    public DataStore(Context context) {
        this.context = context;
    }

    public static void Disable() {
        bLock = true;
    }

    public static void Enable() {
        bLock = false;
    }

    // Writes are skipped while the store is locked via Disable()
    private static void setProp(String key, Object value) {
        if(!bLock) {
            // A boolean becomes "true" or "false" here, which SystemProperties.getBoolean can read
            // back. A null value throws at toString, but only while the store is unlocked.
            SystemProperties.set(key, value.toString());
        }
    }

    public static void setLastSource(String audioId)
    {
        setProp(PERSIST_KEY_SOURCE, audioId);
    }

    public static String getLastSource()
    {
        return SystemProperties.get(PERSIST_KEY_SOURCE, "");
    }

    public static boolean getAutoPlay() {
        return SystemProperties.getBoolean(PERSIST_KEY_AUTOPLAY, true);
    }
    public static int getShutdownDelay() {
        return SystemProperties.getInt(PERSIST_KEY_SHUTDOWN,SHUTDOWN_DELAY);
    }

    public static int getGisMix()
    {
        return SystemProperties.getInt(PERSIST_KEY_GISMIX, 0);
    }

    public static boolean getBrakeWarnEnable()
    {
        return SystemProperties.getBoolean(PERSIST_KEY_BRAKEWARN, false);
    }

    public static boolean isMcuBackCar()
    {
        return SystemProperties.getBoolean(PERSIST_KEY_MCUBC, false);
    }

    public static int getStandbyTimeDelay() {
        return SystemProperties.getInt(PERSIST_KEY_STANDBY,STANDBY_DELAY);
    }

    public static int getResetTimeDelay() {
        return SystemProperties.getInt(PERSIST_KEY_RESETDURATION, RESET_DELAY);
    }

    public void setMcuVersion(String version)
    {
        setProp(PERSIST_KEY_MCUVER, version);
    }

    public static void setGpsVisible(boolean visible)
    {
        // The boolean is stored as text and read back by isGpsVisible, which returns false if
        // nothing was ever written.
        setProp(PERSIST_KEY_GPSVISIBLE, visible);
    }

    public static boolean isGpsVisible()
    {
        return SystemProperties.getBoolean(PERSIST_KEY_GPSVISIBLE, false);
    }

    public static int getNaviDelay()
    {
        return SystemProperties.getInt(PERSIST_KEY_NAVIDELAY, 200);
    }

}
