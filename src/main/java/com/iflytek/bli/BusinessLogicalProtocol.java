/*
 * Builds request bodies as XML strings by appending to one StringBuilder. Each public form fixes
 * some arguments of the single private writer. That writer writes the head, the optional cmd, the
 * wrapper open tag, each params group in order, the paging elements, the wrapper close and the
 * tail.
 */
package com.iflytek.bli;

import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

/**
 * Writes the XML text of a request body. Every form below gives the same layout:
 * <pre>
 * &lt;?xml version="1.0" encoding="utf-8"?&gt;&lt;request&gt;[&lt;cmd&gt;command&lt;/cmd&gt;]
 *   [&lt;wrapper&gt;] &lt;name&gt;value&lt;/name&gt;... [&lt;pgid/&gt;&lt;page/&gt;&lt;pagesize/&gt;] [&lt;/wrapper&gt;]
 * &lt;/request&gt;
 * </pre>
 * Values are written as given, because callers wrap free text in CDATA themselves; null values and
 * null groups are left out.
 */
public class BusinessLogicalProtocol {
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?><request>";
	private static final String TAIL = "</request>";

	/**
	 * Writes the value through its toString; a null value writes nothing at all, not even empty
	 * tags.
	 */
	private static void element(StringBuilder sb, String name, Object value) {
		if (value != null) {
			sb.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
		}
	}

	private static void group(StringBuilder sb, ProtocolParams params) {
		if (params != null) {
			for (ProtocolParams.ProtocolParam p : params.getParams()) {
				element(sb, p.Name, p.Value);
			}
		}
	}

	/**
	 * Groups go out in argument order, so build(params, extra) puts every extra pair after every
	 * params pair.
	 */
	private static String write(String cmd, String wrapper, boolean paged, String pageId, int page,
			Integer pageSize, ProtocolParams... groups) {
		StringBuilder sb = new StringBuilder(HEAD);
		element(sb, "cmd", cmd);
		if (wrapper != null) {
			sb.append('<').append(wrapper).append('>');
		}
		for (ProtocolParams params : groups) {
			group(sb, params);
		}
		if (paged) {
			element(sb, "pgid", pageId);
			// page is an int and so is always written, even when 0, while pgid and pagesize are
			// dropped when null.
			element(sb, "page", page);
			element(sb, "pagesize", pageSize);
		}
		if (wrapper != null) {
			sb.append("</").append(wrapper).append('>');
		}
		return sb.append(TAIL).toString();
	}

	public String build(ProtocolParams params) {
		return write(null, null, false, null, 0, null, params);
	}

	public String build(ProtocolCmdType cmd, ProtocolParams params) {
		return write(cmd.name(), null, false, null, 0, null, params);
	}

	public String build(ProtocolParams params, String wrapper) {
		return write(null, wrapper, false, null, 0, null, params);
	}

	public String build(ProtocolParams params, ProtocolParams extra) {
		return write(null, null, false, null, 0, null, params, extra);
	}

	public String buildPagedBody(ProtocolParams params, String wrapper, String pageId, int page, Integer pageSize) {
		return write(null, wrapper, true, pageId, page, pageSize, params);
	}

	public String buildPageBody(ProtocolParams params, String pageId, int page, Integer pageSize) {
		return buildPagedBody(params, null, pageId, page, pageSize);
	}

	/**
	 * The script's own name/value pairs follow the params inside a script element.
	 */
	public String packWithScript(UploadScriptInfo script, ProtocolParams params) {
		String body = build(params);
		if (script == null) {
			return body;
		}
		StringBuilder sb = new StringBuilder("<script>");
		group(sb, script);
		sb.append("</script>");
		// Cuts off the closing request tag and appends the script element and the tag again, so
		// the script sits after all params. For example, ...<a>1</a></request> becomes
		// ...<a>1</a><script>...</script></request>.
		return body.substring(0, body.length() - TAIL.length()) + sb + TAIL;
	}
}
