/*
 * Robolectric test of the baby-prediction flow. It fills both photo slots through the camera and
 * confirm screens with addPhoto and checks the guards for missing photos and a missing race. It
 * then picks a race in the popup, and saves and shares the generated baby image.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.baby_prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.testing.AppTest;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.CameraFragment;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.ConfirmPictureFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BabyPredictionTest extends AppTest {

    private String title() {
        return ((TextView) view(R.id.tv_toolbar_title)).getText().toString();
    }

    /**
     * Each slot opens CameraFragment with its own title, picks from the gallery, confirms the
     * photo, and ends back on the baby page with that slot filled.
     */
    private void addPhoto(int slot, String cameraTitle, String name) {
        tap(slot);
        waitForTop(CameraFragment.class);
        assertEquals(cameraTitle, title());
        tap(R.id.iv_toolbar_right);
        pickFromGallery(galleryPhoto(name, true));
        waitForTop(ConfirmPictureFragment.class);
        tap(R.id.iv_ok);
        waitForTop(BabyPredictionFragment.class);
    }

    @Test
    public void twoPhotosAndARaceGiveABabySavedAndShared() {
        launch();
        tapHomeRow("Baby Prediction");
        waitForTop(BabyPredictionFragment.class);
        assertEquals("Baby Prediction", title());
        assertEquals(0, word(view(R.id.iv_close)).getWidth());
        assertTrue(word(view(R.id.iv_next)).getWidth() > 0);
        tap(R.id.iv_next);
        // Next with no photos only shows a toast and stays on the page.
        assertEquals("You haven't selected the photo yet", ShadowToast.getTextOfLatestToast());

        addPhoto(R.id.rl_first_phone, "Take your phone", "me.png");
        addPhoto(R.id.rl_two_phone, "Take your love's phone", "love.png");
        // Both heads are polled because the picked photos are drawn some time after returning to
        // the page.
        waitFor("both photos", () -> ((ImageView) view(R.id.iv_head_one)).getDrawable() != null
                && ((ImageView) view(R.id.iv_head_two)).getDrawable() != null);

        tap(R.id.iv_next);
        // Each poll idles 500 ms, and the popup counts as open only once its alpha has reached 1.
        waitFor("race choice", () -> {
            idle(500);
            return view(R.id.rl_popupwindow).getAlpha() == 1f;
        });
        // Each word shows only while the code shows its button.
        assertEquals(0, word(view(R.id.iv_next)).getWidth());
        assertEquals("Close", word(view(R.id.iv_close)).getText().toString());
        assertTrue(word(view(R.id.iv_close)).getWidth() > 0);
        tap(R.id.iv_ok);
        // OK before any race is picked is refused with a toast.
        assertEquals("Please choose your baby's race", ShadowToast.getTextOfLatestToast());
        // With the white group open, a tap on the asian group opens that one instead.
        tap(R.id.tv_white_race);
        tap(R.id.tv_asian);
        assertEquals(android.view.View.VISIBLE, view(R.id.ll_asian).getVisibility());
        assertEquals(android.view.View.GONE, view(R.id.ll_white_race).getVisibility());
        tap(R.id.tv_white_race);
        tap(R.id.tv_caucasian);
        // Caucasian, inside the reopened white group, is the race used for the prediction.
        tap(R.id.iv_ok);

        waitForTop(StartBabyPredictionFragment.class);
        assertNotNull(((ImageView) view(R.id.iv_baby_head)).getDrawable());
        tap(R.id.iv_save);
        assertEquals("Save success", ShadowToast.getTextOfLatestToast());
        // Only the explicit save has reached the gallery at this point.
        assertEquals(1, Gallery.saved.size());
        tap(R.id.iv_share);
        tapInWindow(R.id.ll_share_others);
        assertEquals(Intent.ACTION_SEND, shadowOf(main).getNextStartedActivity().getAction());
    }
}
