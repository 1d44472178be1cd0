/*
 * Describes the querycolorringlist request (protocol code 137) for a user's ring list. The
 * constructor stores the user id, list type and ring type. getBody sends these, together with the
 * page number, page id and page size, as flat string parameters through
 * BusinessLogicalProtocol.build. createRequest wraps the service name in an XmlHttpRequest that
 * uses a QueryUserActivityParser for the reply.
 */
package com.iflytek.http.protocol.querycolorringlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

public class QueryColorRingListProtocol extends PagedProtocol {
    private String userId;
    private String ringListType;
    private String ringType;

    public QueryColorRingListProtocol(String userid, String type,
                                      String ringtype) {
        userId = userid;
        ringListType = type;
        ringType = ringtype;
        protocolCode = 137;
        serviceName = "querycolorringlist";
    }

    @Override
    public String getBody() {
        ProtocolParams pp = new ProtocolParams();
        // Paging values go in as raw strings, not through the paged body used by the category and
        // column queries.
        pp.addStringParam("page",
                getPage());
        pp.addStringParam("pgid",
                getPageId());
        pp.addStringParam("pagesize",
                getPageSize());
        pp.addStringParam("userid",
                userId);
        pp.addStringParam("type",
                ringListType);
        pp.addStringParam("ringtype",
                ringType);
        return new BusinessLogicalProtocol().build(pp);
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(serviceName, new QueryUserActivityParser());
    }

}
