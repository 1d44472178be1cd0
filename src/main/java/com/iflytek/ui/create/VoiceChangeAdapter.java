/*
 * Feeds voice items to a list or spinner: each row is the platform's one-line spinner text view
 * holding the item's title, and the row id is the item's getId. The adapter reads only getTitle
 * and getId; the picture accessors and VoicerNameIndex are declared for other code.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

/**
 * Voice choices: one row per voice the server offers (QueryVoiceModelResult's roles), its title.
 */
public class VoiceChangeAdapter extends BaseAdapter {
	/**
	 * getBitmap and setBitmap keep a decoded picture on the item itself; nothing here draws it.
	 */
	public interface VoiceChangeDataInterface {
		public String getTitle();

		public int getId();

		public String getPicName();

		public int getPicType();

		public Bitmap getBitmap();

		public void setBitmap(Bitmap bitmap);
	}

	/** A voice's index in the name list of recorded works, as CacheForEverHelper stores it. */
	public static class VoicerNameIndex implements Serializable {
		/**
		 * A fixed id keeps instances written to storage readable after the class is rebuilt.
		 */
		private static final long serialVersionUID = 1L;
	}

	private final LayoutInflater mInflater;
	/**
	 * Kept by reference, so the count and rows always follow the caller's list as it is at the
	 * time of each call.
	 */
	private final List<? extends VoiceChangeDataInterface> mItems;

	public VoiceChangeAdapter(Context context, List<? extends VoiceChangeDataInterface> items) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Two items with the same getId give the same row id.
		return mItems.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so only its text changes.
		if (convertView == null) {
			// Inflated against the parent but not attached, because the adapter view attaches it;
			// the cast below relies on this layout's root being a TextView.
			convertView = mInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		((TextView) convertView).setText(mItems.get(position).getTitle());
		return convertView;
	}
}
