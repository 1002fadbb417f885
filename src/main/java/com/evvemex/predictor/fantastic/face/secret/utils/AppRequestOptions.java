package com.evvemex.predictor.fantastic.face.secret.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Overrides the option setters only to narrow their return type to AppRequestOptions, so chained
 * calls keep this type.
 */
public final class AppRequestOptions extends com.bumptech.glide.request.e implements Cloneable {


    @Override
    public AppRequestOptions Z(com.bumptech.glide.load.c de) {
        return (AppRequestOptions) super.Z(de);
    }

    @Override
    public AppRequestOptions L() {
        // Returns this rather than casting, since this method changes the current instance.
        super.L();
        return this;
    }

    @Override
    public AppRequestOptions M() {
        return (AppRequestOptions) super.M();
    }

    @Override
    public AppRequestOptions N() {
        return (AppRequestOptions) super.N();
    }

    @Override
    public AppRequestOptions O() {
        return (AppRequestOptions) super.O();
    }

    @Override
    public AppRequestOptions R(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.R(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions T(Priority priori) {
        return (AppRequestOptions) super.T(priori);
    }

    @Override
    public <Y> AppRequestOptions Y(com.bumptech.glide.load.d_2<Y> option, Y value) {
        return (AppRequestOptions) super.Y(option, value);
    }

    @Override
    public AppRequestOptions a(com.bumptech.glide.request.a<?> other) {
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public AppRequestOptions a0(float sizeMultiplier) {
        return (AppRequestOptions) super.a0(sizeMultiplier);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions b0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.b0(skipMemoryCache);
    }


    @Override
    public AppRequestOptions c0(com.bumptech.glide.load.h<Bitmap> transformation) {
        return (AppRequestOptions) super.c0(transformation);
    }

    @Override
    public AppRequestOptions g0(boolean isTransformationRequired) {
        return (AppRequestOptions) super.g0(isTransformationRequired);
    }

    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions d(Class<?> resourceClass) {
        return (AppRequestOptions) super.d(resourceClass);
    }

    @Override
    public AppRequestOptions e(com.bumptech.glide.load.engine.h diskCacheStrategy) {
        return (AppRequestOptions) super.e(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions f(DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.f(downsampleStrategy);
    }

}
