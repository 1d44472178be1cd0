/*
 * Turns a list of SelectAudioDataModel items into rows that show each title, with at most one row
 * highlighted. setSelected stores the picked position and redraws the list, and getView compares
 * each row's position with it.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.diytransform7.R;

import java.util.List;

/**
 * The list of local songs to pick from: one row per song, its title, and the picked row marked.
 */
public class SelectMusicAdapter extends BaseAdapter {

    /** One song row: its shown title. */
    public interface SelectAudioDataModel {
        String getTitle();
    }

    private final LayoutInflater mInflater;
    private final List<? extends SelectAudioDataModel> mItems;
    /**
     * -1 matches no position, so no row is highlighted until setSelected is called.
     */
    private int mSelected = -1;

    public SelectMusicAdapter(Context context, List<? extends SelectAudioDataModel> items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    /** Marks the picked row; -1 marks none. */
    public void setSelected(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return mSelected;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse.
            convertView = mInflater.inflate(R.layout.select_music_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.music_title);
        title.setText(mItems.get(position).getTitle());
        // Both branches set the background, because a recycled view keeps the colour of the row it
        // last showed. The picked row gets the highlight colour and every other row a transparent
        // one.
        convertView.setBackgroundColor(position == mSelected ? 0xFFFFE0D6 : 0x00000000);
        return convertView;
    }
}
