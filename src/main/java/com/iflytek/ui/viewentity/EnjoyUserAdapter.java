/*
 * Binds a list of users to rows showing an avatar, an enjoy count, a name and a like icon, and
 * reports row and icon taps to two listener interfaces. Avatars come from the application's shared
 * ImageCache: getView requests each one under a fresh load id, shows a placeholder when it is not
 * ready, and keeps a weak reference to the image view under that id. The cache then calls
 * onImageLoaded, which draws the picture only if the view still holds the same URI. The adapter
 * registers with the cache on construction, and onDestroy, also called from finalize, unregisters
 * it.
 */
package com.iflytek.ui.viewentity;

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
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.DownloadHelper;
import com.iflytek.ui.helper.TextFormatHelper;
import com.iflytek.utility.IdAllocator;
import com.iflytek.utility.UrlUtil;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class EnjoyUserAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener
{
    private ClickUserListener mListener;
    private static final class ViewHolder
    {
        ImageView mUserImage;
        TextView mEnjoyCount;
        TextView mUserName;
        ImageView mEnjoyImage;
    }

    private List<AccountInfo> mUserList;
    private LayoutInflater mInflater;
    private Context mContext;
    private ImageCache mCache;
    private boolean mIsMe = false;
    /**
     * Load ids of avatars still pending, mapped weakly to their image views so a row the list
     * drops can still be collected.
     */
    private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();

    public EnjoyUserAdapter(Context context, List<AccountInfo> userList, boolean isMe, ClickUserListener listener)
    {
        mContext = context;
        mUserList = userList;
        mListener = listener;
        mInflater = LayoutInflater.from(context);
        mCache = MyApplication.getInstance().getImageCache();
        mCache.registerOnImageLoadListener(this);
        mIsMe = isMe;
    }

    @Override
    protected void finalize() throws Throwable
    {
        onDestroy();
        super.finalize();
    }

    @Override
    public int getCount()
    {
        return mUserList == null ? 0 : mUserList.size();
    }

    @Override
    public Object getItem(int position)
    {

        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        AccountInfo userInfo;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.user_list_like_me, null);
            holder = new ViewHolder();

            holder.mUserImage = (ImageView) convertView.findViewById(R.id.image_like_me);
            holder.mEnjoyCount = (TextView) convertView.findViewById(R.id.user_item_enjoy_count);
            holder.mUserName = (TextView) convertView.findViewById(R.id.name_like_me);
            holder.mEnjoyImage = (ImageView)convertView.findViewById(R.id.user_item_enjoy_image);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        userInfo = mUserList.get(position);

        String headPicUrl = DownloadHelper.getImageUrl(mContext, userInfo.mHeadPicUrl);

        // A row whose URL is not valid shows the default avatar and starts no load.
        if (!UrlUtil.isValidUrl(headPicUrl))
        {
            holder.mUserImage.setImageResource(R.drawable.auther_img);
        }
        else
        {
            // A recycled row may still be waiting for another user's avatar; that load is
            // cancelled and forgotten so its late callback cannot draw into this row.
            Integer oldId = (Integer) holder.mUserImage.getTag(R.id.ic__load_id);

            if (oldId != null)
            {
                mCache.cancel(oldId);
                mImageViewsToLoad.remove(oldId);
            }

            Uri uri = Uri.parse(headPicUrl);
            // Each bind gets a new id, and the view is tagged with both id and URI; onImageLoaded
            // compares the URI to spot a view rebound in the meantime.
            int id = IdAllocator.getInstance().nextRange1Id();
            holder.mUserImage.setTag(R.id.ic__load_id, id);
            holder.mUserImage.setTag(R.id.ic__uri, uri);
            Drawable drawable = null;
            try
            {
                // Asks for 60 by 60; a drawable comes back at once when already cached, otherwise
                // null, and the cache later calls onImageLoaded. An IOException is printed and
                // treated like null, leaving the placeholder and the view waiting.
                drawable = mCache.loadImage(id, uri, 60, 60);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            if (drawable != null)
            {
                holder.mUserImage.setImageDrawable(drawable);
            }
            else
            {
                holder.mUserImage.setImageResource(R.drawable.auther_img);
                mImageViewsToLoad.put(id, new WeakReference<ImageView>(holder.mUserImage));
            }
        }
        holder.mEnjoyCount.setText(TextFormatHelper.format(userInfo.mEnjoyCount));

        // Every row shows the same like icon, chosen by the isMe flag given to the constructor.
        if (mIsMe)
        {
            holder.mEnjoyImage.setImageResource(R.drawable.like_true);
        }
        else
        {
            holder.mEnjoyImage.setImageResource(R.drawable.like_false);
        }
        // Listeners are set on every bind so the captured position matches the row's current item;
        // the enjoy listener is optional and set through setOnClickEnjoyListener.
        holder.mEnjoyImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mOnClickEnjoyListener != null)
                {
                    mOnClickEnjoyListener.onClickEnjoy(position);
                }
            }
        });
        holder.mUserName.setText(userInfo.formatNickName());
        convertView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mUserList != null)
                {
                    mListener.onClickUser(position);
                }
            }
        });

        return convertView;
    }

    public void onDestroy()
    {
        mCache.unregisterOnImageLoadListener(this);
    }

    @Override
    public void onImageLoaded(int id, Uri uri, Drawable drawable)
    {
        // The listener sits on a shared cache, so ids not in the map are ignored. The entry is
        // removed whether the view was collected, rebound to another URI, or updated.
        WeakReference<ImageView> ref = mImageViewsToLoad.get(id);

        if (ref != null)
        {
            ImageView iv = ref.get();

            if (iv == null)
            {
                mImageViewsToLoad.remove(id);
            }
            else
            {
                if (uri.equals(iv.getTag(R.id.ic__uri)))
                {
                    iv.setImageDrawable(drawable);
                }
                mImageViewsToLoad.remove(id);
            }
        }
    }

    public interface ClickUserListener
    {
        void onClickUser(int position);
    }

    public interface OnClickEnjoyListener{
        void onClickEnjoy(int position);
    }

    private OnClickEnjoyListener mOnClickEnjoyListener;
    public void setOnClickEnjoyListener(OnClickEnjoyListener listener){
        mOnClickEnjoyListener = listener;
    }
}
