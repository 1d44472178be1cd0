package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;

public class ModifyUserInfoRequest extends BaseProtocol {

	/** 用户ID */
	private String userId;
	/** 昵称 */
	private String nickname;
	private String caller;

	/**
	 * Sends service "modifyuserinfo" with protocol code 117.
	 */
	public ModifyUserInfoRequest() {
		super.serviceName = "modifyuserinfo";
		super.protocolCode = 117;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * A set nickname is wrapped in CDATA, e.g. "x]]>y" becomes
	 * "<![CDATA[x]]]]><![CDATA[>y]]>"; an unset one is left out.
	 */
	@Override
	public String getBody() {
		ProtocolParams p = new ProtocolParams();
		p.addStringParam("caller",caller);
		p.addStringParam("userid",userId);
		// "]]>" in the nickname would end the CDATA section early
		p.addStringParam("nickname", this.nickname == null ? null : "<![CDATA["+this.nickname.replace("]]>", "]]]]><![CDATA[>")+"]]>");

		return new BusinessLogicalProtocol().build(p);
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	@Override
	public BaseHttpRequest createRequest() {
		return new ModifyUserInfoHandler();
	}

	/**
	 * Stores the caller; serviceName stays "modifyuserinfo".
	 */
	public void setCaller(String caller) {
		this.caller=caller;
	}
}
