/*
 * Draws a horizontally centered row of 8dp ovals, one per page, and paints the current page in the
 * theme color. When the row would be wider than the view, each dot's width shrinks to fit while
 * the spacing stays fixed. Setters store state and invalidate, except the color setters, which
 * only change the paints.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galrania.wetouch.R;
import com.galrania.wetouch.util.DisplayUtils;

/**
 * 描述：页码进度点控件
 */
public class PageStateProgressView extends View {

  //点点的宽高
  private int dotWidth;
  private int dotHeight;
  //两点间的间距
  private int dotSpacing;

  private RectF dotRect;

  //已读页码
  private int currentPageIndex;
  private int pageCount;
  //选中点、未选中点的画笔
  private Paint activePaint, backgroundPaint;

  public PageStateProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaints(context);
  }

  private void initPaints(Context context) {
    // The dot spacing and dot size are 8dp, converted to pixels once at construction.
    dotSpacing = DisplayUtils.dpToPx(context, 8);
    //实例化
    dotRect = new RectF();

    dotHeight = DisplayUtils.dpToPx(getContext(), 8);
    dotWidth = DisplayUtils.dpToPx(getContext(), 8);
    //选中点的颜色
    activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    activePaint.setColor(getResources().getColor(R.color.app_theme_color));

    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    backgroundPaint.setColor(getResources().getColor(R.color.stroke_division_color));
  }

  /**
   * 当前页码
   *
   * @param currentPageIndex 页码
   */
  public void setCurrentPageIndex(int currentPageIndex) {
    // The clamp uses the page count known now, so set the page count before the index; a later
    // setPageCount does not re-clamp.
    if (currentPageIndex >= pageCount) {
      currentPageIndex = pageCount - 1;
    }
    this.currentPageIndex = currentPageIndex;
    invalidate();
  }

  /**
   * 设置总的页数
   *
   * @param count 总数
   */
  public void setPageCount(int count) {
    this.pageCount = count;
    invalidate();
  }

  /**
   * 描述：设置进度圆点中背景颜色
   *
   * @param progressPointBackgroundColorId 颜色值
   */
  public void setProgressPointBackgroundColorResourcesId(int progressPointBackgroundColorId) {
    if (this.backgroundPaint == null) {

      return;
    }
    // No invalidate here, so the new color shows only at the next redraw.
    this.backgroundPaint.setColor(getResources().getColor(progressPointBackgroundColorId));
  }

  /**
   * 描述：设置进度圆点中颜色
   *
   * @param progressPointColorId 颜色值
   */
  public void setProgressPointColorResourcesId(int progressPointColorId) {
    if (this.activePaint == null) {

      return;
    }
    this.activePaint.setColor(getResources().getColor(progressPointColorId));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int dotTotalWidth;
    if (pageCount <= 0) {
      canvas.drawColor(Color.TRANSPARENT);
      return;
    }
    // Get the current width and height of this view
    int width = getWidth();
    int height = getHeight();

    //圆点宽高
    float rectHeight = dotHeight;
    float rectWidth = dotWidth;

    // Example: 16px dots, 16px spacing, 10 pages, width 300: total 160 + 144 = 304 > 300, so each
    // width becomes (300 - 144) / 10 = 15.6.
    if ((dotTotalWidth = (int) ((rectWidth * pageCount) + (pageCount - 1) * dotSpacing)) > width) {
      //总宽度超出控件宽度时，缩小点点宽度
      rectWidth = (float) (1.0 * width - (pageCount - 1) * dotSpacing) / pageCount;
    }
    //水平居中的起始位置
    float surPlusWidth = (width - (dotTotalWidth > width ? width : dotTotalWidth)) / 2.0F;
    // The dot height never shrinks; the dots are centered vertically.
    float y1 = (float) (height - rectHeight) / 2;
    //绘制每个点
    float x1 = surPlusWidth;
    float x2 = x1 + rectWidth;
    float y2 = (float) (height + rectHeight) / 2;
    dotRect.set(x1, y1, x2, y2);
    for (int i = 0; i < pageCount; i++) {
      // An index outside 0 to pageCount - 1 matches no dot, so none is highlighted.
      canvas.drawOval(dotRect, i == currentPageIndex ? this.activePaint : this.backgroundPaint);
      dotRect.offset(rectWidth + dotSpacing, 0);
    }
  }
}
