package com.iflytek.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    /** Names sorted by first letter; a section is a letter, as SideBar asks for it. */
    static class NameAdapter extends ArrayAdapter<String> implements SectionIndexer {
        NameAdapter(Activity activity, String[] names) {
            super(activity, android.R.layout.simple_list_item_1, names);
        }

        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                if (getItem(i).charAt(0) == section) {
                    return i;
                }
            }
            return -1;
        }

        public int getSectionForPosition(int position) {
            return getItem(position).charAt(0);
        }

        public Object[] getSections() {
            return null;
        }
    }

    @Test
    public void touchingALetterJumpsTheListToItsSection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] names = new String[26 * 3];
        for (int i = 0; i < names.length; i++) {
            names[i] = (char) ('A' + i / 3) + "name" + i;
        }
        ListView list = new ListView(activity);
        list.setAdapter(new NameAdapter(activity, names));
        TextView overlay = new TextView(activity);
        SideBar bar = new SideBar(activity);
        bar.bindListView(activity, list);
        bar.setTextView(overlay);
        LinearLayout root = new LinearLayout(activity);
        root.addView(list, new LinearLayout.LayoutParams(300, 600));
        root.addView(bar, new LinearLayout.LayoutParams(40, 290));
        root.addView(overlay);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        // drawn with the default table, then with a longer one that starts with a star
        bar.draw(new Canvas(Bitmap.createBitmap(40, 290, Bitmap.Config.ARGB_8888)));
        char[] table = new char[28];
        table[0] = '☆';
        table[1] = '#';
        for (int i = 2; i < table.length; i++) {
            table[i] = (char) ('A' + i - 2);
        }
        bar.setCharTable(table);
        bar.draw(new Canvas(Bitmap.createBitmap(40, 290, Bitmap.Config.ARGB_8888)));

        // 28 rows of 290/28 px: y 212 is row 20, 'S'
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 212, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("S", overlay.getText().toString());
        assertEquals(18 * 3, list.getFirstVisiblePosition());

        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 20, 212, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }
}
