/*
 * Describes the task-status query, service "querytaskstatus" with protocol code 156. Its body
 * carries only the caller parameter, and its replies are parsed into a QueryTaskStatusResult by
 * QueryTaskStatusParser.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;

public class QueryTaskStatusRequest extends BaseProtocol {
    private String caller;

    public QueryTaskStatusRequest(String caller) {
        this.serviceName = "querytaskstatus";
        this.protocolCode = 156;
        this.caller = caller;
    }

    @Override
    public BaseHttpRequest createRequest() {
        // Each request gets its own parser instance.
        return new XmlHttpRequest(this.serviceName, new QueryTaskStatusParser());
    }

    @Override
    public String getBody() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", this.caller);
        return new BusinessLogicalProtocol().build(params);
    }
}
