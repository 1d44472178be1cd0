/*
 * Request for the client settings (service queryconfigs, code 205); it sends a body built from an
 * empty parameter set and reads the reply with QueryConfigsParser.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericResultParser;
import com.iflytek.http.protocol.QpmProtocol;

public class QueryConfigsRequest extends QpmProtocol {

    public QueryConfigsRequest() {
        this.serviceName = "queryconfigs";
        this.protocolCode = 205;
    }

    @Override
    protected GenericResultParser createGenericParser() {
        return new QueryConfigsParser();
    }

    @Override
    public String getBody() {
        // No parameters are added, so the body holds only what build itself puts in.
        return new BusinessLogicalProtocol().build(new ProtocolParams());
    }
}
