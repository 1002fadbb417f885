// Stand-in for the IronSource mediation SDK: logs only (android.util.Log).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {

    private static final String TAG = "IronSource";

    private IronSource() {
    }

    /**
     * Only logs; the real SDK tracks the activity lifecycle.
     */
    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + (activity == null ? null : activity.getClass().getSimpleName()));
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + (activity == null ? null : activity.getClass().getSimpleName()));
    }
}
