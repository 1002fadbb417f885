package com.evvemex.predictor.fantastic.face.secret.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

/**
 * Request builder that narrows each chained call's return type to AppRequestBuilder; behaviour
 * comes from the parent class.
 */
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.f<TranscodeType>
        implements Cloneable{

    /**
     * Package-private; instances come from AppGlideRequests.j.
     */
    AppRequestBuilder(com.bumptech.glide.c glide, com.bumptech.glide.g requestManager,
                          Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(com.bumptech.glide.request.a<?> requestOptions) {
        // Raw casts rely on the parent returning this builder or a copy of the same class.
        return (AppRequestBuilder) super.a(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> d(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.d(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> e(com.bumptech.glide.load.engine.h diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.e(diskCacheStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> f(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.f(downsampleStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h0(com.bumptech.glide.request.d_2<TranscodeType> requestListener) {
        // Returns this after the parent call, which keeps the same builder instance.
        super.h0(requestListener);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> M() {
        return (AppRequestBuilder) super.M();
    }

    @Override
    public AppRequestBuilder<TranscodeType> N() {
        return (AppRequestBuilder) super.N();
    }

    @Override
    public AppRequestBuilder<TranscodeType> O() {
        return (AppRequestBuilder) super.O();
    }

    @Override
    public AppRequestBuilder<TranscodeType> R(int width, int height) {
        return (AppRequestBuilder) super.R(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> T(Priority priority) {
        return (AppRequestBuilder) super.T(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> Y(com.bumptech.glide.load.d_2<Y> option, Y value) {
        return (AppRequestBuilder) super.Y(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> Z(com.bumptech.glide.load.c de) {
        return (AppRequestBuilder) super.Z(de);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a0(float sizeMultiplier) {
        return (AppRequestBuilder) super.a0(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b0(boolean skipMemoryCache) {
        return (AppRequestBuilder) super.b0(skipMemoryCache);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c0(com.bumptech.glide.load.h<Bitmap> transformation) {
        return (AppRequestBuilder) super.c0(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> g0(boolean isTransformationRequired) {
        return (AppRequestBuilder) super.g0(isTransformationRequired);
    }

    @Override
    public AppRequestBuilder<TranscodeType> u0(com.bumptech.glide.request.d_2<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.u0(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> v0(File model) {
        // Returns this after the parent call rather than casting its result.
        super.v0(model);
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> w0(Integer model) {
        return (AppRequestBuilder<TranscodeType>) super.w0(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> x0(Object model) {
        super.x0(model);
        return this;
    }

}
