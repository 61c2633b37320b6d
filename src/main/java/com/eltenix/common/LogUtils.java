package com.eltenix.common;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log at debug, warning and error level.
 */
public class LogUtils {
    public static void LOGD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LOGW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void LOGE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
