/*
 * Describes the query_user_info business request (protocol code 118) from the imsi, user ID,
 * caller, bind type and free-trial values set on it. The same five values are used both as URL
 * parameters for the v5 queryuserinfo endpoint and as the request body built by
 * BusinessLogicalProtocol. The response is handled by QueryUserInfoHandler.
 */
package com.iflytek.http.protocol.queryuserinfo;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BusinessProtocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppContext;

public class QueryUserInfoRequest extends BusinessProtocol {

    private String imsi; // imsi
    private String userId; // 用户ID
    private String caller;
    private String bindType; // 绑定类型
    /**
     * Sent as freetrial in both the URL and the body.
     */
    private String freeTrial;

    /**
     * Fixes the service name and protocol code that identify this request.
     */
    public QueryUserInfoRequest() {
        super();
        serviceName = "query_user_info";
        protocolCode = 118;
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new QueryUserInfoHandler();
    }

    /**
     * Targets the v5 queryuserinfo path and passes each field as a string parameter, whether or
     * not its setter was called.
     */
    public String buildUrl(Context context, ConfigInfo configInfo) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", caller);
        params.addStringParam("imsi", imsi);
        params.addStringParam("userid", userId);
        params.addStringParam("bindtype", bindType); // 绑定类型
        params.addStringParam("freetrial", freeTrial); // 免费试用

        return AppContext.getInstance().getUrlBuilder().buildUrlWithParams("v5", "queryuserinfo", params);
    }

    @Override
    public String getBody() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        params.addStringParam("bindtype", bindType);
        params.addStringParam("caller", caller);
        params.addStringParam("imsi", imsi); // IMSI

        params.addStringParam("freetrial", freeTrial); // 免费试用

        BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
        return blp.build(params);
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setFreeTrial(String freeTrial) {
        this.freeTrial = freeTrial;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Stores the caller; serviceName stays "query_user_info".
     */
    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }
}
