/*
 * Describes the q_col_list request (protocol code 242) for the columns of one theme. getBody sends
 * the theme id as id inside a paged body keyed qpm, and createParser supplies the
 * QueryColumnListParser that reads the reply.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.StringUtils;

public class QueryColumnListProtocol extends PagedProtocol {
    private String categoryId;

    public QueryColumnListProtocol(String catId) {
        this.serviceName = "q_col_list";
        this.protocolCode = 242;
        this.categoryId = catId;
    }

    @Override
    public String getBody() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("id", categoryId);
        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        // pageSize stays null when unset, while the page string goes straight to IntParser.parse.
        Integer pageSize = null;
        if (!StringUtils.isEmpty(getPageSize())) {
            pageSize = IntParser.parse(getPageSize());
        }
        return blp.buildPagedBody(pp,
                "qpm", getPageId(),
                IntParser.parse(getPage()), pageSize);
    }

    @Override
    public BaseHttpRequest createRequest() {
        return null;
    }

    @Override
    public ResultParser createParser() {
        return new QueryColumnListParser();
    }

}
