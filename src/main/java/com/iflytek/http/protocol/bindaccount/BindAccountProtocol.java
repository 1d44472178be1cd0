/*
 * Describes the bindaccount call, protocol code 138. It carries a user's id and token together
 * with the account to bind, its type, nickname, picture URL, bind type and free-trial value.
 * getBody emits these as eight string parameters, and createRequest reads the reply with
 * LoginResultParser.
 */
package com.iflytek.http.protocol.bindaccount;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.login.LoginResultParser;

public class BindAccountProtocol extends BaseProtocol {
    /**
     * 用户编码
     */
	private String userId;
	private String token;
	/**
	 * 账号类型
	 */
	 private String accountType;

	 private String account;

	/**
	 * 昵称
	 */
	 private String nickname;

	/**
	 * 头像URL
	 */
	 private String picUrl;

	/**
	 * 绑定类型
	 */
	 private String bindType;
	 
	 private String freeTrial;
    
    
    public BindAccountProtocol(String userId, String token, String accountType,
			String account, String nickname, String picUrl, String bindType, String freeTrial) {
		super();
		this.serviceName = "bindaccount";
		this.protocolCode = 138;
		this.userId = userId;
		this.token = token;
		this.accountType = accountType;
		this.account = account;
		this.nickname = nickname;
		this.picUrl = picUrl;
		this.bindType = bindType;
		this.freeTrial = freeTrial;
	}

	@Override
    public String getBody() 
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        params.addStringParam("token", token);
        params.addStringParam("acctype", accountType);
        params.addStringParam("account", account);
        // Only the nickname is wrapped in CDATA, so markup in free user text stays literal. A null
        // nickname is passed on as null instead of producing an empty section.
        params.addStringParam("nickname", nickname == null ? nickname : "<![CDATA[" + nickname + "]]>");
        params.addStringParam("picurl", picUrl);
        params.addStringParam("bindtype", bindType);
        params.addStringParam("freetrial", freeTrial);
    
        BusinessLogicalProtocol bp = new BusinessLogicalProtocol();
        return bp.build(params);
    }

    @Override
    public BaseHttpRequest createRequest() 
    {
        // The reply is parsed with LoginResultParser rather than the plain ResultParser the other
        // protocols here use.
        return new XmlHttpRequest(this.serviceName, new LoginResultParser());
    }

}
