/*
 * Encodes business permissions as small integers where a negative value means invalid and bits 1,
 * 2 and 4 stand for call, ringtone and DIY ring. The static helpers build such a value from two
 * flag strings and test its bits, while an instance holds four permission values parsed from, and
 * written back to, a permission XML element.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class BusinessPermission implements Serializable {

	/**
	 * 权限：
	 * <p>
	 * 0000 0000 disabled
	 * <p>
	 * 0000 0001 call
	 * <p>
	 * 0000 0010 ringtone
	 * <p>
	 * 0000 0011 ringtone + call
	 * <p>
	 * 0000 0100 diyring
	 * <p>
	 * 0000 0101 diyring + call
	 * <p>
	 * 0000 0111 diyring + call + ringtone
	 */
	public static final int buildPermission(String ringtonePermission, String diyPermission) {
		// Either flag equal to "-1" gives -1; otherwise each "1" sets its bit and any set bit also
		// sets the call bit, so ringtone "1" with DIY "0" gives 2|1 = 3, and neither "1" gives 0.
		int result = -1;
		if ("-1".equals(ringtonePermission) || "-1".equals(diyPermission)) {
			result = -1;
		} else {
			result = 0;

			if ("1".equals(ringtonePermission)) {
				result |= 2;
			}
			if ("1".equalsIgnoreCase(diyPermission)) {
				result |= 4;
			}

			if (result != 0) {
				result |= 1;
			}
		}
		return result;
	}

	public static final boolean checkBothPermission(final int permission) {
		boolean result = false;
		// The sign check matters: -1 has every bit set and would otherwise pass each bit test in
		// these helpers.
		if (permission >= 0) {
			// Only the low three bits count; 6 or 7 means both ringtone and DIY bits are set, so 7
			// passes and 5 does not.
			int lowBits = permission & 7;
			if (lowBits == 7 || lowBits == 6) {
				result = true;
			}
		}
		return result;
	}

	public static final boolean checkCallerPermission(final int permission) {
		boolean result = false;
		if (permission >= 0) {
			if ((permission & 1) != 0) {
				result = true;
			}
		}
		return result;
	}

	public static final boolean checkDiyRingPermission(final int permission) {
		boolean result = false;
		if (permission >= 0) {
			if ((permission & 4) != 0) {
				result = true;
			}
		}
		return result;
	}

	public static final boolean checkRingtonePermission(final int permission) {
		boolean result = false;
		if (permission >= 0) {

			if ((permission & 2) != 0) {
				result = true;
			}
		}
		return result;
	}

	public static BusinessPermission parsePermission(XmlPullParser parser) throws IOException, XmlPullParserException {
		BusinessPermission result = new BusinessPermission();
		int event = parser.getEventType(); // 触发第一个事件

		while (event != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();

			if (name != null) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("saveringtone".equalsIgnoreCase(name)) {
						// The text goes through Integer.parseInt, so empty or non-numeric content
						// throws NumberFormatException out of this method.
						result.setSaveRingPermission(Integer.parseInt(XmlFieldReader.readText(parser, name)));

					} else if ("downloadringing".equalsIgnoreCase(name)) {
						result.setDownloadRingingPermission(Integer.parseInt(XmlFieldReader.readText(parser, name)));

					} else if ("releasescript".equalsIgnoreCase(name)) {
						result.setPostPermission(Integer.parseInt(XmlFieldReader.readText(parser, name)));

					} else if("setcolorring".equalsIgnoreCase(name)){
						result.setSetColorRingPermission(Integer.parseInt(XmlFieldReader.readText(parser, name)));
					}
					break;
				case XmlPullParser.END_TAG:
					if ("permission".equalsIgnoreCase(name)) {
						return result;
					}
					break;
				}
			}

			event = parser.next();
		}
		return result;
	}

	public final static boolean permissionIsInvalid(final int permission) {
		return permission < 0;
	}

	public final static boolean permissionIsValid(final int permission) {
		return !BusinessPermission.permissionIsInvalid(permission);
	}

	/**
	 * Each value starts at -1, which permissionIsInvalid treats as invalid, until parsing or a
	 * setter changes it.
	 */
	private int mSaveDiyRing = -1;
	private int mDownloadRingring = -1;
	private int mSetColorRing = -1;
	private int mPost = -1;
	
	public int getDownloadRingingPermission() {
		return mDownloadRingring;
	}

	public int getPostPermission() {
		return mPost;
	}

	public int getSaveRingPermission() {
		return mSaveDiyRing;
	}

	public int getSetColorRingPermission(){
		return mSetColorRing;
	}
	/**
	 * Only the save-ring and download values go back to -1; mSetColorRing and mPost keep theirs.
	 */
	public void reset() {
		this.mSaveDiyRing = -1;
		this.mDownloadRingring = -1;
	}

	public void setDownloadRingingPermission(int permission) {
		this.mDownloadRingring = permission;
	}

	public void setPostPermission(int permission) {
		this.mPost = permission;
	}

	public void setSaveRingPermission(int permission) {
		this.mSaveDiyRing = permission;
	}
	
	public void setSetColorRingPermission(int permission) {
		this.mSetColorRing = permission;
	}
	
	/**
	 * Uses the same tag names parsePermission reads, so written values can be parsed back; unset
	 * values come out as "-1".
	 */
	public void writeXML(XmlSerializer serialize) throws IOException {
		XmlTagWriter.writeTag(serialize, String.valueOf(mSaveDiyRing),
				"saveringtone");
		XmlTagWriter.writeTag(serialize, String.valueOf(mDownloadRingring),
				"downloadringing");
		XmlTagWriter.writeTag(serialize, String.valueOf(mPost),
				"releasescript");
		
		XmlTagWriter.writeTag(serialize, String.valueOf(mSetColorRing), "setcolorring");
	}

}
