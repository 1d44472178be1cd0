/*
 * Draws a bitmap as a rounded rectangle inset from the drawable's bounds by a margin. The same
 * margin is cut from each edge of the bitmap, and onBoundsChange maps that inner part of the
 * bitmap onto the inset rectangle through the shader matrix. draw then fills a rounded rectangle
 * using that shader.
 */
package com.iflytek.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A Drawable object that wraps a Bitmap and draws it with rounded corners.
 */
public class RoundedCornerBitmapDrawable extends Drawable {

    private Bitmap bitmap;
    protected final Paint paint;
    protected final BitmapShader shader;
    protected final RectF srcRect;
    protected final RectF destRect = new RectF();
    /**
     * Used for both the x and y corner radius, in pixels.
     */
    protected final float cornerRadius;
    /**
     * Pixels trimmed from each edge of both the bitmap and the drawn rectangle.
     */
    protected final int margin;

    /**
     * Constructs a RoundedCornerBitmap object wrapping the given Bitmap.
     * 
     * @param bitmap
     *            the Bitmap to use for the resulting drawable
     */
    public RoundedCornerBitmapDrawable(final Bitmap bitmap, final int cornerRadius, final int marginPixels) {
        this.cornerRadius = cornerRadius;
        this.margin = marginPixels;
        this.bitmap = bitmap;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // A 100x80 bitmap with margin 5 is sampled from (5,5) to (95,75).
        srcRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }
    
    public Bitmap getBitmap(){
    	return bitmap;
    }
    
    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(destRect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);

        // Built only from the bounds' width and height, so the rectangle is offset from the canvas
        // origin rather than from bounds.left and bounds.top. For example, 200x100 bounds with
        // margin 5 give (5,5) to (195,95).
        destRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);
        final Matrix matrix = new Matrix();
        // FILL stretches each axis separately, so the trimmed bitmap area covers destRect exactly.
        matrix.setRectToRect(srcRect, destRect, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void setAlpha(final int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
