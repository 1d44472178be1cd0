/*
 * Requests a change to a user's ring-download status. The constructor maps the open flag to an
 * action code and stores the user id, getBody sends both as "action" and "userid", and
 * createRequest pairs service "updateuserdownloadringstatus" (code 167) with
 * UpdateUserDownloadRingStatusParser.
 */
package com.iflytek.http.protocol.updateuserdownloadringstatus;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.ui.AppContext;

public class UpdateUserDownloadRingStatusProtocol extends BaseProtocol {
    private String userId;
    private String action;

    public UpdateUserDownloadRingStatusProtocol(boolean open, String userId) {
        // open=true sends action "0" and open=false sends "1".
        action = open ? "0" : "1";
        this.userId = userId;

        serviceName = "updateuserdownloadringstatus";
        protocolCode = 167;
    }

    @Override
    public String getBody() {
        AppContext.getInstance().getConfigInfo().getUserId();
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("action", this.action);
        protocolParams.addStringParam("userid", this.userId);

        return new BusinessLogicalProtocol().build(protocolParams);
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest(serviceName, new UpdateUserDownloadRingStatusParser());
    }
}
