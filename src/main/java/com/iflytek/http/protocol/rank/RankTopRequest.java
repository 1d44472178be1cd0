/*
 * Requests one page of a single ranking under service q_top_res, code 244. The constructor's topId
 * becomes the id parameter, and paging is added through buildPagedBody under the qpm key. Both
 * createRequest and createParser hand responses to a new RankTopResultParser.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.StringUtils;

public class RankTopRequest extends PagedProtocol {

    private String topId;

    public RankTopRequest(String topId) {
        serviceName = "q_top_res";
        protocolCode = 244;
        this.topId = topId;
    }

    @Override
    public String getBody() {
        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", topId);
        // Same page defaults as the list request: an empty page gives 0 and an empty page size
        // gives null.
        return blp.buildPagedBody(params, "qpm", getPageId(), StringUtils.isEmpty(getPage()) ? 0 : IntParser.parse(getPage()), StringUtils
                        .isEmpty(getPageSize()) ? null : IntParser.parse(getPageSize()));
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(serviceName, new RankTopResultParser(), true);
    }

    @Override
    public ResultParser createParser() {
        return new RankTopResultParser();
    }

}
