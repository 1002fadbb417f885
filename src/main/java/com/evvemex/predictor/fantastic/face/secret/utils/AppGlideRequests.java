/*
 * Glide request manager whose builders and options are the app's own subclasses, so chained calls
 * keep the app types. Options passed in are converted on entry, and every builder is made through
 * as.
 */
package com.evvemex.predictor.fantastic.face.secret.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

public class AppGlideRequests extends com.bumptech.glide.RequestManager {
    public AppGlideRequests(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions requestOptions) {
        // Options that are not the app subclass are copied onto a fresh AppRequestOptions, so the
        // base only ever receives the app subclass.
        if (!(requestOptions instanceof AppRequestOptions)) {
            requestOptions = new AppRequestOptions().apply(requestOptions);
        }

        super.setRequestOptions(requestOptions);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Builds the app builder directly. asBitmap, asDrawable and the load overloads below cast
        // base results, which relies on the base creating its builders through this method.
        return new AppRequestBuilder(this.glide, this, resourceClass, this.context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder) super.asDrawable();
    }

    @Override
    public AppRequestBuilder<Drawable> load(File model) {
        return (AppRequestBuilder) super.load(model);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Integer model) {
        return (AppRequestBuilder) super.load(model);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Object model) {
        return (AppRequestBuilder) super.load(model);
    }
}
