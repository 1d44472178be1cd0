/*
 * Binds a category's columns to a three-across grid of square cover images with titles, and
 * reports cover clicks through CategoryListener. Sizes are fixed in the constructor: imageSize
 * splits the screen width into three cells after four spacing gaps. When padded is set, getView
 * gives each cell padding by its place in the row. loadCover asks the shared ImageCache for the
 * cover; a miss shows a placeholder and parks the ImageView in pendingViews under its load id
 * until onImageLoaded arrives. The adapter registers with the cache on construction and stays
 * registered until release is called.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.animation.ImageAnimation;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.utility.DisplayUtils;
import com.iflytek.utility.IdAllocator;
import com.iflytek.utility.UrlUtil;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ColumnGridAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener
{
	private ArrayList<Column> columns;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Passed back unchanged with every click, so the listener knows which category the column
	 * belongs to.
	 */
	private Category category;
	
	// Image loader & cache
	private ImageCache imageLoader;
	private int imageSize;

	// 在ImageLoader中注册的图片ID - 用于完成后的回调
	private final SparseArray<WeakReference<ImageView>> pendingViews = new SparseArray<WeakReference<ImageView>>();
	
	// grid: spacing
	private int spacing;
	// grid: padding
	private int topPadding;
	private CategoryListener listener;
	
	/**
	 * When true, getView overwrites each cell's padding so the grid edges and the gaps between
	 * cells get spacing.
	 */
	private boolean padded = false;
	
	private class ColumnViewHolder {
		public View iconLayout;
		public ImageView icon;
		public ImageView iconCover;
		public TextView title;
	}
	
	private class ColumnClickHandler implements View.OnClickListener
	{
		private int position;
		private Column column;
		
		public ColumnClickHandler(int position, Column column)
		{
			this.position = position;
			this.column = column;
		}
		
		public void update(int position, Column column)
		{
			this.position = position;
			this.column = column;
		}

		@Override
		public void onClick(View v) {
			if (null != listener)
			{
				listener.onClickCategoryItem(category, column, position);
			}
		}
		
	}
	
	/**
	 * CategoryAdapter uses this same interface for its "more" clicks, so one implementation serves
	 * both the rows and the cells.
	 */
	public interface CategoryListener
	{
		public void onClickCategoryItem(Category category, Column column, int position);
		public void onClickCategoryGetMore(Category category, int position);
	}
	
	public ColumnGridAdapter(Context context, Category category, ArrayList<Column> columns, CategoryListener listener,boolean padded)
	{
		this.context = context;
		this.category = category;
		this.columns = columns;
		imageLoader = MyApplication.getInstance().getImageCache();
		imageLoader.registerOnImageLoadListener(this);
		
		this.inflater = LayoutInflater.from(context);
		this.spacing = context.getResources().getDimensionPixelSize(R.dimen.category_item_verticalspacing);
		this.topPadding = DisplayUtils.dipToPx(20.0F, context);
		// Four gaps of spacing surround three cells; e.g. a 1080 px wide screen with 12 px spacing
		// gives (1080 - 48) / 3 = 344 px per side.
		imageSize = (DisplayUtils.getScreenWidth(context) - spacing*4)/3;
		this.listener = listener;
		this.padded = padded;
	}
	
	/**
	 * 功能描述：加载封面
	 * @param imageIcon 图标视图 
	 * @param covimg 封面
	 * @param position 位置
	 */
	private void loadCover(ImageView imageIcon, String covimg, int position) {
		imageIcon.setTag(R.id.adapter_item_position, position);
		if (UrlUtil.isValidUrl(covimg))
		{
			// 使用图片缓存的UI
			Uri oldUri;
			Object oldUriObj = imageIcon.getTag(R.id.ic__uri);
			if(null!=oldUriObj && oldUriObj instanceof Uri){
				oldUri = (Uri)oldUriObj;
			}else{
				oldUri = null;
			}
			covimg = DownloadHelper.getFullUrl(context, covimg);
			// A cell bound again to the same cover keeps its image and starts no new load; the
			// full URL is compared with the URI stored by the last load.
			if ((oldUri == null) || (covimg == null) || (!covimg.equals(oldUri.toString())))
			{
				Integer oldLoadId = (Integer) imageIcon.getTag(R.id.ic__load_id);
				if (oldLoadId != null)
				{
					imageLoader.cancel(oldLoadId);
					// 取消之前的加载，并移出等待队列
					pendingViews.remove(oldLoadId);
				}
				Uri iconUri = Uri.parse(covimg);
				// Each load gets a new id from range 3. The id is stored on the view with the URI
				// before loading, so the completion callback can match it.
				int loadId = IdAllocator.getInstance().nextRange3Id();
				imageIcon.setTag(R.id.ic__load_id, loadId);
				imageIcon.setTag(R.id.ic__uri, iconUri);
				
				Drawable loadedDrawable = null;
				try {
					loadedDrawable = imageLoader.loadImage(loadId, iconUri, imageSize, imageSize);
				} catch (IOException e) {
					e.printStackTrace();
				}
	
				// adapter_item_image_position holds the position when the image is shown at once
				// and -1 while it is still pending.
				if (loadedDrawable != null) {
					ImageAnimation.showDrawable(imageIcon, loadedDrawable);
					// 已经加载成功
					imageIcon.setTag(R.id.adapter_item_image_position, position);
				} else {
					// 设置占位图
					imageIcon.setImageResource(R.drawable.category_item_default_icon);
					// 尚未加载成功
					imageIcon.setTag(R.id.adapter_item_image_position, -1);
					// 注册到等待队列
					pendingViews.put(loadId, new WeakReference<ImageView>(imageIcon));
				}
			}
			
		}
		else
		{
			// Invalid URLs get the placeholder and no load; a load the view still waits for is
			// cancelled, and the uri tag cleared so a later valid cover loads again.
			Integer oldLoadId = (Integer) imageIcon.getTag(R.id.ic__load_id);
			if (oldLoadId != null)
			{
				imageLoader.cancel(oldLoadId);
				pendingViews.remove(oldLoadId);
			}
			imageIcon.setTag(R.id.ic__uri, null);
			imageIcon.setTag(R.id.adapter_item_image_position, -1);
			imageIcon.setImageResource(R.drawable.category_item_default_icon);
		}
	}
	
	public void release(){
		if(null!=imageLoader){
			imageLoader.unregisterOnImageLoadListener(this);
		}
	}

	@Override
	public int getCount() {
		return (null != columns) ? columns.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ColumnViewHolder holder;
		if (null == convertView)
		{
			convertView = inflater.inflate(R.layout.category_grid_item_layout, null);
			holder = new ColumnViewHolder();
			holder.iconLayout = convertView.findViewById(R.id.icon_layout);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.iconCover = (ImageView) convertView.findViewById(R.id.icon_cover);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
			// Cells are sized only when first inflated; the icon area becomes a square of
			// imageSize.
			ViewGroup.LayoutParams params = holder.iconLayout.getLayoutParams();
			params.height = params.width = imageSize;
		}
		else
		{
			holder = (ColumnViewHolder) convertView.getTag();
		}
		
		final Column column = columns.get(position);
		if (null != column)
		{
			if(padded)
			{
				// Positions 0 to 2 form the first row and get topPadding above them; later rows
				// get no top padding.
				if (position == 0)
				{
					convertView.setPadding(spacing, topPadding, spacing/2, spacing);
				}
				else if (position == 1)
				{
					convertView.setPadding(spacing/2, topPadding, spacing/2, spacing);
				}
				else if (position == 2)
				{
					convertView.setPadding(spacing/2, topPadding, spacing, spacing);
				}
				else
				{
					// The cell's place in the row follows position modulo 3. Position 6 gives 0,
					// the left cell with full left spacing; position 5 gives (5+1)%3 == 0, the
					// right cell; position 4 is the middle cell with half spacing on each side.
					// Two neighbouring halves make one full gap between cells.
					if (position%3 == 0)
					{
						convertView.setPadding(spacing, 0, spacing/2, spacing);
					}
					else if ((position+1)%3 == 0)
					{
						convertView.setPadding(spacing/2, 0, spacing, spacing);
					}
					else
					{
						convertView.setPadding(spacing/2, 0, spacing/2, spacing);
					}
				}
			}
			
			// The click handler lives on the cover view and is updated on rebinds. Only the cover
			// image, not the whole cell, is clickable, and it reports the column currently bound.
			ColumnClickHandler onClickListener = (ColumnClickHandler) holder.iconCover.getTag(R.id.adapter_clike_listener_tag);
			if (null == onClickListener)
			{
				onClickListener = new ColumnClickHandler(position, column);
				holder.iconCover.setTag(R.id.adapter_clike_listener_tag, onClickListener);
			}
			else
			{
				onClickListener.update(position, column);
			}
			holder.iconCover.setOnClickListener(onClickListener);
			holder.title.setText(column.name);
			loadCover(holder.icon, column.covimg, position);
		}
		return convertView;
	}

	@Override
	public void onImageLoaded(int loadId, Uri loadedUri, Drawable loadedDrawable) {
		// 根据id找到View，显示加载完成的图片
		WeakReference<ImageView> viewRef = pendingViews.get(loadId);
		if (viewRef != null) {
			ImageView targetView = viewRef.get();
			if (targetView != null) {
				// Only a view whose current load id still equals loadId gets the image; the
				// pending entry is then removed.
				if (loadId == (Integer) targetView.getTag(R.id.ic__load_id)) {
					ImageAnimation.showDrawable(targetView, loadedDrawable);
				}
				pendingViews.remove(loadId);
			}
		}
	}

}
