/*
 * Sends analytics events through MobclickAgent after adding the current locale string to each
 * event's data.
 */
package com.evvemex.predictor.fantastic.face.secret.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsUtils {

    public static void logEvent(Context context, String eventId, Map<String, String> data) {
        // Writes into the caller's map, which must be non-null and mutable; any existing locale
        // entry is replaced.
        data.put("locale", getLocale(context));
        MobclickAgent.onEvent(context, eventId, data);
    }

    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }
}
