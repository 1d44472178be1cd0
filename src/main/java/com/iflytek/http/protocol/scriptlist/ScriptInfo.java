/*
 * Extends the script status record with id, text content, audio URL, description and author, and
 * parses a whole script element from XML. parseScriptInfo handles the same status tags as the
 * parent's parse, plus these fields, the commit status and a nested author element handed to
 * BaseUserInfo.parse. Copying works two ways: the copy constructor builds a separate author
 * object, while replaceInfo overwrites this instance in place and shares the other's author.
 */
package com.iflytek.http.protocol.scriptlist;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScriptInfo extends ScriptAdditionalInfo implements Serializable {

    /**
     * Codes for the int commit status that parseScriptInfo reads from the commit tag.
     */
    public static final int CMT_STATUS_NOTCOMMIT = 0;
    
    public static final int CMT_STATUS_COMMITING = 1;
    
    public static final int CMT_STATUS_COMMITED = 2;
    
	/**
	 * Null until an author or baseuserinfo element is parsed or setAuthorInfo is called.
	 */
	private BaseUserInfo mAuthorInfo;
	private String mId;
	private String mAudioUrl;
	private String mScriptDesc;
	private String mTextContent;
	
	public ScriptInfo()
	{
		super();
	}
	
	/**
	 * The parent copies the status fields. The author is rebuilt through BaseUserInfo's copy
	 * constructor rather than shared by reference, and a null author stays null. As in the parent,
	 * mCheckStatusDesc and mCommitStatus are not copied.
	 */
	public ScriptInfo(ScriptInfo scriptInfo)
	{
		super(scriptInfo);
		if(scriptInfo.mAuthorInfo != null){
			mAuthorInfo = new BaseUserInfo(scriptInfo.mAuthorInfo);
		}
		mId = scriptInfo.mId;
		mAudioUrl = scriptInfo.mAudioUrl;
		mScriptDesc = scriptInfo.mScriptDesc;
		mTextContent = scriptInfo.mTextContent;
	}
	
    /**
     * Begins at the current event and returns at the closing script tag or at the end of the
     * document; tags are matched without regard to case.
     */
    public static ScriptInfo parseScriptInfo(XmlPullParser xml) throws IOException, XmlPullParserException
    {
    	ScriptInfo info = new ScriptInfo();
        String name;
        int eventType;

        eventType = xml.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            name = xml.getName();
            // Nameless events such as text are skipped, so only tags reach the switch.
            if(name != null)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                    if("id".equalsIgnoreCase(name))
                    {
                    	info.setId(XmlFieldReader.readText(xml, name));
                    }
                    else if("textcontent".equalsIgnoreCase(name))
                    {
                    	info.setTextContent(XmlFieldReader.readText(xml, name));
                    }
                    else if("audiourl".equalsIgnoreCase(name))
                    {
                    	info.setAudioUrl(XmlFieldReader.readText(xml, name));
                    }
                    else if("scriptdesc".equalsIgnoreCase(name))
                    {
                    	info.setScriptDesc(XmlFieldReader.readText(xml, name));
                    }
                    else if("releasetime".equalsIgnoreCase(name)){
                    	info.setReleaseTime(XmlFieldReader.readText(xml, name));
                    }
                    else if("release".equalsIgnoreCase(name)){
                    	info.setRelease(XmlFieldReader.readText(xml, name));
                    }
                    else if("upcount".equalsIgnoreCase(name)){
                    	// Counts use Integer.parseInt, which throws NumberFormatException on empty
                    	// or non-numeric text and ends the parse.
                    	info.setUpCount(Integer.parseInt(XmlFieldReader.readText(xml, name)));
                    }
                    else if("downcount".equalsIgnoreCase(name)){
                    	info.setDownCount(Integer.parseInt(XmlFieldReader.readText(xml, name)));
                    }
                    else if("storecount".equalsIgnoreCase(name)){
                    	info.setStoreCount(Integer.parseInt(XmlFieldReader.readText(xml, name)));
                    }
                    else if("sharecount".equalsIgnoreCase(name)){
                    	info.setShareCount(Integer.parseInt(XmlFieldReader.readText(xml, name)));
                    }
                    else if("scripttype".equalsIgnoreCase(name)){
                    	info.setType(XmlFieldReader.readText(xml, name));
                    }
                    else if("checkstatus".equalsIgnoreCase(name)){
                    	info.setCheckStatus(XmlFieldReader.readText(xml, name));
                    }
                    else if ("checkdesc".equalsIgnoreCase(name)){
                    	info.setCheckStatusDesc(XmlFieldReader.readText(xml, name));
                    }
                    else if("preset".equalsIgnoreCase(name)){
                    	info.setPreset(XmlFieldReader.readText(xml, name));
                    }
                    else if ("commit".equalsIgnoreCase(name)) {
                        // Commit is parsed the same way as the counts, so non-numeric text throws
                        // here too.
                        info.setCommitStatus(Integer.parseInt(XmlFieldReader.readText(xml, name)));
                    }
                    else if("scriptname".equalsIgnoreCase(name)){
                    	info.setScriptName(XmlFieldReader.readText(xml, name));
                    }
                    else if("author".equalsIgnoreCase(name) || "baseuserinfo".equalsIgnoreCase(name)){
                    	info.setAuthorInfo(BaseUserInfo.parse(xml, name));
                    }
                    break;

                case XmlPullParser.END_TAG:
                	// Only the script end tag returns; end tags of inner elements fall through and
                	// the loop continues.
                	if("script".equalsIgnoreCase(name)){
                        return info;
                    }
                    break;
                }
            }

            eventType = xml.next();
        }
        return info;
    }
	
	public void setId(String id)
	{
		this.mId = id;
	}
	public void setTextContent(String text)
	{
		this.mTextContent = text;
	}
	public void setAudioUrl(String url)
	{
		this.mAudioUrl = url;
	}
	public void setScriptDesc(String desc)
	{
		this.mScriptDesc = desc;
	}
	
	public void setAuthorInfo(BaseUserInfo author){
		this.mAuthorInfo = author;
	}
	
	public String getId()
	{
		return mId;
	}
	public String getTextContent()
	{
		return mTextContent;
	}
	
	public String getAudioUrl()
	{
		return mAudioUrl;
	}
	
	public String getScriptDesc()
	{
		return mScriptDesc;
	}

	/**
	 * Returns null when there is no author; otherwise it asks the author for its icon.
	 */
	public Bitmap getUserIcon() {
        return (mAuthorInfo != null ? mAuthorInfo.getUserIcon() : null);
	}
	
	public BaseUserInfo getAuthorInfo(){
		return this.mAuthorInfo;
	}
	
	/**
	 * Unlike the copy constructor, this assigns the other's author reference directly, so both
	 * objects then share one BaseUserInfo; mCheckStatusDesc and mCommitStatus are left unchanged.
	 */
	public void replaceInfo(ScriptInfo scriptInfo)
	{
    	mReleaseTime = scriptInfo.mReleaseTime;
    	mRelease = scriptInfo.mRelease;
    	mUpCount = scriptInfo.mUpCount;
    	mDownCount = scriptInfo.mDownCount;
    	mStoreCount = scriptInfo.mStoreCount;
    	mShareCount = scriptInfo.mShareCount;
    	mTypeStr = scriptInfo.mTypeStr;
    	mType = scriptInfo.mType;
    	mCheckStatus = scriptInfo.mCheckStatus;
    	mIsPreset = scriptInfo.mIsPreset;
    	mScriptName = scriptInfo.mScriptName;
    	mAuthorInfo = scriptInfo.mAuthorInfo;
    	mId = scriptInfo.mId;
    	mAudioUrl = scriptInfo.mAudioUrl;
    	mScriptDesc = scriptInfo.mScriptDesc;
    	mTextContent = scriptInfo.mTextContent;
	}
}
