package com.iflytek.http.protocol.savework;

import com.iflytek.http.protocol.GenericResultParser;

/**
 * Reads the s_wk reply; only its status fields and addmoney are used.
 */
public class SaveWorkResultParser extends GenericResultParser {
}
