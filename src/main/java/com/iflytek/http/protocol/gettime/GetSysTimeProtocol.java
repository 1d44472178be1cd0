/*
 * Sets up the system-time request: the constructor fixes the service name and protocol code 114,
 * getBody builds an XML body from an empty parameter set, and createRequest hands the exchange to
 * a GetSysTimeRequest.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;

/**
 * 服务器时间
 */
public class GetSysTimeProtocol extends BaseProtocol {

	public GetSysTimeProtocol() {
		super();
		serviceName = "getsystemtime";
		protocolCode = 114;
	}

	@Override
	public String getBody() {
		ProtocolParams params = new ProtocolParams();

		// XML业务协议
		BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
		return protocol.build(params);
	}

	@Override
	public BaseHttpRequest createRequest() {
		return new GetSysTimeRequest();
	}

}
