package com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.testing.AppTest;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.CameraFragment;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AgingPredictionTest extends AppTest {

    private void openAging() {
        launch();
        tapHomeRow("Aging Prediction");
        waitForTop(AgingPredictionFragment.class);
        assertEquals("Aging Prediction", ((TextView) view(R.id.tv_toolbar_title)).getText().toString());
    }

    @Test
    public void galleryPhotoIsAgedSavedAndShared() {
        openAging();
        tap(R.id.iv_picture);
        pickFromGallery(galleryPhoto("face.png", true));
        waitForTop(StartAgingPredictionFragment.class);
        ImageView result = view(R.id.iv_dst_photo);
        waitFor("aged face", () -> result.getDrawable() != null && view(R.id.iv_save).isEnabled());
        assertTrue(view(R.id.iv_share).isEnabled());
        idle(2500);
        assertEquals(0.6f, result.getAlpha(), 0.01f);

        tap(R.id.iv_save);
        assertEquals("Save success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Gallery.saved.size());
        assertTrue(Gallery.saved.get(0).length() > 0);

        tap(R.id.iv_share);
        tapInWindow(R.id.ll_share_others);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Gallery.saved.get(1), new File(image.getPath()));
    }

    @Test
    public void cameraScreenLeadsToTheSamePrediction() {
        openAging();
        tap(R.id.iv_camera);
        waitForTop(CameraFragment.class);
        assertEquals("Aging Prediction", ((TextView) view(R.id.tv_toolbar_title)).getText().toString());
        tap(R.id.iv_toolbar_right);
        pickFromGallery(galleryPhoto("face.png", true));
        waitForTop(StartAgingPredictionFragment.class);
        waitFor("aged face", () -> view(R.id.iv_save).isEnabled());
    }

    @Test
    public void flatPhotoShowsFaceDetectionFailureThenHome() {
        openAging();
        tap(R.id.iv_picture);
        pickFromGallery(galleryPhoto("wall.png", false));
        waitForTop(StartAgingPredictionFragment.class);
        waitFor("fail popup", () -> {
            try {
                return windowView(R.id.iv_ok) != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        tapInWindow(R.id.iv_ok);
        waitForTop(MainFragment.class);
    }
}
