/*
 * Wraps Glide's RequestBuilder so that every option, load and thumbnail call returns a
 * GlideRequest, which lets calls be chained without casts at the call site. Each override calls
 * the base method and casts its result. The cast holds because the base returns either this
 * builder or a copy made by clone, and the copy keeps the GlideRequest runtime class. Builders
 * come from GlideRequests.as or from the copy constructor. Options are then chained onto them, and
 * a load call fixes the model.
 */
package com.galrania.wetouch.activity.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Request builder whose option methods return this type so that calls can be chained.
 */
@SuppressWarnings("unused")
public class GlideRequest extends RequestBuilder implements Cloneable {
  /**
   * Copy constructor: takes the state of other but decodes to clazz, which is how
   * getDownloadOnlyRequest switches the builder to File.
   */
  GlideRequest(Class clazz, RequestBuilder other) {
    super(clazz, other);
  }

  /**
   * Fresh builder for resources of clazz, bound to the given request manager and starting from its
   * default options.
   */
  GlideRequest(Glide glide, RequestManager requestManager, Class clazz,
      Context context) {
    super(glide, requestManager, clazz, context);
  }

  @Override
  public GlideRequest addListener(RequestListener listener) {
    // Adds listener to any already set, whereas listener(RequestListener) further down replaces
    // them all.
    return (GlideRequest) super.addListener(listener);
  }

  @Override
  public GlideRequest apply(BaseRequestOptions requestOptions) {
    return (GlideRequest) super.apply(requestOptions);
  }

  @Override
  public GlideRequest theme(Resources.Theme theme) {
    return (GlideRequest) super.theme(theme);
  }

  /**
   * Once this builder is locked, later option calls work on a copy, so a shared base request is
   * not changed by callers that extend it.
   */
  @Override
  public GlideRequest autoClone() {
    return (GlideRequest) super.autoClone();
  }

