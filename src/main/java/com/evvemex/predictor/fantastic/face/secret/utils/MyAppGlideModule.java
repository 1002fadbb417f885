package com.evvemex.predictor.fantastic.face.secret.utils;

import android.content.Context;

import com.bumptech.glide.Registry;

import java.io.InputStream;

/**
 * Glide module that lets Firebase Storage references be loaded as input streams.
 */
public class MyAppGlideModule extends com.bumptech.glide.l.a {


    @Override
    public void a(final Context context, final com.bumptech.glide.c glide, final Registry registry) {
        // Registers FirebaseUI's loader factory for the Firebase Storage type with InputStream
        // output.
        registry.d(com.google.firebase.storage.g.class, InputStream.class,
                new com.firebase.ui.storage.a.a.a_2());
    }

}
