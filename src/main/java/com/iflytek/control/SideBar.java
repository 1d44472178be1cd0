/*
 * Draws a vertical strip of index characters and maps touches on it to sections of a bound
 * ListView. Each draw splits the view height into equal rows, one per table entry, and paints the
 * entry at selectedIndex in the highlight colour. On a press or move, the touched row is looked up
 * through the adapter's SectionIndexer, and the list jumps to the first entry at or after that row
 * that has a position. The chosen character is shown in a separate overlay TextView, which a
 * delayed task hides after the finger lifts. bindListView and setTextView must both be called
 * before the first touch.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.utility.DisplayUtils;

public class SideBar extends View {
	private TextView overlayTextView;
	private ListView listView;
	/**
	 * Taken from the ListView adapter. It stays null until an adapter is found, and each press or
	 * move retries the lookup.
	 */
	private SectionIndexer sectionIndexer = null;
	private char[] charTable;// 显示的字符列表
	private int viewHeight = 0;
	/**
	 * Row painted in highlightColor; it follows the last successful touch or whichever setter ran
	 * last.
	 */
	private int selectedIndex = 0;
	/**
	 * Text size in px. The value -1 means it is not yet computed, so onDraw works it out once on
	 * its first run and reuses it after that.
	 */
	private int textSize = -1;
	private float[] charPositions;
	private Context context;
	private Handler handler;
	/**
	 * A single instance, so that removeCallbacks in onTouchEvent can cancel an earlier pending
	 * hide before posting a new one.
	 */
	private HideOverlayTask hideTask;

	Paint paint = new Paint();// 绘制字符用的画笔

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	// 将要释放展示View的任务
	private class HideOverlayTask implements Runnable {
		public void run() {
			overlayTextView.setVisibility(View.INVISIBLE);
		}
	}

	private void init() {
		// 默认的字符集合
		charTable = new char[] { '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
				'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
				'U', 'V', 'W', 'X', 'Y', 'Z' };
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xffffffff);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);
		handler = new Handler();
		hideTask = new HideOverlayTask();
	}

	
	private int highlightColor = 0xfff7455d;

	/**
	 * 设置显示的字符列表
	 * 
	 * @param charTable
	 */
	public void setCharTable(char[] charTable) {
		this.charTable = charTable;
	}

	/**
	 * 设置选种字符的颜色
	 */
	public void setHighLightColor(int color) {
		this.highlightColor = color;
	}

	/**
	 * 设置选中的字符
	 * 
	 * @param selectChar
	 */
	public void setSelectIndexByChar(char selectChar) {

		if (selectChar >= 'A' && selectChar <= 'Z') {
			// Maps A..Z to rows 1..26, matching the default table where '#' takes row 0; for
			// example, 'C' gives 3. Any other char selects row 0.
			selectedIndex = 1 + (selectChar - 'A');
		} else {
			selectedIndex = 0;
		}
		invalidate();
	}

	/**
	 * 设置选中的字符的下标
	 * 
	 * @param selectIndex
	 */
	public void setSelectIndex(int selectIndex) {
		selectedIndex = selectIndex;
		invalidate();
	}

	/**
	 * 设置用于展示的textview
	 * 
	 * @param textView
	 */
	public void setTextView(TextView textView) {
		this.overlayTextView = textView;
	}

	public void selectCharWithOffset(char selectChar, int offset) {
		if (offset <= 0) {
			offset = 1;// 让出第一个位置
		}
		// Letters are placed at their alphabet position plus the offset: with the offset clamped
		// to 1, 'C' gives row 3, and an offset of 3 gives row 5. '#' always goes to row 1, and a
		// char matching no branch leaves the selection as it was.
		if (selectChar >= 'A' && selectChar <= 'Z') {
			selectedIndex = (selectChar - 'A') + offset;
		} else if (selectChar == '#') {
			selectedIndex = 1;
		} else if (selectChar == 9734) {// "☆"
			selectedIndex = 0;
		}
		invalidate();
	}

	public void bindListView(Context context, ListView listView) {
		this.context = context;
		this.listView = listView;
		// The cast assumes the adapter implements SectionIndexer. A null adapter leaves
		// sectionIndexer null until a touch retries the lookup.
		sectionIndexer = (SectionIndexer) listView.getAdapter();
	}

	protected void onDraw(Canvas canvas) {
		// The size is chosen once: 13, or 11 when the screen width reported by DisplayUtils is at
		// most 320, then scaled by density. Without a bound context it stays the unscaled 13.
		if (textSize < 0) {
			textSize = 13;
			if (context != null) {
				// 适配小屏手机
				if (DisplayUtils.getScreenWidth(context) <= 320) {
					textSize = 11;
				}
				// 还需要考虑屏幕密度
				float density = DisplayUtils.getDensity(context);
				textSize = DisplayUtils.scaleByDensity(textSize, density);
			}
			paint.setTextSize(textSize);
		}

		viewHeight = getHeight();
		int viewWidth = getWidth();
		float x = viewWidth >> 1;
		// Baselines are computed on each draw, from the current height and table length. With
		// height 540 and 27 entries each row is 20 px, and row 0's baseline is at 15, three
		// quarters of the way down the row.
		charPositions = new float[charTable.length];
		for (int i = 0; i < charTable.length; i++) {
			charPositions[i] = ((float) viewHeight / charTable.length)
					* (i + 0.75f);
		}

		// The colour is set for every entry because one paint is shared; resetting to white undoes
		// the highlight left by the previous entry.
		for (int i = 0; i < charTable.length; i++) {
			if (i == selectedIndex) {
				paint.setColor(highlightColor);
			} else {
				paint.setColor(0xffffffff);
			}
			canvas.drawText(String.valueOf(charTable[i]), x, charPositions[i],
					paint);
		}

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// The touched row is y divided by the row height viewHeight / charTable.length, then
		// clamped to the table. At height 540 with 27 entries a touch at y 95 gives row 4.
		int y = (int) event.getY();
		if (viewHeight <= 0) {
			viewHeight = getHeight();
		}
		// 计算获取手指滑动到相应的位置
		int index = (int) (y / ((float) viewHeight / charTable.length));

		final int action = event.getAction();
		if (index >= charTable.length) {
			index = charTable.length - 1;
		} else if (index < 0) {
			index = 0;
		}

		// 手指按下或滑动在菜单上
		if (action == MotionEvent.ACTION_DOWN
				|| action == MotionEvent.ACTION_MOVE) {
			int pos;
			// 构造Sectionindexer
			if (sectionIndexer == null) {
				// Retried here in case the adapter was attached to the list after bindListView.
				sectionIndexer = (SectionIndexer) listView.getAdapter();
			}
			// 如果有相应索引项
			if (sectionIndexer != null) {
				// Scans from the touched row toward the end of the table for the first character
				// the indexer reports a position for. Touching a letter with no items therefore
				// selects the next letter that has some, and if none match nothing changes. Each
				// character's code value is passed as the section number.
				for (int i = index; i < charTable.length; i++) {
					// 获取position
					pos = sectionIndexer.getPositionForSection(charTable[i]);
					if (pos != -1) {
						// 设置抬头letter
						overlayTextView.setText(String.valueOf(charTable[i]));
						overlayTextView.setVisibility(View.VISIBLE);
						selectedIndex = i;
						// listView滑动到指定的section
						listView.setSelection(pos);
						invalidate();
						break;
					}
				}
			}
		} else {
			// 发送自动消除消息
			handler.removeCallbacks(hideTask);
			// Removing first leaves at most one pending hide, so the overlay disappears 1000 ms
			// after the last event that is neither a press nor a move, such as UP or CANCEL.
			handler.postDelayed(hideTask, 1000);
		}
		// Returning true for every action keeps the remaining MOVE and UP events of the gesture
		// coming to this view.
		return true;
	}
}
