/*
 * Opens the user's mail app with a feedback message filled in. The subject names the app. The body
 * lists the app name, a fixed version name and code, the device language, the Android release and
 * the brand and model, then ends with a divider and a label under which the user writes.
 */
package com.evvemex.predictor.fantastic.face.secret.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.evvemex.predictor.fantastic.face.secret.R;

import java.util.Locale;

public class FeedbackHelper {

    private static String getLanguage() {
        // Language code only, such as en, without the country.
        String language = Locale.getDefault().getLanguage();
        return language;
    }

    private static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        return osVersion;
    }

    private static String getModel() {
        String model = Build.MODEL;
        return model;
    }

    private static String getBrand() {
        String brand = Build.BRAND;
        return brand;
    }

    public static void sendFeedbackEmail(Context context) {
        try {
            String email = "feedback@contact.example";
            Uri uri = Uri.parse("mailto:" + email);
            // ACTION_SENDTO with a mailto URI limits the choice to email apps; the same address
            // also goes in CC.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            intent.setData(uri);
            intent.putExtra(Intent.EXTRA_CC, email);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + context.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "AppName:" + context.getString(R.string.app_name)
                    + "\nVerName:1.2.1"
                    + "\nVerCode:22"
                    + "\nLanguage:" + getLanguage()
                    + "\nAndroid:" + getOsVersion()
                    + "\nDevice:" + getBrand() + "-" + getModel()
                    + "\n\n--------------------\n\nFeedback:");
            // If no app handles the intent this throws, and the catch turns the call into a silent
            // no-op.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

}
