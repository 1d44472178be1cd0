/*
 * Holds one page of voice-skin (makeover) results read from a server XML reply: a list of
 * VoiceSkinItem entries, the paging numbers, and the raw XML text. VoiceSkinItem.parse builds one
 * item from the tags inside it. The item's query methods then read mRingType and the three
 * pipe-separated fields mFee, mDeadLine and mOperator. Each of those three fields holds one slot
 * per card type, and card types 1 to 3 select slots 0 to 2. The fee and deadline getters use
 * hasCRInfoAtOperator to check that the chosen slot is enabled in mOperator.
 */
package com.iflytek.http.protocol.voiceskin;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 描述接口返回的换妆列表信息
 */
public class VoiceSkinListResult extends BaseResult {

	private static final long 		serialVersionUID 	= 1L;

	/**
	 * Items in the order they were added through addSkinItem; getList hands out this same live
	 * list, so changes made through it show up in size and get.
	 */
	private List< VoiceSkinItem > 	mVoiceSkinList		= new ArrayList< VoiceSkinItem >();

	private int						mTotal = 0;
	
	private int 					mPage = 0;
	
	private int 					mPageSize = 0;
	
	private int						mPageCount = 0;
	
	private String					mPageId;
	
	/**
	 * Read only by hasMore, where the value "1" counts as more data whatever the page numbers say.
	 */
	public String					mHasMore;
	
	/**
	 * Kept only so toXml can return it; none of the parsing here reads it.
	 */
	private String					mXml;											// 解析的XML
	
	/**
	 * One skin entry; apart from the Bitmap, all fields are plain strings taken from the XML, and
	 * absent tags leave a field null.
	 */
	public static class VoiceSkinItem implements Serializable {
		
		private static final long serialVersionUID 	= 1L;
		
		public String	mId;			// 编号
		
		public String	mSkinName;		// 换妆名称
		
		public String   mPicUrl;		// 预览图
		
		public String   mSkinDesc;		// 换妆描述
		
		// 手机彩铃
		public String   mRingName;		// 手机彩铃名
		
		public String   mRingUrl;		// 手机彩铃URL
		
		// 闹钟
		public String	mAlarmName;		// 闹钟名称
		
		public String	mAlarmUrl;		// 闹钟链接
		
		// 短信
		public String   mSmsName;
		
		public String   mSmsUrl;
		
		// 图标
		public String   mLogoUrl;
		
		// 彩铃
		public String 	mColorRingUrl;	// 彩铃链接
		
		public String	mColorRingName;  // 彩铃名称
		
		// 彩铃id
		public String   mColorRingWorkId;	// 彩铃作品ID
		
		public String   mColorRingWorkType;	// 彩铃作品类型
		
		public String   mRingType;		// 铃声类型
		
		public String 	mFee;			// 彩铃费用
		
		public String 	mDeadLine;		// 包月时间
		
		public String   mOperator;		// 运营商类型
		
		/**
		 * Transient, so it is not serialized and is null after deserialization; it is filled only
		 * through setBitmap.
		 */
		private transient Bitmap	 mBitmap;

	    public Bitmap getBitmap() {
	    	return mBitmap;
	    }
	    public void setBitmap(Bitmap bitmap) {
	    	mBitmap = bitmap;
	    }
		
		public VoiceSkinItem() {
		}
		
		/**
		 * Copies every string field of item but not the Bitmap, so the copy starts with no bitmap;
		 * item must not be null.
		 */
		public VoiceSkinItem(VoiceSkinItem item) {
			
			this.mId = item.mId;
			this.mSkinName = item.mSkinName;
			this.mPicUrl = item.mPicUrl;
			this.mSkinDesc = item.mSkinDesc;
			this.mRingName = item.mRingName;
			this.mRingUrl = item.mRingUrl;
			this.mAlarmName = item.mAlarmName;
			this.mAlarmUrl = item.mAlarmUrl;
			this.mSmsName = item.mSmsName;
			this.mSmsUrl = item.mSmsUrl;
			this.mLogoUrl = item.mLogoUrl;
			this.mColorRingUrl = item.mColorRingUrl;
			this.mColorRingName = item.mColorRingName;
			this.mColorRingWorkId = item.mColorRingWorkId;
			this.mColorRingWorkType = item.mColorRingWorkType;
			this.mRingType 	= item.mRingType;
			this.mFee = item.mFee;
			this.mDeadLine = item.mDeadLine;
			this.mOperator = item.mOperator;
			
		}
		
