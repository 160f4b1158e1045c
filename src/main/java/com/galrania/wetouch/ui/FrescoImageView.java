/*
 * Wraps a Fresco drawee view so callers can set the source, drawables, scale type and corner or
 * circle rounding through chained setters, then apply them with loadImage or loadImageSource. Both
 * load paths first rebuild the drawee hierarchy from the stored fields. They then build a pipeline
 * controller that reuses the current one and reports back to this view as its listener. loadImage
 * also attaches a downsample-and-blur postprocessor. Setters only store values, so nothing changes
 * on screen until a load method or updateHierarchy runs. A square flag read from layout attributes
 * makes measurement yield equal width and height.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Locale;

import com.galrania.wetouch.R;

/**
 * 描述：图片控件，基于 {@link SimpleDraweeView} 封装，支持圆角、模糊等设置
 */
public class FrescoImageView extends SimpleDraweeView implements ControllerListener<ImageInfo> {
  private Drawable backgroundImage;
  private Drawable failureImage;
  private Drawable placeholderImage;
  private Drawable pressedStateOverlay;
  private Drawable retryImage;
  /**
   * Holds a String, Uri or Integer resource id, depending on which setter ran last; loadImage may
   * replace a String with its parsed Uri.
   */
  private Object imageSource;

  /**
   * getRoundingParams replaces this with a fresh instance on each call, so earlier values do not
   * carry over.
   */
  private RoundingParams roundingParams = new RoundingParams();
  private GenericDraweeHierarchyBuilder hierarchyBuilder;

  /**
   * Zero means unset; the rounding checks test each radius against 0.
   */
  private float blurRadius, cornersRadius, cornerRadiusBottomLeft, cornerRadiusBottomRight, cornerRadiusTopLeft, cornerRadiusTopRight;
  private int fadeDuration;
  private ScalingUtils.ScaleType actualImageScaleType;
  private boolean roundAsCircle, square, tapToRetryEnabled;

