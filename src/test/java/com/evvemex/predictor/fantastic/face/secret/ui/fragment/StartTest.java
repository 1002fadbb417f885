/*
 * Checks the state right after launch: MainFragment sits in the main container, the current SKU is
 * empty, and six home rows hold five features in a fixed order with the app offer at index 2. It
 * also checks that a first back press only warns, and that a touch on a toolbar button's label
 * reaches the button.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.adapter.HomeListAdapter;
import com.evvemex.predictor.fantastic.face.secret.model.HomeListBean;
import com.evvemex.predictor.fantastic.face.secret.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class StartTest extends AppTest {

    @Test
    public void splashOpensHomeListWithFeaturesAndRecommendedApp() {
        launch();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof MainFragment);
        // The billing stand-in answered the inventory query: no plan owned.
        assertEquals("", main.getAdController().getCurrentSku());
        RecyclerView list = main.findViewById(R.id.rv_list);
        HomeListAdapter adapter = (HomeListAdapter) list.getAdapter();
        assertEquals(6, adapter.getItemCount());
        String[] features = {"Aging Prediction", "Daily Face", "Ethnic Origin", "Baby Prediction", "love Horoscope"};
        int feature = 0;
        // The feature counter skips index 2, so rows 0, 1, 3, 4 and 5 take features 0 through 4.
        for (int i = 0; i < 6; i++) {
            HomeListBean bean = adapter.getItem(i);
            if (i == 2) {
                assertEquals(6, bean.getTag());
                assertTrue(Arrays.asList("Puzzle Time", "Block Stack", "Word Hunt").contains(bean.getTitleTwo()));
            } else {
                assertEquals(features[feature++], bean.getTitleTwo());
            }
        }
    }

    @Test
    public void firstBackPressAsksForASecond() {
        launch();
        // A single back press only shows the toast; the activity keeps running.
        main.onBackPressed();
        assertEquals("Press again to exit the application", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aTouchOnAButtonsWordReachesTheButton() {
        launch();
        TextView word = word(main.findViewById(R.id.iv_toolbar_right));
        assertEquals("Settings", word.getText().toString());
        int[] at = new int[2];
        word.getLocationInWindow(at);
        // The touch is aimed at the centre of the label, in window coordinates. It is sent through
        // the decor view as a down and an up 50 ms apart, so it must reach the button's click
        // handler although it lands on the text.
        float x = at[0] + word.getWidth() / 2f;
        float y = at[1] + word.getHeight() / 2f;
        View window = main.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitForTop(SettingsFragment.class);
    }
}
