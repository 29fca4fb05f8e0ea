/*
 * The library's log calls, onto android.util.Log.
 */
package com.xiaomi.onetrack.util;

import android.util.Log;

public class LogUtil {
    /**
     * Returns the name unchanged, so every tag is exactly the name the caller passes.
     */
    public static String tag(String name) {
        return name;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Each overload forwards to android.util.Log at the same level; the Throwable forms hand the
     * stack trace to Log as well.
     */
    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
