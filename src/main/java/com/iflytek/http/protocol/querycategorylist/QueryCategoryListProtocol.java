/*
 * Describes the q_cat_list request (protocol code 241). The constructor stores the requested
 * sub-count as a string, and getBody sends it as subnum inside a paged body keyed qpm.
 * createParser supplies the QueryCategoryListParser that reads the reply.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.StringUtils;

public class QueryCategoryListProtocol extends PagedProtocol {
    private String subNum;

    public QueryCategoryListProtocol(int num) {
        this.serviceName = "q_cat_list";
        this.protocolCode = 241;
        this.subNum = String.valueOf(num);
    }

    @Override
    public String getBody() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("subnum",
                subNum);
        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        // pageSize stays null when no size is set, and an empty page becomes page 0, so a new
        // protocol asks for the first page.
        Integer pageSize = null;
        if (!StringUtils.isEmpty(getPageSize())) {
            pageSize = IntParser.parse(getPageSize());
        }
        int currPage = 0;
        if (!StringUtils.isEmpty(getPage())) {
            currPage = IntParser.parse(getPage());
        }
        return blp.buildPagedBody(pp,
                "qpm", getPageId(), currPage, pageSize);
    }

    @Override
    public BaseHttpRequest createRequest() {
        return null;
    }

    @Override
    public ResultParser createParser() {
        return new QueryCategoryListParser();
    }

}