  public FrescoImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources());
    initAttributes(context, attrs);
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    if (null != attrs) {
      // Index 0 of the styleable array is read as the square flag and defaults to false.
      TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FrescoImageView, 0, 0);
      try {
        square = typedArray.getBoolean(0, false);
      } finally {
        typedArray.recycle();
      }
    }
    // The blur radius defaults to 2 when the view is inflated; a later setBlurRadius call replaces
    // it before loading.
    setBlurRadius(2.0F);
  }

  /**
   * 根据外部设置更新 GenericDraweeHierarchy 的参数
   *
   * @return GenericDraweeHierarchy
   */
  private GenericDraweeHierarchy getGenericDraweeHierarchy() {
    // The builder is a field shared across builds, so a pressed overlay set once is carried into
    // every later hierarchy.
    hierarchyBuilder.setFadeDuration(fadeDuration);
    if (pressedStateOverlay != null) {
      hierarchyBuilder.setPressedStateOverlay(pressedStateOverlay);
    }
    GenericDraweeHierarchy hierarchy = hierarchyBuilder.build();
    if (placeholderImage != null) {
      hierarchy.setPlaceholderImage(placeholderImage);
    }
    if (failureImage != null) {
      hierarchy.setFailureImage(failureImage);
    }
    if (retryImage != null) {
      hierarchy.setRetryImage(retryImage);
    }
    if (actualImageScaleType != null) {
      hierarchy.setActualImageScaleType(actualImageScaleType);
    }
    // Rounding is applied only when some radius is non-zero or circle mode is on; otherwise the
    // builder's default stays.
    if ((cornersRadius != 0.0F) || (cornerRadiusTopRight != 0.0F) || (cornerRadiusTopLeft != 0.0F) || (cornerRadiusBottomRight != 0.0F) || (cornerRadiusBottomLeft != 0.0F) || (roundAsCircle)) {
      hierarchy.setRoundingParams(getRoundingParams());
    }
    if (backgroundImage != null) {
      hierarchy.setBackgroundImage(backgroundImage);
    }
    return hierarchy;
  }

  /**
   * 根据外部设置更新 RoundingParams 的参数
   *
   * @return RoundingParams
   */
  private RoundingParams getRoundingParams() {
    roundingParams = new RoundingParams();
    if (cornersRadius != 0.0F) {
      roundingParams.setCornersRadius(cornersRadius);
    }
    if ((cornerRadiusTopRight != 0.0F) || (cornerRadiusTopLeft != 0.0F) || (cornerRadiusBottomRight != 0.0F) || (cornerRadiusBottomLeft != 0.0F)) {
      // This runs after the uniform radius, so per-corner values replace it: cornersRadius 8 with
      // only top-left 4 gives radii 4, 0, 0, 0.
      roundingParams.setCornersRadii(cornerRadiusTopLeft, cornerRadiusTopRight, cornerRadiusBottomRight, cornerRadiusBottomLeft);
    }
    if (roundAsCircle) {
      roundingParams.setRoundAsCircle(true);
    }
    return roundingParams;
  }

  /**
   * Loads the image.
   */
  public void loadImage() {
    if (imageSource == null) {
      return;
    }
    // The parsed Uri is stored back, so later loads skip parsing; a resource id is turned into a
    // res Uri for the request, otherwise the source is cast to Uri.
    if ((imageSource instanceof String)) {
      imageSource = Uri.parse((String) imageSource);
    }
    // 更新参数
    updateHierarchy();

    // Sampling 2 means the blur runs on a bitmap at half the width and height.
    BlurPostprocessor postprocessor = new BlurPostprocessor(getContext(), blurRadius, 2);
    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageSource instanceof Integer ? new Uri.Builder().scheme("res").path(String.valueOf(imageSource)).build() : (Uri) imageSource).setPostprocessor(postprocessor).build();
    // Passing the old controller lets Fresco reuse it instead of creating a new one for each load.
    PipelineDraweeControllerBuilder builder = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
            .setControllerListener(this)).setTapToRetryEnabled(tapToRetryEnabled)
            .setImageRequest(imageRequest)
            .setOldController(getController());
    setController(builder.build());
  }

  public void loadImageSource() {
    if (imageSource == null) {
      return;
    }
    // 更新参数
    updateHierarchy();

    // No postprocessor is attached here, so this path shows the image unblurred.
    PipelineDraweeControllerBuilder builder = Fresco.getDraweeControllerBuilderSupplier().get();
    builder.setControllerListener(this);
    if ((imageSource instanceof String)) {
      builder.setUri((String) imageSource);
    } else if ((imageSource instanceof Uri)) {
      builder.setUri((Uri) imageSource);
    } else if((imageSource instanceof Integer)){
      // A resource id bypasses the controller entirely and returns early.
      setActualImageResource((Integer) imageSource);
      return;
    }
    ((PipelineDraweeControllerBuilder) builder.setTapToRetryEnabled(tapToRetryEnabled)).setOldController(getController());
    setController(builder.build());
  }

  /**
   * The listener callbacks are empty; the view registers itself but reacts to no load event.
   */
  @Override
  public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

  }

  @Override
  public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (!square) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }

    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);

    // With no size from either spec, the view measures normally and then squares to the smaller
    // measured side.
    if (width == 0 && height == 0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      width = height = Math.min(getMeasuredWidth(), getMeasuredHeight());
      setMeasuredDimension(width, height);
      return;
    }

    // Both sizes known takes the smaller, e.g. 300 by 500 gives 300 by 300 exactly; one zero takes
    // the other, e.g. 300 by 0 gives 300.
    int size = width != 0 && height != 0 ?
            Math.min(width, height) :
            Math.max(width, height);
    int finalMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    super.onMeasure(finalMeasureSpec, finalMeasureSpec);
  }

  @Override
  public void onFailure(String id, Throwable throwable) {

  }

  @Override
  public void onIntermediateImageFailed(String id, Throwable throwable) {

  }

  @Override
  public void onSubmit(String id, Object caller) {

  }

  @Override
  public void onRelease(String id) {

  }

  public FrescoImageView setFailureImage(Drawable failureImage) {
    this.failureImage = failureImage;
    return this;
  }

  public FrescoImageView setImageUri(Uri imageSource) {
    this.imageSource = imageSource;
    return this;
  }

  public FrescoImageView setImageResId(int resId) {
    this.imageSource = resId;
    return this;
  }

  public FrescoImageView setPlaceholderImage(Drawable placeholderImage) {
    this.placeholderImage = placeholderImage;
    return this;
  }

  public FrescoImageView setImageUrl(String imageSource) {
    this.imageSource = imageSource;
    return this;
  }

  public FrescoImageView setPressedStateOverlayResId(int resId) {
    // The drawable is resolved now without a theme, but is only used at the next hierarchy build.
    this.pressedStateOverlay = getResources().getDrawable(resId);
    return this;
  }

  public FrescoImageView setActualImageScaleType(ScalingUtils.ScaleType actualImageScaleType) {
    this.actualImageScaleType = actualImageScaleType;
    return this;
  }

  public FrescoImageView setCornersRadius(float cornersRadius) {
    this.cornersRadius = cornersRadius;
    return this;
  }

  public FrescoImageView setRoundAsCircle(boolean roundAsCircle) {
    this.roundAsCircle = roundAsCircle;
    return this;
  }

  public FrescoImageView setSquare(boolean square) {
    this.square = square;
    return this;
  }

  public FrescoImageView setBackgroundImageResId(int resId) {
    this.backgroundImage = getResources().getDrawable(resId);
    return this;
  }

  public FrescoImageView setBlurRadius(float blurRadius) {
    this.blurRadius = blurRadius;
    return this;
  }

  /**
   * Must run, directly or through a load method, before drawable, scale or rounding setters have
   * any visible effect.
   */
  public void updateHierarchy() {
    setHierarchy(getGenericDraweeHierarchy());
  }

  /**
   * 为支持高斯模糊而设置
   */
  private static class BlurPostprocessor extends BasePostprocessor {
    private Context appContext;
    private float radius;
    private int sampling;

    private BlurPostprocessor(Context context, float radius, int sampling) {
      // The application context is kept, so the postprocessor does not hold the view's context.
      this.appContext = context.getApplicationContext();
      this.radius = radius;
      this.sampling = sampling;
    }

    /**
     * Blurs the bitmap in place: the same allocation is both input and output, and ten passes at
     * one radius give a stronger blur than one.
     */
    private void blur(Context context, Bitmap bitmap, float blurRadius) {
      RenderScript renderScript = RenderScript.create(context);
      //分配缓存
      Allocation allocation = Allocation.createFromBitmap(renderScript, bitmap);
      //设置处理器
      ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, allocation.getElement());
      blur.setInput(allocation);
      blur.setRadius(blurRadius);
      //模糊处理 10 次
      for (int i = 0; i < 10; i++) {
        blur.forEach(allocation);
      }
      //复制到bitmap中
      allocation.copyTo(bitmap);
      //回收
      renderScript.destroy();
      allocation.destroy();
      blur.destroy();
    }

    @Override
    public String getName() {
      return getClass().getSimpleName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
      // Radius and sampling are part of the cache key, so images processed with different settings
      // are cached separately, e.g. "radius=2.000000 sampling=2".
      return new SimpleCacheKey(String.format(Locale.US, "radius=%f sampling=%d", this.radius, this.sampling));
    }

    @Override
    public void process(Bitmap outputBitmap, Bitmap sourceBitmap) {
      int sw = sourceBitmap.getWidth();
      int sh = sourceBitmap.getHeight();
      // Compute the scaled bitmap's dimensions.
      int sdw = sw / sampling;
      int sdh = sh / sampling;
      // Create a bitmap for drawing the scaled original bitmap.
      Bitmap scaledBitmap = Bitmap.createBitmap(sdw, sdh, Bitmap.Config.ARGB_8888);
      // Create a canvas using the scaled bitmap, and scale it.
      Canvas scaledCanvas = new Canvas(scaledBitmap);
      // Scaling the canvas lets the full-size source, drawn at the origin, fill the smaller
      // bitmap.
      scaledCanvas.scale(1.0F / (float) sampling, 1.0F / (float) sampling);
      // Draw the original bitmap onto the scaled bitmap.
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      scaledCanvas.drawBitmap(sourceBitmap, 0, 0, paint);
      // Blur the scaled bitmap.
      blur(appContext, scaledBitmap, radius);
      // Stretch the blurred, scaled bitmap over the destination bitmap.
      Bitmap stretchedBitmap = Bitmap.createScaledBitmap(scaledBitmap, outputBitmap.getWidth(), outputBitmap.getHeight(), true);
      // The original scaled bitmap is no longer needed as it has been copied into the stretched bitmap.
      scaledBitmap.recycle();
      // The base class copies the stretched bitmap into the output bitmap.
      super.process(outputBitmap, stretchedBitmap);
    }
  }
}
