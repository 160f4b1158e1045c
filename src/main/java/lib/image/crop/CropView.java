/*
 * Shows a bitmap under a square crop frame, lets the user drag, pinch and rotate it, and renders
 * the framed area into a new bitmap. onSizeChanged builds the crop rect and the CropBoundsView
 * overlay, then fits the photo to cover the rect. Gestures reach setImageTranslate and
 * setImageScale through CropViewGestureDetector callbacks; both move the drawable bounds and then
 * pull them back with the offset and scale-up helpers so the crop rect stays covered. cropRect and
 * cropBoundsView are null until onSizeChanged runs, and photoDrawable is null until an image is
 * set, so the setters and crop methods that use them need both first.
 */
package lib.image.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropView extends View implements CropViewGestureDetector.CropViewGestureDetectorListener {
    private static final String TAG = "CropView";

    private Bitmap originalBitmap;    // 原始图片

    private BitmapDrawable originalPhotoDrawable;/*原始图片Drawable*/
    private BitmapDrawable photoDrawable;/*图片Drawable*/

    /**
     * Product of the pinch factors accepted by setImageScale, capped at MAX_SCALE_FACTOR; the crop
     * side length is the bitmap's shorter side divided by this, e.g. 1200x900 at 1.5 gives 600.
     */
    private float scaleFactor = 1.0f;/*1.0既是原图*/
    /**
     * Target angle, set at once by setImageRotate and used by the crop methods; animatedDegrees
     * moves toward it and drives onDraw and the drag direction.
     */
    private float degrees;/*角度*/
    private float animatedDegrees;/*实时角度*/

    /**
     * In view coordinates, square, rebuilt on every size change.
     */
    private Rect cropRect;/*裁剪框*/
    private CropBoundsView cropBoundsView;/*图片裁剪框View*/

    private float density;

    private CropViewGestureDetector cropViewGestureDetector;
    private boolean gestureEnable;

    /**
     * Offscreen buffer shared by all three crop methods, created at the crop rect's size and again when that size changes;
     * cropImage(false) returns this instance itself, so a later crop redraws into the bitmap
     * already handed out.
     */
    private Bitmap cropBitmap;
    private Canvas saveCanvas;

    /**
     * Upper limit only; shrinking is stopped by isReachBounds instead.
     */
    private static final int MAX_SCALE_FACTOR = 3;/*最大缩放比例*/

    public CropView(Context context) {
        super(context);
        init();
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 判断图片边界是否到达裁剪框范围内之间的状况
     *
     * @return left, top, right, bottom 中到达裁剪框的边数
     */
    private int getReachBounds(Rect photoDrawableBounds, Rect cropRectBounds) {
        // Counts sides where the photo edge lies on or inside the crop edge, so a photo exactly
        // matching the crop rect gives 4; photo left 20 against crop left 40 is not counted.
        int i = 0;
        if (photoDrawableBounds.left - cropRectBounds.left >= 0)
            i++;
        if (photoDrawableBounds.top - cropRectBounds.top >= 0)
            i++;
        if (photoDrawableBounds.right - cropRectBounds.right <= 0)
            i++;
        if (photoDrawableBounds.bottom - cropRectBounds.bottom <= 0)
            i++;
        return i;
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        cropViewGestureDetector = new CropViewGestureDetector(getContext(), this);
    }

    private boolean isLeftRightReachBounds(Rect photoDrawableBounds, Rect cropRectBounds) {
        return photoDrawableBounds.left - cropRectBounds.left >= 0 && photoDrawableBounds.right - cropRectBounds.right <= 0;
    }

    /**
     * Used only by setImageScale to refuse a pinch that shrinks the photo.
     */
    private boolean isReachBounds(Rect photoDrawableBounds, Rect cropRectBounds) {
        int i = getReachBounds(photoDrawableBounds, cropRectBounds);

        if (i >= 3) {// 任意三边到达截图框就不能移动
            return true;
        }
        if (isLeftRightReachBounds(photoDrawableBounds, cropRectBounds)) {// 左右两边到达截图框就不能移动
            return true;
        }
        if (isTopBottomReachBounds(photoDrawableBounds, cropRectBounds)) {// 上下两边到达截图框就不能移动
            return true;
        }
        return false;
    }

    private boolean isTopBottomReachBounds(Rect photoDrawableBounds, Rect cropRectBounds) {
        return photoDrawableBounds.top - cropRectBounds.top >= 0 && photoDrawableBounds.bottom - cropRectBounds.bottom <= 0;
    }

    /**
     * 当图片边界离截图框边界有空的地方时，移动photoBound到边界
     *
     * @return 真接修改photoBound
     */
    private Rect offsetPhotoBoundsToContainRectBounds(Rect photoDrawableBounds, Rect cropRectBounds) {
        // Edges are snapped in order left, top, right, bottom, so when a photo is narrower than
        // the crop the right edge wins: crop 40..140, photo 50..130 becomes 40..120, then 60..140,
        // still not containing the rect, which is why setImageScale then scales up.
        if (photoDrawableBounds.left - cropRectBounds.left >= 0) {// 位于left外
            photoDrawableBounds.offsetTo(cropRectBounds.left, photoDrawableBounds.top);// 移动到左边
        }
        if (photoDrawableBounds.top - cropRectBounds.top >= 0) {// 位于top外
            photoDrawableBounds.offsetTo(photoDrawableBounds.left, cropRectBounds.top);// 移动到顶边
        }
        if (photoDrawableBounds.right - cropRectBounds.right <= 0) {// 位于right外
            photoDrawableBounds.offset(cropRectBounds.right - photoDrawableBounds.right, 0);// 移动到右边
        }
        if (photoDrawableBounds.bottom - cropRectBounds.bottom <= 0) {// 位于bottom外
            photoDrawableBounds.offset(0, cropRectBounds.bottom - photoDrawableBounds.bottom);// 移动到底边
        }
        return photoDrawableBounds;
    }

    /**
     * 以图片中心放大至容纳Rect cropRectBounds
     *
     * @param photoDrawableBounds 图片的bound
     * @param cropRectBounds      需要容纳的Rect
     * @return 真接修改photoBound
     */
    private Rect scaleUpToContainRectBounds(Rect photoDrawableBounds, Rect cropRectBounds) {

        // Scale is the larger ratio of centre-to-crop-edge over centre-to-photo-edge, measured on
        // the left and top only, so all sides are covered when both rects share a centre. A ratio
        // below 1 shrinks: centre 200, photo left 100, crop left 150 gives 0.5, and the photo left
        // lands on 150.
        float w = photoDrawableBounds.centerX() - photoDrawableBounds.left;
        float w2 = photoDrawableBounds.centerX() - cropRectBounds.left;

        float h = photoDrawableBounds.centerY() - photoDrawableBounds.top;
        float h2 = photoDrawableBounds.centerY() - cropRectBounds.top;

        float scale = Math.max(w2 * 1.0f / w, h2 * 1.0f / h);

        Matrix localMatrix = new Matrix();
        localMatrix.setScale(scale, scale, photoDrawableBounds.centerX(), photoDrawableBounds.centerY());

        RectF rectF = new RectF(photoDrawableBounds);
        localMatrix.mapRect(rectF);
        rectF.round(photoDrawableBounds);
        return photoDrawableBounds;
    }

    /**
     * 裁剪图片
     *
     * @return 裁剪的图片
     */
    public Bitmap cropFixedSizeSquareImage(int needSize) {

        // Output side is the smaller of needSize and cropRealWidth, so it is never scaled past the
        // crop's size in bitmap pixels: a 1000x800 bitmap at scaleFactor 2 gives 400, and needSize
        // 600 yields 400x400.
        int cropRealWidth = (int) (Math.min(photoDrawable.getBitmap().getWidth(), photoDrawable.getBitmap().getHeight()) / scaleFactor);// 获取正方形的裁剪图片边长

        if (cropBitmap == null || cropBitmap.isRecycled() || cropBitmap.getWidth() != cropRect.width() || cropBitmap.getHeight() != cropRect.height()) {
            cropBitmap = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
            saveCanvas = new Canvas(cropBitmap);
        }
        // The buffer is reused, so it is cleared; corners the rotated photo does not cover stay
        // transparent.
        saveCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        saveCanvas.save();
        // Translating first maps the crop rect's top-left to the buffer origin; the rotation about
        // the view centre then matches onDraw, but with the target degrees, so a crop taken
        // mid-animation gets the final angle.
        saveCanvas.translate(-cropRect.left, -cropRect.top);// 位移到截图区域
        saveCanvas.rotate(degrees, getWidth() / 2, getHeight() / 2);// 旋转正显示图片
        photoDrawable.draw(saveCanvas);// 画图
        // Resets the shared canvas matrix so the next crop call starts from identity.
        saveCanvas.restore();

        // Filtering is off, so the scale uses nearest-neighbour sampling.
        return Bitmap.createScaledBitmap(cropBitmap, needSize > cropRealWidth ? cropRealWidth : needSize, needSize > cropRealWidth ? cropRealWidth : needSize, false);
    }

    /**
     * 裁剪图片
     *
     * @param isFixed 是否固定大小
     * @return 裁剪的图片
     */
    public Bitmap cropImage(boolean isFixed) {

        int cropRealWidth = (int) (Math.min(photoDrawable.getBitmap().getWidth(), photoDrawable.getBitmap().getHeight()) / scaleFactor);// 获取正方形的裁剪图片边长

        if (cropBitmap == null || cropBitmap.isRecycled() || cropBitmap.getWidth() != cropRect.width() || cropBitmap.getHeight() != cropRect.height()) {
            cropBitmap = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
            saveCanvas = new Canvas(cropBitmap);
        }
        saveCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        saveCanvas.save();
        saveCanvas.translate(-cropRect.left, -cropRect.top);// 位移到截图区域
        saveCanvas.rotate(degrees, getWidth() / 2, getHeight() / 2);// 旋转正显示图片
        photoDrawable.draw(saveCanvas);// 画图
        saveCanvas.restore();

        // With isFixed false the result is at view-pixel resolution, the crop rect's size.
        return isFixed ? Bitmap.createScaledBitmap(cropBitmap, cropRealWidth, cropRealWidth, false) : cropBitmap;
    }

    /**
     * 裁剪图片
     *
     * @param isFixed 是否固定大小
     * @return 裁剪的图片
     */
    public Bitmap cropOriginalImage(boolean isFixed) {

        int cropRealWidth = (int) (Math.min(photoDrawable.getBitmap().getWidth(), photoDrawable.getBitmap().getHeight()) / scaleFactor);// 获取正方形的裁剪图片边长

        if (cropBitmap == null || cropBitmap.isRecycled() || cropBitmap.getWidth() != cropRect.width() || cropBitmap.getHeight() != cropRect.height()) {
            cropBitmap = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
            saveCanvas = new Canvas(cropBitmap);
        }
        saveCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        saveCanvas.save();
        saveCanvas.translate(-cropRect.left, -cropRect.top);// 位移到截图区域
        saveCanvas.rotate(degrees, getWidth() / 2, getHeight() / 2);// 旋转正显示图片
        // Gives the unfiltered original the displayed photo's bounds, so the crop lines up with
        // what the user framed after a filter image was shown.
        originalPhotoDrawable.setBounds(photoDrawable.getBounds());
        originalPhotoDrawable.draw(saveCanvas);// 画图
        saveCanvas.restore();

        return isFixed ? Bitmap.createScaledBitmap(cropBitmap, cropRealWidth, cropRealWidth, false) : cropBitmap;
    }

    /**
     * 返回裁剪图片的真实高度
     *
     * @return 裁剪图片的真实高度
     */
    public int getCropPhotoRealHeight() {
        // Same value as the width, since the crop area is square.
        int cropPhotoRealHeight = (int) (Math.min(photoDrawable.getBitmap().getWidth(), photoDrawable.getBitmap().getHeight()) / scaleFactor);// 获取正方形的裁剪图片边长
        return cropPhotoRealHeight;
    }

    /**
     * 返回裁剪图片的真实宽度
     *
     * @return 裁剪图片的真实宽度
     */
    public int getCropPhotoRealWidth() {
        int cropPhotoRealWidth = (int) (Math.min(photoDrawable.getBitmap().getWidth(), photoDrawable.getBitmap().getHeight()) / scaleFactor);// 获取正方形的裁剪图片边长
        return cropPhotoRealWidth;
    }

    @Override
    public void onActionMove(float distanceX, float distanceY) {
        // Scroll distances are old minus new position, so they are negated to move the photo with
        // the finger.
        setImageTranslate((int) (-distanceX), (int) (-distanceY));
    }

    @Override
    public void onActionScale(float scaleFactor, float focusX, float focusY) {
        setImageScale(scaleFactor, focusX, focusY);
    }

    @Override
    public void onActionScaleEnd() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the photo is rotated; restoring before the overlay keeps the crop frame upright.
        canvas.save();
        canvas.rotate(animatedDegrees, getWidth() / 2, getHeight() / 2);// 旋转正显示图片

        if (photoDrawable != null) {
            photoDrawable.draw(canvas);
        }

        canvas.restore();

        cropBoundsView.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example at density 2 with a 720x1280 view: margin 32, side 656, crop rect (32, 312, 688,
        // 968), centred at (360, 640).
        int minMargin = (int) (16f * density);// 与view边界的最小距离
        int minCropRectWidth = Math.min(w, h) - minMargin * 2;

        cropRect = new Rect((w - minCropRectWidth) / 2, (h - minCropRectWidth) / 2, (w + minCropRectWidth) / 2, (h + minCropRectWidth) / 2);

        if (photoDrawable != null) {// 缩放图片至容纳cropRect
            // Bounds are reset to the bitmap's own size before centring, so any earlier pan and
            // zoom are dropped on each size change.
            photoDrawable.setBounds(0, 0, photoDrawable.getBitmap().getWidth(), photoDrawable.getBitmap().getHeight());
            scaleFactor = 1.0f;
            Rect pb = photoDrawable.copyBounds();
            pb.offset(w / 2 - photoDrawable.getBounds().centerX(), h / 2 - photoDrawable.getBounds().centerY());
            scaleUpToContainRectBounds(pb, cropRect);
            photoDrawable.setBounds(pb);
        }
        // Recreated so the overlay matches the new size and crop rect.
        cropBoundsView = new CropBoundsView(getContext(), this, w, h, cropRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // gestureEnable starts false, so until it is set every touch returns false and is not
        // consumed.
        return gestureEnable && cropViewGestureDetector.onTouchEvent(event);
    }

    public void setDarkFilterEnable(boolean enable) {
        cropBoundsView.setShowDarkFilter(enable);
    }

    /**
     * 设置过滤图片
     *
     * @param bitmap 需要过滤的图片
     */
    public void setFilterImageBitmap(Bitmap bitmap) {

        // isDrawableSet is true when there is no drawable yet; an existing drawable's bounds are
        // carried over so a new image keeps the current pan and zoom. originalBitmap is left
        // alone, so setFilterOriginalImageBitmap can go back to it.
        boolean isDrawableSet = photoDrawable == null;
        Rect pb = null;
        if (!isDrawableSet)
            pb = photoDrawable.copyBounds();
        photoDrawable = new BitmapDrawable(getResources(), bitmap);
        photoDrawable.setAntiAlias(true);
        if (!isDrawableSet)
            photoDrawable.setBounds(pb);
        invalidate();
    }

    /**
     * 设置过滤图片
     */
    public void setFilterOriginalImageBitmap() {

        boolean isDrawableSet = photoDrawable == null;
        Rect pb = null;
        if (!isDrawableSet)
            pb = photoDrawable.copyBounds();
        photoDrawable = new BitmapDrawable(getResources(), originalBitmap);
        photoDrawable.setAntiAlias(true);
        if (!isDrawableSet)
            photoDrawable.setBounds(pb);
        invalidate();
    }

    public void setGestureEnable(boolean gestureEnable) {
        this.gestureEnable = gestureEnable;
    }

    /**
     * Replaces both the original and the displayed drawable; a new bitmap is drawn into the
     * previous bounds when there were any.
     */
    public void setImageBitmap(Bitmap bitmap) {

        boolean isDrawableSet = photoDrawable == null;
        Rect pb = null;
        if (!isDrawableSet)
            pb = photoDrawable.copyBounds();

        originalBitmap = bitmap;
        originalPhotoDrawable = new BitmapDrawable(getResources(), originalBitmap);

        photoDrawable = new BitmapDrawable(getResources(), originalBitmap);
        photoDrawable.setAntiAlias(true);
        if (!isDrawableSet)
            photoDrawable.setBounds(pb);
        else if (cropRect != null) {
            photoDrawable.setBounds(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            pb = photoDrawable.copyBounds();
            pb.offset(getWidth() / 2 - pb.centerX(), getHeight() / 2 - pb.centerY());
            scaleUpToContainRectBounds(pb, cropRect);
            photoDrawable.setBounds(pb);
        }
        invalidate();
    }

    /**
     * 设置图片旋转角度
     */
    public void setImageRotate(float rotate) {
        // Animates from the previous target rather than the angle on screen, and degrees is
        // updated right after start, so crop methods see the new angle at once.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(degrees, rotate);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAnimatedDegrees(CropView.this, (Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        valueAnimator.start();
        degrees = rotate;
    }

    public void setImageScale(float scaleFactor, float focusX, float focusY) {
        // Caps the total zoom: at scaleFactor 2.5 a pinch of 1.5 would give 3.75, so it becomes 3
        // / 2.5 = 1.2.
        if (this.scaleFactor * scaleFactor > MAX_SCALE_FACTOR) {
            scaleFactor = MAX_SCALE_FACTOR / this.scaleFactor;
        }
        RectF srcRect = new RectF(photoDrawable.copyBounds());
        Matrix localMatrix = new Matrix();
        // Scaling about the gesture focus keeps the point under the fingers in place.
        localMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        localMatrix.mapRect(srcRect);

        Rect photoDrawableBounds = new Rect();
        srcRect.round(photoDrawableBounds);
        Rect nextPhotoBounds = new Rect(photoDrawableBounds);

        // Checked on the already scaled bounds, so a pinch-in is refused once the result would
        // touch three sides or both sides of one axis; growth is never refused here.
        if (isReachBounds(photoDrawableBounds, cropRect) && scaleFactor < 1.0f) {// 判断是否需要缩小
            return;// 到达裁剪边界不能再缩小
        }
        if (!photoDrawableBounds.contains(cropRect)) {// 判断是否需要移动位置
            offsetPhotoBoundsToContainRectBounds(photoDrawableBounds, cropRect);
            nextPhotoBounds.set(photoDrawableBounds);
        }
        // Reached when offsetting could not cover the crop, i.e. the photo is narrower or shorter
        // than it.
        if (!photoDrawableBounds.contains(cropRect)) {// 判断是否需要放大
            scaleUpToContainRectBounds(photoDrawableBounds, cropRect);
            nextPhotoBounds.set(photoDrawableBounds);
        }
        photoDrawable.setBounds(nextPhotoBounds);
        this.scaleFactor *= scaleFactor;
        invalidate();
    }

    public void setImageTranslate(int distanceX, int distanceY) {
        Rect pb = photoDrawable.copyBounds();

        // Drag deltas are in screen space but the bounds are in unrotated photo space, so the
        // delta is rotated by the negative angle. At 90 degrees a rightward drag of 10 becomes (0,
        // -10), which the canvas rotation shows as 10 to the right.
        double maxRotate = Math.toRadians(-animatedDegrees);
        int xDistance = (int) (distanceX * Math.cos(maxRotate) - distanceY * Math.sin(maxRotate));
        int yDistance = (int) (distanceX * Math.sin(maxRotate) + distanceY * Math.cos(maxRotate));

        pb.offset(xDistance, yDistance);

        // Pulls the photo back so a drag cannot expose empty space inside the crop frame.
        if (!pb.contains(cropRect)) {
            offsetPhotoBoundsToContainRectBounds(pb, cropRect);
        }
        photoDrawable.setBounds(pb);
        invalidate();
    }

    public void setLineVisible(boolean visible) {
        cropBoundsView.setIsShowLines(visible);
    }

    /**
     * Static setter used by the animator's anonymous listener on each frame.
     */
    static void setAnimatedDegrees(CropView view, float value) {
        view.animatedDegrees = value;
    }
}
