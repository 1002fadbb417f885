/*
 * Tests the recommended-app slots. These are the home row at position 2 with its store-or-launch
 * click, the horoscope and aging screens' slots, and the choice between the cached list and a
 * fresh one. That choice depends on the version stored in the com.ad.manager preferences. install
 * registers a launcher activity for a package. As the assertions show, installed packages drop out
 * of the offers, which are the puzzle, blocks and words packages.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvemex.predictor.fantastic.face.secret.R;
import com.evvemex.predictor.fantastic.face.secret.model.HomeListBean;
import com.evvemex.predictor.fantastic.face.secret.testing.AppTest;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.aging_prediction.AgingPredictionFragment;
import com.evvemex.predictor.fantastic.face.secret.ui.fragment.zodiac.HoroscopeFragment;
import com.evvemex.predictor.fantastic.face.secret.utils.admob.AdManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RecommendedAppsTest extends AppTest {
    /**
     * A one-app list in the cached format; the name Cached Game shows whether the cache or a fresh
     * fetch filled the row.
     */
    private static final String CACHED = "{\"adDetailList\":[{\"packageName\":\"com.example.cached\",\"name\":\"Cached Game\","
            + "\"desc\":\"From the cache.\",\"icon\":\"icons/puzzle.png\",\"weight\":1,\"show\":true}]}";

    private RecyclerView homeList() {
        return main.findViewById(R.id.rv_list);
    }

    /**
     * Position 2 is where the home adapter places the app row between the features; the cast to
     * the app's adapter reaches getItem.
     */
    private HomeListBean adRow() {
        return ((com.evvemex.predictor.fantastic.face.secret.adapter.HomeListAdapter) homeList().getAdapter()).getItem(2);
    }

    /**
     * Seeds the version number and the cached JSON that the list loader reads. commit writes
     * synchronously, so launch sees both values.
     */
    private void cache(long version) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ad.manager", Context.MODE_PRIVATE).edit()
                .putLong("ad_ver_code", version).putString("ad_data", CACHED).commit();
    }

    /**
     * Adds a MAIN/LAUNCHER activity named after the package plus .Main, so the package resolves as
     * an installed app with a launch intent.
     */
    private void install(String packageName) {
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void homeRowShowsAStoreAppAndOpensItsStorePageOrTheApp() {
        launch();
        HomeListBean ad = adRow();
        // Tag 6 marks the app row.
        assertEquals(6, ad.getTag());
        // Scrolling binds position 2; an unbound position has no view holder to look up.
        homeList().scrollToPosition(2);
        idle(100);
        View row = homeList().findViewHolderForAdapterPosition(2).itemView;
        assertEquals(ad.getTitleTwo(), ((TextView) row.findViewById(R.id.tv_ad_name)).getText().toString());
        assertEquals(ad.getContent(), ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        waitFor("icon from the store's files", () -> ((ImageView) row.findViewById(R.id.iv_ad_icon)).getDrawable() != null);

        // Before install, the row opens the store page for ad.getTitle(), which holds the package
        // name; after install, the same touch starts that package's launcher.
        touch(row);
        Intent store = shadowOf(main.getApplication()).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("market://details?id=" + ad.getTitle()));

        install(ad.getTitle());
        touch(row);
        Intent app = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(ad.getTitle(), app.getComponent().getPackageName());
    }

    @Test
    public void sameVersionLoadsTheCachedList() {
        // Version 1 matches what the loader fetches, so the cache is shown. The next test seeds an
        // older version 0, which is replaced by a fresh list with version 1 written back.
        cache(1);
        launch();
        assertEquals("Cached Game", adRow().getTitleTwo());
    }

    @Test
    public void newerVersionReplacesTheCache() {
        cache(0);
        launch();
        assertTrue(adRow().getTitleTwo(), !"Cached Game".equals(adRow().getTitleTwo()));
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("com.ad.manager", Context.MODE_PRIVATE)
                .getLong("ad_ver_code", -1));
    }

    @Test
    public void failedVersionFetchFallsBackToTheCache() {
        cache(0);
        // A null version entry makes the version fetch fail, so even the older cache is used.
        writeStore("{\"adData/version\": null}");
        launch();
        assertEquals("Cached Game", adRow().getTitleTwo());
    }

    @Test
    public void noAppLeftAfterFilteringLeavesFiveFeatures() {
        // With all three offers installed no app is left: the home list drops to five rows and the
        // horoscope screen hides its left and third slots.
        install("com.example.leisure.puzzle");
        install("com.example.leisure.blocks");
        install("com.example.leisure.words");
        launch();
        assertEquals(5, homeList().getAdapter().getItemCount());
        tapHomeRow("love Horoscope");
        waitForTop(HoroscopeFragment.class);
        assertEquals(View.GONE, view(R.id.rl_left_ad).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_third_ad).getVisibility());
    }

    @Test
    public void horoscopeFillsThreeSlots() {
        launch();
        tapHomeRow("love Horoscope");
        waitForTop(HoroscopeFragment.class);
        // Each slot must be shown and must get its icon, which loads later, so waitFor polls for
        // it.
        for (int slot : new int[] {R.id.iv_left_ad_icon, R.id.iv_right_ad_icon, R.id.iv_third_ad_icon}) {
            assertTrue(view(slot).isShown());
            waitFor("slot icon", () -> ((ImageView) view(slot)).getDrawable() != null);
        }
    }

    @Test
    public void horoscopeWithOneAppHidesTheOtherSlots() {
        // With puzzle and blocks installed only the words app remains: it fills the left slot, the
        // other two hide, and its icon opens the words store page.
        install("com.example.leisure.puzzle");
        install("com.example.leisure.blocks");
        launch();
        tapHomeRow("love Horoscope");
        waitForTop(HoroscopeFragment.class);
        assertEquals(View.VISIBLE, view(R.id.rl_left_ad).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_right_ad).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_third_ad).getVisibility());
        touch(view(R.id.iv_left_ad_icon));
        assertEquals("market://details?id=com.example.leisure.words",
                shadowOf(main.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void agingScreenShowsOneAppOrTheNoAdRow() {
        launch();
        tapHomeRow("Aging Prediction");
        waitForTop(AgingPredictionFragment.class);
        assertEquals(View.VISIBLE, view(R.id.rl_ad).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_no_ad).getVisibility());
        String name = ((TextView) view(R.id.tv_love_match)).getText().toString();
        // Any of the three offer names is accepted in the single slot.
        assertTrue(name, name.matches("Puzzle Time|Block Stack|Word Hunt"));

        tap(R.id.iv_toolbar_left);
        // With ads removed the screen shows the no-ad row and hides the app row, while rl_ad_two
        // is still present in the layout.
        AdManager.getInstance().setVipRemoveAd(true);
        tapHomeRow("Aging Prediction");
        waitForTop(AgingPredictionFragment.class);
        assertEquals(View.VISIBLE, view(R.id.rl_no_ad).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_ad).getVisibility());
        assertNotNull(view(R.id.rl_ad_two));
    }
}
