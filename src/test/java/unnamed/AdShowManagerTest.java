/*
 * Unit tests of AdShowManager's choice of recommended apps, run under Robolectric to get an
 * Application, a package manager and shared preferences. Each test starts from setUp's three ads
 * a, b and c with ads switched on. Tests then set package-private fields such as adConfig and
 * showCount directly and check filterAds, canShowAd, showAdList, selectAds and pickRandomAd.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.ad.manager.model.bean.AdBean;
import com.ad.manager.model.bean.AdConfig;
import com.ad.manager.model.bean.AdDetail;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules that decide which recommended apps are shown. */
@RunWith(RobolectricTestRunner.class)
public class AdShowManagerTest {
    /**
     * JUnit makes a new test object for each test, so every test gets its own manager.
     */
    private final AdShowManager manager = new AdShowManager();

    /**
     * Each argument is package:weight:show, so "b:5:true" becomes an adDetailList entry with
     * packageName and name "b", weight 5 and show true.
     */
    private static AdBean list(String... packagesWeightsShown) {
        StringBuilder json = new StringBuilder("{\"adDetailList\":[");
        for (int i = 0; i < packagesWeightsShown.length; i++) {
            String[] parts = packagesWeightsShown[i].split(":");
            json.append(i > 0 ? "," : "").append("{\"packageName\":\"").append(parts[0]).append("\",\"name\":\"")
                    .append(parts[0]).append("\",\"weight\":").append(parts[1]).append(",\"show\":").append(parts[2]).append('}');
        }
        return new Gson().fromJson(json.append("]}").toString(), AdBean.class);
    }

    private static AdConfig config(String json) {
        return new Gson().fromJson(json, AdConfig.class);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        manager.application = app;
        // The manager gets the preferences named com.ad.manager, so a remove_ad flag written there
        // in a test reaches it.
        manager.prefs = app.getSharedPreferences("com.ad.manager", Context.MODE_PRIVATE);
        manager.onLoaded(list("a:1:true", "b:1:true", "c:1:true"), config("{\"show_ad\":true}"));
    }

    @Test
    public void installedHiddenAndNotOnlyListedAppsAreFilteredOut() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "a";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        manager.adConfig = config("{\"show_ad\":true,\"ads\":[\"a\",\"c\",\"d\"]}");
        // a is installed, b is missing from the config's ads list, and d has show false, so only c
        // is left.
        List<AdDetail> shown = manager.filterAds(list("a:1:true", "b:1:true", "c:1:true", "d:1:false"));
        assertEquals(1, shown.size());
        assertEquals("c", shown.get(0).getPackageName());
    }

    @Test
    public void configVipRemovalAndVersionBlockTurnAdsOff() {
        assertTrue(manager.canShowAd(false));
        manager.adConfig = config("{\"show_ad\":false}");
        assertFalse(manager.canShowAd(false));
        // Listing version name 1.0 in block_ver_name turns ads off for this app.
        manager.adConfig = config("{\"show_ad\":true,\"block_ver_name\":[\"1.0\"]}");
        assertFalse(manager.canShowAd(false));
        manager.adConfig = config("{\"show_ad\":true}");
        manager.setVipRemoveAd(true);
        assertFalse(manager.canShowAd(false));
        manager.setVipRemoveAd(false);
        // commit writes at once, so the very next check already sees remove_ad.
        manager.prefs.edit().putBoolean("remove_ad", true).commit();
        assertFalse(manager.canShowAd(false));
    }

    @Test
    public void showCountAndIntervalLimitOnlyOnCreateShows() {
        manager.adConfig = config("{\"show_ad\":true,\"show_count\":1,\"offset_time\":0}");
        manager.showAdList(true, 1, null);
        manager.showAdList(true, 1, null);
        // Two shows against show_count 1 block the on-create check, while canShowAd(false) ignores
        // the count.
        assertFalse(manager.canShowAd(true));
        assertTrue(manager.canShowAd(false));

        manager.adConfig = config("{\"show_ad\":true,\"offset_time\":30}");
        manager.showCount = 0;
        manager.showAdList(true, 1, null);
        // With offset_time 30, a show just made blocks the next on-create check, while the other
        // check still passes.
        assertFalse(manager.canShowAd(true));
        assertTrue(manager.canShowAd(false));
    }

    @Test
    public void weightedPicksAreDistinctAndSkipWeightZero() {
        manager.onLoaded(list("a:0:true", "b:5:true", "c:5:true"), config("{\"show_ad\":true}"));
        // Picks are random, so fifty rounds make a wrong pick likely to show up if one were
        // possible.
        for (int i = 0; i < 50; i++) {
            assertTrue(manager.canShowAd(false));
            Set<String> picked = new HashSet<>();
            for (AdDetail ad : manager.selectAds(2)) {
                picked.add(ad.getPackageName());
            }
            // Weight 0 keeps a out, so two distinct picks can only be b and c.
            assertEquals(new HashSet<>(List.of("b", "c")), picked);
            assertFalse("a".equals(manager.pickRandomAd().getPackageName()));
        }
        // Asking for four returns three, not four, from this three-ad list.
        assertEquals(3, manager.selectAds(4).size());
    }
}
