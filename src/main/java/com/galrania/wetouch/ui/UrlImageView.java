/*
 * Wraps Glide loads into this image view, with optional post-processing for circular,
 * rounded-corner and blurred display. Every load keeps all decoded data in Glide's disk cache.
 * Circle and rounded variants decode to a Bitmap, wrap it in a RoundedBitmapDrawable and set that
 * drawable instead of the raw bitmap. The blur path downsizes the bitmap and runs it through a
 * RenderScript intrinsic blur before showing it. Loads made by loadCircleUrl and loadCircleSized
 * share the imageTarget field, so starting a new one cancels the last one and detaching from the
 * window cancels whichever is pending; attaching again starts it again.
 */
package com.galrania.wetouch.ui;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.galrania.wetouch.util.DisplayUtils;

public class UrlImageView extends AppCompatImageView {

    public enum Type {NONE, CIRCLE, ROUND, BLUR}

    /**
     * Only read in onDetachedFromWindow, where a non-null thread is interrupted.
     */
    private Thread loadThread;
    /**
     * Holds the target of the most recent loadCircleUrl or loadCircleSized call, so the next such
     * call and onDetachedFromWindow can clear its request.
     */
    private Target imageTarget;

    public UrlImageView(Context context) {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static bridge used by the anonymous target in loadBlurredImage; src and dest may be the same
     * bitmap.
     */
    static void blurFromView(UrlImageView urlImageView, Bitmap src, Bitmap dest, float rate) {
        urlImageView.applyBlur(src, dest, rate);
    }

    private void applyBlur(Bitmap src, Bitmap dest, float rate) {
        blurBitmap(src, dest, rate);
    }

    // Runs the blur 40 times in place on one allocation, then copies the result into dest.
    private void blurBitmap(Bitmap src, Bitmap dest, float rate) {
        // A fresh RenderScript context is created for every call and destroyed at the end, so each
        // blur pays the full setup cost.
        RenderScript renderScript = RenderScript.create(getContext());
        final Allocation allocation = Allocation.createFromBitmap(renderScript, src);
        // Element.U8_4 corresponds to four-byte ARGB_8888 pixels, so src should be in that config.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setInput(allocation);
        // ScriptIntrinsicBlur accepts radii above 0 and at most 25, so rate must fall in that
        // range.
        scriptIntrinsicBlur.setRadius(rate);
        for (int i = 0; i < 40; i++) {
            scriptIntrinsicBlur.forEach(allocation);
        }
        // dest must have the same size and config as src; passing src itself writes the blurred
        // pixels back into the input.
        allocation.copyTo(dest);
        renderScript.destroy();
    }

    /**
     * Blurs a downsized copy rather than the full image, which keeps the 40 blur passes cheap.
     */
    public void loadBlurredImage(String url, final float rate, int placeHolderRes, int errorRes) {
        Glide.with(getContext()).asBitmap()
             .load(url)
             .centerCrop()
             .placeholder(placeHolderRes)
             .error(errorRes)
             .diskCacheStrategy(DiskCacheStrategy.ALL)
             .into(new BitmapImageViewTarget(this) {
                 @Override
                 public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                     int targetWidth = DisplayUtils.dpToPx(UrlImageView.this.getContext(), 72);
                     // Keeps the aspect ratio. For example, a 216-px target width and a 1080x720
                     // source give 216 * 720 / 1080 = 144.
                     int targetHeight = (int) (1.0f * targetWidth * resource.getHeight() / resource.getWidth());
                     // The copy yields a mutable ARGB_8888 bitmap that the blur can overwrite in
                     // place.
                     resource = Bitmap.createScaledBitmap(resource, targetWidth,
                             targetHeight, true).copy(Bitmap.Config.ARGB_8888, true);
                     UrlImageView.blurFromView(UrlImageView.this, resource, resource, rate);
                     // The parent target then shows the blurred bitmap, with any transition.
                     super.onResourceReady(resource, transition);
                 }
             });
    }

