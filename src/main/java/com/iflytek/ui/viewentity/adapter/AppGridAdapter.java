/*
 * Binds a list of AppItem records to grid cells showing an icon, name and description, and passes
 * cell clicks to an AppItemListener. Icons come from the application-wide ImageCache. getView
 * either shows a cached drawable at once or shows a placeholder and records the ImageView under a
 * fresh load id in pendingViews. onImageLoaded later looks that id up to set the picture. The
 * constructor registers the adapter with the cache, so release must be called when the grid is
 * discarded; finalize calls it as a fallback.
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

import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.utility.IdAllocator;
import com.iflytek.utility.StringUtils;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class AppGridAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener
{
	public interface AppItemListener{
		// 点击应用项目
		void onClickAppItem(int position, AppItem app);
	}
	
	private List<AppItem> apps;
	private LayoutInflater inflater;
	private Context context;
	
	// Image loader & cache
	private ImageCache imageLoader;

	/**
	 * Receives cell clicks; may be null, in which case clicks do nothing.
	 */
	private AppItemListener listener;
	
	// 在ImageLoader中注册的图片ID - 用于完成后的回调
	private final SparseArray<WeakReference<ImageView>> pendingViews = new SparseArray<WeakReference<ImageView>>();
	
	
	private static final class AppViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView desc;
	}
	
	/**
	 * Kept as a tag on each cell view and refreshed on every bind, so a recycled cell reports the
	 * position and item it shows now, not the ones it was first built for.
	 */
	private class AppItemClickHandler implements View.OnClickListener{
		int position;
		AppItem app;
		AppItemClickHandler(int position, AppItem app){
			this.position = position;
			this.app = app;
		}
		
		void update(int position, AppItem app){
			this.position = position;
			this.app = app;
		}
		
		@Override
		public void onClick(View v) {
			if(null!=listener){
				listener.onClickAppItem(position, app);
			}
		}
		
	}
	
	public AppGridAdapter(Context context, List<AppItem> apps, AppItemListener listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.apps = apps;
		this.listener = listener;
		// Registration makes this adapter receive load completions from the shared cache; it stays
		// registered until release unregisters it.
		this.imageLoader = MyApplication.getInstance().getImageCache();
		this.imageLoader.registerOnImageLoadListener(this);
	}
	
	public void release(){
		if(null!=imageLoader){
			imageLoader.unregisterOnImageLoadListener(this);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	@Override
	public int getCount() {
		return apps==null ? 0 : apps.size();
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
	public View getView(int position, View convertView, ViewGroup parent){
		AppViewHolder holder;
		if(convertView==null){
			holder = new AppViewHolder();
			convertView = inflater.inflate(R.layout.app_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_image);
			holder.name = (TextView) convertView.findViewById(R.id.app_name);
			holder.desc = (TextView) convertView.findViewById(R.id.app_desc);
			convertView.setTag(holder);
		}else{
			holder = (AppViewHolder) convertView.getTag();
		}
		
		AppItem app = apps.get(position);
		// load icon
		// 关掉原来的加载动作
		Integer oldLoadId = (Integer) holder.icon.getTag(R.id.ic__load_id);
		// A recycled icon may still be waiting for the image of the row it showed before;
		// cancelling that load and dropping its pending entry keeps the old picture from landing
		// in this row.
		if (oldLoadId != null) {
			imageLoader.cancel(oldLoadId);
			pendingViews.remove(oldLoadId);
		}
		
		String appIconUrl = DownloadHelper.getFullUrl(context, app.mAppIcon);

		// When the full URL is empty, the placeholder is shown and no load is started.
		if (StringUtils.isEmpty(appIconUrl)) {
			holder.icon.setImageResource(R.drawable.app_default_image);
		} else {
			Uri iconUri = Uri.parse(appIconUrl);
			// Each bind takes a new id and stores it with the URI on the view, so onImageLoaded
			// can tell whether the view still wants this particular load.
			int loadId = IdAllocator.getInstance().nextRange0Id();
			holder.icon.setTag(R.id.ic__load_id, loadId);
			holder.icon.setTag(R.id.ic__uri, iconUri);
			Drawable loadedDrawable = null;
			try {
				// Returns a drawable when the image is already available; null means the result
				// arrives later through onImageLoaded. An IOException is only logged and leads to
				// the placeholder path.
				loadedDrawable = imageLoader.loadImage(
						loadId,
						iconUri,
						100,
						100);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (loadedDrawable != null) {
				// 已经加载成功
				holder.icon.setImageDrawable(loadedDrawable);
			} else {
				// 设置占位图
				holder.icon.setImageResource(R.drawable.app_default_image);
				// 注册到等待队列
				pendingViews.put(loadId, new WeakReference<ImageView>(holder.icon));
			}
		}
		holder.name.setText(app.mAppName);
		holder.desc.setText(app.mAppDesc);
		AppItemClickHandler onClick = (AppItemClickHandler) convertView.getTag(R.id.adapter_clike_listener_tag);
		if(null==onClick){
			onClick = new AppItemClickHandler(position,app);
			convertView.setTag(R.id.adapter_clike_listener_tag, onClick);
		}else{
			onClick.update(position,app);
		}
		convertView.setOnClickListener(onClick);
		return convertView;
	}

	@Override
	public void onImageLoaded(int loadId, Uri loadedUri, Drawable loadedDrawable) {
		// 根据id找到View，显示加载完成的图片
		WeakReference<ImageView> viewRef = pendingViews.get(loadId);
		if (viewRef != null) {
			ImageView targetView = viewRef.get();
			// The weak reference lets the grid's views be collected; when one has been collected,
			// its entry is simply dropped.
			if(targetView == null){
				pendingViews.remove(loadId);
			}else{
				// The view may have been rebound since this load started, so the image is set only
				// when its current load id tag still equals loadId. Either way the entry is
				// removed, so each id is served once.
				if (loadId == (Integer) targetView.getTag(R.id.ic__load_id)) {
					targetView.setImageDrawable(loadedDrawable);
				}
				pendingViews.remove(loadId);
			}
		}
	}
	
}
