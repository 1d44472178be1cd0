/*
 * Builds a paged request for the querymyringwork service under protocol code 131. It sends the
 * same parameter set as the like-list request, namely user id, type, the three paging fields and
 * ring type, and its reply is parsed by the same QueryUserActivityParser.
 */
package com.iflytek.http.protocol.querymyringwork;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

/**
 * QueryMyRingwork请求协议 ，设置协议code，服务名，协议body
 *
 */
public class QueryMyRingWorkProtocol extends PagedProtocol {

    // 请求参数
    private String type;
    private String ringType;
    private String userId;

    /**
     * QueryMyRingwork请求协议 ，设置协议code，服务名，协议body
     * @param type 查询类型
     */
    public QueryMyRingWorkProtocol(String userId, String type, String ringType) {
        this.userId = userId;
        this.type = type;
        this.ringType = ringType;
        protocolCode = 131;
        serviceName = "querymyringwork";
    }

    @Override
    public String getBody() {
        // getPage, getPageSize and getPageId are read each time the body is built, so one object
        // can be moved to another page and sent again.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        params.addStringParam("type", type);
        params.addStringParam("page", getPage());
        params.addStringParam("pagesize", getPageSize());
        params.addStringParam("pgid", getPageId());
        params.addStringParam("ringtype", ringType);
        return new BusinessLogicalProtocol().build(params);
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(serviceName, new QueryUserActivityParser());
    }
}
