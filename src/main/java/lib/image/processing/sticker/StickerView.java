/*
 * Holds one placed sticker. A bitmap drawable's bounds give its position before any transform, and
 * a rotation in degrees and a clamped scale factor are applied around the centre of those bounds
 * only when drawing and hit testing. Drawing, the outline path, the enclosing rectangle and both
 * handle rectangles each rebuild the same rotate-then-scale transform about that centre, so what
 * is touched matches what is drawn. StickerViewData is a plain snapshot of type, index, bounds,
 * rotation and scale. copyStickerViewData produces one, and the data constructor or
 * setStickerViewData restores from one.
 */
package lib.image.processing.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import java.math.BigDecimal;

public class StickerView {

    private static final String TAG = "StickerView";
    /**
     * Bounds used by setScaleFactor. Any requested scale is clamped into 0.5 to 2.5.
     */
    private static final float SCALE_FACTOR_MAX = 2.5f;
    private static final float SCALE_FACTOR_MIN = 0.5f;
    private final Context context;
    /**
     * A 24dp square created in init. Only its width and height are used: each handle rectangle is
     * this size, centred on a point.
     */
    private Rect actionRect;
    private BitmapDrawable stickerBitmapDrawable;
    private float density;
    private Paint stickerRectBoundPaint;
    private ShapeDrawable deleteDrawable;
    private ShapeDrawable dragDrawable;
    /**
     * Both constructors overwrite this default before init loads the bitmap.
     */
    private StickerManager.StickerType stickerType = StickerManager.StickerType.ACCESSORY;
    private int contentIndex;
    /**
     * Degrees, applied around the bounds centre. setRotation keeps it between -360 and 360, while
     * setStickerViewData stores the saved value unchanged.
     */
    private float rotation;
    private float scaleFactor = 1.0f;

    public StickerView(Context context, StickerManager.StickerType stickerType, int contentIndex) {
        this.context = context;
        this.stickerType = stickerType;
        this.contentIndex = contentIndex;
        init();
    }

    /**
     * setStickerViewData runs while stickerBitmapDrawable is still null, so its bounds step is
     * skipped. init then loads the bitmap for the restored type and index and gives it a default
     * rect at the origin. That is why the saved rect has to be applied again after init.
     */
    public StickerView(Context context, StickerView.StickerViewData stickerViewData) {
        this.context = context;
        setStickerViewData(stickerViewData);
        init();
        stickerBitmapDrawable.setBounds(StickerViewData.getStickerViewRect(stickerViewData));
    }

    /**
     * The delete handle is a filled white circle centred on the transformed top-left corner.
     */
    private void drawDeleteView(Canvas canvas) {
        Rect deleteBound = getRotateScaleDeleteAreaRect();
        deleteDrawable.setBounds(deleteBound);
        deleteDrawable.draw(canvas);
    }

    /**
     * The drag handle is a filled gray circle centred on the transformed bottom-right corner.
     */
    private void drawDragView(Canvas canvas) {
        Rect dragBound = getRotateScaleDragAreaRect();
        dragDrawable.setBounds(dragBound);
        dragDrawable.draw(canvas);
    }

    private void drawStickerAreaBounds(Canvas canvas) {
        Path path = getRotateScaleStickerAreaPath();
        canvas.drawPath(path, stickerRectBoundPaint);
    }

