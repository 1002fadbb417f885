/*
 * Logs debug and error messages under one tag, silenced until setDebugEnabled(true) is called,
 * since the process-wide flag starts false.
 */
package com.evvemex.predictor.fantastic.face.secret.utils;

import android.util.Log;

public class LogUtils {

    private static boolean debugEnabled = false;

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d("applog", msg);
        }
    }

    public static void error(String msg) {
        if (debugEnabled) {
            Log.e("applog", msg);
        }
    }

    public static void setDebugEnabled(boolean value) {
        debugEnabled = value;
    }
}
