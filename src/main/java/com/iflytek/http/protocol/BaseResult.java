/*
 * Common fields that each reply parser fills and that callers check through requestSuccess or
 * requestFailed. The class is Serializable, so results such as ConfigInfo can be written to a
 * file.
 */
package com.iflytek.http.protocol;

import java.io.Serializable;

/**
 * 服务端返回结果的基类: status, returncode, returndesc 以及奖励的金币数 addmoney.
 * A request succeeded when status is "success".
 */
public class BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public String status;
	public String returnCode;
	public String returnDesc;
	public int mAddMoney;
	/**
	 * transient, so the tag is lost when a result is serialized.
	 */
	private transient Object tag;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnDesc() {
		return returnDesc;
	}

	public void setReturnDesc(String returnDesc) {
		this.returnDesc = returnDesc;
	}

	public boolean requestSuccess() {
		// Case-insensitive; a null or missing status counts as failure.
		return "success".equalsIgnoreCase(status);
	}

	public boolean requestFailed() {
		return !requestSuccess();
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