    /**
     * Does not call super, so the target's own bitmap display is skipped and the rounded drawable
     * is set on the view directly.
     */
    public void loadCircleImage(String url, int placeHolderRes, int errorRes) {
        Glide.with(getContext()).asBitmap().load(url)
             .centerCrop()
             .placeholder(placeHolderRes)
             .error(errorRes)
             .diskCacheStrategy(DiskCacheStrategy.ALL)
             .into(new BitmapImageViewTarget(this) {
                 @Override
                 public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                     RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(UrlImageView.this.getResources(), resource);
                     // Half the bitmap width: a 200-px-wide bitmap gets radius 100.
                     drawable.setCornerRadius(resource.getWidth() / 2f);
                     drawable.setAntiAlias(true);
                     UrlImageView.this.setImageDrawable(drawable);
                 }
             });
    }

    /**
     * Same as loadCircleImage, except that fitCenter keeps the whole image instead of cropping it.
     */
    public void loadCircleFitCenter(String url, int placeHolderRes, int errorRes) {
        Glide.with(getContext()).asBitmap().load(url)
             .fitCenter()
             .placeholder(placeHolderRes)
             .error(errorRes)
             .diskCacheStrategy(DiskCacheStrategy.ALL)
             .into(new BitmapImageViewTarget(this) {
                 @Override
                 public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                     RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(UrlImageView.this.getResources(), resource);
                     drawable.setCircular(true);
                     drawable.setAntiAlias(true);
                     UrlImageView.this.setImageDrawable(drawable);
                 }
             });
    }

    public void loadImage(String url, int placeholderRes, int errorRes) {
        Glide.with(getContext()).load(url)
                .placeholder(placeholderRes).error(errorRes)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(this);
    }

    /**
     * isCenterCrop chooses between cropping to fill the view and fitting the whole image inside
     * it.
     */
    public void loadImageWithCrop(String url, int placeholderRes, int errorRes, boolean isCenterCrop) {
        RequestBuilder<Drawable> builder = Glide.with(getContext()).load(url)
                .placeholder(placeholderRes).error(errorRes);
        (isCenterCrop ?
                builder.centerCrop() :
                builder.fitCenter()).diskCacheStrategy(DiskCacheStrategy.ALL).into(this);
    }

    /**
     * A null type throws NullPointerException at the switch; NONE falls to the default plain load.
     */
    public void loadTypedImage(String url, Type type, int placeHolderRes, int errorRes) {
        switch (type) {
            case CIRCLE:
                Glide.with(getContext()).asBitmap().load(url).placeholder(placeHolderRes).error(errorRes)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop()
                        .into(this);
                break;
            case ROUND:
                // ROUND uses a fixed radius of 6 dp converted to pixels.
                loadRoundedImage(url, DisplayUtils.dpToPx(getContext(), 6.0f), placeHolderRes, errorRes);
                break;
            case BLUR:
                // BLUR uses blur radius 2.
                loadBlurredImage(url, 2.0f, placeHolderRes, errorRes);
                break;
            default:
                loadImage(url, placeHolderRes, errorRes);
                break;
        }
    }

    public void loadRoundedUri(Uri uri, final float radius) {
        Glide.with(getContext()).asBitmap().load(uri).fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(this) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(UrlImageView.this.getResources(), resource);
                        drawable.setCornerRadius(radius);
                        drawable.setAntiAlias(true);
                        // If a transition reports that it applied the resource, the method returns
                        // before the rounded drawable is set.
                        if (transition != null && transition.transition(resource, this)) return;
                        setDrawable(drawable);
                    }
                });
    }

    /**
     * The target is a SimpleTarget built with no size, so Glide loads at original size rather than
     * the view size.
     */
    public void loadCircleUrl(String url, final float radius) {
        if (imageTarget != null) {
            // Cancels the earlier request so that a late result from it cannot replace this image.
            setImageDrawable(null);
            imageTarget.getRequest().clear();
        }
        imageTarget = Glide.with(getContext()).asBitmap().load(url).fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(UrlImageView.this.getResources(), resource);
                        drawable.setCornerRadius(radius);
                        drawable.setAntiAlias(true);
                        UrlImageView.this.setImageDrawable(drawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                });
    }

    /**
     * Like loadCircleUrl, but the bitmap is requested at exactly width by height pixels, cropped
     * or fitted as isCenterCrop chooses.
     */
    public void loadCircleSized(String url, final float radius, boolean isCenterCrop, final int width, final int height) {
        if (imageTarget != null) {
            setImageDrawable(null);
            imageTarget.getRequest().clear();
        }
        RequestBuilder<Bitmap> builder = Glide.with(getContext()).asBitmap().load(url);
        imageTarget = (isCenterCrop ? builder.centerCrop() : builder.fitCenter())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>(width, height) {
                    public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(UrlImageView.this.getResources(), resource);
                        drawable.setCornerRadius(radius);
                        drawable.setAntiAlias(true);
                        UrlImageView.this.setImageDrawable(drawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                });
    }

    /**
     * Center-crops, then applies the caller's corner radius in pixels.
     */
    public void loadRoundedImage(String url, final float radius, int placeHolderRes, int errorRes) {
        Glide.with(getContext()).asBitmap().load(url)
             .centerCrop()
             .placeholder(placeHolderRes).error(errorRes)
             .diskCacheStrategy(DiskCacheStrategy.ALL)
             .into(new BitmapImageViewTarget(this) {
                 @Override
                 public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                     RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(UrlImageView.this.getResources(), resource);
                     drawable.setCornerRadius(radius);
                     drawable.setAntiAlias(true);
                     if (transition != null && transition.transition(resource, this)) return;
                     setDrawable(drawable);
                 }
             });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A load cleared at detach, which also took its bitmap off the view, starts again, so a
        // view attached again (a list row scrolled back) shows its image again.
        if (imageTarget != null && imageTarget.getRequest() != null && imageTarget.getRequest().isCleared()) {
            imageTarget.getRequest().begin();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (loadThread != null) {
            loadThread.interrupt();
        }
        // Clears only the tracked SimpleTarget load; the request is checked for null first because
        // a target may not have one yet.
        if (imageTarget != null && imageTarget.getRequest() != null) {
            setImageDrawable(null);
            imageTarget.getRequest().clear();
        }
        super.onDetachedFromWindow();
    }
}
