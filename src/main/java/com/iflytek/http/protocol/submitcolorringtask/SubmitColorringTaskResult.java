/*
 * Adds no fields of its own; everything it holds comes from BaseResult.
 */
package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.BaseResult;

/**
 * Reply of makeandsubmitcolorringtask.
 */
public class SubmitColorringTaskResult extends BaseResult {
	private static final long serialVersionUID = 1L;
}
