/*
 * Requests recording example clips for the range set by the inherited start and count values,
 * under service queryrecordexamples and protocol code 150, and reads the reply with
 * QueryRecordExamplesParser.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.RangeProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;

/**
 * 
 * 查询录制示例音协议
 * 
 */
public class QueryRecordExamplesProtocol extends RangeProtocol {

    public QueryRecordExamplesProtocol() {
        serviceName = "queryrecordexamples";
        protocolCode = 150;
    }

    @Override
    public String getBody() {
        ProtocolParams params = new ProtocolParams();
        // Unlike the paged protocols, the range is sent as start and count in decimal, not as page
        // and page id.
        params.addStringParam("start", String.valueOf(start));
        params.addStringParam("count", String.valueOf(count));
        return new BusinessLogicalProtocol().build(params);
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(serviceName, new QueryRecordExamplesParser());
    }

}
