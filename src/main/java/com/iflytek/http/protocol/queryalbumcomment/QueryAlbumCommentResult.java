/*
 * Accumulates pages of album comments and estimates the pixel height of the whole list when it is
 * laid out.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import android.content.Context;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.DisplayUtils;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryAlbumCommentResult extends BasePageResult
{
	public List<CommentItem> mCommentList = new ArrayList<CommentItem>() ;
	
	/**
	 * Appends the other page's comments only when it is also a QueryAlbumCommentResult; other page
	 * types get only the base merge.
	 */
	@Override
	public void merge(BasePageResult other)
	{
		super.merge(other);
		if ( other != null )
		{
			if ( mCommentList != null )
			{
				if ( other instanceof QueryAlbumCommentResult )
				{
					mCommentList.addAll( ((QueryAlbumCommentResult)other).mCommentList );
				}
			}	
		}
	}
	
	public CommentItem getItem(int index)
	{
		CommentItem item = null ;
		if(mCommentList != null && index >= 0 && index < mCommentList.size())
		{
			item = mCommentList.get(index) ;
		}
		
		return item ;
	}
	
	public int size()
	{
		return mCommentList != null ? mCommentList.size() : 0 ;
	}
	
	/**
	 * The index must lie from 0 to size() inclusive, or List.add throws; false is returned only
	 * when the list is null.
	 */
	public boolean addItem(int index, CommentItem item)
	{
		boolean success = false ;
		if(mCommentList != null)
		{
			mCommentList.add(index, item) ;
			success = true ;
		}
		
		return success ;
	}
	
	/**
	 * Sums per-item heights in dp, each converted with dipToPx: 65 for a text-only comment, 140
	 * when it has a thumbnail or ring, plus 22 per reply row, with one extra row when the full
	 * reply page is shown, then a trailing 65. Example: an expanded comment with an image and 3
	 * loaded replies gives 140 + 4 × 22 = 228, plus 65 = 293 dp.
	 */
	public int getHeight(Context context)
	{
		int height = 0 ;
		int cutLine = DisplayUtils.dipToPx(65f, context) ;
		for(CommentItem item : mCommentList)
		{
			int itemHeight = 0 ;
			if(StringUtils.isEmpty(item.mSImgUrl) && item.mRingItem == null)
			{
				itemHeight = DisplayUtils.dipToPx(65f, context) ;
			}
			else
			{
				itemHeight = DisplayUtils.dipToPx(140f, context) ;
			}
			
			if(item.mShowAllRecom && item.mRecomResult != null)
			{
				itemHeight += (item.mRecomResult.size() + 1) * DisplayUtils.dipToPx(22f, context) ;
			}
			else if(item.mRecomList != null)
			{
				itemHeight += item.mRecomList.size() * DisplayUtils.dipToPx(22f, context) ;
			}
			
			height += itemHeight ;
		}
		height += cutLine ;
		return height ;
	}
}
