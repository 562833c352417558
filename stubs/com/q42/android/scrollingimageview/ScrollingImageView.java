/*
 * Stand-in for the ScrollingImageView library, which is not served here: a view that shows its
 * android:src image repeated across its width, scrolled sideways while started.
 */
package com.q42.android.scrollingimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ScrollingImageView extends View {
    private final Drawable image;
    private boolean scrolling;
    private int offset;

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads android:src here, while the real view takes its image from its own attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.src});
        image = a.getDrawable(0);
        a.recycle();
    }

    /** Starts scrolling. */
    public void start() {
        scrolling = true;
        postInvalidateOnAnimation();
    }

    /** Stops scrolling. */
    public void stop() {
        scrolling = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = image == null ? 0 : image.getIntrinsicHeight();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) return;
        int width = Math.max(1, image.getIntrinsicWidth());
        for (int x = -offset; x < getWidth(); x += width) {
            image.setBounds(x, 0, x + width, getHeight());
            image.draw(canvas);
        }
        if (scrolling) {
            // Moves one pixel a frame here, while the real view takes its speed from a layout
            // attribute.
            offset = (offset + 1) % width;
            postInvalidateOnAnimation();
        }
    }
}
