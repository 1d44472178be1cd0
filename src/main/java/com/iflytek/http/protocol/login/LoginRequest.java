/*
 * Carries the fields of a login call (service "login", code 105) and serialises them into a body
 * through ProtocolParams and BusinessLogicalProtocol.build. createRequest pairs it with
 * LoginHandler, which sends the body and parses the reply.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;

public class LoginRequest extends BaseProtocol {

	private String account;
	private String accType;
	private String nickname;
	private String picUrl;
	private String freeTrial;
	private String token;
	
	/**
	 * Each field stays null until its setter runs, and getBody passes unset fields to
	 * addStringParam as null.
	 */
	public LoginRequest() {
		super.serviceName = "login";
		super.protocolCode = 105;
	}

	/**
	 * A set nickname goes out wrapped in CDATA, e.g. "a]]>b" becomes
	 * "<![CDATA[a]]]]><![CDATA[>b]]>". A null nickname is passed as null.
	 */
	@Override
	public String getBody() {
		ProtocolParams p = new ProtocolParams();
		p.addStringParam("account", account);
		p.addStringParam("acctype", this.accType);
		// "]]>" in the nickname would end the CDATA section early
		p.addStringParam("nickname", null == this.nickname ? this.nickname : ("<![CDATA["+this.nickname.replace("]]>", "]]]]><![CDATA[>")+"]]>"));
		p.addStringParam("picurl", picUrl);
		p.addStringParam("token", token);
		p.addStringParam("freetrial", this.freeTrial);
		return new BusinessLogicalProtocol().build(p);
	}

	public void setAccType(String accType) {
		this.accType = accType;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	
	public void setFreeTrial(String freeTrial) {
		this.freeTrial = freeTrial;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	/**
	 * Each call returns a new handler, so handlers are not reused between requests.
	 */
	@Override
	public BaseHttpRequest createRequest() {
		return new LoginHandler();
	}
	
}
