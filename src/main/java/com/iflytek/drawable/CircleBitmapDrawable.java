/*
 * Draws a bitmap clipped to a circle by filling a circle with a paint whose shader samples the
 * bitmap. onBoundsChange maps the whole bitmap onto the bounds through the shader's local matrix,
 * and draw paints the largest circle that fits, centred in those bounds. Bounds must be set before
 * anything visible is drawn.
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
 * A Drawable object that wraps a Bitmap and clips its drawing so that it draws
 * a circular image.
 */
public class CircleBitmapDrawable extends Drawable {
	
	private Bitmap bitmap;
    protected final Paint paint;
    /**
     * CLAMP repeats the edge pixels for any point the matrix maps outside the bitmap.
     */
    protected final BitmapShader shader;
    /**
     * Covers the whole bitmap in its own pixel coordinates and is the source side of the
     * bitmap-to-bounds mapping.
     */
    protected final RectF srcRect;
    /**
     * Stays empty until onBoundsChange runs, so until then draw paints a circle of radius 0.
     */
    protected final RectF destRect = new RectF();

    /**
     * Constructs a CircleBitmapDrawable object wrapping the given Bitmap.
     * 
     * @param bitmap
     *            the Bitmap to use for the resulting drawable
     */
    public CircleBitmapDrawable(final Bitmap bitmap) {
        this.bitmap = bitmap;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        srcRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }
    public Bitmap getBitmap(){
    	return bitmap;
    }
    @Override
    public void draw(Canvas canvas) {
        final float cx = destRect.centerX();
        final float cy = destRect.centerY();
       float radius =0;
        // The radius is half the shorter side: bounds 100 wide and 60 high give radius 30 at the
        // centre of the bounds.
        if(destRect.height() > destRect.width()){
        	//图片短边
        	radius = destRect.width()/2f;
        } else {
        	radius = destRect.height()/2f;
        }
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    /**
     * Translucent because pixels outside the circle are left undrawn.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);

        destRect.set(bounds);
        final Matrix matrix = new Matrix();
        // FILL scales each axis on its own, so a 200x100 bitmap in 100x100 bounds is squeezed to
        // half its width rather than cropped before the circle is cut.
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
