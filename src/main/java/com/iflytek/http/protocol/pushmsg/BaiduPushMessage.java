/*
 * Parses a push payload into a serializable message and turns it into the intents that act on a
 * tapped notification. The JSON constructor copies the top-level title, description and push_sp,
 * then reads the type, subtype and id codes and an optional nested "b" object (parsed into
 * PushMessageMetaData) from custom_content. getPendingIntentOrReceiver wraps a SplashActivity
 * launch that carries the whole message as an extra, with a request code from getPendingIntentId.
 * getActivityIntent maps the type and subtype to the intent for the target screen. Type and
 * subtype are plain strings compared against the MT_ and MST_ constants.
 */
package com.iflytek.http.protocol.pushmsg;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.SplashActivity;
import com.iflytek.ui.WebActivity;
import com.iflytek.ui.act.HuoDongActivity;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtil;

import java.io.Serializable;
import java.util.Random;

/**
 * Instances travel as Serializable extras, both in the pending intent and under PUSHINFO_TAG in
 * getActivityIntent, so every field, including the nested PushMessageMetaData, is itself
 * Serializable.
 */
public class BaiduPushMessage implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	
	public BaiduPushMessage()
	{
		
	}
	
	/**
	 * The text must parse to a JSON object; any other JSON value makes the cast throw
	 * ClassCastException before the object constructor runs.
	 */
	public BaiduPushMessage(String strJson)
	{
		this(( JSONObject )( JSONObject.parse(strJson) ));
	}
	
	/**
	 * Each key is copied only when present, so absent keys leave the field null, and every value
	 * is read as a string, including the codes the is* methods compare. mMetaData is set only when
	 * getJSONObject("b") returns non-null; otherwise it stays null and the getActivityIntent
	 * branches that need it produce no intent.
	 */
	public BaiduPushMessage(JSONObject object)
	{
		//消息标题
		if ( object.containsKey( "title" ) )
		{
			mTitle = object.getString( "title" );
		}
		
		//消息内容
		if ( object.containsKey( "description" ) )
		{
			mDescription = object.getString( "description" );
		}
		
		//消息来源SP
		if ( object.containsKey( "push_sp" ) )
		{
			mPushSp = object.getString( "push_sp" );
		}
		
		//消息体
		if ( object.containsKey( "custom_content" ) )
		{
			JSONObject jsonObj = object.getJSONObject( "custom_content" );
			
			//协议版本号
			if ( jsonObj.containsKey( "v" ) )
			{
				mVersion =  jsonObj.getString( "v" );
			}
			
			//消息类型
			if ( jsonObj.containsKey( "mt" ) )
			{
				mMsgType = jsonObj.getString( "mt" );
			}
			
			//消息id
			if ( jsonObj.containsKey( "id" ) )
			{
				mID = jsonObj.getString( "id" );
			}
			
			//消息的接收用户ID
			if ( jsonObj.containsKey( "uid" ) )
			{
				mUserID =  jsonObj.getString( "uid" );
			}
			
			//消息子类型
			if ( jsonObj.containsKey( "mst" ) )
			{
				mMsgSubType = jsonObj.getString( "mst" );
			}
			
			//消息发送时间
			if ( jsonObj.containsKey( "met" ) )
			{
				mMsgTime = jsonObj.getString( "met" );
			}
			
			if(jsonObj.containsKey( "burl" )) 
			{
				mBurl = jsonObj.getString( "burl" );
			}
			
			//消息附加数据体
			if ( jsonObj.containsKey( "b" ) )
			{
				JSONObject metaObj = jsonObj.getJSONObject( "b" );
				//解析metadata
				if ( metaObj != null )
				{
					this.mMetaData = new PushMessageMetaData(metaObj);
				}
				
			}
		}
	}
	
	public static final String PUSHSP_BAIDU = "1";
	public static final String PUSHSP_GETUI = "2";
	
    /**
     * Values of mMsgType, taken from the custom_content "mt" key: "1" is routed by subtype in
     * getActivityIntent, "2" is accepted by getPendingIntentOrReceiver without a subtype check.
     */
    public static final String MT_SYSTEM_NOTIFICATION  = "1";
    
    public static final String  MT_SYSTEM_MESSAGE = "2";

    public static final String MT_USER_MESSAGE =  "3";
    
    //升级
    public static final String MST_UPDATE =    "1";
    
    
    //启动客户端
    public static final String MST_STARTUP_CLIENT = "2";
    
    //网页
    public static final String MST_BROWSER = "3";
    
    //网页内嵌
    public static final String MST_INNET_WEBVIEW = "4";
    
    //关注作品钉图标有更新
    public static final String MST_WORK_GUANZHU = "5";
    
    //私藏好铃音
    public static final String MST_WORK_STORED = "6";
    
    //有人回应了你发的召唤
    public static final String MST_SEEKRING_ANSWERD = "7";
    
    //召唤铃已被采纳
    public static final String MST_SEEKRING_TACKED = "8";
    
    //单铃音消息  点击进入单铃音详情界面
    public static final String MST_SINGLE_RING = "9";
    
    //铃音制霸活动
    public static final String MST_HUODONG = "10";
    
    //独家铃音
    public static final String MST_DUJIA = "11";
    
    //创建召唤
    public static final String MST_CREATE = "12";
    
    //用户生成铃音审核完毕
    public static final String MST_CR_CHECKPASS = "2";
    
    //用户生成铃音设置成功
    public static final String MST_CR_SET_OK = "3";
    
    //用户生成铃音审核未通过
    public static final String MST_CR_NOTPASS = "1";
    
    //用户生成铃音已提交
    public static final String MST_CR_COMMITED = "4";
    
    //相册
    public static final String MST_PIC_ALBUM = "7";
    
    //视频相册
    public static final String MST_VIDEO_ALBUM = "6";
    
    //皮肤消息
    public static final String MST_RING_SKIN = "8";
    
    //用户提供的铃音已被删除
    public static final String MST_RING_HAS_BEEN_DELETE = "9";
    
    //用户自定义透传消息
    public static final String MST_CUSTOM = "99";
    
    public static final String PUSH_CYCLE_TIME = "push_cycle_time";
    
    public static final String LAST_TIMING_TIME = "last_TIMING_time";
    
    /**
     * Action strings and bundle key used by getActivityIntent: NOTIFICATION_UPDATE and
     * NOTIFICATION_CLICK intents name only an action and carry this message under PUSHINFO_TAG.
     */
    public static final String NOTIFICATION_CLICK = "com.iflytek.ringdiyclient_notificationclick"; 
    
    public static final String NOTIFICATION_UPDATE = "com.iflytek.ringdiyclient_notificationupdate"; 
    
	public static final String NOTIFY_PUSH_MESSAGE = "com.iflytek.ringdiyclient.notify_push_message";
    
	public static final String REQUEST_PUSH_MESSAGE = "com.iflytek.ringdiyclient.request_push_message";

    public static final String PUSHINFO_TAG = "data" ;
    
    public static final String PUSHINFO_USERID = "userid" ;
    

    public String mTitle ;
    public String mDescription ;
    public String mPushSp ;
    

    /**
     * Filled from the custom_content keys v, mt, id, uid, mst, met and burl; mMetaData holds the
     * parsed "b" object.
     */
    public String mVersion;
    public String mMsgType;
    public String mID;
    public String mUserID ;
    public String mMsgSubType;
    public String mMsgTime;
    public String mBurl;
    public PushMessageMetaData mMetaData;
    
    
    public String getDescription() 
    {
		return mDescription;
	}

	public String getTitle() 
	{
		return mTitle;
	}

	public boolean isNotification()
    {
        return this.isNotification( null );
    }

    /**
     * A null argument falls back to mMsgType, so a caller can test either an external type code or
     * this message's own; isNotification() is the null case.
     */
    public boolean isNotification( String msgType )
    {
        if( null == msgType )
        {
            return MT_SYSTEM_NOTIFICATION.equals( mMsgType );
        }

        return MT_SYSTEM_NOTIFICATION.equals( msgType );
    }

    public boolean isGetuiMsg()
    {
    	return PUSHSP_GETUI.equals( mPushSp );
    }
    
    public boolean isSystemUserMessage( String msgType )
    {
        if( null == msgType )
        {
            return MT_SYSTEM_MESSAGE.equals( mMsgType );
        }

        return MT_SYSTEM_MESSAGE.equals( msgType );
    }

    public boolean isSystemUserMessage()
    {
        return MT_SYSTEM_MESSAGE.equals( mMsgType );
    }
    
    /**
     * True only for subtypes "1" through "12" of the first MST_ group; a null mMsgSubType gives
     * false, because equalsIgnoreCase(null) returns false. The later MST_ constants (MST_CR_*,
     * albums, skin, deleted ring) reuse some of these strings, so a subtype such as "7" passes
     * here whichever of those meanings it carries.
     */
    public boolean isNotificationValid()
    {
    	return MST_UPDATE.equalsIgnoreCase(mMsgSubType) 
    			|| MST_STARTUP_CLIENT.equalsIgnoreCase(mMsgSubType) 
    			|| MST_BROWSER.equalsIgnoreCase(mMsgSubType)
    			|| MST_INNET_WEBVIEW.equalsIgnoreCase(mMsgSubType)
    			|| MST_WORK_GUANZHU.equalsIgnoreCase(mMsgSubType)
    			|| MST_WORK_STORED.equalsIgnoreCase(mMsgSubType)
    			|| MST_SEEKRING_ANSWERD.equalsIgnoreCase(mMsgSubType)
    			|| MST_SEEKRING_TACKED.equalsIgnoreCase(mMsgSubType)
    			|| MST_SINGLE_RING.equalsIgnoreCase(mMsgSubType)
    			|| MST_HUODONG.equalsIgnoreCase(mMsgSubType)
    			|| MST_DUJIA.equalsIgnoreCase(mMsgSubType)
    			|| MST_CREATE.equalsIgnoreCase(mMsgSubType);
    }
    
    
    /**
     * 带ID
     */
    public PendingIntent getPendingIntentOrReceiver(Context context)
    {
    	PendingIntent pendingIntent = null ;
    	// Three outcomes: an empty id is logged and gives null; otherwise a pending intent is
    	// built for a notification with a listed subtype or for any system message (&& binds
    	// tighter than ||); anything else is logged and gives null.
    	if(StringUtils.isEmpty(this.mID))
    	{
    		Logger.error("pushlog", "消息的ID为空，直接忽略");
    	}
    	else if(isNotification() && isNotificationValid() || isSystemUserMessage() )
    	{
			// A tap starts the app with this message, which opens the page it names. (The push
			// SDK's click receiver is not here, and Android 12 lets no receiver started from a
			// notification start an activity.)
			Intent intent = new Intent(context, SplashActivity.class).putExtra("from_msg_start_msg", this);
		    // The request code comes from getPendingIntentId, so messages with different numeric
		    // ids get distinct pending intents, while FLAG_UPDATE_CURRENT makes a message with the
		    // same id replace the extras of the earlier one.
		    pendingIntent = PendingIntent.getActivity(context, getPendingIntentId(), intent, 
		    		PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);  
    	}
    	else
    	{
    		Logger.error("pushlog", "不支持的类型");
    	}
    	
    	return pendingIntent ;
    }

    /**
     * Numeric ids are used as they are, e.g. "1024" gives 1024 and "-5" gives -5. A null or
     * non-numeric id such as "a1" gives a random value from 0 to 9998, so the same message can get
     * a different code on each call.
     */
    public int getPendingIntentId()
    {
    	int id = 0 ;
    	if(mID != null)
    	{ 
    		try 
    		{
				id = Integer.parseInt(mID);
			} 
    		catch (Exception e) 
    		{
				id = new Random().nextInt(9999);
			}
    	}
    	else
    	{
    		id = new Random().nextInt(9999);
    	}
    	return  id ;
    }
    
    /**
     * A null msgType falls back to mMsgType and an empty msgSubType to mMsgSubType. Update and
     * unmatched subtypes give action-only intents that carry this message; browser gives
     * ACTION_VIEW on the metadata URL; in-app web view starts WebActivity; single ring starts
     * RingDetailActivity; the activity subtype starts HuoDongActivity. When a branch's metadata is
     * missing the result stays null, as it does for system messages; other types are logged and
     * return null.
     */
    public Intent getActivityIntent(Context con, String msgType,String msgSubType)
    {
    	Intent activityIntent = null ;
    	if(this.isNotification(msgType))
    	{
    		if(StringUtils.isEmpty(msgSubType))
    		{
    			msgSubType = mMsgSubType ;
    		}
    		
    		if(MST_UPDATE.equals(msgSubType))
    		{
    			if(this.mMetaData != null && !StringUtils.isEmpty(this.mMetaData.mUrl))
    			{
	    			activityIntent = new Intent(NOTIFICATION_UPDATE);
			        Bundle bundle = new Bundle();
			        bundle.putSerializable(PUSHINFO_TAG, this);
			        activityIntent.putExtras(bundle);
    			}
    		}
    		else if(MST_STARTUP_CLIENT.equals(msgSubType))
    		{

    		}
    		else if(MST_BROWSER.equals(msgSubType))
    		{
    			if(this.mMetaData != null)
    			{
    				String strUrl = this.mMetaData.mUrl ;
    				// Opened in an external viewer, so only URLs accepted by UrlUtil.isValidUrl
    				// are used.
    				if(!StringUtils.isEmpty(strUrl) && UrlUtil.isValidUrl(strUrl))
    				{
    					activityIntent = new Intent(Intent.ACTION_VIEW);
	                    activityIntent.setData(Uri.parse(strUrl)); 
    				}
    			}
    		}
    		else if(MST_INNET_WEBVIEW.equals(msgSubType))
    		{
    			if(this.mMetaData != null)
    			{
    				String strUrl = this.mMetaData.mUrl ;
    				// Same URL check as the browser branch, but the page opens inside WebActivity
    				// under the webview_url extra.
    				if(!StringUtils.isEmpty(strUrl) && UrlUtil.isValidUrl(strUrl))
    				{
			            activityIntent = new Intent( con, WebActivity.class);
			            activityIntent.putExtra( "webview_url", strUrl );

    				}
    			}
    		}
    		else if(MST_WORK_GUANZHU.equals(msgSubType))
    		{
    			
    			if(this.mMetaData != null && StringUtils.isEmpty(mMetaData.mID))
    			{
    				
    				
        		}
    		}
    		else if(MST_WORK_STORED.equals(msgSubType))
    		{
    			if(this.mMetaData != null && StringUtils.isEmpty(mMetaData.mID))
    			{
    				
        		}
    		}
    		else if(MST_SEEKRING_ANSWERD.equals(msgSubType))
    		{
    			
    			if(this.mMetaData != null && StringUtils.isEmpty(mMetaData.mID))
    			{
    				
    				
        		}
    		}
    		else if(MST_SEEKRING_TACKED.equals(msgSubType))
    		{
    			if(this.mMetaData != null && StringUtils.isEmpty(mMetaData.mID))
    			{
    				
        		}
    		}
    		else if(MST_SINGLE_RING.equals(msgSubType))
    		{
    			// Needs a non-empty metadata id, which becomes the workid extra; from_type "msg"
    			// and reqforcomment false are fixed.
    			if(this.mMetaData != null && !StringUtils.isEmpty(mMetaData.mID))
    			{
    				activityIntent = new Intent(con,
    						RingDetailActivity.class);
    				activityIntent.putExtra("workid", mMetaData.mID);
    				activityIntent.putExtra(
    						"from_type",
    						"msg");
    				activityIntent.putExtra("reqforcomment", false);
        		}
    		}
    		else if(MST_HUODONG.equals(msgSubType))
    		{
    			// Keyed on the URL, not the id: the metadata id is passed as actid even when
    			// empty, and the message title becomes the page title.
    			if(this.mMetaData != null && !StringUtils.isEmpty(mMetaData.mUrl))
    			{

    				activityIntent = new Intent(con,
    						HuoDongActivity.class);
    				activityIntent.putExtra("link_url", mMetaData.mUrl);
    				activityIntent.putExtra("title", mTitle);
    				activityIntent.putExtra("actid", mMetaData.mID);
    				
    				activityIntent.putExtra(
    						"from_type",
    						"fromtype_msg");
    				activityIntent.putExtra("reqforcomment", false);
        		}
    		}
    		else if(MST_DUJIA.equals(msgSubType))
    		{
    			
    			if(this.mMetaData != null && StringUtils.isEmpty(mMetaData.mID))
    			{
    				
    				
        		}
    		}
    		else
    		{

				// Reached for any notification subtype not matched above, including a null one.
				activityIntent = new Intent(NOTIFICATION_CLICK);
		        Bundle bundle = new Bundle();
		        bundle.putSerializable(PUSHINFO_TAG, this);
		        activityIntent.putExtras(bundle);
    		}
    		
    	}
    	else if(this.isSystemUserMessage(msgType))
    	{
    		
    	}
    	else
    	{
    		Logger.error("pushlog", "不支持的类型");
    	}

    	return activityIntent ;
    }
    
    /**
     * Parsed from the "b" object of custom_content; the keys f, v, u, id, rn, text, fn, fid, sett
     * and coin fill the fields below, each only when present.
     */
    public static class PushMessageMetaData implements Serializable
    {
    	private static final long serialVersionUID = 1L;
    	
    	public PushMessageMetaData()
    	{
    		
    	}
  
    	public PushMessageMetaData(JSONObject object)
    	{
    		//强制升级
    		if ( object.containsKey( "f" ) )
    		{
    			mForce = object.getString( "f" );
    		}
    		
    		//新版本
    		if ( object.containsKey( "v" ) )
    		{
    			mNewVersion = object.getString( "v" );
    		}
    		
    		//业务办理URL
    		if ( object.containsKey( "u" ) )
    		{
    			mUrl = object.getString( "u" );
    		}
    		
    		//id篇章ID作品Id等id
    		if ( object.containsKey( "id" ) )
    		{
    			mID = object.getString( "id" );
    		}
    		if ( object.containsKey( "rn" ) )
    		{
    			mRN = object.getString( "rn" );
    		}
    		
    		//消息附带文字
    		if ( object.containsKey( "text" ) )
    		{
    			mText = object.getString( "text" );
    		}
    		
    		if ( object.containsKey( "fn" ) )
    		{
    			mFN = object.getString( "fn" );
    		}
    		
    		if ( object.containsKey( "fid" ) )
    		{
    			mFID = object.getString( "fid" );
    		}
    		
    		if ( object.containsKey( "sett" ) )
    		{
    			mSETT = object.getString( "sett" );
    		}
    		
    		if ( object.containsKey( "coin" ) )
    		{
    			// A present coin value goes through IntParser.parse; an absent key leaves mCoin at
    			// 0.
    			mCoin = IntParser.parse( object.getString( "coin" ));
    		}
    		
    	}
    	
    	 
    	public String mFID;

    	public String mSETT;
    	
    	public int mCoin ;
    	
    	public String mNewVersion;
    	
    	public String mForce;
    	
    	/**
    	 * getActivityIntent uses this as the target URL for the update, browser, web view and
    	 * activity subtypes.
    	 */
    	public String mUrl;
    	
    	public String mID;
    	
    	public String mRN;
    	
    	public String mText;
    	
    	public String mFN;
    }
}
