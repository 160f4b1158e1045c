/*
 * Draws a 300-degree ring with its gap at the bottom: a background arc, then a progress arc whose
 * sweep is progress / maxProgress of 300 degrees, optionally colored with a sweep gradient. Every
 * setter stores its value and invalidates, so changes show on the next draw.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

public class ProgressCircleBar extends View {

  //背景圆环画笔,进度画笔
  private Paint backgroundPaint, progressPaint;
  //矩形
  private RectF arcRect;
  //最大进度
  private int maxProgress;
  //当前进度
  private int progress;
  //是否显示渐变色
  private boolean enableGradient;
  //渐变色的颜色值
  private int gradientStartColor, gradientEndColor;
  //扫描渐变
  private SweepGradient gradient;

  public ProgressCircleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    //背景圆环
    backgroundPaint = new Paint();
    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setStyle(Paint.Style.STROKE);
    backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
    backgroundPaint.setColor(Color.parseColor("#39454e"));
    // Stroke widths are raw pixels, not scaled for density.
    backgroundPaint.setStrokeWidth(8);

    //绿色
    progressPaint = new Paint();
    progressPaint.setAntiAlias(true);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeCap(Paint.Cap.ROUND);

    progressPaint.setColor(Color.parseColor("#8ad37b"));
    progressPaint.setStrokeWidth(8);

    //矩形
    arcRect = new RectF();
  }

  public float getCircleWidth() {
    return progressPaint.getStrokeWidth();
  }

  public int getMaxProgress() {
    return maxProgress;
  }

  public int getProgress() {
    return progress;
  }

  public int getProgressBackgroundColor() {
    return backgroundPaint.getColor();
  }

  public int getProgressColor() {
    return progressPaint.getColor();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    //画笔宽度的一半
    float paintEdge = progressPaint.getStrokeWidth() / 2;
    int height = canvas.getHeight();
    int width = canvas.getWidth();
    int realHeight = Math.min(height, width);
    int realWidth = Math.max(height, width);
    // The ring fits the largest centered square: 200 wide by 100 high gives left 50, top 0, right
    // 150, bottom 100.
    int left = height >= width ? 0 : (realWidth - realHeight) / 2;
    int top = height >= width ? (realWidth - realHeight) / 2 : 0;
    int right = width >= height ? (realWidth + realHeight) / 2 : realHeight;
    int bottom = width >= height ? realHeight : (realWidth + realHeight) / 2;

    //上下左右四个方向的缩进
    arcRect.set(left + paintEdge, top + paintEdge, right - paintEdge, bottom - paintEdge);

    //绿色部分
    if (enableGradient) {
      if (gradient == null) {
        // The gradient is built once, with the center at first draw; later size changes do not
        // rebuild it.
        gradient = new SweepGradient(arcRect.centerX(), arcRect.centerY(), gradientStartColor, gradientEndColor);
      }
      progressPaint.setShader(gradient);
    } else {
      progressPaint.setShader(null);
    }
    //旋转90度，使圆环缺口朝下
    canvas.save();
    // A 90-degree rotation moves the 30-degree start to 120 degrees; a 300-degree sweep ends at
    // 60, leaving the gap centered at the bottom.
    canvas.rotate(90f, arcRect.centerX(), arcRect.centerY());
    //绘制背景圆环：从30度开始，扫过300度
    canvas.drawArc(arcRect, 30, 300, false, backgroundPaint);
    //绘制进度：从30度开始，扫过的角度为 300 * progress / maxProgress
    canvas.drawArc(arcRect, 30, progress * 300f / maxProgress, false, progressPaint);
    canvas.restore();
  }

  public void setCircleWidth(float mCircleWidth) {
    progressPaint.setStrokeWidth(mCircleWidth);
    backgroundPaint.setStrokeWidth(mCircleWidth);
    invalidate();
  }

  public void setEnableProgressGradient(boolean enableProgressGradient) {
    this.enableGradient = enableProgressGradient;
    invalidate();
  }

  public void setMaxProgress(int maxProgress) {
    this.maxProgress = maxProgress;
    invalidate();
  }

  /**
   * Kept from shrinking and renaming, so the setter can be found by name at runtime.
   */
  @Keep
  public void setProgress(int progress) {
    this.progress = progress;
    invalidate();
  }

  public void setProgressBackgroundColor(int progressBackgroundColor) {
    this.backgroundPaint.setColor(progressBackgroundColor);
    invalidate();
  }

  public void setProgressColor(int progressColor) {
    progressPaint.setColor(progressColor);
    invalidate();
  }
}
