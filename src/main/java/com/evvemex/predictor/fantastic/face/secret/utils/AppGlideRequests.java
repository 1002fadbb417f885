package com.evvemex.predictor.fantastic.face.secret.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Request manager whose builders are AppRequestBuilder and whose options are always
 * AppRequestOptions.
 */
public class AppGlideRequests extends com.bumptech.glide.g {
    public AppGlideRequests(com.bumptech.glide.c glide, com.bumptech.glide.k.h lifecycle, com.bumptech.glide.k.m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void x(com.bumptech.glide.request.e requestOptions) {
        // Options of another type are copied into a new AppRequestOptions, so the stored options
        // always have this class.
        if (!(requestOptions instanceof AppRequestOptions)) {
            requestOptions = new AppRequestOptions().a(requestOptions);
        }

        super.x(requestOptions);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> j(Class<ResourceType> resourceClass) {
        // Every typed builder starts here, which is why the casts in the other methods hold.
        return new AppRequestBuilder(this.a, this, resourceClass, this.b);
    }

    @Override
    public AppRequestBuilder<Bitmap> k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public AppRequestBuilder<Drawable> l() {
        return (AppRequestBuilder) super.l();
    }

    @Override
    public AppRequestBuilder<Drawable> q(File model) {
        return (AppRequestBuilder) super.q(model);
    }

    @Override
    public AppRequestBuilder<Drawable> r(Integer model) {
        return (AppRequestBuilder) super.r(model);
    }

    @Override
    public AppRequestBuilder<Drawable> s(Object model) {
        return (AppRequestBuilder) super.s(model);
    }
}
