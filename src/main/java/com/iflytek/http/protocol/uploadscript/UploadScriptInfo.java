package com.iflytek.http.protocol.uploadscript;

import com.iflytek.bli.ProtocolParams;

/**
 * The script (text and its details) sent with a colour-ring task, as name/value pairs; the body
 * writer puts them in a script element.
 */
public class UploadScriptInfo extends ProtocolParams {
}
