/*
 * Shows multi-line text as a vertical stack of TextViews, one per line. setContent stores the
 * text, item layout and spacing, then posts run to the view's message queue. run clears the
 * children and inflates a fresh TextView for each line, adding the spacing as extra top margin on
 * every line after the first.
 */
package com.iflytek.control;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.utility.DisplayUtils;

/**
 * @ClassName: TextViewGroup
 * @Description:按行拆分文本，由TextView单位组成的竖向容器
 */
public class TextViewGroup extends LinearLayout implements Runnable {

	private int itemLayoutId;

	private int itemSpacing = 0;

	private String text = null;

	private boolean autoLinkEnabled = false;

	private int autoLinkMask = Linkify.ALL;

	private LayoutInflater inflater;

	public TextViewGroup(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	public TextViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置子项布局的资源id和子项间距
	 * 
	 * @param resId
	 *            布局的资源id
	 * @param spacingDp
	 *            子项间距
	 */
	public void setContent(String text, int resId, float spacingDp) {
		this.text = text;
		this.itemLayoutId = resId;
		this.itemSpacing = DisplayUtils.dipToPx(spacingDp, this.getContext());
		// Each queued run reads the fields when it executes, so after several setContent calls in
		// a row every rebuild shows the latest content.
		post(this);
	}

	@Override
	public void run() {
		this.removeAllViews();

		if (text != null) {
			// String.split drops trailing empty strings, so "a\nb\n" yields two items, while blank
			// lines in the middle still get their own view.
			String[] items = text.split("\n");
			if (items == null) {
				return;
			}

			for (int i = 0, len = items.length; i < len; i++) {
				String item = items[i];
				TextView itemView = (TextView) inflater.inflate(
						itemLayoutId, null);
				if (autoLinkEnabled) {
					itemView.setAutoLinkMask(autoLinkMask);
				}

				LinearLayout.LayoutParams lp = null;
				ViewGroup.LayoutParams tmpLp = itemView.getLayoutParams();
				if (tmpLp != null) {
					if (tmpLp instanceof LinearLayout.LayoutParams) {
						lp = (LinearLayout.LayoutParams) tmpLp;
					}
				}
				if (i != 0) {
					if (lp == null) {
						lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
					}
					lp.topMargin += itemSpacing;
				}
				itemView.setText(item);

				if (lp == null) {
					addView(itemView);
				} else {
					addView(itemView, lp);
				}
			}
			this.requestLayout();
		}

	}

	// 屏蔽此方法，防止设置为横向。同时也限制设置为竖向，没有意义，
	// 因为这个容器本来就是专门为垂直纵向排列设计
	@Override
	public void setOrientation(int orientation) {
		// Any requested value is replaced with VERTICAL.
		super.setOrientation(VERTICAL);
	}

}
