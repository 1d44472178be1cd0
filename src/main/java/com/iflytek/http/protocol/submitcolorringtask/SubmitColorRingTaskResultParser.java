/*
 * Overrides only the factory for the result object; how the reply is read stays with ResultParser.
 */
package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ResultParser;

/**
 * Reads the makeandsubmitcolorringtask reply (status fields) into a SubmitColorringTaskResult.
 */
public class SubmitColorRingTaskResultParser extends ResultParser {
	@Override
	protected BaseResult newResult() {
		return new SubmitColorringTaskResult();
	}
}
