/*
 * Counts calendar days since the app was first opened. The single instance, created on the first
 * getInstance call, reads the first-open time from AppUtils.AppHelper, or saves the current time
 * there when none is stored. getDateAndDayTag joins the first-open date and a 1-based day count
 * with a dash.
 */
package com.evvemex.predictor.fantastic.face.secret.model.day;

import com.evvemex.predictor.fantastic.face.secret.utils.AppUtils;
import com.evvemex.predictor.fantastic.face.secret.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DayManager {

    private final String KEY_FirstOpenTime = "first_open_time";

    private static DayManager instance;

    long firstOpenTime = -1;

    private DayManager() {
        getFirstOpenTime();
    }

    private int getDay() {
        // Counts whole days since the epoch for now and for the first open, then adds 1, so the
        // first day is 1. A first open at 864000000 ms (day 10) and a current time in day 12 give
        // 12 - 10 + 1 = 3.
        return (int) (Math.floor(new Date().getTime() / (24 * 60 * 60 * 1000L)) -
                Math.floor(firstOpenTime / (24 * 60 * 60 * 1000L)) + 1);
    }

    private void getFirstOpenTime() {
        long time = AppUtils.AppHelper.getLong(KEY_FirstOpenTime,-1);
        // -1 is the default when nothing is stored, so only the first run saves the current time.
        if (time==-1){
            time = new Date().getTime();
            AppUtils.AppHelper.putLong(KEY_FirstOpenTime,time);
        }
        this.firstOpenTime = time;
    }

    public static DayManager getInstance() {
        if (instance == null) {
            instance = new DayManager();
        }
        return instance;
    }

    public String getDateAndDayTag() {
        int day = getDay();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String firstTime = format.format(new Date(firstOpenTime).getTime());
        LogUtils.debug("dateAndDayTag: " + firstTime + "-" + day);
        return firstTime + "-" + day;
    }
}
