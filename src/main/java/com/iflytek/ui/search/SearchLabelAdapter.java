/*
 * Shows a list of keyword strings two per row and forwards taps on a word to
 * OnSearchKeyWordsListener. Row n shows words 2n and 2n + 1. Each TextView keeps its own click
 * listener in its tag and retargets it to the current word when the row is reused. replaceData
 * swaps in a new list and refreshes every row.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.diytransform7.R;

import java.util.ArrayList;
import java.util.List;

public class SearchLabelAdapter extends BaseAdapter
{
    private List<String>                 mWordList  = new ArrayList<String>( );
    private LayoutInflater                 mLayoutInflater;
    private OnSearchKeyWordsListener    mListener;

    public SearchLabelAdapter(Context ctx,List<String> wordList,OnSearchKeyWordsListener listener)
    {
        mLayoutInflater = LayoutInflater.from (ctx);
        mWordList=wordList;
        mListener=listener;
    }

    @Override
    public int getCount( )
    {
        // Counts rows, not words: ceil(size / 2), so 5 words give 3 rows and a null list gives 0.
        return mWordList!=null?mWordList.size ( ) / 2 + mWordList.size ( ) %2:0;
    }

    @Override
    public Object getItem(int position)
    {
        return mWordList.get (position );
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;

        if (convertView == null)
        {
            holder = new ViewHolder ( );
            convertView = mLayoutInflater.inflate (R.layout.search_label_item, null);

            holder.mKeyWordTv1 = (TextView)convertView.findViewById (R.id.keyword1);
            holder.mKeyWordTv2 = (TextView)convertView.findViewById (R.id.keyword2);
            convertView.setTag (holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag ( );
        }
        // Row n holds words 2n and 2n + 1; e.g. row 2 shows indexes 4 and 5.
        final int wordIndex=position*2;
        if(wordIndex>=0&&wordIndex<mWordList.size ())
        {
            final String keyWord1 =  mWordList.get (wordIndex);
            holder.mKeyWordTv1.setText (keyWord1);
            // The click listener is kept in the view's tag. On recycled views, setKeyWord rebinds it
            // to the current word instead of creating a new listener on every bind.
            KeywordClickListener keywordListener1=(KeywordClickListener)holder.mKeyWordTv1.getTag ();
            if(keywordListener1==null)
            {
                keywordListener1=new KeywordClickListener (keyWord1);
                holder.mKeyWordTv1.setTag (keywordListener1);
            }
            else
            {
                keywordListener1.setKeyWord (keyWord1);
            }
            
            holder.mKeyWordTv1.setOnClickListener (keywordListener1);
        }

        int wordIndex2=wordIndex+1;
        if(wordIndex2>=0&&wordIndex2<mWordList.size ())
        {
            final String keyWord2 =  mWordList.get (wordIndex2);
            holder.mKeyWordTv2.setText (keyWord2);
            holder.mKeyWordTv2.setVisibility (View.VISIBLE);
            KeywordClickListener keywordListener2=(KeywordClickListener)holder.mKeyWordTv2.getTag ();
            if(keywordListener2==null)
            {
                keywordListener2=new KeywordClickListener (keyWord2);
                holder.mKeyWordTv2.setTag (keywordListener2);
            }
            else
            {
                keywordListener2.setKeyWord (keyWord2);
            }

            holder.mKeyWordTv2.setOnClickListener (keywordListener2);
        }else{
            // A list of odd length leaves the last row's second slot empty. INVISIBLE keeps its
            // space, and the null listener stops a recycled view from firing its old word.
            holder.mKeyWordTv2.setVisibility (View.INVISIBLE);
            holder.mKeyWordTv2.setOnClickListener (null);
        }
        return convertView;
    }

    /**
     * Holds a row's two TextViews in the row view's tag, so recycled rows skip findViewById.
     */
    private static final class ViewHolder
    {
        public TextView    mKeyWordTv1;
        public TextView mKeyWordTv2;
    }

    /**
     * Replaces the list reference itself rather than copying its contents, then redraws all rows.
     */
    public void replaceData(List<String> wordList)
    {
        mWordList = wordList;
        notifyDataSetChanged();
    }
    
    /**
     * As an inner class it reads mListener at click time, so clicks do nothing when the listener
     * is null.
     */
    private class KeywordClickListener implements View.OnClickListener
    {
        private String mKeyWord;
        public KeywordClickListener(String keyWord)
        {
            mKeyWord=keyWord;
        }
        @Override
        public void onClick(View view)
        {
            if (mListener != null)
            {
                mListener.onClickKeyWord (mKeyWord);
            }
        }
        public void setKeyWord(String keyWord)
        {
            mKeyWord=keyWord;
        }
    }

    /**
     * Receives the word shown on the tapped label.
     */
    public interface OnSearchKeyWordsListener
    {
        public void onClickKeyWord(String keyWord);
    }
}
