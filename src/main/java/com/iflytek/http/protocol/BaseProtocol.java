/*
 * Base for request descriptions: subclasses supply getBody and createRequest,
 * BaseHttpRequest.execute reads protocolCode and serviceName, and isEncryptionRequired drives
 * HttpRequestFactory's key choice and compression.
 */
package com.iflytek.http.protocol;

public abstract class BaseProtocol {
	protected int protocolCode;
	private boolean hasSession = true;
	protected String serviceName;

	public abstract BaseHttpRequest createRequest();

	public abstract String getBody();

	public int getProtocolCode() {
		return protocolCode;
	}

	public String getServiceName() {
		return serviceName;
	}

	public boolean isEncryptionRequired() {
		return false;
	}

	public void setHasSession(boolean bHasSession) {
		this.hasSession = bHasSession;
	}

	public void setProtocolCode(int code) {
		this.protocolCode = code;
	}

	public void setServiceName(String serviceName) {
	}
}
