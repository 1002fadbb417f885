/*
 * Returns Glide's request manager for a fragment, cast to the app's AppGlideRequests type.
 */
package com.evvemex.predictor.fantastic.face.secret.utils;

import androidx.fragment.app.Fragment;

public final class GlideHelper {

    public static AppGlideRequests with(Fragment fragment){
        return (AppGlideRequests) com.bumptech.glide.Glide.with(fragment);
    }
}
