package com.iflytek.http.protocol.querysyspushmsg;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.GenericResultParser;
import com.iflytek.http.protocol.QpmProtocol;

public class QuerySysPushMsgRequest extends QpmProtocol {
    public String startTime;
    public int pageNo;

    /**
     * startTime is sent in the page id place of a paged request, and pageNo selects which page
     * the server returns.
     */
    public QuerySysPushMsgRequest(String startTime, int pageNo) {
        this.serviceName = "querysyspushmsg";
        this.protocolCode = 204;
        this.startTime = startTime;
        this.pageNo = pageNo;
    }

    @Override
    protected GenericResultParser createGenericParser() {
        return new QuerySysPushMsgParser();
    }

    @Override
    public String getBody() {
        return new BusinessLogicalProtocol().buildPageBody(null, this.startTime, this.pageNo, null);
    }
}
