/*
 * Robolectric tests that drive the aging-prediction flow from the home screen. Each test opens the
 * page with openAging and picks a photo through the gallery, then waits for
 * StartAgingPredictionFragment. The tests check the aged result, saving, sharing, the size of the
 * image handed on, a refused save and the no-face path. Saved images are counted in the static
 * Gallery.saved list, one entry per save. RefusingGallery takes the media store's place only in
 * the test that registers it.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.testing.AppTest;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.CameraFragment;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

public class AgingPredictionTest extends AppTest {

    /**
     * Common start for every test: launch, tap the home row, and wait until the aging page is on
     * top with the matching toolbar title.
     */
    private void openAging() {
        launch();
        tapHomeRow("Aging Prediction");
        waitForTop(AgingPredictionFragment.class);
        assertEquals("Aging Prediction", ((TextView) view(R.id.tv_toolbar_title)).getText().toString());
    }

    /** Picks the photo on the aging page and returns the size of the image handed on. */
    private String pickedSize(Uri photo) {
        tap(R.id.iv_picture);
        pickFromGallery(photo);
        // The next screen gets the chosen image as a file path under argument key "001", so
        // decoding that file shows what size the app wrote.
        String path = waitForTop(StartAgingPredictionFragment.class).requireArguments().getString("001");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without loading pixels, so a 400 by
        // 500 file gives "400x500".
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds.outWidth + "x" + bounds.outHeight;
    }

    /** A media store that stores nothing, as with no shared storage mounted. */
    public static class RefusingGallery extends Gallery {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null Uri from insert means no row was added, so saving through the media store
            // fails. saveThatTheGalleryRefusesKeepsTheImage then expects the file in the app's own
            // pictures folder instead.
            return null;
        }
    }

    @Test
    public void galleryPhotoIsAgedSavedAndShared() throws Exception {
        openAging();
        tap(R.id.iv_picture);
        pickFromGallery(galleryPhoto("face.png", true));
        waitForTop(StartAgingPredictionFragment.class);
        ImageView result = view(R.id.iv_dst_photo);
        // Both the result drawable and an enabled save button are polled for, since the aged face
        // arrives some time after the pick.
        waitFor("aged face", () -> result.getDrawable() != null && view(R.id.iv_save).isEnabled());
        assertTrue(view(R.id.iv_share).isEnabled());
        idle(2500);
        // After 2.5 s of idling, the result image has settled at alpha 0.6, within 0.01.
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
        assertEquals("content", image.getScheme());
        // Without the read grant, the receiving app could not open the content Uri.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Sharing stores a second image, so index 1 is the shared copy, and the content Uri must
        // stream exactly its length.
        assertEquals(Gallery.saved.get(1).length(), main.getContentResolver().openInputStream(image).readAllBytes().length);
    }

    @Test
    public void smallPhotoKeepsItsSize() {
        openAging();
        assertEquals("400x500", pickedSize(galleryPhoto("face.png", true)));
    }

    @Test
    public void rotatedCameraPhotoIsFittedUpright() throws Exception {
        openAging();
        File jpeg = File.createTempFile("rotated", ".jpg");
        // A 1000 by 800 JPEG tagged ROTATE_90 is 800 wide and 1000 tall once upright. Scaled by
        // 0.72 that is 576 by 720, so the expected size proves both the rotation and the
        // aspect-preserving scale.
        ImageIO.write(new BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Uri photo = Uri.parse("content://com.example.gallery/photos/rotated.jpg");
        // The content Uri streams the tagged file, so the app reads the EXIF orientation as it
        // would from a gallery.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new FileInputStream(jpeg));
        assertEquals("576x720", pickedSize(photo));
    }

    @Test
    public void saveThatTheGalleryRefusesKeepsTheImage() {
        // The provider is registered before launch, so the app's saves reach the refusing
        // provider.
        Robolectric.setupContentProvider(RefusingGallery.class, MediaStore.AUTHORITY);
        openAging();
        tap(R.id.iv_picture);
        pickFromGallery(galleryPhoto("face.png", true));
        waitForTop(StartAgingPredictionFragment.class);
        waitFor("aged face", () -> view(R.id.iv_save).isEnabled());
        tap(R.id.iv_save);
        // Exactly one file in the app's external pictures folder shows the image was kept despite
        // the refused insert.
        assertEquals(1, main.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
    }

    @Test
    public void cameraScreenLeadsToTheSamePrediction() {
        openAging();
        tap(R.id.iv_camera);
        waitForTop(CameraFragment.class);
        assertEquals("Aging Prediction", ((TextView) view(R.id.tv_toolbar_title)).getText().toString());
        // The camera screen's toolbar button opens a gallery pick instead of taking a photo.
        tap(R.id.iv_toolbar_right);
        pickFromGallery(galleryPhoto("face.png", true));
        waitForTop(StartAgingPredictionFragment.class);
        waitFor("aged face", () -> view(R.id.iv_save).isEnabled());
    }

    @Test
    public void flatPhotoShowsFaceDetectionFailureThenHome() {
        openAging();
        tap(R.id.iv_picture);
        // With false, the picked image is the flat wall picture, which leads to the face-detection
        // failure popup.
        pickFromGallery(galleryPhoto("wall.png", false));
        waitForTop(StartAgingPredictionFragment.class);
        waitFor("fail popup", () -> {
            try {
                // windowView fails with AssertionError while no popup window exists, so that case
                // counts as not shown yet.
                return windowView(R.id.iv_ok) != null;
            } catch (AssertionError e) {
                return false;
            }
        });
        tapInWindow(R.id.iv_ok);
        // Confirming the failure popup returns to the home screen.
        waitForTop(MainFragment.class);
    }
}
