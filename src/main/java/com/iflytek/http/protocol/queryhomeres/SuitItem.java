/*
 * Holds a ring suit and its rings, built either from a fastjson JSONObject or by walking an
 * XmlPullParser stream. The JSON constructors copy each key that is present into a field. The
 * static parse methods start at the parser's current event and send each start tag to a field.
 * They return when they reach the end tag named by startTag, and nested SuitRing.parse calls fill
 * the suit's ring list. SuitItem's lookups scan that list for the first ring of a given type.
 * SuitRing answers per-operator questions by splitting pipe-separated three-slot strings, using
 * operator indexes 1 to 3.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 热门套装
 */
public class SuitItem implements Serializable
{
    
    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 套装小图
     */
    public String mSmallImageUrl;
    
    /**
     * 套装编号
     */
    public String mSuitNo;
    
    /**
     * 套装名称
     */
    public String mSuitName;
    
    /**
     * 套装内容
     */
    public String mSuitContent;
    
    /**
     * 套装图片
     */
    public String mImgUrl;
    
    /**
     * 套装的reslist列表
     */
    public List<SuitRing> mRingList = new ArrayList<SuitRing>();
    
    /**
     * 创建时间
     */
    public String mCreatedTime;
    
    /**
     * 分享次数
     */
    public String mShareTimes;
    
    /**
     * 评论次数
     */
    public int mCommentTimes;
    
    /**
     * 套装里铃声总数量
     */
    public int mRingCount;
    
    /**
     * 简介
     */
    public String mSuitDesc;
    
    /**
     * 作者信息
     */
    public AuthorItem mAuthor;
    
    /**
     * The Constructor
     */
    
    public SuitItem()
    {
        
    }
    
    /**
     * The Constructor.
     * 
     * @param json
     */
    public SuitItem(JSONObject json)
    {
        // Each key is copied only when present, so a missing key leaves its field at the default:
        // null for strings and 0 for ints. A key that is present with a JSON null value still
        // overwrites the field, because fastjson getString returns null for it.
        if (json.containsKey("suitno"))
        {
            this.mSuitNo = json.getString("suitno");
        }
        
        if (json.containsKey("suitname"))
        {
            this.mSuitName = json.getString("suitname");
        }
        
        if (json.containsKey("suitcon"))
        {
            this.mSuitContent = json.getString("suitcon");
        }
        
        if (json.containsKey("imgurl"))
        {
            this.mImgUrl = json.getString("imgurl");
        }
        
        if (json.containsKey("simgurl"))
        {
            this.mSmallImageUrl = json.getString("simgurl");
        }
        
        if (json.containsKey("createdtime"))
        {
            this.mCreatedTime = json.getString("createdtime");
        }
        
        if (json.containsKey("sharetimes"))
        {
            this.mShareTimes = json.getString("sharetimes");
        }
        
        if (json.containsKey("commenttimes"))
        {
            // The count is read through getString, so a JSON number and a quoted number both reach
            // IntParser as text.
            this.mCommentTimes = IntParser.parse(json.getString("commenttimes"));
        }
        
        if (json.containsKey("ringcount"))
        {
            this.mRingCount = IntParser.parse(json.getString("ringcount"));
        }
        
        if (json.containsKey("suitdesc"))
        {
            this.mSuitDesc = json.getString("suitdesc");
        }
        
        // The extra null check skips an "author" key whose value is JSON null, so mAuthor stays
        // null instead of being built from a null object.
        if (json.containsKey("author") && json.getJSONObject("author") != null)
        {
            this.mAuthor = new AuthorItem(json.getJSONObject("author"));
        }
        // The list is replaced only when "reslist" holds a non-null array. Otherwise the field's
        // initial empty list stays, so this constructor never leaves mRingList null.
        if (json.containsKey("reslist"))
        {
            JSONArray jsonArray = json.getJSONArray("reslist");
            if (jsonArray != null)
            {
                Iterator<Object> it = jsonArray.iterator();
                mRingList = new ArrayList<SuitRing>();
                while (it.hasNext())
                {
                    // The cast expects every array element to be an object. A string or number
                    // element throws ClassCastException and aborts construction, while JSON null
                    // elements are skipped by the check below.
                    JSONObject ringItem = (JSONObject) it.next();
                    if (ringItem != null)
                    {
                        SuitRing suit = new SuitRing(ringItem);
                        mRingList.add(suit);
                    }
                }
            }
        }
    }
    
