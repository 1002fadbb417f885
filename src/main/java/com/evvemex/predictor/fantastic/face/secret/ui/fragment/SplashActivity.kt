/*
 * Shows the splash layout for a short countdown, then opens MainActivity and finishes itself.
 * intervalRange(1, 3, 0, 1 s) emits 1, 2 and 3 at 0, 1 and 2 seconds and completes after the
 * third, so the switch comes about two seconds in; an error takes the same path. The rate flag is
 * cleared on every launch, which lets MainFragment's rate prompt come back.
 */
package com.evvemex.predictor.fantastic.face.secret.ui.fragment

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.evvemex.predictor.fantastic.face.secret.R
import com.evvemex.predictor.fantastic.face.secret.utils.AppUtils
import com.umeng.analytics.MobclickAgent

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class SplashActivity : AppCompatActivity() {
    private var timer: Disposable? = null

    /**
     * Left empty so that back cannot close the splash before the timer hands off.
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        AppUtils.putBoolean("sp_is_rate",false)
        Observable.intervalRange(1, 3, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                    goToMainScreen()
                }

                override fun onError(e: Throwable) {
                    goToMainScreen()
                }

                override fun onNext(t: Any) {
                    onTick((t as Number).toLong())
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so that onDestroy can stop the countdown.
                    timer = d
                }

                private fun onTick(time: Long) {}

            })
    }

    // A splash that goes away, e.g. on rotation, takes its timer with it.
    override fun onDestroy() {
        timer?.dispose()
        super.onDestroy()
    }

    private fun goToMainScreen() {
        MobclickAgent.onEvent(this,"splash_event")
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Finishing removes the splash, so back from the main screen does not return here.
        finish()
    }
}
