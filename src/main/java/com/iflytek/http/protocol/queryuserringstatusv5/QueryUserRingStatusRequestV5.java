/*
 * Builds the q_ringanddiystatus request (protocol code 234) for a phone number and query type. The
 * body wraps both values under qparam, and the request it creates pairs an XmlHttpRequest with the
 * JSON-reading QueryUserRingStatusParserV5.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.XmlHttpRequest;

public class QueryUserRingStatusRequestV5 extends RequestProtocol {

    private String phoneNo;// 手机号
    private String qType;// 查询类型

    /**
     * 查询用户手机铃音状态请求（v5）参数
     *
     * @param phoneNo 手机号
     * @param qtype 查询类型
     */
    public QueryUserRingStatusRequestV5(String phoneNo, String qtype) {
        super();
        serviceName = "q_ringanddiystatus";
        protocolCode = 234;
        this.phoneNo = phoneNo;
        this.qType = qtype;
    }

    @Override
    public String getBody() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("phoneno", phoneNo);/*手机号*/
        params.addStringParam("qtype", qType);/*查询类型*/

        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        // Unlike the plain build(params) used elsewhere, this overload nests the parameters under
        // the name qparam.
        return blp.build(params, "qparam");
    }

    @Override
    public ResultParser createParser() {
        return new QueryUserRingStatusParserV5();
    }

    @Override
    public BaseHttpRequest createRequest() {
        // Creates a new parser for each request and passes the service name and the flag true
        // through to XmlHttpRequest.
        return new XmlHttpRequest(serviceName, createParser(), true);
    }

}
