/*
 * Adds nothing to UploadScriptResult; only its type differs.
 */
package com.iflytek.http.protocol.uploadscript;

/**
 * Reply of v5/u_wk; same fields as the uploadscript reply.
 */
public class UploadScriptResultV5 extends UploadScriptResult {
	private static final long serialVersionUID = 1L;
}
