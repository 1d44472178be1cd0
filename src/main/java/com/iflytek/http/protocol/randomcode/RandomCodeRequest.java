/*
 * Builds the random-code request under service randomcode and protocol code 103. Callers set use,
 * cmd and ustring through the setters before the body is built. getBody sends those values
 * together with provinceno and operatorno as string parameters. Responses go to a new
 * RandomCodeResultParser.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;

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
     * Stores the ustring body parameter; the request target stays "randomcode".
     */
    public void setUstring(String ustring) {
        this.ustring = ustring;
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new XmlHttpRequest("randomcode", new RandomCodeResultParser(
                ));
    }

    @Override
    public String getBody() {
        // Field values are read at call time, so a setter called after getBody does not affect a
        // body that was already built.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("ustring", ustring);
        params.addStringParam("use", use);
        params.addStringParam("cmd", cmd);
        params.addStringParam("provinceno", provinceNo);
        params.addStringParam("operatorno", operatorNo);
        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        return blp.build(params);
    }
}
