/*
 * Draws a voice-recording animation on a transparent SurfaceView: an outer ring that grows from a
 * given radius to a maximum and then restarts, and a center band whose outer edge eases toward a
 * radius set from the volume. drawOutCircleAnimation starts a background thread that redraws every
 * frame while mOutSideAnimation is true. Callers feed volume through setTarget and end the loop
 * with setmOutSideAnimation(false). All drawing goes through the shared mCanvas field, which is
 * locked and posted once in each pass.
 */
package com.iflytek.ui.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.iflytek.utility.DisplayUtils;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class RecordSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Per-frame growth of the outer ring in pixels; it starts at mRecordingRadiusStep / 3.7 and
	 * decays toward a floor of mRecordingRadiusStep / 6.
	 */
	private float mOutSideCircleStep;
	private SurfaceHolder holder;
	/**
	 * Canvas of the frame being drawn, shared by the draw loop and startRecord; it is only usable
	 * between lockCanvas and unlockCanvasAndPost.
	 */
	private Canvas mCanvas;
	private Paint mOutSideCirclePaint;

	private Paint mGradientPaint;
	private Paint mGradientPaint2;
	/**
	 * 外圈初始半径
	 */
	private int mStartRadius = 100;
	/**
	 * 外圈最大半径
	 */
	private int mMaxRadiusOut = 400;
	/**
	 * 控件的宽
	 */
	private int mWidth = 0;
	/**
	 * 控件的高
	 */
	private int mHeight = 0;

	/**
	 * 当前录音圆的半径
	 */
	private float mCurRecordingRadius;
	/**
	 * 录音时动画目标半径
	 */
	private float mTargetRadius;
	/**
	 * 录音时变动半径的步长
	 */
	private float mRecordingRadiusStep;
	/**
	 * 外圈动画是否开启
	 */
	private volatile boolean mOutSideAnimation;
	private Context mContext;
	/**
	 * 最小录音半径
	 */
	private float mMinRadius = 0;
	/**
	 * 录音中心圆半径
	 */
	private int mCenterRecordRadius;

	/**
	 * 录音波纹宽度
	 */
	private int mWaveStrokeWidth;

	private int mWaveStrokeColor;

	/**
	 * 录音波纹颜色
	 */
	private int mWaveStrokeColor2;

	public RecordSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initSurfaceView();
	}

	public RecordSurfaceView(Context context)
	{
		super(context);
		mContext = context;
		initSurfaceView();
	}

	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context)
	{
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * 初始化控件
	 */
	private void initSurfaceView()
	{

		mOutSideCirclePaint = new Paint();
		mOutSideCirclePaint.setAntiAlias(true);
		mOutSideCirclePaint.setColor(Color.parseColor("#e0e0e0"));
		mOutSideCirclePaint.setStrokeWidth(DisplayUtils.dipToPx(1, mContext));
		mOutSideCirclePaint.setStyle(Style.STROKE);

		mGradientPaint = new Paint();
		mGradientPaint.setAntiAlias(true);
		mGradientPaint.setStyle(Style.STROKE);

		mGradientPaint2 = new Paint();
		mGradientPaint2.setAntiAlias(true);
		mGradientPaint2.setStyle(Style.STROKE);

		holder = getHolder();
		holder.addCallback(this);
		// Placing the surface above the window with a transparent format lets pixels wiped with
		// Mode.CLEAR show the views underneath.
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);

		mMinRadius = DisplayUtils.dipToPx(60, mContext);
		mCenterRecordRadius = DisplayUtils.dipToPx(40, mContext);
		mMaxRadiusOut = DisplayUtils.dipToPx(140, mContext);

		mWaveStrokeWidth = DisplayUtils.dipToPx((float) 0.5, mContext);
		mWaveStrokeColor = Color.parseColor("#e0e0e0");
		mWaveStrokeColor2 = Color.parseColor("#f5f5f5");

		// Fourteen steps span the range from minimum to maximum radius; e.g. 60 to 140 gives 80 /
		// 14 ≈ 5.7 per frame.
		mRecordingRadiusStep = (mMaxRadiusOut - mMinRadius) / 14;

		resetState();
		// Width and height read here are 0 before layout, so drawOutCircleAnimation calls
		// initStatus again to pick up the real size.
		initStatus();
	}

	/**
	 * 恢复初始状态
	 */
	private void resetState()
	{
		mCurRecordingRadius = mMinRadius;
	}

	private void startCircleOut()
	{
	}

	private void startCircleInner()
	{
	}

	/**
	 * 启动录音动画
	 */
	private void startRecord()
	{
		if (mCurRecordingRadius <= 0)
		{
			return;
		}

		mGradientPaint.setStrokeWidth(mWaveStrokeWidth);
		mGradientPaint.setColor(mWaveStrokeColor);
		// The stroke is as wide as the band and is drawn at the band's middle, so it covers
		// exactly mCenterRecordRadius to mCurRecordingRadius; e.g. 40 and 60 give a 20-wide stroke
		// at radius 50.
		mGradientPaint2.setStrokeWidth(mCurRecordingRadius - mCenterRecordRadius);
		mGradientPaint2.setColor(mWaveStrokeColor2);

		mCanvas.drawCircle(mWidth / 2, mHeight / 2, mCenterRecordRadius
				+ (mCurRecordingRadius - mCenterRecordRadius) / 2,
				mGradientPaint2);

		mCanvas.drawCircle(mWidth / 2, mHeight / 2, mCurRecordingRadius,
				mGradientPaint);

		// Moves one step toward mTargetRadius each frame and snaps to it once within a step, so
		// the radius does not overshoot the target.
		if (mCurRecordingRadius + mRecordingRadiusStep <= mTargetRadius)
		{
			mCurRecordingRadius += mRecordingRadiusStep;
		}
		else if (mCurRecordingRadius - mRecordingRadiusStep >= mTargetRadius)
		{
			mCurRecordingRadius -= mRecordingRadiusStep;
		}
		else
		{
			mCurRecordingRadius = mTargetRadius;
		}

	}

	/**
	 * Locks the surface, wipes it to transparent and posts it; when lockCanvas gives null, nothing
	 * is drawn.
	 */
	public void clearSurface()
	{

		try
		{
			mCanvas = holder.lockCanvas();

			if (mCanvas != null)
			{
				mCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
				holder.unlockCanvasAndPost(mCanvas);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 外圈跟随波纹动画启动
	 */
	public void drawOutCircleAnimation(final float startX, final float startY,
			int radius)
	{
		// Refreshes the cached size so the recording circle is centered on the laid-out view.
		initStatus();
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				mOutSideAnimation = true;
				mStartRadius = radius;

				try
				{
					Thread.sleep(100);
					int outerRadius = radius;
					mOutSideCircleStep = mRecordingRadiusStep / 3.7f;
					// Runs until setmOutSideAnimation(false); each pass clears the frame, then
					// draws the outer ring before the recording circle.
					while (mOutSideAnimation)
					{

						mCanvas = holder.lockCanvas();
						if (mCanvas != null)
						{
							mCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);

							outerRadius = drawOutCircle(startX, startY, outerRadius);
							startRecord();
							startCircleOut();
							startCircleInner();
							holder.unlockCanvasAndPost(mCanvas);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			private int drawOutCircle(float startX, float startY, int outerRadius)
			{
				mCanvas.drawCircle(startX, startY, outerRadius, mOutSideCirclePaint);
				// The step shrinks by a thousandth of the recording step each frame until it
				// reaches a sixth of it, so the ring slows as it grows.
				mOutSideCircleStep = mOutSideCircleStep - mRecordingRadiusStep
						/ 1000;
				if (mOutSideCircleStep <= mRecordingRadiusStep / 6)
				{
					mOutSideCircleStep = mRecordingRadiusStep / 6;
				}
				// The compound assignment truncates the sum to int; e.g. 100 + 1.5 gives 101.
				outerRadius += mOutSideCircleStep;
				// On reaching the maximum, the ring restarts at the start radius with its initial,
				// faster step.
				if (outerRadius >= mMaxRadiusOut)
				{
					outerRadius = mStartRadius;
					mOutSideCircleStep = mRecordingRadiusStep / 3.7f;
				}
				return outerRadius;
			}
		});
		thread.start();

	}

	public int getAdaptSize(int n)
	{
		int width = getScreenWidth(mContext);
		// Scales a size given for a 1080-pixel-wide screen; e.g. n = 540 on a 720-wide screen
		// gives 360. The multiply runs first, so small n is not lost to integer division.
		int curWidth = width * n / 1080;
		return curWidth;
	}

	/**
	 * init
	 */
	public void initStatus()
	{
		mWidth = getWidth();
		mHeight = getHeight();

		mCurRecordingRadius = mMinRadius;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{

	}

	public boolean ismOutSideAnimation()
	{
		return mOutSideAnimation;
	}

	public void setmOutSideAnimation(boolean mOutSideAnimation)
	{
		this.mOutSideAnimation = mOutSideAnimation;
	}

	/**
	 * Maps volume linearly: 0 gives mMinRadius, 20 gives mMaxRadiusOut, and larger values lie
	 * beyond it; e.g. radii 60 and 140 with volume 10 give 100.
	 */
	public void setTarget(int volume)
	{
		mTargetRadius = mMinRadius + ((mMaxRadiusOut - mMinRadius))
				* volume / 20;
	}

}
