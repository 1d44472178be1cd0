/*
 * Draws a horizontal time ruler spanning pageCount screen widths, one tick per second with LENGTH
 * seconds per page. Every fifth tick is long and every tenth is labeled with its second count
 * ("10s", "20s", ...). update sets the page count, raising 1 to 2, and triggers a redraw.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.diytransform7.R;
import com.iflytek.utility.DisplayUtils;

public class TimeView extends View {
	private Paint mForePaint;
	private Paint mTextPaint;
	private float[] mPoints;
	/**
	 * 一页的长度 单位s
	 */
	public static final float LENGTH = 30;
	/**
	 * 显示页数
	 */
	private int mPageCount = 1;

	private Context mContext;

	public TimeView(Context context) {
		this(context, null, 0);
	}

	public TimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mForePaint = new Paint();
		mTextPaint = new Paint();
		mContext = context;
		init();
	}

	private void init() {
		mForePaint.setStrokeWidth(1.0f);
		mForePaint.setAntiAlias(true);
		int whiteColor = mContext.getResources().getColor(R.color.white);
		mForePaint.setColor(whiteColor);
		mForePaint.setFakeBoldText(true);
		
		int textColor = mContext.getResources().getColor(R.color.time_text_color);
		mTextPaint.setStrokeWidth(1.0f);
		mTextPaint.setColor(textColor);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float lineOffy = mContext.getResources().getDimension(R.dimen.time_line_offsety);
		float lineSmallHeight = mContext.getResources().getDimension(R.dimen.time_line_small_height);
		float lineLargeHeight = mContext.getResources().getDimension(R.dimen.time_line_large_height);
		float lineTextOffy = mContext.getResources().getDimension(R.dimen.time_line_text_offset);
		float textSize = mContext.getResources().getDimension(R.dimen.time_line_text_size);
		// Uses the screen width rather than the view width, and casts the Context to Activity, so
		// the view must be created with an Activity.
		int totalLineLength = DisplayUtils.getScreenSize((Activity)mContext).width;
		// e.g. a 1080 px screen gives 36 px per second.
		float smallLength = totalLineLength / LENGTH;
		canvas.drawLine(0, 0, totalLineLength * mPageCount, 0, mForePaint);
		// 每页画30个小段
		int count = (int) (LENGTH * mPageCount);
		// Each tick writes four floats at index i * 4: x1, y1, x2, y2.
		mPoints = new float[count * 2 * 4];// 每条线要两个点 x1,y1,x2,y2
		int showTime = 1;// 显示多少个 10s
		for (int i = 0; i < count; i++) {
			int remainder = i % 5;
			// i = 0 fails the i > 0 test and gets a short tick; 5, 15, 25... get long ticks
			// without a label.
			if (i > 0 && remainder == 0) {
				// 5倍数
				mPoints[i * 4] = i * smallLength;
				mPoints[i * 4 + 1] = lineOffy;
				mPoints[i * 4 + 2] = mPoints[i * 4];
				mPoints[i * 4 + 3] = lineLargeHeight;
				// showTime counts labels in order, so the text equals i seconds: i = 10 draws
				// "10s" at x = 10 * smallLength, i = 20 draws "20s".
				if (i % 10 == 0) {
					// 10倍数 画字 10的倍数
					mTextPaint.setTextSize(textSize);
				
					canvas.drawText(showTime * 10 + "s", mPoints[i * 4],lineLargeHeight + lineTextOffy, mTextPaint);
					showTime++;
				}
			} else {// 不是五的倍数 画小线
				mPoints[i * 4] = i * smallLength;
				mPoints[i * 4 + 1] = lineOffy;
				mPoints[i * 4 + 2] = mPoints[i * 4];
				mPoints[i * 4 + 3] = lineSmallHeight;
			}
		}
		canvas.drawLines(mPoints, mForePaint);
	}
	/**
	 * 当前有几页数据
	 * @param pageCount
	 */
	public void update(int pageCount) {
		this.mPageCount = pageCount;
		// A single page is widened to two; zero or negative counts pass through unchanged.
		if(mPageCount == 1){//如果只有一页，我们需要两页的数据显示来。
			mPageCount ++;
		}
		invalidate();
	}
}
