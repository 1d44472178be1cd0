/*
 * Describes the deleteuserringwork call, protocol code 168. Its body carries the ring id as id, a
 * type id and the user id, and the plain ResultParser reads the reply.
 */
package com.iflytek.http.protocol.delring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.ResultParser;

public class DeleteUserRingWorkProtocol extends BaseProtocol {

    private String ringId;
    private String typeId;
    private String userId;

    /**
     * Argument order is ring, type, user. All three are strings, so swapped arguments still
     * compile.
     */
    public DeleteUserRingWorkProtocol(String ringId,String typeId,String userId) {
        super();
        this.ringId = ringId;
        this.typeId = typeId;
        this.userId = userId;
        this.serviceName = "deleteuserringwork";
        this.protocolCode = 168;
    }

    @Override
    public String getBody() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", ringId);
        params.addStringParam("typeid", typeId);
        params.addStringParam("userid", userId);
        BusinessLogicalProtocol bp = new BusinessLogicalProtocol();
        return bp.build(params);
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(this.serviceName, new ResultParser());
    }

}
