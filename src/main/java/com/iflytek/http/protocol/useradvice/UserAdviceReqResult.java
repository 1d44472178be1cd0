/*
 * Declares nothing beyond the serialization id; BaseResult holds the status.
 */
package com.iflytek.http.protocol.useradvice;

import com.iflytek.http.protocol.BaseResult;

/**
 * Reply of useradvice: status only.
 */
public class UserAdviceReqResult extends BaseResult {
	private static final long serialVersionUID = 1L;
}
