/*
 * Describes the deletedownloadwork call, protocol code 149. It sends the user id and the work id,
 * and parses the reply with the plain ResultParser.
 */
package com.iflytek.http.protocol.deletedownloadwork;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.ResultParser;

public class DeleteDownloadWorkProtocol extends BaseProtocol
{
    private String userId;
    private String workId;
    
    public DeleteDownloadWorkProtocol(String userId, String workId)
    {
        this.serviceName = "deletedownloadwork";
        this.protocolCode = 149;
        this.userId = userId;
        this.workId = workId;
    }
    
    @Override
    public String getBody() 
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        // The work id goes out under the name id, not workid.
        params.addStringParam("id", workId);
        
        BusinessLogicalProtocol bp = new BusinessLogicalProtocol();
        return bp.build(params);
    }

    @Override
    public BaseHttpRequest createRequest() 
    {
        return new XmlHttpRequest(this.serviceName, new ResultParser());
    }

}
