/*
 * Covers the settings screen's feedback mail and rate button, the subscription dialog behind the
 * left toolbar button, and the rating prompt on the eleventh feature open. Billing goes through
 * IabHelper, where registerTestPurchase makes a product count as bought. A bought plan drops the
 * home list from six rows to five, hides the banner and sets the VIP flag. Two AdManager classes
 * are in play, so both are named in full.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.googlepay.payUtil.IabHelper;
import com.evvemex.predictor.fantastic.face.secret.testing.AppTest;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.zodiac.HoroscopeFragment;
import com.evvemex.predictor.fantastic.face.secret.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsVipRateTest extends AppTest {

    /**
     * Six rows while ads show, five once they are removed.
     */
    private int homeRows() {
        return ((RecyclerView) main.findViewById(R.id.rv_list)).getAdapter().getItemCount();
    }

    @Test
    public void settingsSendsFeedbackAndRatesInTheStore() {
        launch();
        tap(R.id.iv_toolbar_right);
        waitForTop(SettingsFragment.class);
        assertEquals("Settings", ((TextView) view(R.id.tv_toolbar_title)).getText().toString());

        tap(R.id.iv_feedback);
        // The mail is a SENDTO intent with a mailto URI and a subject naming the app, taken from
        // the activity's queue of started intents.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Feedback from " + main.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // No store app on this device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity fail when nothing resolves the intent, so the
        // rate tap ends in the no-store toast.
        tap(R.id.iv_rate);
        assertEquals("don't find Google play Store", ShadowToast.getTextOfLatestToast());

        tap(R.id.iv_toolbar_left);
        waitForTop(MainFragment.class);
    }

    @Test
    public void unpaidSubscriptionChangesNothing() {
        launch();
        tap(R.id.iv_toolbar_left);
        // With no test purchase registered, billing answers with a cancel: the toast says so, six
        // rows remain, and neither VIP nor ad removal is set.
        tapInWindow(R.id.ll_buy_month);
        idle();
        assertEquals("You have cancelled the subscription", ShadowToast.getTextOfLatestToast());
        assertEquals(6, homeRows());
        assertFalse(com.ad.manager.AdManager.getInstance().isVip());
        assertFalse(com.evvemex.predictor.fantastic.face.secret.utils.admob.AdManager.getInstance().isAdRemoved());
    }

    @Test
    public void subscriptionBeforeBillingIsReadyIsRefused() {
        // Builds splash and main by hand instead of launch(), so the test can act before billing
        // setup replies; advancing the timer three seconds lets the splash start main.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        timer.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Tapped at once, before the billing setup has answered.
        view(R.id.iv_toolbar_left).performClick();
        // The clicks run with no idle between them, so billing setup has still not answered.
        windowView(R.id.ll_buy_free).performClick();
        idle();
        assertEquals("You have no Google pay available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidSubscriptionRemovesAds() {
        launch();
        assertEquals(6, homeRows());
        // vip_year is registered as bought before the buy-free option is tapped, so the purchase
        // succeeds and becomes the current SKU.
        IabHelper.registerTestPurchase("vip_year", true);
        tap(R.id.iv_toolbar_left);
        tapInWindow(R.id.ll_buy_free);
        idle();
        assertEquals("Subscribe to the success", ShadowToast.getTextOfLatestToast());
        assertEquals(5, homeRows());
        assertEquals(View.GONE, main.findViewById(R.id.view_admob).getVisibility());
        assertTrue(com.ad.manager.AdManager.getInstance().isVip());
        assertEquals("vip_year", main.getAdController().getCurrentSku());
    }

    @Test
    public void purchaseHeldAtStartIsFoundByTheInventory() {
        // Registered before launch, the purchase is found by the inventory query at start: ads are
        // already removed and the month option is disabled.
        IabHelper.registerTestPurchase("vip_month", true);
        launch();
        assertEquals(5, homeRows());
        assertEquals(View.GONE, main.findViewById(R.id.view_admob).getVisibility());
        tap(R.id.iv_toolbar_left);
        assertFalse(windowView(R.id.ll_buy_month).isEnabled());
    }

    @Test
    public void eleventhFeatureOpenAsksForARatingFirst() {
        // Ten features opened before, and a rating given in an earlier launch.
        AppUtils.AppHelper.putInt("sp_rate_count", 10);
        AppUtils.AppHelper.putBoolean("sp_is_rate", true);
        launch();
        // Launch resets sp_is_rate to false, so a rating from an earlier launch does not carry
        // over; the default of true makes a missing key fail as well.
        assertFalse(AppUtils.AppHelper.getBoolean("sp_is_rate", true));

        tapHomeRow("love Horoscope");
        // At a count of ten the tap opens the rating popup and MainFragment stays on top. The
        // popup's install button sets sp_is_rate, opens this app's store page and then the
        // feature.
        assertTrue(top() instanceof MainFragment);
        tapInWindow(R.id.iv_install);
        assertTrue(AppUtils.AppHelper.getBoolean("sp_is_rate", false));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
        waitForTop(HoroscopeFragment.class);

        // Rated: later opens go straight to the feature.
        tap(R.id.iv_left);
        waitForTop(MainFragment.class);
        tapHomeRow("love Horoscope");
        waitForTop(HoroscopeFragment.class);
        // No activity is started on the second open, so the rating popup was skipped.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
