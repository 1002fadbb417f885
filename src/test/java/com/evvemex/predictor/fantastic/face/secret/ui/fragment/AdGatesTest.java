/*
 * Checks how ads gate the app. The banner is set up from string resources, and its visibility
 * follows an event bus message and the ad-removal flag. The horoscope result shows an award popup
 * with three ways out, and the tests also cover what happens when ads are removed, the ad config
 * is null or the app version is blocked. Each test starts with launch() from the shared base, and
 * tests that need a different config rewrite the stored config with writeStore before launching.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.model.MessageEvent;
import com.evvemex.predictor.fantastic.face.secret.testing.AppTest;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.zodiac.HoroscopeFragment;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.zodiac.ZodiacResultFragment;
import com.evvemex.predictor.fantastic.face.secret.utils.admob.AdManager;
import com.google.android.gms.ads.AdView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class AdGatesTest extends AppTest {

    /**
     * Looks up the popup's continue button through windowView, which fails with an AssertionError
     * when no window holds it; that failure is read as the popup not being shown.
     */
    private boolean awardShown() {
        try {
            windowView(R.id.iv_continue);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Picks two signs and submits: the gate, then a result screen with its hook. */
    private void openHoroscopeResult() {
        tapHomeRow("love Horoscope");
        waitForTop(HoroscopeFragment.class);
        // Each sign button opens a picker confirmed by its ok button; both signs must be picked
        // before submit leads to the result screen.
        for (int button : new int[] {R.id.iv_choose_left, R.id.iv_choose_right}) {
            tap(button);
            tapInWindow(R.id.iv_ok);
        }
        tap(R.id.btn_submit);
        waitForTop(ZodiacResultFragment.class);
    }

    @Test
    public void bannerIsSetUpFromTheConfigAndHiddenWhenAdsAreRemoved() {
        launch();
        AdView banner = main.findViewById(R.id.view_admob);
        assertEquals(main.getString(R.string.BannerUnitId), banner.getAdUnitId());
        assertNotNull(banner.getAdSize());
        assertNotNull("banner requested", banner.getAdListener());
        assertEquals(View.GONE, banner.getVisibility());
        // The banner starts hidden, and only a SHOW_BANNER message on the event bus makes it
        // visible; turning ad removal on hides it again at once.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.SHOW_BANNER));
        assertEquals(View.VISIBLE, banner.getVisibility());
        AdManager.getInstance().setVipRemoveAd(true);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void resultScreenAwardPopupClosesAfterTheRewardedAdOrGoesHome() {
        launch();
        openHoroscopeResult();
        assertTrue(awardShown());
        tapInWindow(R.id.iv_continue);
        idle(1000);
        assertFalse(awardShown());
        assertTrue(top() instanceof ZodiacResultFragment);

        // The second and third passes return home with the left button and reopen the result, to
        // try the free view exit and then the back exit, which goes straight home.
        tap(R.id.iv_left);
        waitForTop(MainFragment.class);
        openHoroscopeResult();
        tapInWindow(R.id.free_view);
        idle(1000);
        assertFalse(awardShown());

        tap(R.id.iv_left);
        waitForTop(MainFragment.class);
        openHoroscopeResult();
        tapInWindow(R.id.iv_back);
        waitForTop(MainFragment.class);
    }

    @Test
    public void withAdsRemovedGatesGoStraightOnAndNoPopupShows() {
        launch();
        // Ad removal is set after launch but before the gate, so the result opens with no popup.
        AdManager.getInstance().setVipRemoveAd(true);
        openHoroscopeResult();
        idle(1000);
        assertFalse(awardShown());
    }

    @Test
    public void missingAdConfigLeavesTheAppWithoutAds() {
        // A null ad/admob entry leaves the banner with no listener, yet the result screen still
        // opens.
        writeStore("{\"ad/admob\": null}");
        launch();
        assertNull("no banner requested", ((AdView) main.findViewById(R.id.view_admob)).getAdListener());
        openHoroscopeResult();
    }

    @Test
    public void blockedVersionTurnsEveryAdPathOff() {
        // Both config entries list version 1.0 as blocked. With that, no banner listener is set
        // and the home list has five rows, one fewer than the six of a normal launch.
        writeStore("{\"ad/admob\": {\"show_banner\": true, \"show_insert_ad\": true, \"show_rewarded_ad\": true,"
                + " \"insert_ad_offset_time\": 30, \"rewarded_ad_offset_time\": 30, \"block_ad_version_name\": [\"1.0\"]},"
                + " \"adConfig/com.evvemex.predictor.fantastic.face.secret\": {\"show_ad\": true, \"block_ver_name\": [\"1.0\"]}}");
        launch();
        assertNull("no banner requested", ((AdView) main.findViewById(R.id.view_admob)).getAdListener());
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        // The gate still lets the user through.
        openHoroscopeResult();
    }
}
