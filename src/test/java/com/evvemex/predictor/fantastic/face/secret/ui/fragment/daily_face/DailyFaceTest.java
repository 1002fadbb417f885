/*
 * Robolectric tests of the daily-face flow. openReportFor goes through camera, gallery pick,
 * confirm, sign choice and Next, ending on DailyFaceDetailsFragment for the sign at the given
 * carousel position. The report is read from a store that writeTodaysReport seeds for today's date
 * and one sign, so the seeded sign and the position must agree: Aries at 2. Without a seed, the
 * detail page shows a failure toast instead.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.daily_face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.testing.AppTest;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.CameraFragment;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.MainFragment;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.ConfirmPictureFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyFaceTest extends AppTest {

    private void writeTodaysReport(String sign) {
        // The key carries today's date in the default time zone, so the seed only matches a lookup
        // made on the same day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // moodIndex 0.8 and the generalMood indexes 0, 0.4, 0.8 and 1.0 are the values the star
        // and bar checks below rely on.
        writeStore("{\"dailyFace/" + today + "/horoshope/" + sign + "\": {\"moodIndex\": 0.8, \"luckyNumber\": 7,"
                    + " \"luckyColour\": \"Green\", \"today_describe\": \"A calm day.\", \"generalMood\": {"
                    + "\"health\": {\"describe\": \"Rest well.\", \"index\": 0},"
                    + "\"wealth\": {\"describe\": \"Save a little.\", \"index\": 0.4},"
                    + "\"work\": {\"describe\": \"Finish one task.\", \"index\": 0.8},"
                    + "\"love\": {\"describe\": \"Call a friend.\", \"index\": 1.0}}}}");
    }

    private boolean loadingShown() {
        try {
            // windowView throws AssertionError when no popup is open, which is read here as not
            // shown.
            return windowView(R.id.lav_loading) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    private void openReportFor(int signPosition) {
        launch();
        tapHomeRow("Daily Face");
        waitForTop(CameraFragment.class);
        assertEquals("Daily Face", ((TextView) view(R.id.tv_toolbar_title)).getText().toString());
        tap(R.id.iv_toolbar_right);
        pickFromGallery(galleryPhoto("me.png", true));
        waitForTop(ConfirmPictureFragment.class);
        assertEquals("Daily Face", ((TextView) view(R.id.tv_toolbar_title)).getText().toString());
        // Retake goes back to the camera; the confirm screen's gallery button replaces the photo.
        tap(R.id.iv_retake);
        waitForTop(CameraFragment.class);
        tap(R.id.iv_toolbar_right);
        pickFromGallery(galleryPhoto("first.png", true));
        waitForTop(ConfirmPictureFragment.class);
        android.graphics.drawable.Drawable first = ((android.widget.ImageView) view(R.id.iv_picture_bg)).getDrawable();
        tap(R.id.iv_toolbar_right);
        pickFromGallery(galleryPhoto("second.png", true));
        // A different drawable instance proves that the confirm screen's gallery button swapped
        // the photo in place.
        assertTrue(first != ((android.widget.ImageView) view(R.id.iv_picture_bg)).getDrawable());
        tap(R.id.iv_ok);
        waitForTop(DailyFaceFragment.class);
        tap(R.id.iv_choose);
        // The carousel starts on its first sign, Aquarius; two steps on is Aries.
        androidx.recyclerview.widget.RecyclerView carousel = windowView(R.id.recycler_view);
        // The idle lets the carousel settle on the chosen sign before OK is tapped.
        carousel.scrollToPosition(signPosition);
        idle(500);
        tapInWindow(R.id.iv_ok);
        // Next on the daily-face page opens the report for the picked sign.
        tap(R.id.btn_next);
    }

    @Test
    public void todaysReportIsShownForThePickedSign() {
        writeTodaysReport("Aries");
        openReportFor(2);
        waitForTop(DailyFaceDetailsFragment.class);
        waitFor("report", () -> "Green".contentEquals(((TextView) view(R.id.tv_lucky_colour)).getText()));
        assertEquals("7", ((TextView) view(R.id.tv_lucky_number)).getText().toString());
        assertEquals("A calm day.", ((TextView) view(R.id.tv_general)).getText().toString());
        assertEquals("Call a friend.", ((TextView) view(R.id.tv_love)).getText().toString());
        // moodIndex 0.8 fills four of the five stars.
        android.view.View stars = view(R.id.star_view);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(stars.getWidth(), stars.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        stars.draw(new android.graphics.Canvas(drawn));
        // Stars are taken as squares of min(width/5, height). With a 500 by 80 view that is 80, so
        // x = 40, 280 and 360 hit the first, fourth and fifth stars at mid-height.
        int star = Math.min(stars.getWidth() / 5, stars.getHeight());
        // The fourth star differs from the fifth and matches the first, so the fill stops after
        // the fourth star.
        assertTrue(drawn.getPixel(star * 7 / 2, stars.getHeight() / 2) != drawn.getPixel(star * 9 / 2, stars.getHeight() / 2));
        assertEquals(drawn.getPixel(star / 2, stars.getHeight() / 2), drawn.getPixel(star * 7 / 2, stars.getHeight() / 2));
        // Each bar is as tall as its index: love 1.0 over wealth 0.4.
        assertTrue(view(R.id.vp_love).getHeight() > view(R.id.vp_wealth).getHeight());
        // A bar at zero still shows its number, and a full one stays inside its 110dp.
        assertTrue(view(R.id.vp_health).getHeight() > 0);
        // 110dp is turned into pixels through the display density, for example 110 px at density 1
        // or 330 px at density 3.
        assertTrue(view(R.id.vp_love).getHeight() <= 110 * main.getResources().getDisplayMetrics().density);
        int beauty = Integer.parseInt(((TextView) view(R.id.tv_beauty_index)).getText().toString());
        // Any beauty score from 90 to 99 inclusive is accepted.
        assertTrue(beauty >= 90 && beauty <= 99);
        waitFor("loading gone", () -> !loadingShown());
        // Leaving the app and coming back does not cover the report with the loading popup again.
        mainController.pause().stop();
        mainController.start().resume();
        idle(1000);
        // Idling a full second gives the popup time to reappear before the check that it did not.
        assertTrue(!loadingShown());

        // Back is tapped in a popup window rather than in the fragment's own view, and it leads to
        // the home screen.
        tapInWindow(R.id.iv_back);
        waitForTop(MainFragment.class);
    }

    @Test
    public void missingReportSaysDataAcquisitionFailed() {
        // No report is seeded, so the lookup for Aries finds nothing.
        openReportFor(2);
        waitForTop(DailyFaceDetailsFragment.class);
        waitFor("failure toast", () -> "Data acquisition failed".equals(ShadowToast.getTextOfLatestToast()));
        // The loading popup must also close after the failure.
        waitFor("loading gone", () -> !loadingShown());
    }
}
