/*
 * Builds the keyword-association request for service associate (code 217) and pairs it with
 * SearchAssociateResultParser. getBody sends the keyword as the word field, and createRequest
 * wraps a fresh parser from createParser in an XmlHttpRequest.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.XmlHttpRequest;

public class SearchAssociateProtocol extends RequestProtocol {

    private String keyword;

    public SearchAssociateProtocol(String keyword) {
        serviceName = "associate";
        protocolCode = 217;
        this.keyword = keyword;
        // Unlike the other protocols here, this one sets the inherited useAltUrl flag to true.
        useAltUrl = true;
    }

    @Override
    public String getBody() {

        ProtocolParams bodyparam = new ProtocolParams();
        bodyparam.addStringParam("word", keyword);
        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        return blp.build(bodyparam, "qpm");
    }

    @Override
    public ResultParser createParser() {
        return new SearchAssociateResultParser();
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(serviceName, createParser(), false);
    }
}
