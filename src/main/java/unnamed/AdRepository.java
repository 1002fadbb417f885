package unnamed;

import android.app.Application;

import com.ad.manager.model.bean.AdBean;
import com.ad.manager.model.bean.AdConfig;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Reads the recommended-apps data from the document store: the app's config (adConfig/&lt;app
 * id&gt;), the data version (adData/version, field ver_code) and the ad list (adData/list).
 */
public class AdRepository {

    private static AdRepository instance;
    private FirebaseApp app;

    /**
     * Lazy singleton with no locking; create it on one thread.
     */
    public static AdRepository getInstance() {
        if (instance == null) {
            instance = new AdRepository();
        }
        return instance;
    }

    /**
     * configJson names the store's app; the default app is used when it is not initialised.
     */
    public void init(Application application, String configJson) {
        AdLog.logDebug("AdRepository init " + configJson);
        // Returns the default app when it already exists, else null when the resources hold no
        // options.
        app = FirebaseApp.initializeApp(application);
    }

    public FirebaseApp getApp() {
        return app;
    }

    /**
     * A missing config leaves the callback uncalled, so no ads are shown.
     */
    public void fetchAdConfig(String appId, final AdConfigCallback callback) {
        // Reads through the default Firestore instance, not through app. The listeners run on the
        // main thread.
        FirebaseFirestore.getInstance().collection("adConfig").document(appId).get()
                .addOnSuccessListener(snapshot -> {
                    if (snapshot.exists()) {
                        // Fields absent from the document keep AdConfig's defaults, e.g.
                        // show_count -1.
                        callback.onConfig(snapshot.toObject(AdConfig.class));
                    } else {
                        AdLog.logError("no ad config for " + appId);
                    }
                })
                .addOnFailureListener(e -> AdLog.logError("fetchAdConfig " + e.getMessage()));
    }

    /**
     * A missing document or field counts as a failed fetch.
     */
    public void fetchVersionCode(final VersionCallback callback) {
        FirebaseFirestore.getInstance().collection("adData").document("version").get()
                .addOnSuccessListener(snapshot -> {
                    // ver_code must be stored as a number; a string value counts as a failure.
                    Object verCode = snapshot.exists() ? snapshot.get("ver_code") : null;
                    if (verCode instanceof Number) {
                        // Any numeric type is accepted and turned into a long, e.g. 3.7 gives 3.
                        callback.onVersion(((Number) verCode).longValue());
                    } else {
                        callback.onFailure();
                    }
                })
                .addOnFailureListener(e -> callback.onFailure());
    }

    public void fetchAdDetails(final AdDetailCallback callback) {
        FirebaseFirestore.getInstance().collection("adData").document("list").get()
                .addOnSuccessListener(snapshot -> {
                    if (snapshot.exists()) {
                        // Only an existing document reaches the callback; its adDetailList may
                        // still be null.
                        callback.onAdData(snapshot.toObject(AdBean.class));
                    } else {
                        AdLog.logError("no ad list");
                    }
                })
                .addOnFailureListener(e -> AdLog.logError("fetchAdDetails " + e.getMessage()));
    }
}
