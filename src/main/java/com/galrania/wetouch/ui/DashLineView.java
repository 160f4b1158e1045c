/*
 * View that draws a grey dashed vertical line along its left edge, from top to bottom. The stroke
 * width, dash length and gap are each 4dp converted to pixels. Because the stroke is centred on x
 * = 0, half of its width falls outside the view.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.galrania.wetouch.util.DisplayUtils;

public class DashLineView extends View {

	private Paint paint;
	private Path path;

	public DashLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}
	//产生虚线
	private void initPaint(Context mContext) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int DashWidth = 4;
		DashWidth = DisplayUtils.dpToPx(mContext, DashWidth);
		paint.setColor(Color.parseColor("#cccccc"));
		paint.setStrokeWidth(DashWidth);
		paint.setStyle(Paint.Style.STROKE);
		// The interval array is on-length then off-length, both equal to the stroke width,
		// starting at phase 0.
		paint.setPathEffect(new DashPathEffect(new float[] { DashWidth,DashWidth }, 0));
		path = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is cleared first so each draw does not add to the previous line.
		path.reset();
		path.moveTo(0, 0);// 起点坐标
		path.lineTo(0, getHeight());// 终点坐标
		canvas.drawPath(path, paint);
	}
}
