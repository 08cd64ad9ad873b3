package com.melletor.speaker.main;

import android.content.Context;
import android.util.Log;

/**
 * App log through android.util.Log. Errors are logged with the class and method they came from;
 * initBugLy routes uncaught exceptions through pushError before the previous handler runs.
 */
public class LogUtils {

    private static final String TAG = "DinYin";

    public static void printLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * 上报异常
     */
    public static void pushError(Throwable e, String className, String method) {
        Log.e(TAG, className + "." + method + ":" + e, e);
    }

    /**
     * 初始化崩溃上报
     */
    public static void initBugLy(Context context) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            pushError(e, context.getPackageName(), "uncaught:" + thread.getName());
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