  @Override
  public GlideRequest sizeMultiplier(float sizeMultiplier) {
    // Scales the target size and accepts only values from 0 to 1; for example, 0.5 on a 400x300
    // target loads 200x150.
    return (GlideRequest) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public GlideRequest thumbnail(float sizeMultiplier) {
    // Loads this same request at the given fraction of the size as a quick preview, with the same
    // 0 to 1 range as sizeMultiplier.
    return (GlideRequest) super.thumbnail(sizeMultiplier);
  }

  @Override
  public GlideRequest thumbnail(RequestBuilder thumbnailRequest) {
    return (GlideRequest) super.thumbnail(thumbnailRequest);
  }

  @Override
  public GlideRequest thumbnail(List list) {
    return (GlideRequest) super.thumbnail(list);
  }

  @SafeVarargs
  @Override
  public final GlideRequest thumbnail(RequestBuilder... requests) {
    return (GlideRequest) super.thumbnail(requests);
  }

  @Override
  public GlideRequest transition(TransitionOptions transitionOptions) {
    return (GlideRequest) super.transition(transitionOptions);
  }

  @Override
  public GlideRequest clone() {
    // The copy keeps the GlideRequest type, so the cast cannot fail, and later changes to the copy
    // do not reach this builder.
    return (GlideRequest) super.clone();
  }

  @Override
  public GlideRequest error(RequestBuilder builder) {
    // The given request is started only if this one fails.
    return (GlideRequest) super.error(builder);
  }

  @Override
  public GlideRequest timeout(int timeoutMs) {
    // Timeout in milliseconds for the network reads and writes of a remote load.
    return (GlideRequest) super.timeout(timeoutMs);
  }

  @Override
  public GlideRequest lock() {
    // Freezes the options; after this, changes throw unless autoClone is set, in which case they
    // go to a copy.
    return (GlideRequest) super.lock();
  }

  @Override
  protected GlideRequest getDownloadOnlyRequest() {
    // Builds a separate File-typed request from this builder's state and then applies the base
    // class's download-only options, so the source data goes to the disk cache instead of being
    // decoded for display.
    return (GlideRequest) new GlideRequest(File.class, this)
        .apply(DOWNLOAD_ONLY_OPTIONS);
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
    // URL models are deprecated in Glide, and the suppression keeps this passthrough free of
    // warnings.
    return (GlideRequest) super.load(url);
  }

  @Override
  public GlideRequest load(byte[] model) {
    return (GlideRequest) super.load(model);
  }

  @Override
  public GlideRequest load(Object model) {
    // Accepts any model; the registered model loaders decide at load time whether it can be
    // handled.
    return (GlideRequest) super.load(model);
  }

  @Override
  public GlideRequest load(String string) {
    return (GlideRequest) super.load(string);
  }

  @Override
  public GlideRequest skipMemoryCache(boolean skip) {
    return (GlideRequest) super.skipMemoryCache(skip);
  }

  @Override
  public GlideRequest diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideRequest) super.diskCacheStrategy(strategy);
  }

  @Override
  public GlideRequest priority(Priority priority) {
    return (GlideRequest) super.priority(priority);
  }

  @Override
  public GlideRequest onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    // When true, the load fails instead of fetching if the data is not already in a cache.
    return (GlideRequest) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @Override
  public GlideRequest dontAnimate() {
    return (GlideRequest) super.dontAnimate();
  }

  @Override
  public GlideRequest dontTransform() {
    // Removes every transformation set so far, including those added by fitCenter or centerCrop.
    return (GlideRequest) super.dontTransform();
  }

  @Override
  public GlideRequest override(int width, int height) {
    return (GlideRequest) super.override(width, height);
  }

  @Override
  public GlideRequest override(int size) {
    // Same as override(size, size); for example, override(200) asks for a 200x200 resource.
    return (GlideRequest) super.override(size);
  }

  @Override
  public GlideRequest signature(Key key) {
    // Adds key to the cache keys, so changing the key makes earlier cached results miss.
    return (GlideRequest) super.signature(key);
  }

  @Override
  public GlideRequest useUnlimitedSourceGeneratorsPool(
      boolean useUnlimitedSourceGeneratorsPool) {
    return (GlideRequest) super.useUnlimitedSourceGeneratorsPool(
        useUnlimitedSourceGeneratorsPool);
  }

  @Override
  public GlideRequest useAnimationPool(boolean useAnimationPool) {
    return (GlideRequest) super.useAnimationPool(useAnimationPool);
  }

  @Override
  public GlideRequest centerCrop() {
    return (GlideRequest) super.centerCrop();
  }

  @Override
  public GlideRequest circleCrop() {
    return (GlideRequest) super.circleCrop();
  }

  @Override
  public GlideRequest downsample(DownsampleStrategy strategy) {
    return (GlideRequest) super.downsample(strategy);
  }

  @Override
  public GlideRequest fitCenter() {
    return (GlideRequest) super.fitCenter();
  }

  @Override
  public GlideRequest placeholder(Drawable drawable) {
    return (GlideRequest) super.placeholder(drawable);
  }

  @Override
  public GlideRequest placeholder(int id) {
    return (GlideRequest) super.placeholder(id);
  }

  @Override
  public GlideRequest error(Drawable drawable) {
    return (GlideRequest) super.error(drawable);
  }

  @Override
  public GlideRequest set(Option option, Object o) {
    return (GlideRequest) super.set(option, o);
  }

  @Override
  public GlideRequest decode(Class clazz) {
    return (GlideRequest) super.decode(clazz);
  }

  @Override
  public GlideRequest encodeQuality(int quality) {
    // Quality from 0 to 100, used when bitmaps are encoded into the disk cache.
    return (GlideRequest) super.encodeQuality(quality);
  }

  @Override
  public GlideRequest error(int id) {
    return (GlideRequest) super.error(id);
  }

  @Override
  public GlideRequest error(Object o) {
    return (GlideRequest) super.error(o);
  }

  @Override
  public GlideRequest encodeFormat(Bitmap.CompressFormat format) {
    return (GlideRequest) super.encodeFormat(format);
  }

  @Override
  public GlideRequest disallowHardwareConfig() {
    return (GlideRequest) super.disallowHardwareConfig();
  }

  @Override
  public GlideRequest frame(long frameTimeMicros) {
    // Time, in microseconds, of the video frame to decode.
    return (GlideRequest) super.frame(frameTimeMicros);
  }

  @Override
  public GlideRequest format(DecodeFormat format) {
    return (GlideRequest) super.format(format);
  }

  @Override
  public GlideRequest centerInside() {
    return (GlideRequest) super.centerInside();
  }

  @Override
  public GlideRequest optionalCenterCrop() {
    // The optional forms skip resource types that have no registered transformation, whereas
    // centerCrop and its like fail on them.
    return (GlideRequest) super.optionalCenterCrop();
  }

  @Override
  public GlideRequest optionalCircleCrop() {
    return (GlideRequest) super.optionalCircleCrop();
  }

  @Override
  public GlideRequest optionalFitCenter() {
    return (GlideRequest) super.optionalFitCenter();
  }

  @Override
  public GlideRequest fallback(Drawable drawable) {
    return (GlideRequest) super.fallback(drawable);
  }

  @Override
  public GlideRequest fallback(int id) {
    return (GlideRequest) super.fallback(id);
  }

  @Override
  public GlideRequest optionalCenterInside() {
    return (GlideRequest) super.optionalCenterInside();
  }

  @Override
  public GlideRequest optionalTransform(Transformation transformation) {
    return (GlideRequest) super.optionalTransform(transformation);
  }

  @Override
  public GlideRequest optionalTransform(
      Class clazz, Transformation transformation) {
    return (GlideRequest) super.optionalTransform(clazz, transformation);
  }

  @Override
  public GlideRequest transform(Transformation transformation) {
    return (GlideRequest) super.transform(transformation);
  }

  @Override
  public GlideRequest transform(Transformation... transformations) {
    // Several transformations run in the order given, the output of each feeding the next.
    return (GlideRequest) super.transform(transformations);
  }

  @Override
  public GlideRequest transform(Class clazz, Transformation transformation) {
    return (GlideRequest) super.transform(clazz, transformation);
  }

  @Override
  public GlideRequest transforms(
      Transformation... transformations) {
    return (GlideRequest) super.transforms(transformations);
  }

  @Override
  public GlideRequest listener(RequestListener listener) {
    // Replaces every listener added so far with this one.
    return (GlideRequest) super.listener(listener);
  }

}
