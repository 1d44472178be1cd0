/*
 * Draws an audio waveform from a byte array handed in by setVisualizer, using the absolute value
 * of each sample. Two line sets are drawn over the content width: slanted segments joining
 * neighboring samples and vertical bars spanning each sample's amplitude above and below a mid
 * line. Heights come from the visualizer_height dimension, scaled so a full sample reaches a third
 * of that height.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.diytransform7.R;

/**
 * 可视化控件  显示音频离散波形
 *
 */
public class VisualizerView extends View {
	protected Paint mForePaint = new Paint();
	/**
	 * Holds the array passed to setVisualizer by reference, not a copy.
	 */
	protected byte[] mBytes;// 音频离散波形
	protected float[] mPoints;// 音频波下一半显示的点
	protected float[] mUpPoints;// 音频波上一半显示的点
	int length = 100;
	int index = 20;
	protected Context mContext;

	public VisualizerView(Context context) {
		this(context, null, 0);
	}
	public VisualizerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
		mContext = context;
	}
	protected int mWidth = 0;

	private void init() {
		Shader shader = new LinearGradient(0, 0, 0, 400, new int[] {
				Color.WHITE, Color.GREEN }, null, Shader.TileMode.MIRROR);
		mBytes = null;
		mForePaint.setStrokeWidth(1f);
		mForePaint.setAntiAlias(true);
		mForePaint.setShader(shader);
	}	

	public byte[] getData() {
		return mBytes;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Padding is forced to 1 px on each side on every draw, so the drawable width is the view
		// width minus 2.
		setPadding(1, 1, 1, 1);
		// Fewer than three samples draws nothing.
		if (mBytes == null || mBytes.length < 3) {
			return;
		}
		byte[] data = new byte[mBytes.length];
		for (int i = 0; i < mBytes.length; i++) {
			data[i] = (byte) Math.abs(mBytes[i]);
		}
		/**
		 * 实例化数组
		 * */
		if (mPoints == null || mPoints.length < mBytes.length * 4) {
			// 开辟足够大的空间
			mPoints = new float[mBytes.length * 4];
			mUpPoints = new float[mBytes.length * 4];
		}
		/**
		 * 得到控件的高
		 * */

		int height = mContext.getResources().getDimensionPixelSize(
				R.dimen.visualizer_height);
		int width = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), data.length);

		// Reads one sample per pixel plus the next one, over the content width or the data,
		// whichever is shorter.
		for (int i = 0; i < width; i++) {
			if (i != width - 1) {
				// 确定上下两部分竖线
				mPoints[i * 4] = getPaddingLeft() + i;
				mPoints[i * 4 + 1] = height / 2 - data[i] * (height / 3) / 128;
				mPoints[i * 4 + 2] = (i + 1) + getPaddingLeft();
				mPoints[i * 4 + 3] = height / 2 + data[i + 1] * (height / 3)
						/ 128;
			}
			// Vertical bar at column i from mid + amplitude to mid - amplitude; column 0 is
			// skipped.
			if (i > 0) {
				mUpPoints[i * 4] = getPaddingLeft() + i;
				mUpPoints[i * 4 + 1] = height / 2 + data[i] * (height / 3) / 128;
				mUpPoints[i * 4 + 2] = getPaddingLeft() + i;
				mUpPoints[i * 4 + 3] = height / 2 - data[i] * (height / 3) / 128;
			}

		}
		canvas.drawLines(mPoints, mForePaint);
		canvas.drawLines(mUpPoints, mForePaint);
		// Arrays are dropped after drawing, so each frame allocates them again.
		mPoints = null;
		mUpPoints = null;
	}
	//为控件设置slf数据
	public void setVisualizer(byte[] slfData, int color, int widthSize) {
		// 默认如果没有传颜色的情况下是青色的
		if (color < 0) {
			color = Color.CYAN;
		} else {
			color = getResources().getColor(color);
		}
		// Stored only; onDraw works from getWidth() instead of this value.
		mWidth = widthSize;
		mForePaint.setColor(color);
		mForePaint.setStrokeWidth(1f);
		mForePaint.setAntiAlias(true);
		mForePaint.setStyle(Paint.Style.STROKE);
		mBytes = slfData;
		//重绘
		invalidate();
	}
}
