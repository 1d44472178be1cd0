/*
 * Collects request pairs that BusinessLogicalProtocol reads back, one XML element per pair.
 */
package com.iflytek.bli;

import java.util.ArrayList;

/**
 * The name/value pairs of one request, in the order they were added.
 */
public class ProtocolParams {
	public static class ProtocolParam {
		public String Name;
		public String Value;

		public ProtocolParam(String name, String value) {
			Name = name;
			Value = value;
		}
	}

	private final ArrayList<ProtocolParam> params = new ArrayList<ProtocolParam>();

	public void addStringParam(String name, String value) {
		params.add(new ProtocolParam(name, value));
	}

	public void addIntParam(String name, int value) {
		// Ints are stored as decimal text, so every value stays a string.
		addStringParam(name, String.valueOf(value));
	}

	/**
	 * Returns the field itself, so changes through it reach the request.
	 */
	public ArrayList<ProtocolParam> getParams() {
		return params;
	}
}
