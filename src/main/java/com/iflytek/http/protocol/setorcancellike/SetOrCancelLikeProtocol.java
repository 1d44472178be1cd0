/*
 * Builds the request that sets or clears a like: the constructor fixes the service name and code,
 * getBody writes the four fields through BusinessLogicalProtocol, and createRequest pairs the
 * service with a plain ResultParser, so the reply is read for status alone.
 */
package com.iflytek.http.protocol.setorcancellike;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.XmlHttpRequest;

/**
 * Likes (like true) or unlikes a ring for the user (setorcancellike, code 133). The reply carries
 * the status fields only.
 */
public class SetOrCancelLikeProtocol extends BaseProtocol {
	private final String userId;
	private final String ringId;
	private final String type;
	private final boolean like;

	public SetOrCancelLikeProtocol(String userId, String ringId, String type, boolean like) {
		serviceName = "setorcancellike";
		protocolCode = 133;
		this.userId = userId;
		this.ringId = ringId;
		this.type = type;
		this.like = like;
	}

	@Override
	public String getBody() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("userid", userId);
		params.addStringParam("id", ringId);
		params.addStringParam("type", type);
		// The flag goes out as a string: true becomes "1", false "0".
		params.addStringParam("like", like ? "1" : "0");
		return new BusinessLogicalProtocol().build(params);
	}

	@Override
	public BaseHttpRequest createRequest() {
		return new XmlHttpRequest(serviceName, new ResultParser());
	}
}
