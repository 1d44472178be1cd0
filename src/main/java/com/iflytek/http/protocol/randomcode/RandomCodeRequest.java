package com.iflytek.http.protocol.randomcode;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;

/**
 * Request whose parsed result carries an image field.
 */
public class RandomCodeRequest extends BaseProtocol {

    private String ustring;
    private String use;
    private String cmd;
    private String provinceNo;
    private String operatorNo;

    public RandomCodeRequest() {
        this.serviceName = "randomcode";
        this.protocolCode = 103;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * This override stores the value as the ustring body parameter and leaves the request target
     * unchanged.
     */
    @Override
    public void setServiceName(String serviceName) {
        this.ustring = serviceName;
    }

    @Override
    public BaseHttpRequest createRequest() {
        // The literal name keeps the target fixed whatever setServiceName received.
        return new XmlHttpRequest("randomcode", new RandomCodeResultParser(
                ));
    }

    @Override
    public String getBody() {
        ProtocolParams params = new ProtocolParams();
        // Fields never set are passed as null.
        params.addStringParam("ustring", ustring);
        params.addStringParam("use", use);
        params.addStringParam("cmd", cmd);
        params.addStringParam("provinceno", provinceNo);
        params.addStringParam("operatorno", operatorNo);
        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        return blp.buildBody(params);
    }
}
