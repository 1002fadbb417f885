package com.evvemex.predictor.fantastic.face.secret.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.googlepay.payUtil.IabHelper;
import com.evvemex.predictor.fantastic.face.secret.model.day.DayManager;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.AgingPredictor;
import com.evvemex.predictor.fantastic.face.secret.utils.AppUtils;
import com.evvemex.predictor.fantastic.face.secret.utils.ad.AdDialogManager;
import com.evvemex.predictor.fantastic.face.secret.utils.admob.AdManager;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.MainActivity;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import unnamed.AdDataManager;
import unnamed.AdRepository;
import unnamed.AdShowManager;

/**
 * Runs the app as a user would: from the launcher, with the permissions granted, photos picked
 * from a gallery the test fills, and a media store that keeps saved images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected final TestScheduler timer = new TestScheduler();
    protected MainActivity main;
    /** Moves the home screen's activity through its lifecycle, as leaving and returning to the app does. */
    protected org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    @Before
    public void setUpDevice() {
        // Rx timers on the computation scheduler fire only when the test advances timer.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timer);
        // Granted up front, so no permission prompt stops a flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gallery answers under the media store's authority, so the app's saved images land in it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // A back camera at id 0 and a front camera at id 1, each with its sensor orientation.
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // AppUtils keeps the first test's application for the default preferences: start empty.
        AppUtils.AppHelper.getPreferences(null).edit().clear().commit();
    }

    /**
     * Robolectric keeps static state from test to test, while each test is a new app process:
     * the app's singletons are dropped so that the next test's application makes new ones.
     */
    @After
    public void tearDownDevice() throws ReflectiveOperationException {
        RxJavaPlugins.reset();
        IabHelper.clearTestPurchases();
        for (Class<?> singleton : new Class<?>[] {com.ad.manager.AdManager.class, AdShowManager.class,
                AdDataManager.class, AdRepository.class, AdManager.class, AdDialogManager.class,
                AgingPredictor.class, DayManager.class}) {
            // Each listed class must keep a static field named "instance"; renaming it makes every
            // test fail here.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The share provider keeps the first test's storage folders: it reads this test's anew.
        Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }

    /** Launcher icon: the splash screen, its timer, then the home screen. */
    protected MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash waits on an Rx timer, so the test scheduler is moved past it; idling the
        // looper alone would not pass it.
        timer.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The home screen starts from the intent the splash sent, so its extras arrive as in the
        // app.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = mainController.get();
        idle(1000);
        return main;
    }

    /** Documents the store serves from now on, over its shipped data: a JSON object of path to fields. */
    protected void writeStore(String json) {
        // Each call overwrites the file, so only the last write is served.
        try (java.io.FileWriter out = new java.io.FileWriter(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "firestore.json"))) {
            out.write(json);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper and background work (image loads, palettes) run until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // At most 300 rounds of 20 ms looper time plus 20 ms real sleep, about 6 s, before
        // failing. The sleep lets background threads progress.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected Fragment top() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            // Only the fragments in the main container count, newest first, skipping hidden ones
            // and ones being removed.
            if (f.isAdded() && !f.isHidden() && !f.isRemoving() && f.getId() == R.id.fl_main) {
                return f;
            }
        }
        return null;
    }

    protected <T extends Fragment> T waitForTop(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(top()));
        return type.cast(top());
    }

    protected <T extends View> T view(int id) {
        // Throws a NullPointerException when no fragment is on top.
        T found = top().requireView().findViewById(id);
        assertTrue("no view " + id, found != null);
        return found;
    }

    /** A visible view of the newest window (popup, dialog or activity) that holds it. */
    protected <T extends View> T windowView(int id) {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // The newest window is last in the list, so the search runs from the end.
        for (int i = names.length - 1; i >= 0; i--) {
            View found = find(windows.getRootView(names[i]), id);
            if (found != null) {
                return (T) found;
            }
        }
        throw new AssertionError("no visible view " + id + " in any window");
    }

    /** Searches child by child: the popup library's decor views do not pass findViewById on. */
    private static View find(View view, int id) {
        // Subtrees that are not visible are skipped, so a view in a gone part is not found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger down and up in the middle of the view: clicks only what a user could click. */
    protected void touch(View target) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        // The up event comes 50 ms after the down event, well short of a long press.
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // The view posts its click rather than running it at once, so idle runs it.
        idle();
    }

    /** The word laid over a placeholder button: the view right after it in its layout. */
    protected TextView word(View button) {
        ViewGroup parent = (ViewGroup) button.getParent();
        // Returns null when the button is the last child of its parent.
        return (TextView) parent.getChildAt(parent.indexOfChild(button) + 1);
    }

    protected void tapInWindow(int id) {
        touch(windowView(id));
    }

    protected void tap(int id) {
        touch(view(id));
    }

    /** Scrolls the home list to the row whose big title is the given text and taps it. */
    protected void tapHomeRow(String title) {
        RecyclerView list = main.findViewById(R.id.rv_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows are bound only once scrolled into view, so each position is scrolled to before
            // its holder is looked up.
            list.scrollToPosition(i);
            idle(100);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView text = row.itemView.findViewById(R.id.tv_title1);
            // Rows without tv_title1 are passed over.
            if (text != null && title.contentEquals(text.getText())) {
                touch(row.itemView);
                return;
            }
        }
        throw new AssertionError("no home row " + title);
    }

    protected String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Visible text in layout order, one per line; views that are not shown are left out.
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** A photo in the user's gallery: a face-like many-coloured picture, or one flat colour. */
    protected Uri galleryPhoto(String name, boolean manyColours) {
        BufferedImage image = new BufferedImage(400, 500, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 500; y++) {
                // Red runs 0xC0 to 0xFF and green 0x80 to 0xBF, since each offset is at most 63
                // and never carries into the next byte.
                image.setRGB(x, y, manyColours ? (0xC08060 + ((x * 3) & 0x3F) * 0x10000 + ((y / 2) & 0x3F) * 0x100) : 0x336699);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", bytes);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // The URI only has to match the one registered below; no provider answers it.
        Uri uri = Uri.parse("content://com.example.gallery/photos/" + name);
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes.toByteArray()));
        return uri;
    }

    /** Answers the gallery picker the app opened with the given photo. */
    protected void pickFromGallery(Uri photo) {
        // Throws a NullPointerException when the app started no activity for result.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
    }

    /** The device's media store: keeps each inserted image as a file in shared storage and reports its path. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static and shared between tests; onCreate clears it, so each setup starts empty.
         */
        public static final List<File> saved = new ArrayList<>();

        @Override
        public boolean onCreate() {
            saved.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The index in saved becomes the row id: the first insert gives ".../0" and the file
            // "gallery-0-<name>".
            saved.add(new File(android.os.Environment.getExternalStorageDirectory(), "gallery-" + saved.size() + "-"
                    + values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)));
            return Uri.withAppendedPath(uri, String.valueOf(saved.size() - 1));
        }

        private File file(Uri uri) {
            // Only ids made by insert resolve; any other id throws.
            return saved.get(Integer.parseInt(uri.getLastPathSegment()));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // One row with the file's path in the DATA column, whatever the projection asks for.
            cursor.addRow(new Object[] {file(uri).getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every entry reports JPEG, whatever was saved.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is removed; callers are told that no rows changed.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
