/*
 * Draws a horizontal range slider with a minimum and a maximum thumb, a unit label, a base track
 * and a highlighted track between the thumbs. Each thumb is stored as a pixel offset from the
 * track start, and its integer value is derived from that offset. Touch events pick a thumb on
 * down, move it on move, and release it on up. Picking a thumb starts an animator set that grows a
 * popup bubble and lifts the value text into it; releasing runs the reverse animation. The
 * animators write fields that onDraw reads, and an optional listener gets per-value changes while
 * dragging plus the final range on release.
 */
package com.galrania.wetouch.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.ContextCompat;

import com.galrania.wetouch.R;
import com.galrania.wetouch.util.PaintUtils;

public class DoubleSeekBarView extends View {

    /**
     * onMinValueChanged and onMaxValueChanged fire during a drag, only when the rounded value
     * actually changes; onRangeChanged fires once on ACTION_UP, and only if a thumb was being
     * dragged.
     */
    public interface OnRangeChangeListener {
        void onRangeChanged(int min, int max);
        void onMinValueChanged(int minValue);
        void onMaxValueChanged(int maxValue);
    }

    /**
     * The one running animation; expand and shrink each cancel it first, so two animator sets
     * never write the same fields at once.
     */
    private AnimatorSet as;
    private OnRangeChangeListener listener;
    /**
     * Thumb centres in pixels, measured from the track's left edge (the 28dp inset is added at
     * draw time), kept within 0..getSeekBarWidth() with min <= max.
     */
    private float seekBarMinX, seekBarMaxX;
    /**
     * At most one touch flag is set at a time; lastFocusMinPoint remembers which thumb was grabbed
     * last and settles ties when both hit boxes contain the finger.
     */
    private boolean touchMinPoint, touchMaxPoint, lastFocusMinPoint;
    /**
     * For most of these fields 0 means unset, and the matching getter falls back to a default.
     */
    private int totalUnit, minUnit, maxUnit, minValue, maxValue, unitColor, minMaxValueColor, smallRadiusPointColor, bigRadiusPointColor, bottomSeekBarColor, topSeekBarColor;
    private float unitTextSize, valueTextSize, smallRadiusSize, bigRadiusSize, touchPointValueY;
    private boolean oneValuePoint;  //是否只有一个值
    private String unitString;
    /**
     * Decoded when the view is constructed; setPopupBitmapResId can replace it later.
     */
    private Bitmap popupBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gradationround_bubble);
    private Matrix popupMatrix = new Matrix();
    /**
     * Both start at 0, so the popups are collapsed to a point and invisible until the first expand
     * animation runs.
     */
    private float popupScaleX, popupScaleY;

    public DoubleSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hit box is a square around the max thumb centre, reaching the big radius plus 12dp on each
     * side; with the default 16dp radius it is 56dp across.
     */
    private boolean isInMaxThumb(float x, float y) {
        float t = dpToPx(12);   // 触摸区域向外扩展12dp
        float l = getLeftRightSpacingWidth() + getSeekBarMaxX() - getBigRadiusSize() - t;
        float top = getHalfHeight() - getBigRadiusSize() - t;
        float r = getLeftRightSpacingWidth() + getSeekBarMaxX() + getBigRadiusSize() + t;
        float b = getHalfHeight() + getBigRadiusSize() + t;
        return x >= l && y >= top && x <= r && y <= b;
    }

    private boolean isTouchMaxPoint() {
        return touchMaxPoint;
    }

    private boolean isInMinThumb(float x, float y) {
        float paddingSpacing = dpToPx(12);
        float l = getLeftRightSpacingWidth() + getSeekBarMinX() - getBigRadiusSize() - paddingSpacing;
        float top = getHalfHeight() - getBigRadiusSize() - paddingSpacing;
        float r = getLeftRightSpacingWidth() + getSeekBarMinX() + getBigRadiusSize() + paddingSpacing;
        float b = getHalfHeight() + getBigRadiusSize() + paddingSpacing;
        return x >= l && y >= top && x <= r && y <= b;
    }

    /**
     * Only starts a drag when the finger lands in a thumb's hit box; a tap elsewhere on the track
     * moves nothing.
     */
    private void onTouchDown(float x, float y) {
        boolean isInMinThumb = isInMinThumb(x, y), isInMaxThumb = isInMaxThumb(x, y);
        if (isInMinThumb || isInMaxThumb) {
            if (isInMinThumb && isInMaxThumb) { //出现重叠了，判断移动哪一个,minValue等于最小值，移动最大值
                // Both thumbs sit at the lower bound, so the min thumb cannot move left and only
                // dragging the max thumb can open the range; the next branch is the mirror case at
                // the upper bound.
                if (getMinValue() == getMinUnit() && getMinValue() == getMaxValue()) startDragMax(x);
                    //maxValue等于最大值，移动最小值
                else if (getMaxValue() == getMaxUnit() && getMaxValue() == getMinValue()) startDragMin(x);
                    //哪个最后获取焦点，移动哪个
                else {
                    if (isLastFocusMinPoint()) startDragMin(x);
                    else startDragMax(x);
                }
            } else {
                if (isInMinThumb) startDragMin(x);
                else if (isInMaxThumb) startDragMax(x);
            }
        }
    }

    /**
     * Gap between the finger and the dragged thumb's offset at touch down, so the thumb keeps that
     * gap during the drag instead of jumping under the finger.
     */
    private float downX;

    private void startDragMax(float x) {
        // Stops a scrolling parent from taking over the gesture once a thumb is held.
        getParent().requestDisallowInterceptTouchEvent(true);
        setDownX(x - getSeekBarMaxX());
        setLastFocusMinPoint(false);
        setTouchMaxPoint(true);
        expandThumbs();
    }

    /**
     * New offset = finger x minus downX, clamped to [seekBarMinX, track width]; pushing into the
     * min thumb hands the drag over to it, which takes effect on the next move event because
     * dragMin runs first.
     */
    private void dragMax(float downX, float x) {
        if (!isTouchMaxPoint()) return;
        getParent().requestDisallowInterceptTouchEvent(true);
        float ensureX = x - downX;
        // The check against the right end runs first, so if the two conflict the min thumb
        // position wins.
        if (ensureX >= getSeekBarWidth()) ensureX = getSeekBarWidth();
        if (ensureX <= getSeekBarMinX()) {
            ensureX = getSeekBarMinX();
            // In single-value mode there is no min thumb to hand over to, so the max thumb just
            // stops at seekBarMinX.
            if (!isOneValuePoint()){
                setTouchMinPoint(true);
                setTouchMaxPoint(false);
            }
        }
        setSeekBarMaxX(ensureX);
        updateMaxValueFromPosition();
        invalidate();
    }

    /**
     * In single-value mode the min thumb is hidden and cannot be grabbed.
     */
    private void startDragMin(float x) {
        if (isOneValuePoint()) return;  //只有一个值点，直接返回
        getParent().requestDisallowInterceptTouchEvent(true);
        setDownX(x - getSeekBarMinX());
        setLastFocusMinPoint(true);
        setTouchMinPoint(true);
        expandThumbs();
    }

    /**
     * Mirror of dragMax: clamps to [0, seekBarMaxX], and on meeting the max thumb hands the drag
     * to it, so one gesture can push through and keep moving the other thumb.
     */
    private void dragMin(float downX, float x) {
        if (!isTouchMinPoint() || isOneValuePoint()) return;
        getParent().requestDisallowInterceptTouchEvent(true);
        float ensureX = x - downX;
        if (ensureX <= 0) ensureX = 0;
        if (ensureX >= getSeekBarMaxX()) {
            ensureX = getSeekBarMaxX();
            setTouchMinPoint(false);
            setTouchMaxPoint(true);
        }
        setSeekBarMinX(ensureX);
        updateMinValueFromPosition();
        invalidate();
    }

    /**
     * Fires onRangeChanged even when the values did not change during the drag.
     */
    private void onTouchUp() {
        if (isTouchMinPoint() || isTouchMaxPoint()) {
            setTouchMinPoint(false);
            setTouchMaxPoint(false);
            shrinkThumbs();
            if (listener != null) listener.onRangeChanged(getMinValue(), getMaxValue());
        }
    }

    // 展开气泡和thumb
    private void expandThumbs() {
        // Starts from the current scale, radius and text offset rather than fixed values, so an
        // interrupted shrink continues smoothly from where it stopped.
        if (as != null) as.cancel();
        as = new AnimatorSet();
        as.setDuration(400);
        ValueAnimator alphaAni = ValueAnimator.ofFloat(popupScaleX, 1.0f);
        ValueAnimator scaleYAni = ValueAnimator.ofFloat(popupScaleY, 1.0f);
        // This listener sets both popup scales from the Y animator, keeping the bubble's aspect
        // ratio.
        scaleYAni.addUpdateListener(valueAnimator -> {
            DoubleSeekBarView.updateScaleX(DoubleSeekBarView.this, (Float) valueAnimator.getAnimatedValue());
            DoubleSeekBarView.updateScaleY(DoubleSeekBarView.this, (Float) valueAnimator.getAnimatedValue());
        });
        // 大圆
        ValueAnimator bigAni = ValueAnimator.ofFloat(getBigRadiusSize(), dpToPx(10));
        bigAni.addUpdateListener(valueAnimator -> { DoubleSeekBarView.updateBigRadius(DoubleSeekBarView.this, (Float) valueAnimator.getAnimatedValue()); });
        // 数字上移
        ValueAnimator toValueYAni = ValueAnimator.ofFloat(getTouchPointValueY(), -dpToPx(32));
        toValueYAni.addUpdateListener(valueAnimator -> { DoubleSeekBarView.updateTouchPointY(DoubleSeekBarView.this, (Float) valueAnimator.getAnimatedValue()); });
        // 数字变大
        ValueAnimator toLargerAni = ValueAnimator.ofFloat(dpOf(this, 5), dpOf(this, 14));
        toLargerAni.addUpdateListener(valueAnimator -> {
            DoubleSeekBarView.updateValueTextSize(this, (Float) valueAnimator.getAnimatedValue());
            invalidate();
        });

        as.playTogether(alphaAni, scaleYAni, bigAni, toValueYAni, toLargerAni);
        // Overshoot makes the bubble and the text briefly pass their end values before settling.
        as.setInterpolator(new OvershootInterpolator(1.5f));
        as.start();
    }

    // 收回气泡
    private void shrinkThumbs() {
        if (as != null) as.cancel();
        as = new AnimatorSet();
        as.setDuration(400);
        ValueAnimator alphaAni = ValueAnimator.ofFloat(popupScaleX, 0.0f);
        ValueAnimator scaleYAni = ValueAnimator.ofFloat(popupScaleY, 0.0f);
        scaleYAni.addUpdateListener(valueAnimator -> {
            DoubleSeekBarView.updateScaleX(DoubleSeekBarView.this, (Float) valueAnimator.getAnimatedValue());
            DoubleSeekBarView.updateScaleY(DoubleSeekBarView.this, (Float) valueAnimator.getAnimatedValue());
        });
        // 大圆
        ValueAnimator bigAni = ValueAnimator.ofFloat(getBigRadiusSize(), dpToPx(16));
        bigAni.addUpdateListener(valueAnimator -> { DoubleSeekBarView.updateBigRadius(DoubleSeekBarView.this, (Float) valueAnimator.getAnimatedValue()); });
        // 数字到底部
        ValueAnimator toValueYAni = ValueAnimator.ofFloat(getTouchPointValueY(), dpToPx(5));
        toValueYAni.addUpdateListener(valueAnimator -> { DoubleSeekBarView.updateTouchPointY(DoubleSeekBarView.this, (Float) valueAnimator.getAnimatedValue()); });
        // 数字变小
        ValueAnimator toSmallAni = ValueAnimator.ofFloat(dpOf(this, 17), dpOf(this, 1));
        toSmallAni.addUpdateListener(valueAnimator -> {
            float textSize = (Float) valueAnimator.getAnimatedValue();
            // 字号不大于4dp时改用14dp
            if (textSize <= dpOf(this, 4))
                DoubleSeekBarView.updateValueTextSize(this, dpOf(this, 14));
            else DoubleSeekBarView.updateValueTextSize(this, textSize);
            invalidate();
        });

        as.playTogether(alphaAni, scaleYAni, bigAni, toValueYAni, toSmallAni);
        as.setInterpolator(new OvershootInterpolator(1.1f));
        as.start();
    }

    /**
     * Tells the framework the view has no overlapping draws, so it can apply alpha without an
     * offscreen layer.
     */
    public boolean hasOverlappingRendering() { return false; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Turns the stored values into thumb offsets across the range minUnit..totalUnit; with
        // totalUnit 100, minUnit 0 and a 200px track, valuePerPixel is 0.5 and a min value of 20
        // sits at 40px. This is the only place values move the thumbs, so value setters take
        // effect on the next measure.
        float valuePerPixel = (float) (getTotalUnit() - getMinUnit()) / getSeekBarWidth();
        setSeekBarMinX((getMinValue() - getMinUnit()) / valuePerPixel);
        setSeekBarMaxX((getMaxValue() - getMinUnit()) / valuePerPixel);
    }

    /**
     * The max thumb, bubble and text are drawn last, so they cover the min ones when the thumbs
     * overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawUnitText(canvas);
        drawBaseTrack(canvas);
        drawSelectedTrack(canvas);
        drawMinThumb(canvas);
        drawMinPopup(canvas);
        drawMinText(canvas);
        drawMaxThumb(canvas);
        drawMaxPopup(canvas);
        drawMaxText(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps getting the move and up events of a gesture it
        // started.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Both drag methods run on every move, but each returns early unless its touch
                // flag is set, so only the held thumb moves.
                dragMin(getDownX(), event.getX());
                dragMax(getDownX(), event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp();
                break;
            default:
                break;
        }
        return true;
    }

    public void setDoubleSeekBarViewListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * If the resource is neither a bitmap nor a vector drawable, the current bubble image is kept;
     * no redraw is requested.
     */
    public void setPopupBitmapResId(int resId) {
        Bitmap b = loadDrawableBitmap(getContext(), resId);
        if (b != null) popupBitmap = b;
    }

    /**
     * Returns the bitmap held by a BitmapDrawable, rasterises a VectorDrawable, and returns null
     * for any other drawable type.
     */
    private static Bitmap loadDrawableBitmap(Context ctx, int resId) {
        Drawable d = ContextCompat.getDrawable(ctx, resId);
        if (d instanceof BitmapDrawable) return ((BitmapDrawable) d).getBitmap();
        if (d instanceof VectorDrawable) return vectorToBitmap((VectorDrawable) d);
        return null;
    }

    private static Bitmap vectorToBitmap(VectorDrawable vd) {
        // Rasterises at the drawable's intrinsic size in ARGB_8888 so transparency is kept.
        Bitmap bitmap = Bitmap.createBitmap(vd.getIntrinsicWidth(), vd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vd.draw(canvas);
        return bitmap;
    }

    /**
     * Inverse of the mapping in onMeasure: with valuePerPixel 0.5 and minUnit 0, an offset of
     * 101px gives 50.5, which rounds to 51. The setter and listener run only when the rounded
     * value differs from the stored one.
     */
    private void updateMaxValueFromPosition() {
        float valuePerPixel = (float) (getTotalUnit() - getMinUnit()) / getSeekBarWidth();
        float v = (valuePerPixel * getSeekBarMaxX() + getMinUnit());
        if (getMaxValue() != Math.round(v)) {
            setMaxValue(Math.round(v));
            if (listener != null) listener.onMaxValueChanged(Math.round(v));
        }
    }

    private void updateMinValueFromPosition() {
        float valuePerPixel = (float) (getTotalUnit() - getMinUnit()) / getSeekBarWidth();
        float v = (valuePerPixel * getSeekBarMinX() + getMinUnit());
        if (getMinValue() != Math.round(v)) {
            setMinValue(Math.round(v));
            if (listener != null) listener.onMinValueChanged(Math.round(v));
        }
    }

    /**
     * Spans the full track between the 28dp insets and is 4dp tall, centred on the track line.
     */
    private void drawBaseTrack(Canvas canvas) {
        float l = getLeftRightSpacingWidth();
        float top = getHalfHeight() - getSeekBarHeightSize();
        float r = getWidth() - getLeftRightSpacingWidth();
        float b = getHalfHeight() + getSeekBarHeightSize();
        canvas.drawRect(l, top, r, b, PaintUtils.obtainPaint(0, null, getBottomSeekBarColor()));
    }

    /**
     * Places the bubble centred over the max thumb with its bottom 10dp above the track line, then
     * scales it about the thumb centre, so at scale 0 it shrinks to that point and grows out of
     * the thumb.
     */
    private void drawMaxPopup(Canvas canvas) {
        float v = popupBitmap.getHeight() + dpToPx(10);
        float aft = getLeftRightSpacingWidth() + getSeekBarMaxX() - popupBitmap.getWidth() / 2;
        float aff = getHalfHeight() - v;
        popupMatrix.setTranslate(aft, aff);
        popupMatrix.postScale(popupScaleX, popupScaleY, getLeftRightSpacingWidth() + getSeekBarMaxX(), getHalfHeight());
        canvas.drawBitmap(popupBitmap, popupMatrix, null);
    }

    private void drawMaxText(Canvas canvas) {
        float l = getLeftRightSpacingWidth() + getSeekBarMaxX();
        float top = getHalfHeight();
        Paint p = PaintUtils.obtainPaint((int) getValueTextSize(), Paint.Align.CENTER, getMinMaxValueColor());
        // A plus sign is added only when the max value equals maxUnit and is one of the three
        // listed values.
        String ss = getMaxValue() == getMaxUnit() && (getMaxValue() == 55 || getMaxValue() == 188 || getMaxValue() == 300) ? "+" : "";
        // touchPointValueY is the animated offset: about +5dp puts the text below the track, -32dp
        // puts it inside the bubble.
        canvas.drawText(getMaxValue() + ss, l, top + getTouchPointValueY(), p);
    }

    /**
     * popupMatrix is shared with drawMaxPopup; setTranslate resets it, so the previous popup's
     * transform does not carry over.
     */
    private void drawMinPopup(Canvas canvas) {
        if (isOneValuePoint()) return;
        float v = popupBitmap.getHeight() + dpToPx(10);
        float aft = getLeftRightSpacingWidth() + getSeekBarMinX() - popupBitmap.getWidth() / 2;
        float aff = getHalfHeight() - v;
        popupMatrix.setTranslate(aft,aff);
        popupMatrix.postScale(popupScaleX, popupScaleY, getLeftRightSpacingWidth() + getSeekBarMinX(), getHalfHeight());
        canvas.drawBitmap(popupBitmap, popupMatrix, null);
    }

    private void drawMinText(Canvas canvas) {
        if (isOneValuePoint()) return;
        float l = getLeftRightSpacingWidth() + getSeekBarMinX();
        float top = getHalfHeight();
        Paint p = PaintUtils.obtainPaint((int) getValueTextSize(), Paint.Align.CENTER, getMinMaxValueColor());
        canvas.drawText(String.valueOf(getMinValue()), l, top + getTouchPointValueY(), p);
    }

    /**
     * Draws the solid small circle first and the translucent big circle over it, so the big one
     * reads as a halo; both default to 16dp.
     */
    private void drawMaxThumb(Canvas canvas) {
        float l = getLeftRightSpacingWidth() + getSeekBarMaxX();
        float top = getHalfHeight();
        Paint p = PaintUtils.obtainPaint(0, null, getSmallRadiusPointColor());
        canvas.drawCircle(l, top, getSmallRadiusSize(), p);
        p = PaintUtils.obtainPaint(0, null, getBigRadiusPointColor());
        canvas.drawCircle(l, top, getBigRadiusSize(), p);
    }

    private void drawMinThumb(Canvas canvas) {
        if (isOneValuePoint()) return;
        float l = getLeftRightSpacingWidth() + getSeekBarMinX();
        float top = getHalfHeight();
        Paint p = PaintUtils.obtainPaint(0, null, getSmallRadiusPointColor());
        canvas.drawCircle(l, top, getSmallRadiusSize(), p);
        p = PaintUtils.obtainPaint(0, null, getBigRadiusPointColor());
        canvas.drawCircle(l, top, getBigRadiusSize(), p);
    }

    /**
     * Spans from the min thumb centre to the max thumb centre; in single-value mode the min offset
     * stays where it was, so the bar starts there.
     */
    private void drawSelectedTrack(Canvas canvas) {
        float l = getLeftRightSpacingWidth() + getSeekBarMinX();
        float top = getHalfHeight() - getSeekBarHeightSize();
        float r = getLeftRightSpacingWidth() + getSeekBarMaxX();
        float b = getHalfHeight() + getSeekBarHeightSize();
        canvas.drawRect(l, top, r, b, PaintUtils.obtainPaint(0, null, getTopSeekBarColor()));
    }

    /**
     * The unit label sits 12dp from the left edge, with its baseline 28dp above the track line.
     */
    private void drawUnitText(Canvas canvas) {
        float l = getUnitLeftRightWidthSpacing();
        float top = getHalfHeight() - getUnitTextHeightSpacing();
        Paint p = PaintUtils.obtainPaint((int) getUnitTextSize(), Paint.Align.LEFT, getUnitColor());
        canvas.drawText(getUnitString(), l, top, p);
    }

    private boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }

    private float dpToPx(int dpi) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, getResources().getDisplayMetrics());
    }

    private float getBigRadiusSize() {
        // Once an animation has written bigRadiusSize it is non-zero, so the fallback only applies
        // before the first touch.
        return bigRadiusSize != 0 ? bigRadiusSize : dpToPx(16);
    }

    /**
     * Static helper that lets the animation lambdas convert dp through a given view instance.
     */
    static float dpOf(DoubleSeekBarView dsbv, int dp) {
        return dsbv.dpToPx(dp);
    }

    private float getDownX() {
        return downX;
    }

    /**
     * The track line is at height / 1.4, below the middle; a 140px tall view puts it at y = 100px,
     * leaving room above for the bubble.
     */
    private float getHalfHeight() {
        return getHeight() / 1.4f;
    }

    private float getLeftRightSpacingWidth() {
        return dpToPx(28);
    }

    private float getSeekBarHeightSize() {
        return dpToPx(2);
    }

    private float getSeekBarMaxX() {
        return seekBarMaxX;
    }

    private float getSeekBarMinX() {
        return seekBarMinX;
    }

    private float getSmallRadiusSize() {
        return smallRadiusSize != 0 ? smallRadiusSize : dpToPx(16);
    }

    private float getUnitLeftRightWidthSpacing() {
        return dpToPx(12);
    }

    private float getUnitTextHeightSpacing() {
        return dpToPx(28);
    }

    private float getUnitTextSize() {
        return unitTextSize != 0 ? unitTextSize : dpToPx(17);
    }

    private float getSeekBarWidth() {
        // Uses the measured width, so it is 0 or negative before the first measure.
        return getMeasuredWidth() - getLeftRightSpacingWidth() * 2;
    }

    public int getBigRadiusPointColor() {
        return bigRadiusPointColor != 0 ? bigRadiusPointColor : Color.argb(127, 222, 172, 197);
    }

    public int getBottomSeekBarColor() {
        return bottomSeekBarColor != 0 ? bottomSeekBarColor : Color.GRAY;
    }

    public int getMaxUnit() {
        return maxUnit;
    }

    public int getMaxValue() {
        // A stored 0 reads back as maxUnit, so a maximum of exactly 0 cannot be told apart from
        // unset.
        return maxValue != 0 ? maxValue : getMaxUnit();
    }

    public int getMinMaxValueColor() {
        return minMaxValueColor != 0 ? minMaxValueColor : Color.BLACK;
    }

    public int getMinUnit() {
        return minUnit;
    }

    public int getMinValue() {
        // Same rule as getMaxValue: a stored 0 reads back as minUnit.
        return minValue != 0 ? minValue : getMinUnit();
    }

    public int getSmallRadiusPointColor() {
        return smallRadiusPointColor != 0 ? smallRadiusPointColor : Color.argb(255, 228, 127, 167);
    }

    public int getTopSeekBarColor() {
        return topSeekBarColor != 0 ? topSeekBarColor : Color.WHITE;
    }

    public int getTotalUnit() {
        // The value mapping uses totalUnit as the upper end of the range, and falls back to
        // maxUnit when it is 0.
        return totalUnit != 0 ? totalUnit : getMaxUnit();
    }

    public float getTouchPointValueY() {
        // Any 0 offset, including one passed through by the animation, is drawn as 5dp.
        return touchPointValueY != 0 ? touchPointValueY : dpToPx(5);
    }

    public int getUnitColor() {
        return unitColor != 0 ? unitColor : Color.BLACK;
    }

    public String getUnitString() {
        // Null or empty text falls back to "Unit".
        return !isEmptyString(unitString) ? unitString : "Unit";
    }

    public float getValueTextSize() {
        return valueTextSize != 0 ? valueTextSize : dpToPx(14);
    }

    public boolean isLastFocusMinPoint() {
        return lastFocusMinPoint;
    }

    private boolean isTouchMinPoint() {
        return touchMinPoint;
    }

    public boolean isOneValuePoint() {
        return oneValuePoint;
    }

    /**
     * These static setters are called from the animator lambdas; they write fields without calling
     * invalidate, so the redraw comes from the text size animator.
     */
    static void updateBigRadius(DoubleSeekBarView dsbv, float radius) { dsbv.bigRadiusSize = radius; }

    static void updateScaleX(DoubleSeekBarView dsbv, float scaleXY) { dsbv.popupScaleX = scaleXY; }

    static void updateScaleY(DoubleSeekBarView dsbv, float scaleXY) { dsbv.popupScaleY = scaleXY; }

    static void updateTouchPointY(DoubleSeekBarView dsbv, float v) { dsbv.touchPointValueY = v; }

    static void updateValueTextSize(DoubleSeekBarView dsbv, float textSize) { dsbv.valueTextSize = textSize; }

    private void setDownX(float downX) {
        this.downX = downX;
    }

    private void setSeekBarMaxX(float seekBarMaxX) {
        this.seekBarMaxX = seekBarMaxX;
    }

    private void setSeekBarMinX(float seekBarMinX) {
        this.seekBarMinX = seekBarMinX;
    }

    private void setTouchMaxPoint(boolean touchMaxPoint) {
        this.touchMaxPoint = touchMaxPoint;
    }

    private void setTouchMinPoint(boolean touchMinPoint) {
        this.touchMinPoint = touchMinPoint;
    }

    public void setBigRadiusPointColor(int bigRadiusPointColor) {
        this.bigRadiusPointColor = bigRadiusPointColor;
    }

    public void setBigRadiusSize(float bigRadiusSize) {
        this.bigRadiusSize = bigRadiusSize;
    }

    public void setBottomSeekBarColor(int bottomSeekBarColor) {
        this.bottomSeekBarColor = bottomSeekBarColor;
    }

    /**
     * Also set by startDragMin and startDragMax; onTouchDown reads it when both thumbs overlap
     * away from the bounds.
     */
    public void setLastFocusMinPoint(boolean lastFocusMinPoint) {
        this.lastFocusMinPoint = lastFocusMinPoint;
    }

    public void setMaxUnit(int maxUnit) {
        this.maxUnit = maxUnit;
    }

    /**
     * Does not move the thumb or redraw by itself; the offset is recomputed only in onMeasure.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinMaxValueColor(int minMaxValueColor) {
        this.minMaxValueColor = minMaxValueColor;
    }

    public void setMinUnit(int minUnit) {
        this.minUnit = minUnit;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    /**
     * When true, the min thumb, its bubble and its text are not drawn and the min thumb cannot be
     * dragged, so only the max value can change.
     */
    public void setOneValuePoint(boolean oneValuePoint)  {
        this.oneValuePoint = oneValuePoint;
    }

    public void setSmallRadiusPointColor(int smallRadiusPointColor) {
        this.smallRadiusPointColor = smallRadiusPointColor;
    }

    public void setSmallRadiusSize(float smallRadiusSize) {
        this.smallRadiusSize = smallRadiusSize;
    }

    public void setTopSeekBarColor(int topSeekBarColor) {
        this.topSeekBarColor = topSeekBarColor;
    }

    /**
     * Sets the upper end of the range used to map pixels to values, which may differ from maxUnit,
     * the value drawTable and overlap checks compare against.
     */
    public void setTotalUnit(int totalUnit) {
        this.totalUnit = totalUnit;
    }

    public void setTouchPointValueY(float touchPointValueY) {
        this.touchPointValueY = touchPointValueY;
    }

    public void setUnitColor(int unitColor) {
        this.unitColor = unitColor;
    }

    public void setUnitString(String unitString) {
        this.unitString = unitString;
    }

    public void setUnitTextSize(float unitTextSize) {
        this.unitTextSize = unitTextSize;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }
}
