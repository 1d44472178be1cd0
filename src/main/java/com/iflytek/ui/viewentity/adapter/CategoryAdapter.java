/*
 * Lists categories, each as a titled row holding a NoScrollGridView whose cells come from a
 * ColumnGridAdapter built for that category's columns. Clicks on a column cell and on a category
 * title's "more" area both go to the one CategoryListener passed in. Every bind creates a fresh
 * ColumnGridAdapter and stores it in columnAdapters by row position. release walks that map to
 * release the grid adapters it finds.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.control.NoScrollGridView;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryAdapter extends BaseAdapter {

	private ArrayList<Category> categories;
	private LayoutInflater inflater;
	private Context context;
	private ColumnGridAdapter.CategoryListener listener;
	
	/**
	 * Keyed by row position; a later bind of the same position overwrites the adapter stored
	 * earlier.
	 */
	private HashMap<Integer,ColumnGridAdapter> columnAdapters = new HashMap<Integer, ColumnGridAdapter>();
	
	private class CategoryViewHolder {
		public View titleLayout;
		public TextView titleView;
		public TextView moreView;
		public NoScrollGridView gridView;
	}
	
	public CategoryAdapter(Context context, ArrayList<Category> categories, ColumnGridAdapter.CategoryListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.categories = categories;
		this.listener = listener;
	}
	
	public void release(){
		if(null!=columnAdapters && columnAdapters.size()>0){
			ColumnGridAdapter item = null;
			for(int i=0;i<columnAdapters.size();i++){
				item = columnAdapters.get(i);
				if(null!=item){
					item.release();
				}
			}
		}
	}

	@Override
	public int getCount() {
		return (null != categories) ? categories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CategoryViewHolder holder;
		if (null == convertView)
		{
			holder = new CategoryViewHolder();
			convertView = inflater.inflate(R.layout.category_item_layout, null);
			holder.titleLayout = convertView.findViewById(R.id.title_layout);
			holder.titleView = (TextView) convertView.findViewById(R.id.category_title);
			holder.moreView = (TextView) convertView.findViewById(R.id.more);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridview);
			convertView.setTag(holder);
		}
		else
		{
			holder = (CategoryViewHolder) convertView.getTag();
		}
		
		final Category category = categories.get(position);
		if (null != category)
		{
			// The "more" label and title click appear only when the category has a column list and
			// reports more than six columns; e.g. colnum 7 shows them and colnum 6 hides them. The
			// hidden case clears the click listener, so a recycled title keeps no handler from
			// another category.
			if(category.cols != null && category.colnum > 6){
				holder.moreView.setVisibility(View.VISIBLE);
				holder.titleLayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(null!=listener){
							listener.onClickCategoryGetMore(category, position);
						}
					}});
			}else{
				holder.moreView.setVisibility(View.GONE);
				holder.titleLayout.setOnClickListener(null);
			}
			// A null column list is replaced on the category itself by an empty one, so the grid
			// adapter always gets a non-null list and simply shows no cells.
			if (null == category.cols)
			{
				category.cols = new ArrayList<Column>();
			}
			// padded is false here, so the inner grid cells keep the padding from their layout.
			ColumnGridAdapter columnAdapter = new ColumnGridAdapter(context, category, category.cols, listener, false);
			holder.gridView.setAdapter(columnAdapter);
			columnAdapters.put(position,columnAdapter);
			holder.titleView.setText(category.name);
		}
		return convertView;
	}

}
