/*
 * Supplies a Glide target that, once a Drawable finishes loading, sets it as the given view's
 * background rather than as an image.
 */
package com.evvemex.predictor.fantastic.face.secret.utils

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

object BackgroundTargetFactory {

    fun createTarget(view: View): SimpleTarget<Drawable> {
        return BackgroundTarget(view)
    }

    class BackgroundTarget constructor(private val view: View) : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            view.setBackground(resource)
        }
    }

}
