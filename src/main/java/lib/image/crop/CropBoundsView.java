/*
 * Draws the crop overlay for a host View: a precomputed bitmap filled with translucent or opaque
 * black, with a transparent hole punched where the crop area is. The hole is either cropRect or a
 * centred circle. draw() copies that bitmap onto the host's canvas and, when lines are enabled,
 * adds a white border and rule-of-thirds lines. Because the mask is baked into mixedBitmap,
 * changes to the hole or shade take effect only when the mask is redrawn, which happens in
 * setShowDarkFilter, and then the parent view is invalidated.
 */
package lib.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class CropBoundsView {
    private Context context;
    private Paint whiteRectPaint;
    private Paint iconPaint;
    private boolean isShowShapeIconColorFilter = false;
    private boolean isShowLines = true;
    /**
     * 要顯示 透明度色彩
     */
    private boolean isShowDarkFilter = true;
    /**
     * Overlay sized to the view, or to the screen when there is no parent; mixedCanvas draws into
     * it.
     */
    private Bitmap mixedBitmap;
    private Canvas mixedCanvas;
    private View parentView;
    private int viewWidth;
    private int viewHeight;
    private Rect cropRect;
    private Line[] lines;
    /**
     * 圓形遮罩與邊緣的間距
     */
    private int padding;

    private void prepareMixedBitmap() {

        // Without a parent view, the screen's pixel size is used for the overlay bitmap.
        if (this.parentView == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            prepareMixedBitmap(dm.widthPixels, dm.heightPixels);
        } else {
            prepareMixedBitmap(viewWidth, viewHeight);
        }
    }

    private void prepareMixedBitmap(int viewWidth, int viewHeight) {
        // 8 dp in pixels; for example, density 2.0 gives 16 px.
        this.padding = (int) (8 * context.getResources().getDisplayMetrics().density);

        // 建立 遮蔽用的 Bitmap
        mixedBitmap = Bitmap.createBitmap(viewWidth,
                viewHeight,
                Bitmap.Config.ARGB_8888);

        // 畫進去
        mixedCanvas = new Canvas(mixedBitmap);

        // 遮蔽層 加上 黑色
        mixedCanvas.drawColor(0x77000000);

        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setColor(Color.TRANSPARENT);
        // CLEAR sets every pixel it covers to fully transparent, which cuts the hole through the
        // dark layer; the paint colour has no effect.
        iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // 畫圓形的 形狀遮罩
        if (isShowShapeIconColorFilter) {
            // 中心點
            int cx = viewWidth / 2;
            int cy = viewHeight / 2;

            // radius 半徑 由短邊決定
            int radius = Math.min(viewWidth, viewHeight) / 2 - padding;

            // Example: a 1080x1920 overlay at 16 px padding gives centre (540, 960) and radius 540
            // - 16 = 524.
            mixedCanvas.drawCircle(cx, cy, radius, iconPaint);
        } else {
            mixedCanvas.drawRect(cropRect, iconPaint);
        }

        /**
         * 畫九宮格線條
         */
        if (isShowLines) {
            int width = cropRect.width();
            int height = cropRect.height();

            // Two vertical and two horizontal thirds lines; for example, cropRect left 0 and width
            // 300 put the verticals at x = 100 and 200. They are built only when lines are on at
            // construction.
            lines = new Line[4];

            lines[0] = new Line(cropRect.left + width * 1 / 3f, cropRect.top, cropRect.left + width * 1 / 3f, cropRect.bottom);

            lines[1] = new Line(cropRect.left + width * 2 / 3f, cropRect.top, cropRect.left + width * 2 / 3f, cropRect.bottom);

            lines[2] = new Line(cropRect.left, cropRect.top + height * 1 / 3f, cropRect.right, cropRect.top + height * 1 / 3f);

            lines[3] = new Line(cropRect.left, cropRect.top + height * 2 / 3f, cropRect.right, cropRect.top + height * 2 / 3f);

        }
    }

    public CropBoundsView(Context context, View parentView, int viewWidth, int viewHeight, Rect cropRect) {
        this.context = context;
        this.parentView = parentView;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.cropRect = cropRect;

        init();
    }

    private void init() {
        mixedBitmap = null;

        initWhiteRectPaint();

        prepareMixedBitmap();
    }

    private void initWhiteRectPaint() {
        // 白色框線
        whiteRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        whiteRectPaint.setColor(Color.WHITE);

        // Width 0 draws a hairline, one pixel wide regardless of canvas scale.
        whiteRectPaint.setStrokeWidth(0);

        // 塗抹樣式：畫線
        whiteRectPaint.setStyle(Paint.Style.STROKE);
    }

    public void draw(Canvas canvas) {
        // The mask is drawn first, so the white border and lines sit on top of it.
        canvas.drawBitmap(mixedBitmap, 0, 0, null);

        if (isShowLines) {
            canvas.drawRect(cropRect, whiteRectPaint);

            for (Line line : lines) {
                line.drawLine(canvas, whiteRectPaint);
            }
        }
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public void setIsShowLines(boolean showLines) {
        if (this.isShowLines != showLines) {
            this.isShowLines = showLines;
            if (parentView != null) {
                parentView.invalidate();
            }
        }
    }

    /**
     * Only stores the flag; the circle replaces the rectangle the next time the mask is redrawn in
     * setShowDarkFilter.
     */
    public void setIsShowShapeIconColorFilter(boolean isShowShapeIconColorFilter) {
        this.isShowShapeIconColorFilter = isShowShapeIconColorFilter;
    }

    public void setPadding(int padding) {
        this.padding = padding;

        setShowDarkFilter(isShowDarkFilter);
    }

    public void setShowDarkFilter(boolean showDarkFilter) {
        if (this.isShowDarkFilter != showDarkFilter) {
            this.isShowDarkFilter = showDarkFilter;

            if (isShowDarkFilter) {
                // The old pixels are cleared first because drawColor blends over them; without
                // this, the translucent shade would darken with each call and the old hole would
                // stay filled.
                mixedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mixedCanvas.drawColor(0x77000000);
            } else {
                // Opaque black hides everything outside the hole.
                mixedCanvas.drawColor(Color.BLACK);
            }

            // In circle mode, the hole is centred on the overlay size and the padding is reset to 8
            // dp, whatever the value given to setPadding.
            if (isShowShapeIconColorFilter) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // 取得 遮蔽層寬高
                int screenWidth = mixedBitmap.getWidth();
                int screenHeight = mixedBitmap.getHeight();
                padding = (int) (8 * dm.density);

                // 中心點
                int cx = screenWidth / 2;
                int cy = screenHeight / 2;

                // radius 半徑 由短邊決定
                int radius = Math.min(screenWidth, screenHeight) / 2 - padding;

                mixedCanvas.drawCircle(cx, cy, radius, iconPaint);
            } else {
                mixedCanvas.drawRect(cropRect, iconPaint);
            }

            if (parentView != null) {
                parentView.invalidate();
            }
        }
    }

    class Line {
        float startX;
        float startY;
        float endX;
        float endY;

        public Line(float startX, float startY, float endX, float endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }

        public void drawLine(Canvas canvas, Paint paint) {
            canvas.drawLine(startX, startY, endX, endY, paint);
        }
    }
}
