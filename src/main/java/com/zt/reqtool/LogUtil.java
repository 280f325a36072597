/*
 * Thin wrappers over android.util.Log; the forms without a tag argument use the tag reqtool.
 */
package com.zt.reqtool;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "reqtool";

    public static void out(String msg) {
        Log.d(TAG, msg);
    }

    public static void out(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(Throwable e) {
        // String.valueOf turns a null message into the text "null".
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
