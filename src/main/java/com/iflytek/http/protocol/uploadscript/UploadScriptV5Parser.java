/*
 * Keeps UploadScriptParser's reading; only the object it fills becomes an UploadScriptResultV5.
 */
package com.iflytek.http.protocol.uploadscript;

/**
 * Reads the v5/u_wk reply, laid out as the uploadscript reply.
 */
public class UploadScriptV5Parser extends UploadScriptParser {
	@Override
	protected UploadScriptResult newResult() {
		return new UploadScriptResultV5();
	}
}
