/*
 * Builds the paged request for service queryrespage (code 120). The ring type is fixed at
 * construction, while type and category id come from setters that must be called before getBody to
 * take effect. getBody packs them with the inherited page and page size, and createRequest returns
 * a QueryRingResListRequest.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;

/**
 * 获取资源列表协议
 */
public class QueryRingResListProtocol extends PagedProtocol {
    private String mRingType;

    private String mCategoryId;

    private String mType;

    public QueryRingResListProtocol(String ringType) {
        mRingType = ringType;
        serviceName = "queryrespage";
        protocolCode = 120;
    }

    @Override
    public String getBody() {

        ProtocolParams param = new ProtocolParams();

        // Only bodyparam carries values. param stays empty and is passed as the second argument to
        // build. Fields never set through the setters go in as null.
        ProtocolParams bodyparam = new ProtocolParams();
        bodyparam.addStringParam("type", mType);
        bodyparam.addStringParam("page", getPage());
        bodyparam.addStringParam("pagesize", getPageSize());
        bodyparam.addStringParam("categoryid", mCategoryId);
        bodyparam.addStringParam("ringtype", mRingType);

        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        return blp.build(bodyparam, param);
    }

    /**
     * @param categoryid the mCategoryId to set
     */
    public void setCategoryId(String categoryid) {
        this.mCategoryId = categoryid;
    }

    /**
     * @param type the mType to set
     */
    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new QueryRingResListRequest();
    }
}
