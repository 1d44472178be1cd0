/*
 * A constant's name() is the exact text written into the cmd element.
 */
package com.iflytek.bli;

/**
 * Commands named in a request body's cmd element.
 */
public enum ProtocolCmdType {
	useradvice
}