    /**
     * 
     * 解析SuitItem.
     * 
     * @param myParser
     * @param startTag
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static final SuitItem parse(XmlPullParser myParser, String startTag) throws IOException, XmlPullParserException
    {
        // The walk starts at whatever event the parser is on, so the caller must position it at or
        // inside this suit's start tag. Tag names match case-insensitively, and tags not listed
        // below are ignored.
        SuitItem retItem = new SuitItem();
        
        int event = myParser.getEventType();
        String tagName;
        while (event != XmlPullParser.END_DOCUMENT)
        {
            // getName is null for text and other non-tag events. Those events skip the switch and
            // only advance the parser.
            tagName = myParser.getName();
            
            if (tagName != null)
            {
                switch (event)
                {
                    case XmlPullParser.START_TAG:
                        if ("suitno".equalsIgnoreCase(tagName))
                        {
                            retItem.mSuitNo = XmlFieldReader.readText(myParser, tagName);
                        }
                        else if ("suitname".equalsIgnoreCase(tagName))
                        {
                            retItem.mSuitName = XmlFieldReader.readText(myParser, tagName);
                        }
                        else if ("suitcon".equalsIgnoreCase(tagName))
                        {
                            retItem.mSuitContent = XmlFieldReader.readText(myParser, tagName);
                        }
                        else if ("imgurl".equalsIgnoreCase(tagName))
                        {
                            retItem.mImgUrl = XmlFieldReader.readText(myParser, tagName);
                        }
                        else if ("simgurl".equalsIgnoreCase(tagName))
                        {
                            retItem.mSmallImageUrl = XmlFieldReader.readText(myParser, tagName);
                        }
                        else if ("createdtime".equalsIgnoreCase(tagName))
                        {
                            retItem.mCreatedTime = XmlFieldReader.readText(myParser, tagName);
                        }
                        else if ("sharetimes".equalsIgnoreCase(tagName))
                        {
                            retItem.mShareTimes = XmlFieldReader.readText(myParser, tagName);
                        }
                        else if ("commenttimes".equalsIgnoreCase(tagName))
                        {
                            retItem.mCommentTimes = IntParser.parse(XmlFieldReader.readText(myParser, tagName));
                        }
                        else if ("ringcount".equalsIgnoreCase(tagName))
                        {
                            retItem.mRingCount = IntParser.parse(XmlFieldReader.readText(myParser, tagName));
                        }
                        else if ("suitdesc".equalsIgnoreCase(tagName))
                        {
                            retItem.mSuitDesc = XmlFieldReader.readText(myParser, tagName);
                        }
                        else if ("author".equalsIgnoreCase(tagName))
                        {
                            // AuthorItem.parse receives the same parser and consumes the author
                            // element before this loop advances again.
                            retItem.mAuthor = AuthorItem.parse(myParser, tagName);
                        }
                        else if ("suitring".equalsIgnoreCase(tagName))
                        {
                            // Each suitring element is appended in document order, so
                            // getRingItem(index) follows the XML order. SuitRing.parse returns on
                            // its own end tag without advancing, and the next() at the bottom of
                            // this loop then steps past that tag.
                            retItem.mRingList.add(SuitRing.parse(myParser, tagName));
                        }
                        
                        break;
                    case XmlPullParser.END_TAG:
                        // Only this suit's own end tag ends the walk. End tags of other elements
                        // fall through to the break and the loop continues.
                        if (startTag.equalsIgnoreCase(tagName))
                        {
                            // 到了自个的终止标签，可以返回数据了。
                            return retItem;
                        }
                        break;
                }
            }
            event = myParser.next();
        }
        
        // Reached only when the document ends before the matching end tag. The partly filled item
        // is returned instead of an error.
        return retItem;
    }
    
    /**
     * 获取彩铃信息
     * @return
     */
    public SuitRing getColorring()
    {
        // The scan returns the first non-null ring whose mType is "4", compared ignoring case. It
        // returns null for a null or empty list or when nothing matches, and later rings of the
        // same type are never returned.
        if (mRingList != null && mRingList.size() > 0)
        {
            Iterator<SuitRing> it = mRingList.iterator();
            SuitRing suit;
            while (it.hasNext())
            {
                suit = it.next();
                if (suit != null)
                {
                    if (SuitRing.TYPE_COLORRING.equalsIgnoreCase(suit.mType))
                    {
                        return suit;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * 获取铃声信息
     * @return
     */
    public SuitRing getPhoneRing()
    {
        // Same first-match scan as getColorring, here for type "1". For example, rings typed "4",
        // "1", "1" return the second ring.
        if (mRingList != null && mRingList.size() > 0)
        {
            Iterator<SuitRing> it = mRingList.iterator();
            SuitRing suit;
            while (it.hasNext())
            {
                suit = it.next();
                if (suit != null)
                {
                    if (SuitRing.TYPE_PHONERING.equalsIgnoreCase(suit.mType))
                    {
                        return suit;
                    }
                }
            }
        }
        return null;
    }
    
    public SuitRing getAlarm()
    {
        // Same first-match scan for type "2". Null entries in the list are skipped rather than
        // causing a NullPointerException.
        if (mRingList != null && mRingList.size() > 0)
        {
            Iterator<SuitRing> it = mRingList.iterator();
            SuitRing suit;
            while (it.hasNext())
            {
                suit = it.next();
                if (suit != null)
                {
                    if (SuitRing.TYPE_ALARM.equalsIgnoreCase(suit.mType))
                    {
                        return suit;
                    }
                }
            }
        }
        return null;
    }
    
    public SuitRing getSms()
    {
        // Same first-match scan for type "3". It returns null when the list is null, empty or
        // holds no such ring.
        if (mRingList != null && mRingList.size() > 0)
        {
            Iterator<SuitRing> it = mRingList.iterator();
            SuitRing suit;
            while (it.hasNext())
            {
                suit = it.next();
                if (suit != null)
                {
                    if (SuitRing.TYPE_SMS.equalsIgnoreCase(suit.mType))
                    {
                        return suit;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * 按位置获取铃声
     * @return
     */
    public SuitRing getRingItem(int index)
    {
        // The bounds check returns null instead of throwing IndexOutOfBoundsException. With three
        // rings, index 3 or -1 gives null, and index 2 gives the last ring.
        if (mRingList != null && index >= 0 && index < mRingList.size())
        {
            return mRingList.get(index);
        }
        return null;
    }
    
    public int size()
    {
        // mRingList is a public field that callers could set to null, so this reports 0 in that
        // case instead of throwing.
        return mRingList == null ? 0 : mRingList.size();
    }
    
    /**
     * 单条铃声信息
     */
    public static class SuitRing implements Serializable
    {
        /**
         * These are the values of mSetStatus. In this class they are used only for its initial
         * value.
         */
        public static final int SET_STATUS_UNSET = 0;
        
        public static final int SET_STATUS_SUCCESS = 1;
        
        public static final int SET_STATUS_FAILED = 2;
        
        private static final long serialVersionUID = -1259070861801634104L;
        
        /**
         * 手机铃声
         */
        public static final String TYPE_PHONERING = "1";
        
        /**
         * 提示音
         */
        public static final String TYPE_ALARM = "2";
        
        /**
         * 短信提醒
         */
        public static final String TYPE_SMS = "3";
        
        /**
         * 彩铃
         */
        public static final String TYPE_COLORRING = "4";
        
        /**
         * 0未设置，1已设置，2设置失败，
         */
        public int mSetStatus = SET_STATUS_UNSET;
        
        /**
         * 铃声编号
         */
        public String mWorkId;
        
        /**
         * 铃声类型
         */
        public String mType;
        
        /**
         * 歌曲的MP3资源url
         */
        private String mResUrl;
        
        /**
         * 歌曲的AAC资源url
         */
        private String mAACUrl;
        
        /**
         * 资源名称
         */
        public String mResName;
        
        public String mSingerName;
        
        /**
         * Both parse paths store this trimmed, so it never keeps leading or trailing whitespace
         * from the source.
         */
        public String mWorkType;
        
        /**
         * 铃声资源类型
         */
        public String mRingType;
        
        /**
         * 资费
         */
        public String mFee;
        
        /**
         * 格式1|2|3 1代表移动，2代表联通，3代表电信
         */
        public String mDeadLine;
        
        /**
         * 格式1|2|3 1代表移动，2代表联通，3代表电信
         */
        public String mOperator;
        
        /**
         * 喜欢铃声的赞数
         */
        private int mLikeCount;
        
        /**
         * 歌曲的播放时长
         */
        public String mDuration;
        
        /**
         * 判断铃声是否审核中 1是
         */
        public String mIsUnCheck;
        
        /**
         * 铃声评论数
         */
        public String mCommentCount;
        
        /**
         * 设置次数
         */
        public String mDiyRingCount;
        
        /**
         * 播放次数
         */
        public String mPlayCount;
        
        /**
         * 铃声描述
         */
        public String mRingResDesc;
        
        /**
         * 角标类型 1为new，2为hot
         */
        public String mIcon;
        
        /**
         *  The like item.
         */
        private boolean mIsLike = false;
        
        /**
         * The XML parse path uses this and fills the fields afterwards.
         */
        public SuitRing()
        {
            
        }
        
        /**
         * The Constructor.
         * @param json
         */
        public SuitRing(JSONObject json)
        {
            // As in SuitItem, only keys that are present are copied. Some keys differ from their
            // field names: "listencount" fills mPlayCount and "aword" fills mRingResDesc.
            if (json.containsKey("workid"))
            {
                this.mWorkId = json.getString("workid");
            }
            
            if (json.containsKey("type"))
            {
                this.mType = json.getString("type");
            }
            
            if (json.containsKey("resurl"))
            {
                this.mResUrl = json.getString("resurl");
            }
            if (json.containsKey("aacurl"))
            {
                this.mAACUrl = json.getString("aacurl");
            }
            
            if (json.containsKey("resname"))
            {
                this.mResName = json.getString("resname");
            }
            
            if (json.containsKey("singername"))
            {
                this.mSingerName = json.getString("singername");
            }
            
            if (json.containsKey("worktype"))
            {
                this.mWorkType = json.getString("worktype");
                // Trimmed right after the copy, to match the trim on the XML path.
                this.mWorkType = mWorkType.trim();
            }
            
            if (json.containsKey("ringtype"))
            {
                this.mRingType = json.getString("ringtype");
            }
            
            if (json.containsKey("fee"))
            {
                this.mFee = json.getString("fee");
            }
            
            if (json.containsKey("deadline"))
            {
                this.mDeadLine = json.getString("deadline");
            }
            
            if (json.containsKey("operator"))
            {
                this.mOperator = json.getString("operator");
            }
            
            if (json.containsKey("likecount"))
            {
                // Goes through setLikeCount so that text that is not a number, or a null value,
                // becomes 0 instead of throwing.
                this.setLikeCount(json.getString("likecount"));
            }
            
            if (json.containsKey("duration"))
            {
                this.mDuration = json.getString("duration");
            }
            
            if (json.containsKey("isuncheck"))
            {
                this.mIsUnCheck = json.getString("isuncheck");
            }
            
            if (json.containsKey("commentcount"))
            {
                this.mCommentCount = json.getString("commentcount");
            }
            
            if (json.containsKey("diyringcount"))
            {
                this.mDiyRingCount = json.getString("diyringcount");
            }
            
            // The JSON key is "listencount", not "playcount".
            if (json.containsKey("listencount"))
            {
                this.mPlayCount = json.getString("listencount");
            }
            
            if (json.containsKey("aword"))
            {
                this.mRingResDesc = json.getString("aword");
            }
            if (json.containsKey("icon"))
            {
                this.mIcon = json.getString("icon");
            }
        }
        
        /**
         * 设置赞的喜欢状态
         * @param isLike
         */
        public void setLike(boolean isLike)
        {
            // Only the flag changes here. The count is adjusted separately through addLikeCount.
            mIsLike = isLike;
        }
        
        /**
         * 获取赞的喜欢状态。
         * @return boolean
         */
        public boolean isLike()
        {
            return mIsLike;
        }
        
        /**
         * 添加赞个数
         * @param countPlus
         */
        public void addLikeCount(int countPlus)
        {
            // A negative countPlus lowers the count, and the result is clamped at 0. For example,
            // count 1 plus -2 gives -1, which is reset to 0. An int overflow that wraps to a
            // negative value is also reset to 0.
            mLikeCount += countPlus;
            if (mLikeCount < 0)
            {
                mLikeCount = 0;
            }
        }
        
        /**
         * 获取赞的个数。
         * @return int
         */
        public int getLikeCount()
        {
            return mLikeCount;
        }
        
        /**
         * @param likeCount the likeCount to set
         */
        public void setLikeCount(String likeCount)
        {
            try
            {
                // Integer.parseInt throws NumberFormatException on null, empty, padded or
                // out-of-range text, and the catch turns all of these into 0. For example, "12"
                // gives 12, while " 12" and "abc" both give 0.
                this.mLikeCount = Integer.parseInt(likeCount);
            }
            catch (Exception e)
            {
                this.mLikeCount = 0;
            }
        }
        
        /**
         * 是否是新铃声
         * @return boolean
         */
        public boolean isNewIcon()
        {
            // The literal is on the left, so a null mIcon gives false instead of throwing.
            return "1".equals(mIcon);
        }
        
        /**
         * 是否是热门铃声
         * @return boolean
         */
        public boolean isHotIcon()
        {
            // Null-safe in the same way. "1" and "2" are the only icon values tested in this
            // class.
            return "2".equals(mIcon);
        }
        
        /**
         * 判断铃声是否审核中
         * @return
         */
        public boolean isUnCheck()
        {
            // Only the exact text "1" counts, so null, "0" or " 1" all give false.
            return "1".equals(mIsUnCheck);
        }
        
        public boolean isNormalCR()
        {
            return TYPE_ALARM.equals(mRingType);
        }
        
        /**
         * 是否是短信提醒
         * @return
         */
        public boolean isSms()
        {
            // The is* type checks are exact and case-sensitive, while SuitItem's lookups use
            // equalsIgnoreCase. For these digit codes the results are the same.
            return TYPE_SMS.equals(mType);
        }
        
        /**
         * 是否是提示音
         * @return
         */
        public boolean isAlarm()
        {
            return TYPE_ALARM.equals(mType);
        }
        
        /**
         * 是否是彩铃
         * @return
         */
        public boolean isColorring()
        {
            return TYPE_COLORRING.equals(mType);
        }
        
        public boolean isPhoneRing()
        {
            return TYPE_PHONERING.equals(mType);
        }
        
        /**
         * 获取资费信息
         * @param operatorIndex
         * @return 无资费信息时返回 null
         */
        public String getFee(int operatorIndex)
        {
            // A result comes only from a fee string that StringUtils.split turns into exactly
            // three parts. An index outside 1 to 3 returns the first part. An index inside that
            // range returns part index-1 only when hasCRInfoAtOperator allows it. For example,
            // with fee parts a|b|c and operator "1|0|1", index 2 gives null, index 3 gives c and
            // index 9 gives a.
            String retFee = null;
            if (mFee != null)
            {
                String[] feeStrings = StringUtils.split(mFee, "|");
                if (feeStrings != null && feeStrings.length == 3)
                {
                    if (operatorIndex <= 0 || operatorIndex > 3)
                    {
                        retFee = feeStrings[0];
                    }
                    else
                    {
                        if (hasCRInfoAtOperator(operatorIndex))
                        {
                            retFee = feeStrings[operatorIndex - 1];
                        }
                    }
                }
            }
            
            return retFee;
        }
        
        public String getDeadLine(int operatorIndex)
        {
            // Uses the same slot rule as getFee, applied to the deadline string. It returns null
            // when the string is null, does not split into three parts, or the operator slot is
            // not "1".
            String retDeadLine = null;
            if (mDeadLine != null)
            {
                String[] deadlineStrings = StringUtils.split(mDeadLine, "|");
                if (deadlineStrings != null && deadlineStrings.length == 3)
                {
                    if (operatorIndex <= 0 || operatorIndex > 3)
                    {
                        retDeadLine = deadlineStrings[0];
                    }
                    else
                    {
                        if (hasCRInfoAtOperator(operatorIndex))
                        {
                            retDeadLine = deadlineStrings[operatorIndex - 1];
                        }
                    }
                }
            }
            return retDeadLine;
        }
        
        public String getOperatorInfo(int operatorIndex)
        {
            String retOperator = null;
            if (mOperator != null)
            {
                // The pipe is escaped because String.split takes a regex, and split drops trailing
                // empty strings. So "1|0|" yields two parts and fails the length check, which
                // gives null.
                String[] operatorStrings = mOperator.split("\\|");
                if (operatorStrings != null && operatorStrings.length == 3)
                {
                    // An out-of-range index returns the first carrier name without looking at the
                    // slots. An index in range returns a name only when that slot is "1". For
                    // example, with "0|1|1", index 1 gives null and index 2 gives the second
                    // carrier's name.
                    if (operatorIndex <= 0 || operatorIndex > 3)
                    {
                        // 非法序号时默认为移动
                        retOperator = "中国移动";
                    }
                    else if ("1".equals(operatorStrings[operatorIndex - 1]))
                    {
                        if (operatorIndex == 1)
                        {
                            retOperator = "中国移动";
                        }
                        else if (operatorIndex == 2)
                        {
                            retOperator = "中国联通";
                        }
                        else if (operatorIndex == 3)
                        {
                            retOperator = "中国电信";
                        }
                    }
                }
            }
            
            return retOperator;
        }
        
        /**
         * 格式1|2|3 1代表移动，2代表联通，3代表电信
         * 判断是否看当前运营商有没有彩铃信息，
         * @param operatorIndex 不在1到3之间时视为有信息
         * @return 当前运营商无信息时返回false
         */
        public boolean hasCRInfoAtOperator(int operatorIndex)
        {
            // Returns false when mOperator is null or does not split into exactly three parts.
            // With three parts, an out-of-range index gives true and an in-range index gives
            // whether its slot is "1". For example, with "1|0|1", index 1 gives true, 2 gives
            // false and 5 gives true, and with "1|0" every index gives false.
            if (mOperator != null)
            {
                String[] operatorStrings = mOperator.split("\\|");
                if (operatorStrings != null && operatorStrings.length == 3)
                {
                    if (operatorIndex <= 0 || operatorIndex > 3)
                    {
                        return true;
                    }
                    else
                    {
                        return "1".equals(operatorStrings[operatorIndex - 1]);
                    }
                }
                return false;
            }
            return false;
        }
        
        /**
         * 
         * 返回是否可设置为彩铃
         * @return boolean 支持返回true，不支持返回false
         */
        
        public boolean isCanSetColorRing()
        {
            // Returns false only when mRingType is exactly "3". Null, empty, "1", "2", "4" and any
            // other value give true.
            if (StringUtils.isEmpty(mRingType) || !TYPE_SMS.equals(mRingType))
            {
                return true;
            }
            return false;
        }
        
        /**
         * 
         * 根据当前运营商返回当前彩铃资源是否可以设铃
         * @return 可以返回true，不可以返回false
         */
        
        public boolean isCanSetColorRing(int operatorIndex)
        {
            // Empty or "1" gives true and "3" gives false. "2" depends on the operator string, and
            // any other value, such as "4", gives false. This differs from the no-argument
            // overload, where "4" gives true.
            boolean isCanSet = false;
            if (StringUtils.isEmpty(mRingType) || TYPE_PHONERING.equals(mRingType))
            {
                isCanSet = true;
            }
            else if (TYPE_SMS.equalsIgnoreCase(mRingType))
            {
                isCanSet = false;
            }
            else if (TYPE_ALARM.equals(mRingType))
            {
                // For type "2" the rule matches hasCRInfoAtOperator. A null or malformed operator
                // string leaves isCanSet false, an out-of-range index gives true when there are
                // three parts, and otherwise the slot must be "1".
                if (mOperator != null)
                {
                    String[] operatorStrings = mOperator.split("\\|");
                    if (operatorStrings != null && operatorStrings.length == 3)
                    {
                        if (operatorIndex <= 0 || operatorIndex > 3)
                        {
                            return true;
                        }
                        else
                        {
                            isCanSet = "1".equals(operatorStrings[operatorIndex - 1]);
                        }
                    }
                }
            }
            return isCanSet;
        }
        
        /**
         * 是否是本地彩铃资源
         * @return true 是， false不是
         */
        public boolean isCoolRingRes()
        {
            boolean isCoolRingRes = false;
            // True only when mRingType is null, empty or exactly "1".
            if (StringUtils.isEmpty(mRingType) || TYPE_PHONERING.equals(mRingType))
            {
                isCoolRingRes = true;
            }
            
            return isCoolRingRes;
        }
        
        public boolean hasPlayUrl()
        {
            // True when either URL field is set. The XML parse path reads no "aacurl" tag, so for
            // rings built from XML this depends only on resurl.
            return mResUrl != null || mAACUrl != null;
        }
        
        /**
         * 获取播放歌曲的资源url
         * @return String
         */
        public String getAudioUrl()
        {
            // Returns mResUrl as stored, or null when it was never set.
            if (mResUrl != null)
            {
                return mResUrl;
            }
            return null;
        }
        
        public String getAACUrl()
        {
            return null;
        }
        
        /**
         * 
         * 解析SuitRing
         * 
         * @param myParser
         * @param startTag
         * @return
         * @throws IOException
         * @throws XmlPullParserException
         */
        public static SuitRing parse(XmlPullParser myParser, String startTag) throws IOException, XmlPullParserException
        {
            // Delegates to the protected overload with a fresh instance, so both entry points
            // share one tag loop.
            return parse(new SuitRing(), myParser, startTag);
        }

        /**
         * Fills retItem, a SuitRing or a subclass such as RingResItem.
         */
        protected static SuitRing parse(SuitRing retItem, XmlPullParser myParser, String startTag) throws IOException, XmlPullParserException
        {
            // Like SuitItem.parse, the walk starts at the current event. The startTag element's
            // own start event matches no field and is ignored, and matching is case-insensitive.
            int event = myParser.getEventType();
            String tagName;
            while (event != XmlPullParser.END_DOCUMENT)
            {
                // Non-tag events have a null name and only advance the parser.
                tagName = myParser.getName();
                
                if (tagName != null)
                {
                    switch (event)
                    {
                        case XmlPullParser.START_TAG:
                            if ("workid".equalsIgnoreCase(tagName))
                            {
                                retItem.mWorkId = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("type".equalsIgnoreCase(tagName))
                            {
                                retItem.mType = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("resurl".equalsIgnoreCase(tagName))
                            {
                                retItem.mResUrl = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("resname".equalsIgnoreCase(tagName))
                            {
                                retItem.mResName = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("singername".equalsIgnoreCase(tagName))
                            {
                                retItem.mSingerName = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("worktype".equalsIgnoreCase(tagName))
                            {
                                retItem.mWorkType = XmlFieldReader.readText(myParser, tagName);
                                // Trimmed to match the JSON constructor, so both paths store the
                                // same work type text.
                                retItem.mWorkType = retItem.mWorkType.trim();
                            }
                            else if ("ringtype".equalsIgnoreCase(tagName))
                            {
                                retItem.mRingType = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("fee".equalsIgnoreCase(tagName))
                            {
                                retItem.mFee = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("deadline".equalsIgnoreCase(tagName))
                            {
                                retItem.mDeadLine = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("operator".equalsIgnoreCase(tagName))
                            {
                                retItem.mOperator = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("likecount".equalsIgnoreCase(tagName))
                            {
                                // Parsed through setLikeCount, so bad or empty text becomes 0
                                // instead of stopping the parse.
                                retItem.setLikeCount(XmlFieldReader.readText(myParser, tagName));
                            }
                            else if ("duration".equalsIgnoreCase(tagName))
                            {
                                retItem.mDuration = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("isuncheck".equalsIgnoreCase(tagName))
                            {
                                retItem.mIsUnCheck = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("commentcount".equalsIgnoreCase(tagName))
                            {
                                retItem.mCommentCount = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("listencount".equalsIgnoreCase(tagName))
                            {
                                // The XML tag "listencount" fills mPlayCount, the same mapping as
                                // the JSON path.
                                retItem.mPlayCount = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("aword".equalsIgnoreCase(tagName))
                            {
                                retItem.mRingResDesc = XmlFieldReader.readText(myParser, tagName);
                            }
                            else if ("icon".equalsIgnoreCase(tagName))
                            {
                                retItem.mIcon = XmlFieldReader.readText(myParser, tagName);
                            }
                            
                            break;
                        case XmlPullParser.END_TAG:
                            // Returns while the parser still sits on this end tag. The caller's
                            // loop, such as the one in SuitItem.parse, must call next() to move
                            // past it.
                            if (startTag.equalsIgnoreCase(tagName))
                            {
                                // 到了自个的终止标签，可以返回数据了。
                                return retItem;
                            }
                            break;
                    }
                }
                event = myParser.next();
            }
            // Reached only when the document ends before this ring's end tag. The fields read so
            // far are kept.
            return retItem;
        }
    }
    
}
