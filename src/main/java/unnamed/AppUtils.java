package unnamed;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Package facts for the recommended-apps module.
 */
public class AppUtils {

    /**
     * The app's id in the ad config is its package name.
     */
    public static String getAppId(Application application) {
        return application.getPackageName();
    }

    public static List<String> getInstalledPackages(Application application) {
        List<String> packages = new ArrayList<>();
        // From Android 11 the list holds only the packages this app may see.
        for (PackageInfo info : application.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    public static String getVersionName(Application application) {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" rather than null when the lookup fails.
            return "";
        }
    }

    /**
     * Starts the installed app, or else its store page with this app as referrer; false when
     * neither can be opened.
     */
    public static boolean openApp(Application application, String packageName, String referrer) {
        if (packageName == null) {
            return false;
        }
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(packageName);
        // No launch intent means the app is absent or has no launcher activity, so the store page
        // is opened instead.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3D" + referrer));
        }
        // Needed because startActivity is called on the Application, not on an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            application.startActivity(intent);
            return true;
        } catch (Exception e) {
            AdLog.logError("openApp " + packageName + ": " + e.getMessage());
            return false;
        }
    }
}
