/*
 * Turns one integer system property into four independent debug switches, one bit each. The value
 * is read once when the class loads and changes only when updateDebug is called.
 */
package com.eltenix.common;

import android.os.SystemProperties;

public class LogDebug {

    //所有的属性注意权限相关
    public final static String PROPERTY_DEBUG= "persist.eltenix.serial.debug";

    private final static int DEBUG_NULL = (0x0);
    private final static int DEBUG_WRITE= (0x01 << 0);
    private final static int DEBUG_READ = (0x01 << 1);
    private final static int DEBUG_ICS  = (0x01 << 2);
    private final static int DEBUG_PURE = (0x01 << 3);

    /**
     * For example, a property value of 3 sets bits 0 and 1, so IS_DEBUG_WRITE and IS_DEBUG_READ
     * return true and the other two return false.
     */
    private static int DEBUG = SystemProperties.getInt(PROPERTY_DEBUG, DEBUG_NULL);

    /**
     *
     * 运行时更新参数
     *
     */
    public final static void  updateDebug() {
        DEBUG = SystemProperties.getInt(PROPERTY_DEBUG, DEBUG_NULL);
    }

    public final static boolean  IS_DEBUG_WRITE()
    {
        return (DEBUG & DEBUG_WRITE) != 0;
    }

    public final static boolean  IS_DEBUG_READ()
    {
        return (DEBUG & DEBUG_READ) != 0;
    }

    public final static boolean  IS_DEBUG_ICS()
    {
        return (DEBUG & DEBUG_ICS) != 0;
    }

    public final static boolean  IS_DEBUG_PURE()
    {
        return (DEBUG & DEBUG_PURE) != 0;
    }
}
