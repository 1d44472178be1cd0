/*
 * Writes one element with no namespace. The value comes before the tag in the arguments, so
 * callers must take care with their order.
 */
package com.iflytek.http.protocol.loadconfig;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes &lt;tag&gt;value&lt;/tag&gt;; a null value gives an empty element.
 */
public class XmlTagWriter {
	public static void writeTag(XmlSerializer serializer, String value, String tag) throws IOException {
		serializer.startTag("", tag);
		if (value != null) {
			serializer.text(value);
		}
		serializer.endTag("", tag);
	}
}
