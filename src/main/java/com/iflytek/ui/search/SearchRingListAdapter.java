/*
 * The adapter keeps the row state itself: the open row, the playing row, the row shown stopped,
 * and one download state and progress that only the open row displays. The host screen changes
 * these through the setters, most of which call notifyDataSetChanged so the list redraws. getView
 * reads this state, plus the live PlayerService, to choose each row's buttons and texts. Taps come
 * back through onClick, which maps the tapped view to a listener call; the adapter never changes
 * its own state on a tap.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ui.helper.NumberFormatHelper;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.viewentity.adapter.RingResFlagHelper;
import com.iflytek.utility.IntParser;

import java.util.List;

/**
 * Rows of rings: title, singer, listen and like counts with the like state, the ring's flags
 * (RingResFlagHelper), and play, like and open buttons. The open row (one at a time) shows
 * download, set-as-ring and set-as-colour-ring buttons, and while its ring downloads the
 * progress with a pause / resume button. The playing row is the one PlayerService plays the
 * page's item for. Taps go to OnSearchRingClickListener with the row and its ring.
 */
public class SearchRingListAdapter extends BaseAdapter implements View.OnClickListener {

    public interface OnSearchRingClickListener {
        void onClickDetail(int position, RingResItem item);

        void onClickDownload(int position, RingResItem item, boolean onlyDownload);

        void onClickDownloadCtrl(int position, RingResItem item);

        void onClickLike(int position, RingResItem item);

        void onClickOpen(int position, RingResItem item);

        void onClickPlay(int position, RingResItem item);

        void onClickRingItem(int position, RingResItem item);

        void onClickSetColorRing(int position, RingResItem item);

        void onClickShare(int position, RingResItem item);
    }

    /** The row itself and its buttons; each carries its row's position. */
    private static final int[] BUTTONS = { R.id.ring_item_layout, R.id.ring_play, R.id.ring_like, R.id.ring_open,
            R.id.ring_download, R.id.ring_set_local, R.id.ring_set_colorring, R.id.ring_download_ctrl };

    private final Context mContext;
    /**
     * This is the caller's list itself, not a copy; the adapter only reads it, except that
     * addPlayCount rewrites one item's count.
     */
    private final List<? extends RingResItem> mItems;
    /**
     * May be null, in which case taps do nothing.
     */
    private final OnSearchRingClickListener mListener;
    /**
     * Row positions; -1 means none.
     */
    private int mOpenIndex = -1;
    private int mPlayingIndex = -1;
    private int mStopPlayIndex = -1;
    /**
     * The item the player must be on, compared by reference, for the playing row to show the stop
     * button.
     */
    private PlayableItem mPlayItem;
    /** 0 idle, 1 downloading, 2 stopped by the user. */
    private int mDownloadState = 0;
    /**
     * Progress as the caller reports it, shared by all rows but drawn only in the open one.
     */
    private int mDownloadCur;
    private int mDownloadTotal;

