/*
 * Thin static wrapper over android.util.Log at four levels; error logs an empty message with the
 * throwable, whose stack trace Log.e prints.
 */
package com.hpplay.sdk.source.log;

import android.util.Log;

/**
 * SDK log, written to android.util.Log.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, "", e);
    }
}