    /**
     * Rotation and scale are applied to the canvas around the bounds centre and undone by restore,
     * so the bounds themselves never change and later stickers drawn on the same canvas are not
     * transformed.
     */
    private void drawStickerView(Canvas canvas) {
        Rect rect = stickerBitmapDrawable.copyBounds();
        float pivotX = rect.exactCenterX();
        float pivotY = rect.exactCenterY();
        canvas.save();
        canvas.rotate(rotation, pivotX, pivotY);
        canvas.scale(scaleFactor, scaleFactor, pivotX, pivotY);
        stickerBitmapDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Centres a handle-sized rect on the point, ignoring rotation and scale. For example, with
     * density 2 the handle is 48x48, so the point (100,100) gives (76,76,124,124).
     */
    private Rect getOriginalAreaRect(int pivotX, int pivotY) {
        Rect dstRect = new Rect(actionRect);
        dstRect.offsetTo(pivotX, pivotY);
        dstRect.offset(-actionRect.width() / 2, -actionRect.height() / 2);
        return dstRect;
    }

    /**
     * Maps the handle centre through the sticker's rotate and scale matrix, truncates it to int
     * and builds a handle-sized rect around the result, so the handle follows the corner but is
     * never rotated or scaled itself. For example, with bounds (0,0,200,100), pivot (100,50),
     * scale 2 and rotation 0, the corner (200,100) maps to (100+2*100, 50+2*50) = (300,150).
     */
    private Rect getRotateScaleAreaRect(int x, int y) {
        Rect stickerBound = stickerBitmapDrawable.copyBounds();
        Rect dstRect = new Rect(actionRect);
        dstRect.offsetTo(x, y);
        dstRect.offset(-actionRect.width() / 2, -actionRect.height() / 2);
        RectF dstRectF = new RectF(dstRect);
        Matrix matrix = new Matrix();
        float pivotX = stickerBound.exactCenterX();
        float pivotY = stickerBound.exactCenterY();
        // Both steps use the same pivot and a uniform scale, so rotating then scaling gives the
        // same point as the reverse order.
        matrix.setRotate(rotation, pivotX, pivotY);
        matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
        float[] values = new float[]{dstRectF.centerX(), dstRectF.centerY()};
        matrix.mapPoints(values);
        int dx = (int) values[0];
        int dy = (int) values[1];
        dstRect = new Rect(dx - (actionRect.width() / 2),
                dy - (actionRect.height() / 2),
                dx + (actionRect.width() / 2),
                dy + (actionRect.height() / 2));

        return dstRect;
    }

    /**
     * Sets the default size. Width is fixed at 128dp and height keeps the bitmap's aspect ratio:
     * with density 2 and a 300x150 bitmap, the bounds are 256x128 at the origin. Callers then move
     * it with offset or replace the bounds.
     */
    private void init() {
        density = context.getResources().getDisplayMetrics().density;

        Bitmap bitmap = StickerManager.getStickerManager()
                .getNormalSizeContentSticker(context, stickerType, contentIndex);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        float width = density * 128;
        float height = width * bitmap.getHeight() / bitmap.getWidth();
        Rect bounds = new Rect(0, 0, (int) width, (int) height);
        bitmapDrawable.setBounds(bounds);

        stickerBitmapDrawable = bitmapDrawable;

        // The outline is a 1dp white stroke, so it scales with screen density.
        stickerRectBoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stickerRectBoundPaint.setColor(Color.WHITE);
        stickerRectBoundPaint.setStyle(Paint.Style.STROKE);
        stickerRectBoundPaint.setStrokeWidth(density * 1f);

        deleteDrawable = new ShapeDrawable(new OvalShape());
        Paint deletePaint = deleteDrawable.getPaint();
        deletePaint.setAntiAlias(true);
        deletePaint.setColor(Color.WHITE);

        dragDrawable = new ShapeDrawable(new OvalShape());
        Paint dragPaint = dragDrawable.getPaint();
        dragPaint.setAntiAlias(true);
        dragPaint.setColor(Color.GRAY);

        actionRect = new Rect(0, 0, (int) (density * 24), (int) (density * 24));
    }

    /**
     * Returns a copy, so the caller can change it without moving the sticker.
     */
    public Rect copyOriginalStickerRect() {
        Rect rect = stickerBitmapDrawable.copyBounds();
        return rect;
    }

    /**
     * The bounds go in as a copy, so later moves of this sticker do not alter the snapshot.
     */
    public StickerViewData copyStickerViewData() {
        StickerViewData stickerViewData = new StickerViewData(
                stickerType,
                contentIndex,
                copyOriginalStickerRect(),
                rotation,
                scaleFactor
        );
        return stickerViewData;
    }

    /**
     * Draws only the sticker. The outline and handles are drawn separately through
     * drawDecorations, so the caller can show them for the selected sticker alone.
     */
    public void draw(Canvas canvas) {
        drawStickerView(canvas);
    }

    /**
     * The outline is drawn first, so both handle circles sit on top of it.
     */
    public void drawDecorations(Canvas canvas) {
        drawStickerAreaBounds(canvas);
        drawDeleteView(canvas);
        drawDragView(canvas);
    }

    /**
     * Compares the drawable by its own equals, then type, index, bounds, and rotation and scale as
     * exact binary values. BigDecimal treats 0.0 and -0.0 as equal here, and any other tiny float
     * difference makes the stickers unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StickerView)) {
            return false;
        }

        StickerView stickerView = (StickerView) obj;

        if (!stickerBitmapDrawable.equals(stickerView.getStickerBitmapDrawable())) {
            return false;
        }

        if (!stickerType.equals(stickerView.stickerType)) {
            return false;
        }

        if (contentIndex != stickerView.contentIndex) {
            return false;
        }

        if (!(new BigDecimal(rotation).equals(new BigDecimal(stickerView.rotation)))) {
            return false;
        }

        if (!(new BigDecimal(scaleFactor).equals(new BigDecimal(stickerView.scaleFactor)))) {
            return false;
        }

        if (!getOriginalStickerRect().equals(stickerView.getOriginalStickerRect())) {
            return false;
        }

        return true;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    /**
     * The delete handle position at the top-left corner, before rotation and scale.
     */
    public Rect getOriginalDeleteAreaRect() {
        Rect stickerBound = stickerBitmapDrawable.copyBounds();
        return getOriginalAreaRect(stickerBound.left, stickerBound.top);
    }

    public Rect getOriginalDragAreaRect() {
        Rect stickerBound = stickerBitmapDrawable.copyBounds();
        return getOriginalAreaRect(stickerBound.right, stickerBound.bottom);
    }

    /**
     * Returns the drawable's own bounds object, not a copy. Changing it moves the sticker;
     * copyOriginalStickerRect gives a copy.
     */
    public Rect getOriginalStickerRect() {
        Rect stickerBound = stickerBitmapDrawable.getBounds();
        return stickerBound;
    }

    public Rect getRotateScaleDeleteAreaRect() {
        Rect stickerBound = stickerBitmapDrawable.copyBounds();
        return getRotateScaleAreaRect(stickerBound.left, stickerBound.top);
    }

    /**
     * A negative inset grows the drawn handle by 8dp on every side. With density 2, a 48x48 handle
     * becomes an 80x80 touch target, which makes the small circle easier to hit.
     */
    public Rect getRotateScaleDeleteTouchAreaRect() {
        Rect stickerBound = stickerBitmapDrawable.copyBounds();
        Rect touchAreaRect = getRotateScaleAreaRect(stickerBound.left, stickerBound.top);
        int inset = (int) (-8 * density);
        touchAreaRect.inset(inset, inset);
        return touchAreaRect;
    }

    public Rect getRotateScaleDragAreaRect() {
        Rect stickerBound = stickerBitmapDrawable.copyBounds();
        return getRotateScaleAreaRect(stickerBound.right, stickerBound.bottom);
    }

    public Rect getRotateScaleDragTouchAreaRect() {
        Rect stickerBound = stickerBitmapDrawable.copyBounds();
        Rect touchAreaRect = getRotateScaleAreaRect(stickerBound.right, stickerBound.bottom);
        int inset = (int) (-8 * density);
        touchAreaRect.inset(inset, inset);
        return touchAreaRect;
    }

    /**
     * The exact turned and scaled outline. It is used both for the drawn border and, through a
     * Region, for hit testing the sticker body.
     */
    public Path getRotateScaleStickerAreaPath() {
        RectF rectF = new RectF(stickerBitmapDrawable.getBounds());
        float pivotX = rectF.centerX();
        float pivotY = rectF.centerY();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, pivotX, pivotY);
        matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
        Path path = new Path();
        path.addRect(rectF, Path.Direction.CW);
        path.transform(matrix);
        return path;
    }

