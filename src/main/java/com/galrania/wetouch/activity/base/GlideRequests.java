/*
 * Glide request manager that hands out GlideRequest builders instead of plain RequestBuilders and
 * stores its default options as GlideRequestOptions. Every as call, and every load shortcut that passes
 * through one, ends in the overridden as method, which is why the casts on inherited results hold.
 * Lifecycle handling stays in the base class; this type only narrows the return types.
 */
package com.galrania.wetouch.activity.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Request manager that hands out {@link GlideRequest} builders and wraps default options in
 * {@link GlideRequestOptions}.
 */
@SuppressWarnings("unused")
public class GlideRequests extends RequestManager {

  /**
   * Built from the app's Glide instance plus the lifecycle and tree node that decide when its
   * requests pause, resume or are cleared.
   */
  public GlideRequests(Glide glide, Lifecycle lifecycle,
      RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public GlideRequests addDefaultRequestListener(RequestListener listener) {
    return (GlideRequests) super.addDefaultRequestListener(listener);
  }

  @SuppressWarnings("rawtypes")
  @Override
  protected void setRequestOptions(
      RequestOptions toSet) {
    // Options that already have the GlideRequestOptions type are stored as given; any other
    // RequestOptions are applied onto a fresh GlideRequestOptions so the stored defaults keep that type.
    if (toSet instanceof GlideRequestOptions) {
      super.setRequestOptions(toSet);
    } else {
      super.setRequestOptions(new GlideRequestOptions().apply(toSet));
    }
  }

  @Override
  public GlideRequest as(Class clazz) {
    // This is the single place where builders are created; asBitmap, asDrawable, asGif, asFile,
    // download and the load shortcuts all reach it through the base class.
    return new GlideRequest(glide, this, clazz, context);
  }

  @Override
  public GlideRequest asBitmap() {
    return (GlideRequest) super.asBitmap();
  }

  @Override
  public GlideRequest asDrawable() {
    return (GlideRequest) super.asDrawable();
  }

  @Override
  public GlideRequest download(Object model) {
    // Gives a File request that starts from download-only options and already holds model.
    return (GlideRequest) super.download(model);
  }

  @Override
  public GlideRequest asFile() {
    return (GlideRequest) super.asFile();
  }

  @Override
  public GlideRequest downloadOnly() {
    return (GlideRequest) super.downloadOnly();
  }

  @Override
  public GlideRequest asGif() {
    return (GlideRequest) super.asGif();
  }

  @Override
  public GlideRequest load(Object model) {
    return (GlideRequest) super.load(model);
  }

  @Override
  public GlideRequest load(Bitmap bitmap) {
    return (GlideRequest) super.load(bitmap);
  }

  @Override
  public GlideRequest load(Drawable drawable) {
    return (GlideRequest) super.load(drawable);
  }

  @Override
  public GlideRequest load(String string) {
    return (GlideRequest) super.load(string);
  }

  @Override
  public GlideRequest load(Uri uri) {
    return (GlideRequest) super.load(uri);
  }

  @Override
  public GlideRequest load(File file) {
    return (GlideRequest) super.load(file);
  }

  @Override
  public GlideRequest load(Integer resourceId) {
    return (GlideRequest) super.load(resourceId);
  }

  @SuppressWarnings("deprecation")
  @Override
  public GlideRequest load(URL url) {
    return (GlideRequest) super.load(url);
  }

  @Override
  public GlideRequest load(byte[] model) {
    return (GlideRequest) super.load(model);
  }

  @Override
  public synchronized GlideRequests clearOnStop() {
    // Once set, requests are cleared, not just paused, when the lifecycle stops.
    return (GlideRequests) super.clearOnStop();
  }

  @Override
  public synchronized GlideRequests applyDefaultRequestOptions(
      RequestOptions requestOptions) {
    // Merges requestOptions into the current defaults, whereas setDefaultRequestOptions replaces
    // them outright.
    return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
  }

  @Override
  public synchronized GlideRequests setDefaultRequestOptions(
      RequestOptions requestOptions) {
    return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
  }
}
