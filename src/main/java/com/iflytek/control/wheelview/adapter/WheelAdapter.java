package com.iflytek.control.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The adapter used to provide and manage views for WheelView.
 */
public interface WheelAdapter {
	
    /**
     * Gets item view
     * 
     * @param index
     *            the item index
     * @param convertView
     *            the old view to reuse if possible. Note: You should check
     *            that this view is non-null and of an appropriate type before
     *            using. If it is not possible to convert this view to display
     *            the correct data, this method can create a new view.
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    View getView(int index, View convertView, ViewGroup parent);

    /**
     * Gets count of items.
     * 
     * @return the count of wheel items
     */
    int getCount();
    
    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     * 
     * @param observer
     *            the object that gets a notification when the data set changes
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * 
     * @param observer
     *            the object to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Return an View that's an empty view.
	 * @return An empty view for the wheel.
	 */
	View getEmptyView(View convertView, ViewGroup parent);
}
