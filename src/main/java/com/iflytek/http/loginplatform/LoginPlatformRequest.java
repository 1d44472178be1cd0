/*
 * Describes the login-platform call: the constructor selects requestMode 1, so
 * EncryptedProtocol.prepareRequest encrypts and gzips the phone and type parameters from getBody,
 * and LoginPlatformParser reads the replies.
 */
package com.iflytek.http.loginplatform;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.EncryptedProtocol;
import com.iflytek.http.protocol.ResultParser;

public class LoginPlatformRequest extends EncryptedProtocol {

	private String phone;
	private String type;
	
	/**
	 * protocolCode 313 is the protocol code that listeners receive with this request's callbacks.
	 */
	public LoginPlatformRequest(String phone,String type) {
		this.phone = phone;
		this.type = type;
		this.serviceName = "l_ring";
		this.moduleName = "core";
		protocolCode = 313;
		this.requestMode=1;
	}
	
	/**
	 * With requestMode 1, prepareRequest never calls createParams, so this null is not used on
	 * that path.
	 */
	@Override
	protected ProtocolParams createParams() {
		return null;
	}
	
	@Override
	public String getBody() {
		BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("phone", phone);
		params.addStringParam("type", type);
		return protocol.build(params);
	}
	
	@Override
	public ResultParser createParser() {
		return new LoginPlatformParser();
	}
	
}
