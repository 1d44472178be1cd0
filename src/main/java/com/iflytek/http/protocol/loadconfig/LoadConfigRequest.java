/*
 * Carries the start-up parameters set through its setters, writes them into the request body with
 * BusinessLogicalProtocol, and names ConfigParser for the reply.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;

/**
 * The config request sent at start-up (config.aspx); the reply is a ConfigInfo.
 */
public class LoadConfigRequest extends BaseProtocol {
	private String downFrom;
	private String caller;
	private String loginPwd;
	private String userId;
	private String supportFreeUse;
	private String supportFreeFlow;

	public LoadConfigRequest() {
		serviceName = "config";
		// The code identifies this request among the protocols.
		protocolCode = 100;
	}

	public void setDownFrom(String downFrom) {
		this.downFrom = downFrom;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSupportFreeUse(String supportFreeUse) {
		this.supportFreeUse = supportFreeUse;
	}

	public void setSupportFreeFlow(String supportFreeFlow) {
		this.supportFreeFlow = supportFreeFlow;
	}

	@Override
	public String getBody() {
		// Parameters are added in this fixed order whether they were set or not; a setter that was
		// never called leaves its value null.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("downfrom", downFrom);
		params.addStringParam("caller", caller);
		params.addStringParam("loginpwd", loginPwd);
		params.addStringParam("userid", userId);
		params.addStringParam("supportfreeuse", supportFreeUse);
		params.addStringParam("supportfreeflow", supportFreeFlow);
		return new BusinessLogicalProtocol().build(params);
	}

	@Override
	public BaseHttpRequest createRequest() {
		// Pairs the service name with ConfigParser, so the parsed result is a ConfigInfo.
		return new XmlHttpRequest(serviceName, new ConfigParser());
	}
}
