package com.iflytek.http.protocol;

/**
 * Base of the user business requests; BaseProtocol holds everything they use.
 */
public abstract class BusinessProtocol extends BaseProtocol {
}
