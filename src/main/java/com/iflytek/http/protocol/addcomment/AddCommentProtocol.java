/*
 * Describes the addcomment call, protocol code 134. The constructor stores the comment fields,
 * getBody turns them into a request body through ProtocolParams and BusinessLogicalProtocol, and
 * createRequest pairs the service name with a plain ResultParser for the reply.
 */
package com.iflytek.http.protocol.addcomment;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.ResultParser;

public class AddCommentProtocol extends BaseProtocol
{
    private String userId;
    private String commentId;
    private String workId;
    private String commentType;
    private String content;
    
    public AddCommentProtocol(String userId, String commentId, String workId, String commentType, String content)
    {
        this.serviceName = "addcomment";
        this.protocolCode = 134;
        this.userId = userId;
        this.commentId = commentId;
        this.workId = workId;
        this.commentType = commentType;
        // Content is wrapped in a CDATA section so markup characters in user text stay literal
        // inside the XML body; a null content stays null rather than becoming an empty section.
        if (content != null) {
            this.content = "<![CDATA[" + content + "]]>";
        }
    }
    
    @Override
    public String getBody() 
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        params.addStringParam("id", commentId);
        params.addStringParam("workid", workId);
        params.addStringParam("type", commentType);
        params.addStringParam("content", content);
        
        BusinessLogicalProtocol bp = new BusinessLogicalProtocol();
        return bp.build(params);
    }

    @Override
    public BaseHttpRequest createRequest() 
    {
        return new XmlHttpRequest(serviceName, new ResultParser());
    }

}
