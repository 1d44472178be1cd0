/*
 * Holds one album comment parsed from JSON together with its replies, and keeps three reply
 * collections in step. mRecomList holds the replies parsed with the comment or added inline,
 * mRecomResult holds a separately queried reply page, and mAddRecomList holds the replies that
 * addRecom appended to that page locally. filterAddRecom removes those local entries whose ids
 * appear in a given list. mRecomCount is the total reply count and grows with each addRecom.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryreplay.QueryReplayResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.IntParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String mCommentId ;
	public String mUserId ;
	public String mUserHead ;
	public String mUserName ;
	public String mUserType ;
	public String mContent ;
	public String mImgUrl ;
	public String mSImgUrl ;
	public String mCreatedTime ;
	public RingResItem mRingItem ;
	public int mRecomCount ;
	public List<ReComment> mRecomList ;
	
	/**
	 * Starts empty rather than null, so addRecom can append to it without a check.
	 */
	public List<ReComment> mAddRecomList = new ArrayList<ReComment>() ;
	public boolean mShowAllRecom = false ;
	public QueryReplayResult mRecomResult ;
	
	public CommentItem()
	{}
	
	public CommentItem(JSONObject item)
	{
		if ( item.containsKey("commentid") )
		{
			mCommentId = item.getString( "commentid" );
		}
		
		if ( item.containsKey("userid") )
		{
			mUserId = item.getString( "userid" );
		}
		
		if ( item.containsKey("userhead") )
		{
			mUserHead = item.getString( "userhead" );
		}
		
		if ( item.containsKey("username") )
		{
			mUserName = item.getString( "username" );
		}
		
		if ( item.containsKey("usertype") )
		{
			mUserType = item.getString( "usertype" );
		}
		
		if ( item.containsKey("content") )
		{
			mContent = item.getString( "content" );
		}
		
		if ( item.containsKey("imageurl") )
		{
			mImgUrl = item.getString( "imageurl" );
		}
		
		if ( item.containsKey("simgurl") )
		{
			mSImgUrl = item.getString( "simgurl" );
		}
		
		if ( item.containsKey("createdtime") )
		{
			mCreatedTime = item.getString( "createdtime" );
		}
		
		if ( item.containsKey("createdtime") )
		{
			mCreatedTime = item.getString( "createdtime" );
		}
		
		if ( item.containsKey("recommenttimes") )
		{
			mRecomCount = IntParser.parse( item.getString( "recommenttimes" ) );
		}
		
		if ( item.containsKey( "ringitem" ) )
		{
			JSONObject ringObj = item.getJSONObject( "ringitem" );
			if ( ringObj != null )
			{
				mRingItem = new RingResItem(ringObj);
			}	
		}
		
		// Each array element is cast to JSONObject, so the array must hold only objects;
		// mRecomList is replaced, not appended to.
		if ( item.containsKey( "recomments" ) )
		{
			JSONArray commentArray = item.getJSONArray("recomments") ;
			if ( commentArray != null )
			{
				Iterator<Object> iter = commentArray.iterator();
				JSONObject jsonObj = null;
				
				ReComment reComment = null ;
				mRecomList = new ArrayList<ReComment>() ;
				//解析数据
				while (iter.hasNext()) 
				{
					jsonObj = (JSONObject) iter.next();
					reComment = new ReComment(jsonObj) ;
					mRecomList.add(reComment);
				}
			}	
		}
	}
	
	/**
	 * A null reply is ignored. Example: with mRecomCount 3, two inline replies and the collapsed
	 * view, adding one gives three inline replies and a count of 4. If mRecomResult already holds
	 * items, the reply is also appended there, its total is raised by one, and the reply is
	 * recorded in mAddRecomList for filterAddRecom.
	 */
	public void addRecom(ReComment recom)
	{
		if(recom != null)
		{
			if(!mShowAllRecom)
			{
				if(mRecomList != null)
				{
					mRecomList.add(recom) ;
				}
				else
				{
					mRecomList = new ArrayList<ReComment>() ;
					mRecomList.add(recom) ;
				}
			}
			
			if(mRecomResult != null && mRecomResult.size() > 0)
			{
				mRecomResult.addItem(recom) ;
				mRecomResult.setTotal(mRecomResult.getTotal() + 1) ;
				mAddRecomList.add(recom) ;
			}
			
			this.mRecomCount ++ ;
		}
	}
	
	/**
	 * For each filterList entry, the first locally added reply with the same non-null id is
	 * removed from mAddRecomList and from mRecomResult.mRecommentList. The break ends the inner
	 * loop right after the removal, and i-- re-checks the same entry, so every local duplicate of
	 * that id goes. Nothing is removed while mRecomResult is null or empty.
	 */
	public void filterAddRecom(List<ReComment> filterList)
	{
		if(filterList != null && filterList.size() > 0)
		{
			if(mAddRecomList != null && mAddRecomList.size() > 0)
			{
				for(int i = 0 ; i < filterList.size() ; i++)
				{
					ReComment item = filterList.get(i) ;
					for(ReComment comItem : mAddRecomList)
					{
						if(comItem.mCommentId != null && comItem.mCommentId.equals(item.mCommentId))
						{
							if(mRecomResult != null && mRecomResult.size() > 0)
							{
								
								mAddRecomList.remove(comItem) ;
								mRecomResult.mRecommentList.remove(comItem) ;
								i-- ;
							}
							break ;
						}
					}
				}
			}
		}
	}
	
	public int getReComSize()
	{
		return mRecomList != null ? mRecomList.size() : 0 ;
	}
	
	/**
	 * Replies the server reports beyond those loaded, never negative: a total of 10 with 4 loaded
	 * gives 6, and a total of 3 with 5 loaded gives 0.
	 */
	public int getRemRecomSize()
	{
		int size = 0 ;
		if (mRecomResult != null)
		{
			size = mRecomResult.getTotal() - mRecomResult.size() ;
		}
		
		return size > 0 ? size : 0 ;
	}
	
	/**
	 * False while mRecomList is null, even if mRecomCount is positive.
	 */
	public boolean hasMoreRecom()
	{
		return mRecomList != null && mRecomList.size() < mRecomCount ;
	}
	
	public boolean hasReComResult()
	{
		return mRecomResult != null && mRecomResult.mRecommentList != null && mRecomResult.mRecommentList.size() > 0 ;
	}
	
	/**
	 * True once the loaded replies reach the reported total, so an empty loaded list with a total
	 * of 0 counts as complete.
	 */
	public boolean hasGetAllRing()
	{
		return mRecomResult != null && mRecomResult.mRecommentList != null && 
				mRecomResult.mRecommentList.size() >= mRecomResult.getTotal() ;
	}
}
