package com.evvemex.predictor.fantastic.face.secret.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * Collects every installed package name and then checks membership; an absent list means
     * false.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> list = packageManager.getInstalledPackages(0);
        List<String> pkgList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                PackageInfo packageInfo = list.get(i);
                pkgList.add(packageInfo.packageName);
            }
        }
        return pkgList.contains(pkg);
    }

    public static void shareFile(Context context, int type, String file, String pkg) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // A content URI of the app's FileProvider; a file:// URI throws on Android 7 and up.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(file));
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Type 0 shares as image, 1 as video; any other value leaves the MIME type unset.
            switch (type) {
                case 0:
                    sendIntent.setType("image/*");
                    break;
                case 1:
                    sendIntent.setType("video/*");
                    break;
            }
            // With an empty or null pkg, the system picks the receiving app.
            if (!TextUtils.isEmpty(pkg)) {
                sendIntent.setPackage(pkg);
            }
            // A new task flag is set so the activity can start from a non-activity context, and the
            // receiving app is granted read access to the URI.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(sendIntent);
        } catch (Exception e) {
            LogUtils.error("share e:" + e.getMessage());
        }
    }
}
