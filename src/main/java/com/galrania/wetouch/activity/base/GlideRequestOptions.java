/*
 * Narrows the return type of each chainable RequestOptions method to GlideRequestOptions, so calls
 * can be chained without losing the subclass type. Every override only forwards its arguments to
 * the superclass and casts the result; no option is added or changed here. Each cast relies on the
 * superclass returning this instance or a copy of the same runtime class; any other return would
 * throw ClassCastException at the call.
 */
package com.galrania.wetouch.activity.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Final, so instances are always exactly this class and the casts below match.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

  @Override
  public GlideRequestOptions apply(BaseRequestOptions requestOptions) {
    // Merges the given options into these and returns the result typed as the subclass.
    return (GlideRequestOptions)super.apply(requestOptions);
  }

  @Override
  public GlideRequestOptions autoClone() {
    // After autoClone, a change to the locked options yields a modified copy instead of altering
    // this object, so callers must keep each returned value.
    return (GlideRequestOptions)super.autoClone();
  }

  @Override
  public GlideRequestOptions centerCrop() {
    return (GlideRequestOptions)super.centerCrop();
  }

  @Override
  public GlideRequestOptions centerInside() {
    return (GlideRequestOptions)super.centerInside();
  }

  @Override
  public GlideRequestOptions circleCrop() {
    return (GlideRequestOptions)super.circleCrop();
  }

  @Override
  public GlideRequestOptions clone() {
    // Returns the copy already typed as the subclass, so callers need no cast of their own.
    return (GlideRequestOptions)super.clone();
  }

  @Override
  public GlideRequestOptions decode(Class decodeClass) {
    // Takes a raw Class, so the resource type is not checked at compile time.
    return (GlideRequestOptions)super.decode(decodeClass);
  }

  @Override
  public GlideRequestOptions disallowHardwareConfig() {
    return (GlideRequestOptions)super.disallowHardwareConfig();
  }

  @Override
  public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequestOptions)super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  public GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions)super.dontAnimate();
  }

  @Override
  public GlideRequestOptions dontTransform() {
    return (GlideRequestOptions)super.dontTransform();
  }

  @Override
  public GlideRequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideRequestOptions)super.downsample(strategy);
  }

  @Override
  public GlideRequestOptions encodeFormat(Bitmap.CompressFormat arg1) {
    // The format and the quality below are forwarded unchanged; any range check belongs to the
    // superclass.
    return (GlideRequestOptions)super.encodeFormat(arg1);
  }

  @Override
  public GlideRequestOptions encodeQuality(int arg1) {
    return (GlideRequestOptions)super.encodeQuality(arg1);
  }

  @Override
  public GlideRequestOptions error(Drawable drawable) {
    // The Drawable and resource-id overloads set the same error image.
    return (GlideRequestOptions)super.error(drawable);
  }

  @Override
  public GlideRequestOptions error(int resourceId) {
    return (GlideRequestOptions)super.error(resourceId);
  }

  @Override
  public GlideRequestOptions fallback(Drawable drawable) {
    return (GlideRequestOptions)super.fallback(drawable);
  }

  @Override
  public GlideRequestOptions fallback(int resourceId) {
    return (GlideRequestOptions)super.fallback(resourceId);
  }

  @Override
  public GlideRequestOptions fitCenter() {
    return (GlideRequestOptions)super.fitCenter();
  }

  @Override
  public GlideRequestOptions format(DecodeFormat format) {
    return (GlideRequestOptions)super.format(format);
  }

  @Override
  public GlideRequestOptions frame(long arg1) {
    // The value is passed on unchanged as the frame time used when decoding video.
    return (GlideRequestOptions)super.frame(arg1);
  }

  @Override
  public GlideRequestOptions lock() {
    // Once locked, further changes fail in the superclass unless autoClone is in effect.
    return (GlideRequestOptions)super.lock();
  }

  @Override
  public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideRequestOptions)super.onlyRetrieveFromCache(flag);
  }

  @Override
  public GlideRequestOptions optionalCenterCrop() {
    // Optional variants skip resource types they cannot transform instead of failing.
    return (GlideRequestOptions)super.optionalCenterCrop();
  }

  @Override
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions)super.optionalCenterInside();
  }

  @Override
  public GlideRequestOptions optionalCircleCrop() {
    return (GlideRequestOptions)super.optionalCircleCrop();
  }

  @Override
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions)super.optionalFitCenter();
  }

  @Override
  public GlideRequestOptions optionalTransform(Transformation transformation) {
    return (GlideRequestOptions)super.optionalTransform(transformation);
  }

  @Override
  public GlideRequestOptions optionalTransform(Class resourceClass, Transformation transformation) {
    return (GlideRequestOptions)super.optionalTransform(resourceClass, transformation);
  }

  @Override
  public GlideRequestOptions override(int arg1, int arg2) {
    // Width and height are forwarded in this order; the single-argument form below uses one size
    // for both.
    return (GlideRequestOptions)super.override(arg1, arg2);
  }

  @Override
  public GlideRequestOptions override(int arg1) {
    return (GlideRequestOptions)super.override(arg1);
  }

  @Override
  public GlideRequestOptions placeholder(int resourceId) {
    return (GlideRequestOptions)super.placeholder(resourceId);
  }

  @Override
  public GlideRequestOptions placeholder(Drawable drawable) {
    return (GlideRequestOptions)super.placeholder(drawable);
  }

  @Override
  public GlideRequestOptions priority(Priority priority) {
    return (GlideRequestOptions)super.priority(priority);
  }

  /**
   * Untyped, so the value is not checked against the option's type at compile time.
   */
  @Override
  public GlideRequestOptions set(Option option, Object obj) {
    return (GlideRequestOptions)super.set(option, obj);
  }

  @Override
  public GlideRequestOptions signature(Key key) {
    return (GlideRequestOptions)super.signature(key);
  }

  /**
   * Glide expects a multiplier between 0 and 1.
   */
  @Override
  public GlideRequestOptions sizeMultiplier(float arg1) {
    return (GlideRequestOptions)super.sizeMultiplier(arg1);
  }

  @Override
  public GlideRequestOptions skipMemoryCache(boolean flag) {
    return (GlideRequestOptions)super.skipMemoryCache(flag);
  }

  @Override
  public GlideRequestOptions theme(Resources.Theme theme) {
    return (GlideRequestOptions)super.theme(theme);
  }

  /**
   * The timeout is given in milliseconds.
   */
  @Override
  public GlideRequestOptions timeout(int arg1) {
    return (GlideRequestOptions)super.timeout(arg1);
  }

  @Override
  public GlideRequestOptions transform(Transformation transformation) {
    return (GlideRequestOptions)super.transform(transformation);
  }

  @Override
  public GlideRequestOptions transform(Class resourceClass, Transformation transformation) {
    return (GlideRequestOptions)super.transform(resourceClass, transformation);
  }

  @Override
  public final GlideRequestOptions transform(Transformation... transformations) {
    return (GlideRequestOptions)super.transform(transformations);
  }

  @Override
  public final GlideRequestOptions transforms(Transformation... transformations) {
    return (GlideRequestOptions)super.transforms(transformations);
  }

  @Override
  public GlideRequestOptions useAnimationPool(boolean flag) {
    // These flags only choose the executor pools the superclass uses for loading.
    return (GlideRequestOptions)super.useAnimationPool(flag);
  }

  @Override
  public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideRequestOptions)super.useUnlimitedSourceGeneratorsPool(flag);
  }
}
