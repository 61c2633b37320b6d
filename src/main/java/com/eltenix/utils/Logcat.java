package com.eltenix.utils;

import android.util.Log;

/** Logs under the calling class's name, prefixed with the calling method. */
public class Logcat {
    private static StackTraceElement caller() {
        // Index 0 is caller(), 1 the public d or e method, 2 the code that called it. Adding
        // another helper level between them would shift this index.
        return new Throwable().getStackTrace()[2];
    }

    private static String tag(StackTraceElement e) {
        String name = e.getClassName();
        // Drops the package, so a nested class keeps its Outer$Inner form.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static void d(String msg) {
        StackTraceElement e = caller();
        Log.d(tag(e), e.getMethodName() + " " + msg);
    }

    public static void d(String msg, String more) {
        StackTraceElement e = caller();
        Log.d(tag(e), e.getMethodName() + " " + msg + more);
    }

    public static void e(String msg) {
        StackTraceElement e = caller();
        Log.e(tag(e), e.getMethodName() + " " + msg);
    }
}
