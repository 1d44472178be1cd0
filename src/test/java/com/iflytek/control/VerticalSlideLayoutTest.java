package com.iflytek.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerticalSlideLayoutTest {

    @Test
    public void draggingTheSurfaceDownPullsOutTheBottomView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalSlideLayout layout = new VerticalSlideLayout(activity);
        FrameLayout bottom = new FrameLayout(activity);
        layout.addView(bottom, new FrameLayout.LayoutParams(300, 100));
        layout.addView(new FrameLayout(activity), new FrameLayout.LayoutParams(300, 400));
        layout.setDragEdge(VerticalSlideLayout.DragEdge.Top);
        layout.setShowMode(VerticalSlideLayout.ShowMode.PullOut);
        activity.setContentView(layout, new FrameLayout.LayoutParams(300, 400));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VerticalSlideLayout.Status.Close, layout.getOpenStatus());
        assertEquals(View.INVISIBLE, bottom.getVisibility());

        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 50, 0));
        for (int y = 70; y <= 250; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 150, y, 0));
        }
        assertEquals(VerticalSlideLayout.Status.Open, layout.getOpenStatus());
        assertEquals(100, layout.getSurfaceView().getTop());
        assertEquals(0, bottom.getTop());
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }
}
