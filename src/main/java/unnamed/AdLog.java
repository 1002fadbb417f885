package unnamed;

import android.util.Log;

/**
 * Log of the recommended-apps module; debug lines only in debug mode, errors always.
 */
public class AdLog {
    private static final String TAG = "AdManager";
    /**
     * Off until setDebug(true). Being static, it is one switch for the whole process.
     */
    private static boolean debug;

    public static void setDebug(boolean debug) {
        AdLog.debug = debug;
    }

    public static void logDebug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
