/*
 * Overrides only measuring: the width offered by the parent is kept and the height is derived from
 * the drawable, ignoring the height spec.
 */
package com.ellaren.bluepoppy.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/* ========= Fills its width and takes its height from the picture's aspect ratio ========= */
public class DynamicImageView extends ImageView {

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable picture = getDrawable();
        // Without a drawable, or with one that reports no positive intrinsic width, ImageView
        // measures as usual, which also avoids dividing by zero.
        if (picture != null && picture.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplies before dividing in integer arithmetic: width 500 with a 250x300 picture
            // gives 500 * 300 / 250 = 600.
            setMeasuredDimension(width, width * picture.getIntrinsicHeight() / picture.getIntrinsicWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
