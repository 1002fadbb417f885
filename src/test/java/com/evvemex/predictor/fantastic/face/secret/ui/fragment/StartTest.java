package com.evvemex.predictor.fantastic.face.secret.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.adapter.HomeListAdapter;
import com.evvemex.predictor.fantastic.face.secret.model.HomeListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final TestScheduler timer = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timer);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Launches the splash screen and lets its timer open the home screen. */
    private MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        timer.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    @Test
    public void splashOpensHomeListWithFeaturesAndRecommendedApp() {
        MainActivity main = launch();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof MainFragment);
        // The billing stand-in answered the inventory query: no plan owned.
        assertEquals("", main.getAdController().getCurrentSku());
        RecyclerView list = main.findViewById(R.id.rv_list);
        HomeListAdapter adapter = (HomeListAdapter) list.getAdapter();
        assertEquals(6, adapter.getItemCount());
        String[] features = {"Aging Prediction", "Daily Face", "Ethnic Origin", "Baby Prediction", "love Horoscope"};
        int feature = 0;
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
        MainActivity main = launch();
        main.onBackPressed();
        assertEquals("Press again to exit the application", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
    }
}
