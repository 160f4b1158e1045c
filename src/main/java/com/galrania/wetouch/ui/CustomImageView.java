/*
 * ImageView that can measure itself as a square, switched on by a boolean styleable attribute read
 * during inflation or by setIsSquareSize. In square mode onMeasure picks one side length from the
 * incoming specs and passes it to the normal measuring code as an exact width and height.
 */
package com.galrania.wetouch.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import res.styleable.StyleableIds;

public class CustomImageView extends AppCompatImageView {
    private boolean squareSize;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        // 讀取自訂的 xml 屬性值
        if (attributeSet != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attributeSet,
                    StyleableIds.customImageViewAttrs,
                    0, 0);
            try {
                // Index 0 of customImageViewAttrs; false when the attribute is not set.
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
            // The smaller measured side, including the drawable's own size, becomes both width and
            // height.
            size = Math.min(desiredWidth, desiredHeight);
            this.setMeasuredDimension(size, size);
        } else {
            // When one side is 0 the other side is used: 0 wide and 200 high gives 200x200, while
            // 400x250 gives 250x250.
            if (desiredWidth == 0 || desiredHeight == 0) {
                size = Math.max(desiredWidth, desiredHeight);
            } else {
                size = Math.min(desiredWidth, desiredHeight);
            }
            // EXACTLY makes the ImageView measure to this square whatever size its drawable has.
            int newSpec = View.MeasureSpec.makeMeasureSpec(
                    size,
                    View.MeasureSpec.EXACTLY);
            super.onMeasure(newSpec, newSpec);
        }
    }

    /**
     * Only stores the flag; the new shape appears on the next measure pass, which this method does
     * not request.
     */
    public void setIsSquareSize(boolean isSquareSize) {
        this.squareSize = isSquareSize;
    }
}
