/*
 * Binds ranking entries to list rows, each showing a cover image, a formatted listen count and up
 * to three work titles, and reports a row tap with its position and entry to an
 * OnRankTopClickListener. Covers come from the app-wide ImageCache: a drawable returned at once is
 * shown directly, otherwise a placeholder is set and a weak reference to the view is kept under a
 * load id, which onImageLoaded uses to fill the view if it still waits for that id. Recycled rows
 * reuse the holder and click listener kept in view tags. The constructor registers the adapter
 * with the shared cache, and release() unregisters it.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.ui.helper.NumberFormatHelper;
import com.iflytek.utility.DisplayUtils;
import com.iflytek.utility.IdAllocator;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.Logger;
import com.iflytek.utility.UrlUtil;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class RankTopAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener {

    public interface OnRankTopClickListener {
        public void onClickRankTop(int position, RankTop top);
    }

    private Context context;

    private List<RankTop> tops;

    private OnRankTopClickListener listener;

    /**
     * Keyed by load id; weak references let pending loads avoid holding discarded rows.
     */
    private final SparseArray<WeakReference<ImageView>> viewRefs = new SparseArray<WeakReference<ImageView>>();

    private ImageCache imageLoader;

    public RankTopAdapter(Context context, List<RankTop> tops, OnRankTopClickListener listener) {
        this.context = context;
        this.tops = tops;
        this.listener = listener;

        imageLoader = MyApplication.getInstance().getImageCache();
        // The listener receives loads from the whole shared cache; onImageLoaded ignores ids not
        // in viewRefs.
        imageLoader.registerOnImageLoadListener(this);
    }

    @Override
    public int getCount() {
        return (tops != null && !tops.isEmpty() ? tops.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (tops != null && tops.size() > 0 ? tops.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.rank_top_item_layout, null);
            holder = new ViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.rank_top_item_base_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.listenTimes = (TextView) convertView.findViewById(R.id.listen_times);
            holder.ringText1 = (TextView) convertView.findViewById(R.id.ring1);
            holder.ringText2 = (TextView) convertView.findViewById(R.id.ring2);
            holder.ringText3 = (TextView) convertView.findViewById(R.id.ring3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // tops is not checked here because the list asks for views only when getCount is above
        // zero, which requires a non-null list.
        RankTop rankTop = tops.get(position);
        // 加载图片
        loadCover(holder.icon, rankTop);
        // 刷新数据
        bindItem(holder, rankTop);
        // 绑定监听
        bindClickListener(position, rankTop, holder);
        return convertView;
    }

    /**
     * 更新点击事件
     * 
     * @param position
     * @param rankTop
     * @param holder
     */
    private void bindClickListener(int position, RankTop rankTop, ViewHolder holder) {
        // The listener is stored on the row's tag and retargeted on each bind, so a recycled row
        // reuses one listener.
        ItemClickListener l = (ItemClickListener) holder.itemLayout
                .getTag(R.id.adapter_clike_listener_tag);
        if (l == null) {
            l = new ItemClickListener(position, rankTop);
            holder.itemLayout.setTag(R.id.adapter_clike_listener_tag, l);
        }
        l.update(position, rankTop);
        holder.itemLayout.setOnClickListener(l);
    }

    /**
     * 加载封面
     * 
     * @param imageView
     * @param rankTop
     */
    private void loadCover(ImageView imageView, RankTop rankTop) {
        // A recycled view cancels its previous load so an old cover cannot land on the new entry.
        Integer loadId = (Integer) imageView.getTag(R.id.ic__load_id);
        if (loadId != null) {
            imageLoader.cancel(loadId);
            viewRefs.remove(loadId);
        }

        String covimg = rankTop.covimg;
        // A cover without a scheme gets http://; a missing one shows the placeholder below.
        if (covimg != null && !covimg.startsWith("http://") && !covimg.startsWith("https://")) {
            covimg = "http://" + covimg;
        }

        if (UrlUtil.isValidUrl(covimg)) {
            // load online pic
            Uri imageUri = Uri.parse(DownloadHelper.resolveUrl(context, covimg));
            // Each bind takes a fresh id and stores it on the view; onImageLoaded compares against
            // it.
            int cookie = IdAllocator.getInstance().nextRange0Id();
            imageView.setTag(R.id.ic__load_id, cookie);
            imageView.setTag(R.id.ic__uri, imageUri);

            // Covers are requested at 90 dp square, converted to pixels.
            int size = DisplayUtils.dipToPx(90f, context);
            Drawable drawable = null;
            try {
                drawable = imageLoader.loadImage(cookie, imageUri, size, size);
            } catch (IOException e) {
                Logger.error("devlog", "排行背景图下载异常");
            }

            // Without a drawable yet, the placeholder is shown and the view registered to be
            // filled when the load finishes.
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
                Logger.error("devlog", "排行背景图填充成功");
            } else {
                imageView.setImageResource(R.drawable.app_default_img);
                viewRefs.put(cookie, new WeakReference<ImageView>(imageView));
            }
        } else {
            imageView.setImageResource(R.drawable.app_default_img);
        }
    }

    /**
     * 刷新item上数据
     * 
     * @param holder
     * @param rankTop
     */
    private void bindItem(ViewHolder holder, RankTop rankTop) {
        if (rankTop == null) {
            return;
        }

        // listencount is a string, parsed to a long before formatting.
        holder.listenTimes.setText(NumberFormatHelper.formatCount(IntParser.parseLong(rankTop.listencount)));
        
        List<RingResItem> works = rankTop.works;
        // Up to three title rows are shown, each prefixed with its rank; with two works, rows one
        // and two read "1  " and "2  " plus the titles and row three is hidden.
        if (works == null || works.isEmpty()) {
            // 无作品
            holder.ringText1.setVisibility(View.GONE);
            holder.ringText2.setVisibility(View.GONE);
            holder.ringText3.setVisibility(View.GONE);
        } else if (works != null && works.size() >= 3) {
            // 作品数>=3，展示1,2,3
            holder.ringText1.setVisibility(View.VISIBLE);
            holder.ringText2.setVisibility(View.VISIBLE);
            holder.ringText3.setVisibility(View.VISIBLE);
            holder.ringText1.setText(String.format("%1$s%2$s", "1  ", works.get(0).getTitle()));
            holder.ringText2.setText(String.format("%1$s%2$s", "2  ", works.get(1).getTitle()));
            holder.ringText3.setText(String.format("%1$s%2$s", "3  ", works.get(2).getTitle()));
        } else if (works != null && works.size() >= 2) {
            // 作品数为2，展示1,2
            holder.ringText1.setVisibility(View.VISIBLE);
            holder.ringText2.setVisibility(View.VISIBLE);
            holder.ringText3.setVisibility(View.GONE);
            holder.ringText1.setText(String.format("%1$s%2$s", "1  ", works.get(0).getTitle()));
            holder.ringText2.setText(String.format("%1$s%2$s", "2  ", works.get(1).getTitle()));
        } else {
            // 作品数为1
            holder.ringText1.setVisibility(View.VISIBLE);
            holder.ringText2.setVisibility(View.GONE);
            holder.ringText3.setVisibility(View.GONE);
            holder.ringText1.setText(String.format("%1$s%2$s", "1  ", works.get(0).getTitle()));
        }

    }

    @Override
    public void onImageLoaded(int id, Uri uri, Drawable drawable) {
        WeakReference<ImageView> ref = viewRefs.get(id);
        if (ref == null) {
            return;
        }

        ImageView imageView = ref.get();
        if (imageView == null) {
            viewRefs.remove(id);
            return;
        }

        Integer loadId = (Integer) imageView.getTag(R.id.ic__load_id);
        // A view rebound since this load began holds a newer id and keeps its current image; the
        // entry is removed either way.
        if (id == loadId) {
            imageView.setImageDrawable(drawable);
        }
        viewRefs.remove(id);
    }

    /**
     * Must be called when the adapter is dropped, since the shared cache otherwise keeps calling
     * it.
     */
    public void release() {
        if (imageLoader != null) {
            imageLoader.unregisterOnImageLoadListener(this);
        }
    }

    class ViewHolder {
        public View itemLayout;

        public ImageView icon;

        public TextView listenTimes;

        public TextView ringText1, ringText2, ringText3;
    }

    /**
     * update lets one listener follow the entry a recycled row currently shows.
     */
    private abstract class BaseItemClickListener implements View.OnClickListener {
        protected int position;
        protected RankTop top;

        public BaseItemClickListener(int position, RankTop top) {
            this.position = position;
            this.top = top;
        }

        public void update(int position, RankTop top) {
            this.position = position;
            this.top = top;
        }
    }

    private class ItemClickListener extends BaseItemClickListener {

        public ItemClickListener(int position, RankTop top) {
            super(position, top);
        }

        @Override
        public void onClick(View v) {
            // Reports the position and entry from the latest bind.
            if (listener != null) {
                listener.onClickRankTop(position, top);
            }
        }
    }

}
