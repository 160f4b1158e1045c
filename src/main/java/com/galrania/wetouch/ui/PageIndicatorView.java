/*
 * Draws one rounded bar per page, in a row spanning the view's full width, and paints the selected
 * bar in the active color. setCount and setSelectedIndex store state and invalidate; nothing is
 * drawn when there are fewer than two pages.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 描述：页卡指示控件
 */
public class PageIndicatorView extends View {

  private Paint activePaint, inactivePaint;
  private RectF indicatorRect;
  private float density, dotRadius;
  private int count = 0, selectedIndex = 0, activeColor = Color.WHITE, inactiveColor = Color.BLACK;

  public PageIndicatorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints();
  }

  private void initPaints() {
    // Density comes from display metrics; if no resources are available it stays 0 and every
    // derived size becomes zero.
    if (density == 0f) {
      Context context = getContext();
      if (context != null) {
        Resources resources = context.getResources();
        if (resources != null) {
          density = resources.getDisplayMetrics().density;
        }
      }
    }
    if (dotRadius == 0f) {
      dotRadius = 2 * density;
    }

    indicatorRect = new RectF();

    // selected
    activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    activePaint.setColor(activeColor);
    // The shadow layer needs software rendering, which is set at the end of this method.
    activePaint.setShadowLayer(2.0f * density, 2, 2, 0x33000000);

    // unselected
    inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    inactivePaint.setColor(inactiveColor);
    // Setting alpha after the color overrides it to 32 of 255.
    inactivePaint.setAlpha(32);

    this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (count <= 1) {
      canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      return;
    }

    int viewWidth = getWidth();
    float gap = 5 * density;
    // Example: width 300, density 2, count 4 gives a gap of 10 and a bar width of (300 - 30) / 4 =
    // 67.5.
    float indicatorWidth = (viewWidth - (count - 1) * gap) / count;
    indicatorRect.set(0, 0, indicatorWidth, 3 * density);
    for (int i = 0; i < count; i++) {
      canvas.drawRoundRect(indicatorRect, dotRadius, dotRadius, i == selectedIndex ? activePaint : inactivePaint);
      indicatorRect.offset(indicatorWidth + gap, 0);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

    // must set dimensions
    if (height < (4 * density)) {
      // A 4dp minimum height keeps the 3dp bars inside the view.
      height = (int) (4 * density);
    }
    setMeasuredDimension(width, height);
  }

  public void setCount(int count) {
    this.count = count;
    // A selection past the new count falls back to the first page.
    if (selectedIndex >= count) {
      selectedIndex = 0;
    }
    invalidate();
  }

  public void setSelectedIndex(int selected) {
    // Only the upper bound is clamped; with count 0 the index becomes -1 and no bar is
    // highlighted.
    if (selected >= count) {
      selected = count - 1;
    }
    this.selectedIndex = selected;
    invalidate();
  }
}
