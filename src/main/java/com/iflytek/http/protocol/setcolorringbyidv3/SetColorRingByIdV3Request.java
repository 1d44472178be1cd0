/*
 * Builds the body for the "setcolorringbyidv3" service (protocol code 130), which sets a ring by
 * id for userId. getBody sends the constructor values, turns boolean flags into "1" or "0", wraps
 * a non-empty name in CDATA, and derives ischeckringanddiystatus from AudioInfoCache and
 * forceRingAndDiyCheck. The response is parsed by ShareResultParser with share kind 1. setTime and
 * setForceRingAndDiyCheck must be called before getBody to take effect.
 */
package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.AudioInfoCache;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.utility.StringUtils;

/**
 * 按 ID 设置彩铃的接口请求类
 */
public class SetColorRingByIdV3Request extends BaseProtocol {

	private String userId;
	private String ringId;
	private String type;
	private String name;
	private String time;
	private boolean isUncheck = false;
	private String freeTrial;
	/**
	 * Nothing in this class changes this field, so isaddmoney is always sent as "1".
	 */
	private boolean isAddMoney = true;//是否接受消费提示
	private String scene;
	private boolean forceRingAndDiyCheck = false;
	
	public SetColorRingByIdV3Request(String userId, String ringId,
			String type, String name, String time,boolean isUncheck, String freeTrial,String scene) {
		super();
		this.serviceName = "setcolorringbyidv3";
		this.protocolCode = 130;
		this.userId = userId;
		this.ringId = ringId;
		this.type = type;
		this.name = name;
		this.time = time;
		this.isUncheck = isUncheck;
		this.freeTrial = freeTrial;
		this.scene = scene;
	}


	@Override
	public String getBody() {
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("userid", userId);
		param.addStringParam("id", ringId);
		param.addStringParam("type", type);
		// An empty or null name is sent as is. Otherwise the CDATA wrapper lets characters such as
		// & or < pass through the XML body.
		if(StringUtils.isEmpty(name)) {
			param.addStringParam("name", name);
		} else {
			param.addStringParam("name", "<![CDATA[" + name + "]]>");
		}
		
		param.addStringParam("time", time);
		param.addStringParam("isuncheck", isUncheck ? "1" : "0");
		param.addStringParam("freetrial", freeTrial);
		param.addStringParam("isaddmoney", isAddMoney ? "1": "0");
		param.addStringParam("scene", scene);

		 // 彩铃与 DIY 状态都可用且未设置标志时传 0，否则传 1
		 String checkringanddiystatus ;
		 // Passing true to setForceRingAndDiyCheck forces "1" even when both states are enabled. "0"
		 // is sent only with the flag false and both ring and DIY enabled for userId.
		 if (forceRingAndDiyCheck || !(AudioInfoCache.isRingEnabled(userId) && AudioInfoCache.isDyEnabled(userId))) {
			 checkringanddiystatus = "1";
		 } else {
			 checkringanddiystatus = "0";
		 }
		 param.addStringParam("ischeckringanddiystatus", checkringanddiystatus);
		
		return new BusinessLogicalProtocol().build(param);
	}
	
	public void setForceRingAndDiyCheck(boolean forceRingAndDiyCheck){
		this.forceRingAndDiyCheck = forceRingAndDiyCheck;
	}

	@Override
	public BaseHttpRequest createRequest() {
		// The share kind given to the parser is fixed at 1 (ring) for this request.
		return new XmlHttpRequest(serviceName, new ShareResultParser(1));
	}
	
	/**
	 * Replaces the time given to the constructor for bodies built afterwards.
	 */
	public void setTime(String time){
		this.time = time;
	}
	
	@Override
	public void setServiceName(String serverName){
	}
}
