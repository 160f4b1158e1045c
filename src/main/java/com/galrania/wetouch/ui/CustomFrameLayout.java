/*
 * FrameLayout that can measure itself as a square, switched on by a boolean styleable attribute
 * read during inflation or by setIsSquareSize. In square mode onMeasure picks one side length from
 * the incoming specs and measures the layout and its children with it as an exact width and
 * height.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import res.styleable.StyleableIds;

public class CustomFrameLayout extends FrameLayout {
    private boolean squareSize;

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        // 讀取自訂的 xml 屬性值
        if (attributeSet != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attributeSet,
                    StyleableIds.customFrameLayoutAttrs,
                    0, 0);
            try {
                // Index 0 of customFrameLayoutAttrs; false when the attribute is not set.
                this.squareSize = typedArray.getBoolean(0, false);
            } finally {
                // Recycling in finally returns the array even if reading fails.
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 如果是 false 就用原本的大小測量方法
        if (!this.squareSize) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // 把尺寸值取回
        int desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        int size;

        if (desiredWidth == 0 && desiredHeight == 0) {  // 沒有指定尺寸時，先照原本方式測量再取較小邊
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            desiredWidth = this.getMeasuredWidth();
            desiredHeight = this.getMeasuredHeight();
            // The smaller measured side becomes both width and height.
            size = Math.min(desiredWidth, desiredHeight);
            this.setMeasuredDimension(size, size);
        } else {
            // A size of 0 on one side, as an unspecified spec can give, defers to the other side:
            // 300 wide and 0 high gives 300x300, while 300x500 gives 300x300.
            if (desiredWidth == 0 || desiredHeight == 0) {
                size = Math.max(desiredWidth, desiredHeight);
            } else {
                size = Math.min(desiredWidth, desiredHeight);
            }
            // EXACTLY makes the parent class and the children use this square as a fixed size.
            int newSpec = View.MeasureSpec.makeMeasureSpec(
                    size,
                    View.MeasureSpec.EXACTLY);
            super.onMeasure(newSpec, newSpec);
        }
    }

    /**
     * Only stores the flag; it takes effect on the next measure pass, which this method does not
     * request.
     */
    public void setIsSquareSize(boolean isSquareSize) {
        this.squareSize = isSquareSize;
    }
}
