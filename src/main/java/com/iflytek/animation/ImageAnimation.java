/*
 * Swaps an image into a view and fades the whole view in.
 */
package com.iflytek.animation;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * 图片显示动画: a loaded image fades in over its placeholder.
 */
public class ImageAnimation {

	public static void showDrawable(ImageView view, Drawable drawable) {
		// Set first, so the 300 ms fade reveals the new image.
		view.setImageDrawable(drawable);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(300);
		view.startAnimation(fadeIn);
	}
}
