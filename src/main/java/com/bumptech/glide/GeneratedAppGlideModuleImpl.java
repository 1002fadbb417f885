/*
 * Forwards each of Glide's setup calls to one MyAppGlideModule built in the constructor. Glide
 * applies the options before it builds itself, then registers the components.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.evvemex.predictor.fantastic.face.secret.utils.AppGlideRequests;
import com.evvemex.predictor.fantastic.face.secret.utils.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The registration Glide's annotation processor writes for an app: Glide finds this class by name,
 * applies MyAppGlideModule and builds AppGlideRequests as its request managers.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    /**
     * Whether Glide also reads modules declared in the manifest is left to MyAppGlideModule.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // The empty set means that no discovered library module is excluded.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every RequestManager that Glide creates is an AppGlideRequests, so the app gets its own
        // request type from Glide.with.
        return AppGlideRequests::new;
    }
}
