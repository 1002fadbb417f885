/*
 * Wraps the app's default SharedPreferences for typed reads and writes, reports the app's own
 * version, and opens a package's Play Store page. The companion captures MyApplication.instance
 * once, when it is first initialized, so that instance must already be set before any helper runs.
 * The protected context property hands that captured application to the preference and package
 * lookups.
 */
package com.evvemex.predictor.fantastic.face.secret.utils

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.preference.PreferenceManager
import android.text.TextUtils
import android.widget.Toast
import com.evvemex.predictor.fantastic.face.secret.MyApplication

class AppUtils {
    companion object AppHelper {
        private val application = MyApplication.instance

        fun getBoolean(key: String, defaultValue: Boolean): Boolean {
            return getPreferences(null).getBoolean(key, defaultValue)
        }

        fun getInt(key: String, defaultValue: Int): Int {
            return getPreferences(null).getInt(key, defaultValue)
        }

        fun getLong(key: String, defaultValue: Long): Long {
            return getPreferences(null).getLong(key, defaultValue)
        }

        /**
         * A null name selects the default preferences that every typed getter and putter here
         * uses. Any other name opens a separate private file, which those helpers never touch.
         */
        fun getPreferences(prefName: String?): SharedPreferences {
            return if (prefName != null) {
                context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
            } else {
                PreferenceManager.getDefaultSharedPreferences(context)
            }
        }

        /**
         * Looks up this app's own package with no extra flags. A NameNotFoundException is printed
         * and yields null, which versionName passes through.
         */
        val packageInfo: PackageInfo?
            get() = try {
                context.packageManager.getPackageInfo(context.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }

        val versionName: String?
            get() = packageInfo?.versionName

        fun putBoolean(key: String, value: Boolean) {
            val editor = getPreferences(null).edit()
            editor.putBoolean(key, value)
            // commit writes synchronously on the calling thread, and its success flag is
            // discarded; the other putters behave the same way.
            editor.commit()
        }

        fun putInt(key: String, value: Int) {
            val editor = getPreferences(null).edit()
            editor.putInt(key, value)
            editor.commit()
        }

        fun putLong(key: String, value: Long) {
            val editor = getPreferences(null).edit()
            editor.putLong(key, value)
            editor.commit()
        }

        //去应用市场
        fun openInMarket(context: Context, appPkg: String) {
            try {
                // An empty package returns silently. NEW_TASK lets a non-Activity context start
                // the store, and any exception, such as no store being installed, shows a toast
                // instead.
                if (TextUtils.isEmpty(appPkg)) return
                val uri = Uri.parse("market://details?id=$appPkg")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage("com.android.vending")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(context, "don't find Google play Store", Toast.LENGTH_SHORT).show()
            }
        }

        protected val context: MyApplication
            protected get() = application
    }
}
