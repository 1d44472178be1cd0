/*
 * Renders the time ruler and the wave visualizer into offscreen bitmaps under Robolectric's native
 * graphics, then checks single pixels for ink. The draw helper measures, lays out and paints a
 * view at an exact size, and the test reads the alpha channel at chosen points.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.iflytek.diytransform7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeAndWaveViewsTest {

    /**
     * EXACTLY specs fix the size so the view cannot choose its own, and layout at the origin makes
     * its bounds match the bitmap. ARGB_8888 keeps an alpha channel, which is what the assertions
     * read.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawTheTimeRulerAndAWaveShorterThanTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        TimeView ruler = new TimeView(activity);
        ruler.update(1);
        Bitmap time = draw(ruler, screenWidth * 2, 60);
        // the long tick at 5 s, a sixth of the screen width in
        assertNotEquals(0, Color.alpha(time.getPixel(screenWidth / 6, 8)));

        VisualizerView wave = new VisualizerView(activity);
        byte[] samples = new byte[50];
        Arrays.fill(samples, (byte) 100);
        // Fifty equal samples of 100 go into a 200-pixel-wide view, so the drawn part is narrower
        // than the view: x 20 lies inside it and x 150 lies past it.
        wave.setVisualizer(samples, -1, 200);
        Bitmap drawn = draw(wave, 200, 100);
        // The probe row is half the visualizer_height dimension, not half the 100-pixel view.
        int middle = activity.getResources().getDimensionPixelSize(R.dimen.visualizer_height) / 2;
        // one line a sample: the wave stops where the samples end
        assertNotEquals(0, Color.alpha(drawn.getPixel(20, middle)));
        assertEquals(0, Color.alpha(drawn.getPixel(150, middle)));
    }
}
