/*
 * Lets Glide load Firebase Storage references as input streams through the FirebaseUI loader;
 * append places it after any loaders already registered for those types.
 */
package com.evvemex.predictor.fantastic.face.secret.utils;

import android.content.Context;

import com.bumptech.glide.Registry;

import java.io.InputStream;

public class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {


    @Override
    public void registerComponents(final Context context, final com.bumptech.glide.Glide glide, final Registry registry) {
        registry.append(com.google.firebase.storage.StorageReference.class, InputStream.class,
                new com.firebase.ui.storage.images.FirebaseImageLoader.Factory());
    }

}