		/**
		 * Starts from the parser's current event and steps forward with next(). It stops at the
		 * first END_TAG whose name equals endTag (case-insensitive), or at END_DOCUMENT, and
		 * returns whatever fields were read by then. endTag must not be null once an end tag is
		 * reached.
		 */
		public static VoiceSkinItem parse(XmlPullParser parser, 
				String endTag) throws IOException, XmlPullParserException {
			
			VoiceSkinItem item = new VoiceSkinItem();
			
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					
					name = parser.getName();
					if (name != null) {
						// Tag names match case-insensitively; a tag not in this chain is passed
						// over, and the loop keeps going into its children.
						if ("id".equalsIgnoreCase(name)) {
							item.mId = XmlFieldReader.readText(parser, name);
						} else if ("skinname".equalsIgnoreCase(name)) {
							item.mSkinName = XmlFieldReader.readText(parser, name);
						} else if ("picurl".equalsIgnoreCase(name)) {
							item.mPicUrl = XmlFieldReader.readText(parser, name);
						}  else if ("skindesc".equalsIgnoreCase(name)) {
							item.mSkinDesc = XmlFieldReader.readText(parser, name);
						} else if ("logourl".equalsIgnoreCase(name)) {
							item.mLogoUrl = XmlFieldReader.readText(parser, name);
						} else if ("ringname".equalsIgnoreCase(name)) {
							item.mRingName = XmlFieldReader.readText(parser, name);
						} else if ("ringurl".equalsIgnoreCase(name)) {
							item.mRingUrl = XmlFieldReader.readText(parser, name);
						}  else if ("alarmname".equalsIgnoreCase(name)) {
							item.mAlarmName = XmlFieldReader.readText(parser, name);
						} else if ("alarmurl".equalsIgnoreCase(name)) {
							item.mAlarmUrl = XmlFieldReader.readText(parser, name);
						}  else if ("smsname".equalsIgnoreCase(name)) {
							item.mSmsName = XmlFieldReader.readText(parser, name);
						} else if ("smsurl".equalsIgnoreCase(name)) {
							item.mSmsUrl = XmlFieldReader.readText(parser, name);
						} else if ("colorname".equalsIgnoreCase(name)) {
							item.mColorRingName = XmlFieldReader.readText(parser, name);
						} else if ("colorurl".equalsIgnoreCase(name)) {
							item.mColorRingUrl = XmlFieldReader.readText(parser, name);
						} else if ("workid".equalsIgnoreCase(name)) {
							item.mColorRingWorkId = XmlFieldReader.readText(parser,name);
						} else if ("worktype".equalsIgnoreCase(name)) {
							item.mColorRingWorkType = XmlFieldReader.readText(parser,name);
						} else if ("ringtype".equalsIgnoreCase(name)) {
							item.mRingType = XmlFieldReader.readText(parser, name);
						} else if ("fee".equalsIgnoreCase(name)) {
							item.mFee = XmlFieldReader.readText(parser, name);
						} else if ("deadline".equalsIgnoreCase(name)) {
							item.mDeadLine = XmlFieldReader.readText(parser, name);
						} else if ("operator".equalsIgnoreCase(name)) {
							item.mOperator = XmlFieldReader.readText(parser, name);
						}
					}
					break;
					
				case XmlPullParser.END_TAG:
					
					name = parser.getName();
					// A nested end tag with a different name does not stop the loop; only the
					// named closing tag does.
					if (name != null && endTag.equalsIgnoreCase(name)) {
						return item;
					}
					break;
				}
				
				eventType = parser.next();
			}
			
