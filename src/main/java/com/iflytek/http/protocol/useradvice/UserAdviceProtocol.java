/*
 * Collects a user's feedback through setters: user id, contact, the text and a from value. getBody
 * turns them into the useradvice command body under service "user_advice_request", code 107. The
 * reply goes to UserAdviceResponseHandler, which builds its own URL and uses its own parser.
 */
package com.iflytek.http.protocol.useradvice;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolCmdType;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;

public class UserAdviceProtocol extends BaseProtocol {
	private String userId;		// 用户ID
	private String contact;		// 联系方式 邮箱, 手机号等
	private String adviceInfo;	// 反馈信息
	private String from;
	
	public UserAdviceProtocol() {
		serviceName = "user_advice_request";
		protocolCode = 107;
	}
	
	/**
	 * 设置用户ID
	 * @param user
	 */
	public void setUserId(String user) {
		this.userId = user;
	}
	
	/**
	 * 组装协议
	 */
	@Override
	public String getBody() {
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("userid", userId);
		protocolParams.addStringParam("contact", contact);
		// 拆分正文中的 "]]>"，避免提前结束 CDATA 段
		String strAdviceInfo = "<![CDATA[" + (adviceInfo == null ? null : adviceInfo.replace("]]>", "]]]]><![CDATA[>")) + "]]>";
		// The value already carries its CDATA wrapper; for example, a]]>b is sent as
		// <![CDATA[a]]]]><![CDATA[>b]]>, which an XML reader joins back into a]]>b.
		protocolParams.addStringParam("adviceinfo", strAdviceInfo);
		protocolParams.addStringParam("from", from);

		return new BusinessLogicalProtocol().build(
				ProtocolCmdType.useradvice, protocolParams);
	}
	
	/**
	 * 提交联系方式
	 */
	public void setContact(String contact) {
		this.contact = contact;
	}
	
	/**
	 * 提交反馈信息
	 */
	public void setAdviceInfo(String advice) {
		this.adviceInfo = advice;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public BaseHttpRequest createRequest() {
		return new UserAdviceResponseHandler();
	}
}
