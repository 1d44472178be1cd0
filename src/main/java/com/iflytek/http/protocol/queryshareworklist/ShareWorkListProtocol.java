/*
 * Requests a page of works that can be shared, for service queryshareworklist (code 146). The
 * constructor fixes work id, work type and ring type, and getBody adds the inherited page, page
 * size and page id. The response is parsed by QueryUserActivityParser from the queryuseractivity
 * package, not by a parser of its own.
 */
package com.iflytek.http.protocol.queryshareworklist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

/**
 * <请求能分享的作品列表>
 * 
 */
public class ShareWorkListProtocol extends PagedProtocol {

    /**
     * 作品id
     */
    private String workId;

    /**
     * 作品类型
     */
    private String workType;

    /**
     * 铃音类型
     */
    private String ringType;

    public ShareWorkListProtocol(String workId, String workType,
        String ringType) {
        super();
        this.workId = workId;
        this.workType = workType;
        this.ringType = ringType;
        protocolCode = 146;
        serviceName = "queryshareworklist";

    }

    @Override
    public String getBody() {

        ProtocolParams bodyparam = new ProtocolParams();
        bodyparam.addStringParam("id", workId);
        bodyparam.addStringParam("type", workType);
        bodyparam.addStringParam("page", getPage());
        bodyparam.addStringParam("pagesize", getPageSize());
        // Of the paged protocols here, only this one also sends pgid from getPageId next to page
        // and pagesize.
        bodyparam.addStringParam("pgid", getPageId());
        bodyparam.addStringParam("ringtype", ringType);
        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        return blp.build(bodyparam);
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(serviceName, new QueryUserActivityParser());
    }

}