    public SearchRingListAdapter(Context context, List<? extends RingResItem> items, ListView listView,
            Object searchResult, int from, int type, OnSearchRingClickListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getOpenIndex() {
        return mOpenIndex;
    }

    public void setOpenIndex(int index) {
        mOpenIndex = index;
        notifyDataSetChanged();
    }

    public int getPlayingIndex() {
        return mPlayingIndex;
    }

    public void setPlayingIndex(int index) {
        mPlayingIndex = index;
        notifyDataSetChanged();
    }

    /** A row that shows as stopped though it is the playing row; -1 for none. */
    public void setStopPlayIndex(int index) {
        // Unlike the other setters this does not redraw, so the change shows at the next redraw.
        mStopPlayIndex = index;
    }

    public void setPlayItem(PlayableItem item) {
        mPlayItem = item;
        notifyDataSetChanged();
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    public void setDownloadState(int state) {
        mDownloadState = state;
        notifyDataSetChanged();
    }

    public void updateDownloadProgress(int current, int total) {
        mDownloadCur = current;
        mDownloadTotal = total;
        notifyDataSetChanged();
    }

    public void addPlayCount(int position) {
        RingResItem item = mItems.get(position);
        // The count is kept as text: "41" becomes "42".
        item.mPlayCount = String.valueOf(IntParser.parse(item.mPlayCount) + 1);
        notifyDataSetChanged();
    }

    private boolean isPlaying(int position) {
        PlayerService player = PlayerHelper.getInstance();
        // A row shows stop only when all of these hold: it is the playing row, it is not the
        // stopped row, the player is bound, and the player's current item is this page's
        // mPlayItem.
        if (position != mPlayingIndex || position == mStopPlayIndex || player == null || mPlayItem == null
                || player.getCurrentItem() != mPlayItem) {
            return false;
        }
        PlayState state = player.getState();
        // Opening and preparing count as playing, so the button reads stop while the ring loads.
        return state == PlayState.OPENING || state == PlayState.PREPARE || state == PlayState.PLAYING;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Listeners are set only when a view is inflated, since a recycled view already has them.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_ring_item, parent, false);
            for (int id : BUTTONS) {
                view.findViewById(id).setOnClickListener(this);
            }
        }
        RingResItem item = mItems.get(position);
        // Tags are reset on every call because a recycled view may have served another position.
        for (int id : BUTTONS) {
            view.findViewById(id).setTag(R.id.adapter_item_position, position);
        }
        ((TextView) view.findViewById(R.id.ring_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.ring_singer)).setText(item.mSingerName);
        ((TextView) view.findViewById(R.id.ring_listen_count)).setText(mContext.getString(R.string.ring_listen_count,
                NumberFormatHelper.formatCount(IntParser.parseLong(item.mPlayCount))));
        ((TextView) view.findViewById(R.id.ring_like_count)).setText(NumberFormatHelper.formatCount(item.getLikeCount()));
        ((ImageView) view.findViewById(R.id.ring_like)).setImageResource(item.isLike() ? R.drawable.like_true
                : R.drawable.like_false);
        ((TextView) view.findViewById(R.id.ring_flags)).setText(formatFlags(RingResFlagHelper.getInstance().getResFlags(item)));
        ((Button) view.findViewById(R.id.ring_play)).setText(isPlaying(position) ? R.string.ring_stop : R.string.ring_play);

        boolean open = position == mOpenIndex;
        view.findViewById(R.id.ring_open_layout).setVisibility(open ? View.VISIBLE : View.GONE);
        // The colour-ring button depends only on the ring, not on whether the row is open.
        view.findViewById(R.id.ring_set_colorring).setVisibility(
                RingResFlagHelper.getInstance().canSetCrForRes(item) ? View.VISIBLE : View.GONE);
        // Progress shows only on the open row, and only while a download is running or paused
        // (state 1 or 2).
        view.findViewById(R.id.ring_download_layout).setVisibility(open && mDownloadState != 0 ? View.VISIBLE : View.GONE);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.ring_download_progress);
        // The maximum is kept at least 1 while the total is unknown, so total 0 gives max 1. With
        // current 300 and total 1200 the bar is a quarter full.
        progress.setMax(Math.max(mDownloadTotal, 1));
        progress.setProgress(mDownloadCur);
        ((Button) view.findViewById(R.id.ring_download_ctrl)).setText(mDownloadState == 1 ? R.string.download_pause
                : R.string.download_resume);
        return view;
    }

    /** Bit 1 cool ring, 2 can be a colour ring, 4 new, 8 hot. */
    private String formatFlags(int flags) {
        StringBuilder text = new StringBuilder();
        int[] names = { R.string.ring_flag_cool, R.string.ring_flag_colorring, R.string.ring_flag_new,
                R.string.ring_flag_hot };
        for (int bit = 0; bit < names.length; bit++) {
            // Flags 9 sets bits 0 and 3, giving the cool and hot labels joined by a space; bits
            // above 3 are ignored.
            if ((flags & (1 << bit)) != 0) {
                text.append(text.length() > 0 ? " " : "").append(mContext.getString(names[bit]));
            }
        }
        return text.toString();
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // The position comes from the tag set in getView, so it is the row the view showed when it
        // was tapped.
        int position = (Integer) v.getTag(R.id.adapter_item_position);
        RingResItem item = mItems.get(position);
        int id = v.getId();
        if (id == R.id.ring_play) {
            mListener.onClickPlay(position, item);
        } else if (id == R.id.ring_like) {
            mListener.onClickLike(position, item);
        } else if (id == R.id.ring_open) {
            mListener.onClickOpen(position, item);
        } else if (id == R.id.ring_download) {
            // Download and set-as-ring share one callback; the flag is true for a plain download
            // and false for setting the ring.
            mListener.onClickDownload(position, item, true);
        } else if (id == R.id.ring_set_local) {
            mListener.onClickDownload(position, item, false);
        } else if (id == R.id.ring_set_colorring) {
            mListener.onClickSetColorRing(position, item);
        } else if (id == R.id.ring_download_ctrl) {
            mListener.onClickDownloadCtrl(position, item);
        } else {
            // The row itself lands here, as the only id in BUTTONS not matched above.
            mListener.onClickRingItem(position, item);
        }
    }
}
