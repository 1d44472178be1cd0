/*
 * Holds one reply under an album comment, parsed from JSON, and renders it as a single styled
 * line. format builds "user : content", or "user 回复 target : content" when the reply names another
 * user, then sets colour spans by character offset. Unless Sysnote.isSysnoteBugModel() returns
 * true, it also sets click spans that send the user name, the target name and the content to
 * separate listeners.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.diytransform7.R;
import com.iflytek.http.protocol.querydymlist.Sysnote;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.ColorClickableSpan;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

public class ReComment implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String mCommentId ;
	public String mRootId ;
	public String mUserId ;
	public String mUserHead ;
	public String mUserName ;
	public String mUserType ;
	public String mContent ;
	public String mImgUrl ;
	public String mSImgUrl ;
	public String mCreatedTime ;
	public String mCommentedUserId ;
	public String mCommentedUserName ;
	public String mCommentedUserType ;
	public RingResItem mRingItem ;
	
	public ReComment()
	{}
	
	/**
	 * Each key is copied only when present; mCommentedUserType is read from the commentusertype
	 * key.
	 */
	public ReComment(JSONObject item)
	{
		if ( item.containsKey("commentid") )
		{
			mCommentId = item.getString( "commentid" );
		}
		
		if ( item.containsKey("rootid") )
		{
			mRootId = item.getString( "rootid" );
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
		
		if ( item.containsKey("commenteduserid") )
		{
			mCommentedUserId = item.getString( "commenteduserid" );
		}
		
		if ( item.containsKey("commentedusername") )
		{
			mCommentedUserName = item.getString( "commentedusername" );
		}
		
		if ( item.containsKey("commentusertype") )
		{
			mCommentedUserType = item.getString( "commentusertype" );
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
		
		if ( item.containsKey( "ringitem" ) )
		{
			JSONObject ringObj = item.getJSONObject( "ringitem" );
			if ( ringObj != null )
			{
				mRingItem = new RingResItem(ringObj);
			}	
		}
	}
	
	/**
	 * Returns null when mContent is empty. Span offsets rely on the fixed separators: " : " is
	 * three characters and " 回复 " is four, so the offsets must change with any change to the
	 * format strings.
	 */
	public CharSequence format(Context context, View.OnClickListener userOnclick, View.OnClickListener comUserOnclick, View.OnClickListener contentOnclick, View view)
	{
		SpannableString spanString = null ;
		if(StringUtils.isEmpty(mContent))
		{
			
		}
		else if(StringUtils.isEmpty(mCommentedUserName))
		{
			// Example: user "Ann" and content "hi" give "Ann : hi" (length 8). The name spans
			// cover 0 to 3, the content click span covers 6 to 8, and the text colour covers 3 to
			// 8, separator included.
			String fullText = String.format("%1$s : %2$s", mUserName, mContent) ;
			spanString = new SpannableString(fullText);
			
			// String.format writes a null name as "null", so without a name the text is still
			// returned, only with no spans.
			if(StringUtils.isNotEmpty(mUserName))
			{
				if(!Sysnote.isSysnoteBugModel())
				{
					ColorClickableSpan clickSpan = new ColorClickableSpan(userOnclick, view, "#00000000", "#dddddd") ;
					spanString.setSpan(clickSpan, 0, mUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                clickSpan = new ColorClickableSpan(contentOnclick, view, "#00000000", "#f1f1f1") ;
	                spanString.setSpan(clickSpan, mUserName.length() + 3, fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comment_user_color)), 0, mUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comment_text_color)), mUserName.length(), fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		else
		{
			// Example: "Ann" replying to "Bo" with "hi" gives "Ann 回复 Bo : hi" (length 14). The
			// reply word and its trailing space are coloured from 4 to 7, the target from 7 to 9,
			// and the rest from 9 to 14, while the content click span starts after the colon at
			// 12.
			String fullText = String.format("%1$s 回复 %2$s : %3$s", mUserName, mCommentedUserName, mContent) ;
			spanString = new SpannableString(fullText);
			
			// Both names must be non-empty for any span to be set; otherwise the text is returned
			// unstyled.
			if(StringUtils.isNotEmpty(mUserName) && StringUtils.isNotEmpty(mCommentedUserName))
			{
				// Click spans are added only when Sysnote.isSysnoteBugModel() returns false. The
				// colour spans below are always set.
				if(!Sysnote.isSysnoteBugModel())
				{
					ColorClickableSpan clickSpan = new ColorClickableSpan(userOnclick, view, "#00000000", "#dddddd") ;
					spanString.setSpan(clickSpan, 0, mUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                clickSpan = new ColorClickableSpan(comUserOnclick, view, "#00000000", "#dddddd") ;
	                spanString.setSpan(clickSpan, mUserName.length() + 4, mUserName.length() + 4 + mCommentedUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	                clickSpan = new ColorClickableSpan(contentOnclick, view, "#00000000", "#f1f1f1") ;
	                spanString.setSpan(clickSpan, mUserName.length() + 4 + mCommentedUserName.length() + 3, fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comment_user_color)), 0, mUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comment_text_color)), mUserName.length() + 1, mUserName.length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comment_user_color)), mUserName.length() + 4, mUserName.length() + 4 + mCommentedUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.comment_text_color)), mUserName.length() + 4 + mCommentedUserName.length(), fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		return spanString ;
	}
}
