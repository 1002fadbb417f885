package com.evvemex.predictor.fantastic.face.secret

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.StrictMode
import androidx.multidex.MultiDex
import com.ad.manager.AdManager
import com.evvemex.predictor.fantastic.face.secret.greendao.DaoMaster
import com.evvemex.predictor.fantastic.face.secret.greendao.DaoSession
import com.evvemex.predictor.fantastic.face.secret.utils.LogUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.properties.Delegates
import me.jessyan.autosize.AutoSizeConfig
import me.yokeyword.fragmentation.Fragmentation

class MyApplication : Application() {
    lateinit var daoSession: DaoSession

    override fun onCreate() {
        super.onCreate()
        instance = this
        val autoSizeConfig = AutoSizeConfig.getInstance()
        autoSizeConfig.setBaseOnWidth(false)
        try {
            // A failed copy is logged and reported but does not stop startup; the DAO below then
            // opens a new database at that name.
            copyDatabase(this, "pair_data.db")
        } catch (e: Exception) {
            LogUtils.error(e.message)
            MobclickAgent.reportError(this, "copyDataBase==" + e.message)
        }
        UMConfigure.init(applicationContext, "YOUR_UMENG_APP_KEY",
            "Google", UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
        LogUtils.setDebugEnabled(true)
        if (Build.VERSION.SDK_INT >= 18) {
            // Installs an empty VM policy; the builder change afterwards does not affect it
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
        val adManager = AdManager.getInstance()
        adManager.setDebugMode(false)
        adManager.init(this, "YOUR_FIREBASE_APP_ID")
        Fragmentation.builder().stackViewMode(0).debug(false).install()
        // Same file name as the copied asset, so the session opens the prefilled database.
        val devOpenHelper = DaoMaster.DevOpenHelper(this, "pair_data.db")
        val daoMaster = DaoMaster(devOpenHelper.getWritableDb())
        daoSession = daoMaster.newSession()
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate so secondary dex classes are loadable during startup.
        MultiDex.install(this)
    }

    /**
     * Copies the bundled asset database into the app's databases folder once; an existing file is
     * never overwritten, so asset updates do not reach installed copies.
     */
    fun copyDatabase(context: Context, dbName: String) {
        // The folder the open helper reads, so the copy is the file the DAO opens.
        val outFileName =
            context.getDatabasePath(dbName).parent + "/"
        val outFile = File(outFileName + dbName)
        val file = File(outFileName)
        // The directory must exist before FileOutputStream can create the file inside it.
        if (!file.exists()) {
            file.mkdirs()
        }
        // An existing file ends the copy here; a failed copy deletes its partial file, so the next
        // launch copies again.
        if (outFile.exists()) {
            return
        }
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            inputStream = context.assets.open(dbName)
            outputStream = FileOutputStream(outFile)
            val buffer = ByteArray(1024)
            var length = 0
            // read returns -1 only at end of stream; only the bytes read in each pass are written,
            // so the last partial buffer is not padded.
            while ((inputStream.read(buffer).also { length = it }) != -1) {
                outputStream.write(buffer, 0, length)
            }
            outputStream.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            outFile.delete()
            throw e
        } finally {
            try {
                // If closing the input throws, the output close below is skipped.
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Set at the start of onCreate; reading it earlier throws IllegalStateException.
         */
        var instance: MyApplication by Delegates.notNull()
    }
}