			return item;
		}
		
		/**
		 * @brief 是否能设酷音
		 */
		public boolean isCanSetColorRing() {
			
			// True for any ring type except "3", including a null or empty type.
			return StringUtils.isEmpty(mRingType)
					|| !"3".equals(mRingType);
		}
		
		/**
		 * 是否为酷铃资源
		 */
		public boolean isCoolRingRes() {
			
			// Null or empty counts as a cool-ring resource, as does "1"; "2" and "3" do not.
			return StringUtils.isEmpty(mRingType)
					|| "1".equals(mRingType);
		}

		/**
		 * 获取彩铃包月时间
		 * @param cardType
		 * @return 
		 */
		public String getDeadLine(int cardType) {
			
			// Same slot rules as getFee: for example, with mDeadLine "a|b|c", mOperator "1|1|0"
			// and cardType 3, slot 2 of mOperator is "0", so null is returned.
			String deadLine = null;
			
			if (mDeadLine != null) {
				
				String[] deadLineArr = StringUtils.split(mDeadLine, "|");
				// Any count of parts other than three gives null, whatever cardType is.
				if (deadLineArr != null && deadLineArr.length == 3) {
					
					if (cardType > 0 && cardType <= 3) {
						if (hasCRInfoAtOperator(cardType)) {
							deadLine = deadLineArr[cardType - 1];
						}
					} else {
						// A cardType outside 1..3 takes slot 0 without checking mOperator at all.
						deadLine = deadLineArr[0];
					}
				}
			}
			return deadLine;
		}
		
		/**
		 * 获取彩铃包月费用
		 * @param cardType
		 * @return
		 */
		public String getFee(int cardType) {
			
			String fee = null;
			
			if (mFee != null) {
				
				// For example, with mFee "5|6|7" and mOperator "1|0|1": cardType 1 gives "5",
				// cardType 2 gives null because its operator slot is "0", cardType 3 gives "7",
				// and cardType 0 gives "5".
				String[] feeArr = StringUtils.split(mFee, "|");
				if (feeArr != null && feeArr.length == 3) {
					
					if (cardType > 0 && cardType <= 3) {
						if (hasCRInfoAtOperator(cardType)) {
							fee = feeArr[cardType - 1];
						}
					} else {
						fee = feeArr[0];
					}
				}
			}
			return fee;
		}
		
		/**
		 * 是否是普通彩铃
		 * @return
		 */
		public boolean isNormalCR() {
			return "2".equals(mRingType);
		}
		
		/**
		 * 获取彩铃运营商信息
		 * @param cardType
		 * @return
		 */
		public String getOperatorInfo(int cardType) {
			
			String operator = null;
			
			if (mOperator != null) {
				
				// String.split drops trailing empty strings, so "1|1|" yields two parts and fails
				// the length check below.
				String[] operatorArr = mOperator.split("\\|");
				if (operatorArr != null && operatorArr.length == 3) {
					
					if (cardType > 0 && cardType <= 3) {
						// The slot must be exactly "1" to return that card type's carrier name
						// string; any other value leaves the result null.
						if ("1".equals(operatorArr[cardType - 1])) {
							
							if (cardType == 1) {
								operator = "中国移动";
						    } else if (cardType == 2){
						    	operator = "中国联通";
						    } else if (cardType == 3){
						    	operator = "中国电信";
						    }
						}
					}
					else
					{
						// An out-of-range cardType falls back to the first carrier name string,
						// but only when mOperator has three parts.
						operator = "中国移动";
					}
				}
			}
			
			return operator;
		}
		
		/**
		 * 获取彩铃是否包含该卡的彩铃信息
		 * @param cardType
		 * @return
		 */
		public boolean hasCRInfoAtOperator(int cardType){
			
			String[] operatorArr = null;
			
			boolean hasCRInfo = false;
			
			if (mOperator != null) {
				operatorArr = mOperator.split("\\|");
			} else {
				return hasCRInfo;
			}
			
			if (operatorArr != null && operatorArr.length == 3) {
				
				if (cardType > 0 && cardType <= 3) {
					
					if ("1".equals(operatorArr[cardType - 1])) {
						hasCRInfo = true;
					}
				} else {
					hasCRInfo = true;
				}
			} else {
				return hasCRInfo;
			}
			
			return hasCRInfo;
		}
		
		/**
		 * 是否能设置彩铃
		 * @return
		 */
		public boolean isCanSetColorRing(int cardType) {
			
			boolean isCan = false;
			if (StringUtils.isEmpty(mRingType) || "1".equals(mRingType)) {
				isCan = true;
				
			} else if ("3".equalsIgnoreCase(mRingType)) {
				
			} else if ("2".equals(mRingType)) {
				
				if (mOperator != null) {
					
					String[] operatorArr = mOperator.split("\\|");
					if (operatorArr != null && operatorArr.length == 3) {
						
						if (cardType > 0 && cardType <= 3) {
							
							if ("1".equals(operatorArr[cardType - 1])) {
								isCan = true;
							}
						} else {
							isCan = true;
						}
					}
				}
			}
			
			return isCan;
		}
	}

	public int size() {
		return mVoiceSkinList.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0..size()-1.
	 */
	public VoiceSkinItem get(int index) {
		return mVoiceSkinList.get(index);
	}
	
	public void addSkinItem(VoiceSkinItem skinItem) {
		mVoiceSkinList.add(skinItem);
	}
	
	public List< VoiceSkinItem > getList() {
		return mVoiceSkinList;
	}
	
	public int getTotal() {
		return mTotal;
	}
	
	public int getPage() {
		return mPage;
	}
	
	public int getPageSize() {
		return mPageSize;
	}
	
	public int getPageCount() {
		return mPageCount;
	}
	
	public String getPageId() {
		return mPageId;
	}
	
	public void setTotal(int total) {
		mTotal = total;
	}
	
	public void setPage(int page) {
		mPage = page;
	}
	
	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}
	
	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}
	
	public void setPageId(String pageID) {
		mPageId = pageID;
	}
	
	public void setXml(String xml) {
		mXml = xml;
	}
	
	public String toXml() {
		return mXml;
	}
	
	/**
	 * 是否还有数据
	 * @return boolean
	 */
	public boolean hasMore() {
		boolean isMore = false;
		if (mPage < (mPageCount - 1)
			|| "1".equals(mHasMore)) {
			
			isMore = true;
			
		} 
		
		return isMore;
	}
}
