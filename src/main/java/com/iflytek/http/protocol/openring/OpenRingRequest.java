/*
 * Holds the parameters for an open-ring call (service "open_ring", code 104) and builds its body
 * from five string params with BusinessLogicalProtocol.build. createRequest pairs it with
 * OpenRingHandler, which sends the body and parses the reply.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;

public class OpenRingRequest extends BaseProtocol {

	/** 注册方式 */
	private String registerType;
	private String caller;
    private String scene;
	/** 服务代码 */
	private String rCode;
	/** 资费类型 */
	private String feeType;

	public OpenRingRequest() {
		super.serviceName = "open_ring";
		super.protocolCode = 104;
	}


	/**
	 * @param registerType
	 *            注册方式
	 */
	public void setRegisterType(int registerType) {
		// Stored as decimal text, e.g. 2 becomes "2". Unlike in MakeAndSubmitColorRingTaskRequest,
		// it is set after construction.
		this.registerType = registerType + "";
	}
	public void setScene(String scene) {
		this.scene = scene;
	}
	/**
	 * Every field is null unless its setter ran.
	 */
	@Override
	public String getBody() {
		// No script data is attached, unlike the colour-ring task request.
		ProtocolParams p = new ProtocolParams();
		p.addStringParam("registertype", this.registerType);
		p.addStringParam("caller", this.caller);
		p.addStringParam("rcode", this.rCode);
		p.addStringParam("scene", this.scene);
		p.addStringParam("feetype",this.feeType);
		return new BusinessLogicalProtocol().build(p);
	}
	/**
	 * @param code
	 *            服务代码
	 */
	public void setRCode(String code){
		this.rCode=code;
	}
	/**
	 * @param feeType
	 *            资费类型，只能为 null、0001 或 0002，其他值抛出异常
	 */
	public void setFeeType(String feeType) {
		this.feeType =feeType ;
		// Matching is exact, so "1" or "01" throw IllegalArgumentException, while null clears the
		// fee type.
		if(null == this.feeType || "0001".equals(this.feeType) || "0002".equals(this.feeType)){			
		}
		else throw new IllegalArgumentException("设置参数错误");
	}

	@Override
	public BaseHttpRequest createRequest() {
		// Each call returns a new OpenRingHandler.
		return new OpenRingHandler();
	}

	/**
	 * Stores the caller; serviceName stays "open_ring".
	 */
	public void setCaller(String caller) {
		this.caller=caller;
	}
}
