/*
 * Hands out one shared, reconfigured Paint for text drawing.
 */
package com.galrania.wetouch.util;

import android.graphics.Paint;

public abstract class PaintUtils {

    private static Paint sharedPaint;

    public static Paint obtainPaint(int textSize, Paint.Align textAlign, int textColor) {
        if (sharedPaint == null) {
            sharedPaint = new Paint();
        }
        // reset clears settings from the previous caller. A null textAlign therefore leaves the
        // default alignment.
        sharedPaint.reset();
        sharedPaint.setAntiAlias(true);
        sharedPaint.setTextSize(textSize);
        if (textAlign != null) {
            sharedPaint.setTextAlign(textAlign);
        }
        sharedPaint.setColor(textColor);
        // Every caller receives the same instance, so its settings last only until the next
        // obtainPaint call.
        return sharedPaint;
    }

}
