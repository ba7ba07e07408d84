/*
 * Static logging front end over android.util.Log with an on/off switch, a default tag and an
 * optional global level. Each of the five priorities has four overloads that funnel into a
 * three-argument method. When level is levelOff, that method prints at its own priority. Otherwise
 * dispatchLog prints every message at the one priority held in level, so level re-routes messages
 * and never filters them out. The print methods check enabled and append the throwable's stack
 * trace after a newline.
 */
package com.easefun.polyvsdk.net;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {
    /**
     * 是否启用日志
     */
    public static boolean enabled = true;

    /**
     * 默认日志标签
     */
    public static String tag = "videosdk";

    /**
     * 全局日志级别<br>
     * 为levelOff时各方法按自身级别输出，否则统一按此级别输出
     */
    public static int level = -1;

    /**
     * In dispatchLog, values 0 to 4 select Log.v, d, i, w and e. levelOff (-1) is also the
     * starting value of level.
     */
    public static final int levelVerbose = 0;

    public static final int levelDebug = 1;

    public static final int levelInfo = 2;

    public static final int levelWarn = 3;

    public static final int levelError = 4;

    public static final int levelOff = -1;

    /**
     * The constructor throws, so the class is used only through its static members, even through
     * reflection.
     */
    private LogUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 初始化Log配置
     * <p>
     * 级别超出范围时使用levelOff
     */
    public static void configure(boolean enabled, String tag, int level) {
        // Only tag is validated. A null tag throws NullPointerException before any field changes.
        Preconditions.checkNotNull("", tag);
        LogUtils.enabled = enabled;
        LogUtils.tag = tag;
        // Example: level 7 or -5 falls outside -1..4 and is stored as levelOff, which restores
        // per-method priorities.
        LogUtils.level = level >= levelOff && level <= levelError ? level : levelOff;
    }

    /**
     * Reached only when level is not levelOff. Because level is a public field, it can hold an
     * out-of-range value such as 9, which falls to default and logs nothing.
     */
    private static void dispatchLog(String tag, String message, Throwable throwable) {
        switch (level) {
            case levelVerbose:
                printVerbose(tag, message, throwable);
                break;
            case levelDebug:
                printDebug(tag, message, throwable);
                break;
            case levelInfo:
                printInfo(tag, message, throwable);
                break;
            case levelWarn:
                printWarn(tag, message, throwable);
                break;
            case levelError:
                printError(tag, message, throwable);
                break;
            case levelOff:
            default:
                // 不做任何处理
                break;
        }
    }

    /**
     * Overloads without a tag read the static tag at call time, so a later configure changes the
     * tag they use.
     */
    public static void info(String message) {
        info(tag, message);
    }

    public static void info(String message, Throwable throwable) {
        info(tag, message, throwable);
    }

    public static void info(String tag, String message) {
        info(tag, message, null);
    }

    /**
     * Example: with level levelWarn, info("x") goes to dispatchLog and prints through Log.w; with
     * levelOff it prints through Log.i.
     */
    public static void info(String tag, String message, Throwable throwable) {
        if (level == levelOff) {
            printInfo(tag, message, throwable);
        } else {
            dispatchLog(tag, message, throwable);
        }
    }

    private static void printInfo(String tag, String message, Throwable throwable) {
        if (enabled) {
            // A newline always follows the message, even without a throwable, because
            // stackTraceToString then returns "".
            Log.i(tag, message + "\n" + stackTraceToString(throwable));
        }
    }

    public static void debug(String message) {
        debug(tag, message);
    }

    public static void debug(String message, Throwable throwable) {
        debug(tag, message, throwable);
    }

    public static void debug(String tag, String message) {
        debug(tag, message, null);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        if (level == levelOff) {
            printDebug(tag, message, throwable);
        } else {
            dispatchLog(tag, message, throwable);
        }
    }

    private static void printDebug(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.d(tag, message + "\n" + stackTraceToString(throwable));
        }
    }

    public static void verbose(String message) {
        verbose(tag, message);
    }

    public static void verbose(String message, Throwable throwable) {
        verbose(tag, message, throwable);
    }

    public static void verbose(String tag, String message) {
        verbose(tag, message, null);
    }

    public static void verbose(String tag, String message, Throwable throwable) {
        if (level == levelOff) {
            printVerbose(tag, message, throwable);
        } else {
            dispatchLog(tag, message, throwable);
        }
    }

    private static void printVerbose(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.v(tag, message + "\n" + stackTraceToString(throwable));
        }
    }

    public static void error(String message) {
        error(tag, message);
    }

    public static void error(String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (level == levelOff) {
            printError(tag, message, throwable);
        } else {
            dispatchLog(tag, message, throwable);
        }
    }

    private static void printError(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.e(tag, message + "\n" + stackTraceToString(throwable));
        }
    }

    public static void warn(String message) {
        warn(tag, message);
    }

    public static void warn(String message, Throwable throwable) {
        warn(tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        if (level == levelOff) {
            printWarn(tag, message, throwable);
        } else {
            dispatchLog(tag, message, throwable);
        }
    }

    private static void printWarn(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.w(tag, message + "\n" + stackTraceToString(throwable));
        }
    }

    /**
     * Captures printStackTrace output as a string, with null giving "". The writer is released in
     * finally through ObjectFileUtils.closeQuietly.
     */
    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        PrintWriter pw = null;
        try {
            StringWriter stringWriter = new StringWriter();
            pw = new PrintWriter(stringWriter);
            throwable.printStackTrace(pw);
            pw.flush();
            return stringWriter.toString();
        } finally {
            ObjectFileUtils.closeQuietly(pw);
        }
    }

}
