/*
 * onDraw clips the canvas to a circular path, lets ImageView draw the centre-cropped picture
 * inside it, then strokes a ring over the edge. The ring starts white; setBorderColor changes only
 * the ring's paint and asks for a redraw.
 */
package com.ellaren.bluepoppy.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/* ========= Shows its picture cropped to a circle, inside a coloured ring ========= */
public class CircleImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private final float borderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        // Three density-independent pixels converted to pixels: at density 2 the ring is 6 px
        // wide.
        borderWidth = 3 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A stroke is centred on its path, so half of it would fall outside the radius; insetting
        // by half keeps the whole ring inside the view. For 100x80 px with a 6 px ring: min(50,
        // 40) - 3 = 37.
        float radius = Math.min(cx, cy) - borderWidth / 2;
        circle.reset();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }
}
