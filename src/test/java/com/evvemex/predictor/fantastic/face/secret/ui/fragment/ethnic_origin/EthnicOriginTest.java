/*
 * Robolectric tests of the ethnic-origin flow. confirmPhoto goes from the home row through camera,
 * gallery pick and confirm, and the photo flag decides whether a result page or a failure popup
 * follows.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.ethnic_origin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.testing.AppTest;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.CameraFragment;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.ConfirmPictureFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EthnicOriginTest extends AppTest {

    private void confirmPhoto(boolean manyColours) {
        launch();
        tapHomeRow("Ethnic Origin");
        waitForTop(CameraFragment.class);
        tap(R.id.iv_toolbar_right);
        pickFromGallery(galleryPhoto("me.png", manyColours));
        waitForTop(ConfirmPictureFragment.class);
        assertEquals("Ethnic Origin", ((TextView) view(R.id.tv_toolbar_title)).getText().toString());
        tap(R.id.iv_ok);
    }

    @Test
    public void photoGivesRaceDistributionSavedAndShared() {
        confirmPhoto(true);
        waitForTop(EthnicOriginFragment.class);
        assertEquals("Ethnic origin", ((TextView) view(R.id.tv_toolbar_title)).getText().toString());
        waitFor("result", () -> view(R.id.iv_save).isEnabled());
        assertTrue(view(R.id.iv_share).isEnabled());
        String result = ((TextView) view(R.id.tv_result)).getText().toString();
        // The result is one of the app's race labels, spelled as the app spells it, followed by a
        // whole percentage, such as Asia42%.
        assertTrue(result, result.matches("(Asia|Other|Caucasian|Black|Latino|Eadtern)\\d+%"));

        tap(R.id.iv_save);
        assertEquals("Save success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Gallery.saved.size());

        tap(R.id.iv_share);
        tapInWindow(R.id.ll_share_others);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Sharing also stores its image in the gallery, giving two entries after one save.
        assertEquals(2, Gallery.saved.size());
    }

    @Test
    public void flatPhotoStopsAtTheConfirmStep() {
        confirmPhoto(false);
        waitFor("fail popup", () -> {
            try {
                // The popup's OK has the same id as the confirm screen's OK, so the wait ends only
                // when windowView finds a different view.
                return windowView(R.id.iv_ok) != view(R.id.iv_ok);
            } catch (AssertionError e) {
                return false;
            }
        });
        tapInWindow(R.id.iv_ok);
        // Dismissing the failure leaves the confirm screen on top.
        waitForTop(ConfirmPictureFragment.class);
    }
}