    /**
     * The axis-aligned box that encloses the transformed bounds, rounded to ints. For example, a
     * 200x100 sticker turned 90 degrees at scale 1 gives a 100x200 box with the same centre. It
     * serves as the clip when the outline path is turned into a Region.
     */
    public Rect getRotateScaleStickerAreaRect() {
        Rect originStickerBound = stickerBitmapDrawable.copyBounds();
        RectF rectF = new RectF(originStickerBound);
        Matrix matrix = new Matrix();
        float pivotX = rectF.centerX();
        float pivotY = rectF.centerY();
        matrix.setRotate(rotation, pivotX, pivotY);
        matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
        matrix.mapRect(rectF);
        Rect outRect = new Rect();
        rectF.round(outRect);
        return outRect;
    }

    public float getRotation() {
        return rotation;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public BitmapDrawable getStickerBitmapDrawable() {
        return stickerBitmapDrawable;
    }

    public StickerManager.StickerType getStickerType() {
        return stickerType;
    }

    /**
     * Only the bounds move. Rotation and scale act around the bounds centre, so they move with the
     * sticker.
     */
    public void offset(int dx, int dy) {
        Rect rect = stickerBitmapDrawable.copyBounds();
        rect.offset(dx, dy);
        stickerBitmapDrawable.setBounds(rect);
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    /**
     * Java's % keeps the sign of the dividend, so 370 becomes 10 and -370 becomes -10.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation % 360.0f;
    }

    /**
     * For example, 3.0 is stored as 2.5 and 0.2 as 0.5.
     */
    public void setScaleFactor(float scaleFactor) {
        if (scaleFactor > SCALE_FACTOR_MAX) {
            scaleFactor = SCALE_FACTOR_MAX;
        } else if (scaleFactor < SCALE_FACTOR_MIN) {
            scaleFactor = SCALE_FACTOR_MIN;
        }
        this.scaleFactor = scaleFactor;
    }

    public void setStickerType(StickerManager.StickerType stickerType) {
        this.stickerType = stickerType;
    }

    /**
     * Restores every field from a snapshot. The bounds are applied only once a drawable exists,
     * and the scale is taken as saved without going through the clamp in setScaleFactor.
     */
    public void setStickerViewData(StickerViewData stickerViewData) {
        stickerType = StickerViewData.getStickerType2(stickerViewData);
        contentIndex = StickerViewData.getContentIndex2(stickerViewData);
        if (stickerBitmapDrawable != null) {
            stickerBitmapDrawable.setBounds(StickerViewData.getStickerViewRect(stickerViewData));
        }
        rotation = StickerViewData.getRotation2(stickerViewData);
        scaleFactor = StickerViewData.getScaleFactor2(stickerViewData);
    }

    /**
     * An immutable-looking snapshot with no setters. Its fields are read only through the static
     * package-level accessors below.
     */
    public static class StickerViewData {
        private int contentIndex;
        private float rotation;
        private float scaleFactor;
        private Rect stickerViewRect;
        private StickerManager.StickerType stickerType;

        public StickerViewData(StickerManager.StickerType stickerType, int contentIndex, Rect stickerViewRect, float rotation, float scaleFactor) {
            this.stickerType = stickerType;
            this.contentIndex = contentIndex;
            this.stickerViewRect = stickerViewRect;
            this.rotation = rotation;
            this.scaleFactor = scaleFactor;
        }

        static int getContentIndex2(StickerView.StickerViewData data) {
            return data.contentIndex;
        }

        static float getRotation2(StickerView.StickerViewData data) {
            return data.rotation;
        }

        static float getScaleFactor2(StickerView.StickerViewData data) {
            return data.scaleFactor;
        }

        static StickerManager.StickerType getStickerType2(StickerView.StickerViewData data) {
            return data.stickerType;
        }

        static Rect getStickerViewRect(StickerView.StickerViewData data) {
            return data.stickerViewRect;
        }

        /**
         * Uses the same exact float comparison as StickerView.equals, and compares the rect by
         * value.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof StickerView.StickerViewData)) {
                return false;
            }

            StickerView.StickerViewData stickerViewData = (StickerView.StickerViewData) obj;

            if (!stickerType.equals(stickerViewData.stickerType)) {
                return false;
            }

            if (contentIndex != stickerViewData.contentIndex) {
                return false;
            }

            if (!(new BigDecimal(rotation).equals(new BigDecimal(stickerViewData.rotation)))) {
                return false;
            }

            if (!(new BigDecimal(scaleFactor).equals(new BigDecimal(stickerViewData.scaleFactor)))) {
                return false;
            }

            if (!stickerViewRect.equals(stickerViewData.stickerViewRect)) {
                return false;
            }
            return true;
        }
    }

}
