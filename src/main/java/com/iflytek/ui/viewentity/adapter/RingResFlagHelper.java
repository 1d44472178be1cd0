/*
 * Decides whether a RingResItem can be set as a color ring for the current operator, and packs
 * that decision with the item's hot and new markers into a bit set of badge flags.
 */
package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ui.AppContext;

public class RingResFlagHelper {
	
	private static RingResFlagHelper instance;
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public static RingResFlagHelper getInstance()
	{
		if (null == instance)
		{
			instance = new RingResFlagHelper();
		}
		
		return instance;
	}
	
	/**
	 * 功能描述：判断铃声在当前运营商下是否可设置彩铃
	 * @param item 铃声信息
	 */
	public boolean canSetCrForRes(RingResItem item){
        ConfigInfo config = AppContext.getInstance().getConfigInfo();
		// Outside a logged-in session with a caller, the item is checked against
		// AccountInfo.UNKNOWN instead of an operator.
		if (null != config && config.isLogin() && config.hasCaller()) {
			return item.isCanSetColorRing(config.getOperator());
		} else {
			return item.isCanSetColorRing(AccountInfo.UNKNOWN);
		}
	}
	
	public boolean canSetCrForDym(FriendsDymInfo item){
		return canSetCrForRes(item);
	}
	
	/**
     * 功能描述：获取铃声标志角标
     */
	public int getResFlags(RingResItem item){
	    int resFlags = 0;
	    
	    // Flags 1 and 2 exclude each other. A cool ring item that is hot and new gives 1+8+4 = 13;
	    // a settable, non-cool, new item gives 2+4 = 6.
	    if(item.isCoolRingRes()){
	        resFlags += 1;
	    } else if(canSetCrForRes(item)) {
	        resFlags += 2;
	    }
	    
	    if(item.isHotIcon()){
	        resFlags += 8;
	    }
	    
	    if(item.isNewIcon()){
	        resFlags += 4;
	    }
	    
	    return resFlags;
	}

}
