/*
 * Wraps android.util.Log with a tag fixed at creation; d, e and business write at debug, error and
 * info level.
 */
package com.game.sdk.util;

import android.util.Log;

/**
 * 日志工具，每个调用处用自己的 TAG 取一个实例
 */
public class LogUtil {

    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil getInstance(String tag) {
        // A new object is created on every call and nothing is cached, so callers may take one per
        // log line.
        return new LogUtil(tag);
    }

    // android.util.Log refuses a null message, so it is written as "null"
    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    // 业务流程日志
    public void business(String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
