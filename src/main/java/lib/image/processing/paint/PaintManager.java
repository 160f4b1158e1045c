/*
 * Lazily creates and caches one stroke Paint per PaintStyle in a process-wide singleton, scaling
 * stroke width from PaintSize by screen density. getPaint builds the paint on first request and
 * afterwards returns the same cached object with its width reset, so every caller asking for a
 * style shares and changes one Paint. clear empties the cache and drops the singleton, so the next
 * getPaintManager call builds a fresh instance.
 */
package lib.image.processing.paint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.HashMap;
import java.util.Map;

public class PaintManager {

    private Map<String, Paint> paints;

    private static PaintManager instance;

    /**
     * Stroke widths in density-independent pixels; they are multiplied by display density, so
     * MEDIUM on a density of 2.0 gives a 64-pixel stroke.
     */
    public enum PaintSize {

        TINY(16),

        SMALL(24),

        MEDIUM(32),

        LARGE(40);

        private int size;

        PaintSize(int size) {
            this.size = size;
        }

        static int getSizeValue(PaintSize size) {
            return size.size;
        }

        public int getSize() {
            return size;
        }

    }

    public enum PaintStyle {

        ERASER,

        BLUR;
    }

    private PaintManager() {
        init();
    }

    private Paint createBlurPaint(Context context, PaintSize size) {
        return createPaintWithPorterBuffMode(context, size, PorterDuff.Mode.DST_IN);
    }

    private Paint createEraserPaint(Context context, PaintSize size) {
        return createPaintWithPorterBuffMode(context, size, PorterDuff.Mode.DST_IN);
    }

    private Paint createPaint(Context context, PaintStyle style, PaintSize size) {
        Paint paint = null;
        switch(style) {
            case BLUR:
                paint = createBlurPaint(context, size);
                break;
            case ERASER:
                paint = createEraserPaint(context, size);
                break;
        }
        // The cache key is the enum name, so each style holds at most one Paint whatever its size.
        paints.put(style.name(), paint);
        return paint;
    }

    private Paint createPaintWithPorterBuffMode(Context context, PaintSize size,
                                                PorterDuff.Mode mode) {
        float density = context.getResources().getDisplayMetrics().density;

        // Round joins and caps keep stroke corners and ends smooth; the transparent colour and the
        // Xfermode decide how the stroke combines with what is already on the canvas.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(PaintSize.getSizeValue(size) * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(mode));
        return paint;
    }

    public static PaintManager getPaintManager() {
        if(instance == null) {
            instance = new PaintManager();
        }
        return instance;
    }

    private void init() {
        paints = new HashMap<>();
    }

    public void clear() {
        paints.clear();
        instance = null;
    }

    public Paint getPaint(Context context, PaintStyle style, PaintSize size) {
        if(paints.containsKey(style.name())) {
            float density = context.getResources().getDisplayMetrics().density;
            Paint paint = paints.get(style.name());
            // A key mapped to null is treated like a missing key and rebuilt.
            if(paint == null) {
                return createPaint(context, style, size);
            }

            paint.setStrokeWidth(PaintSize.getSizeValue(size) * density);
            return paint;
        }
        return createPaint(context, style, size);
    }

}
