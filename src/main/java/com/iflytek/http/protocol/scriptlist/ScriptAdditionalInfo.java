/*
 * Holds the status and statistics of a script: release flag and time, up, down, store and share
 * counts, type, review state, preset flag and name. parse reads these from XML into a fresh
 * instance through the setters, which normalise the release flag and map the type code onto
 * ScriptType. The check-status and preset predicates compare the stored strings against fixed
 * codes, so a missing value makes each of them false.
 */
package com.iflytek.http.protocol.scriptlist;

import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScriptAdditionalInfo implements Serializable {
    /**
     * Unknow is the fallback for any type code that setType does not recognise.
     */
    public enum ScriptType {
        Unknow,
        Text,
        Record,
        SingTTS,
        TTS,
    }
    
    public ScriptAdditionalInfo()
    {
    }
    
    /**
     * Copies every field except mCheckStatusDesc and mCommitStatus, which keep their defaults in
     * the copy.
     */
    public ScriptAdditionalInfo(ScriptAdditionalInfo info)
    {
    	mReleaseTime = info.mReleaseTime;
    	mRelease = info.mRelease;
    	mUpCount = info.mUpCount;
    	mDownCount = info.mDownCount;
    	mStoreCount = info.mStoreCount;
    	mShareCount = info.mShareCount;
    	mTypeStr = info.mTypeStr;
    	mType = info.mType;
    	mCheckStatus = info.mCheckStatus;
    	mIsPreset = info.mIsPreset;
    	mScriptName = info.mScriptName;
    }
    
    /**
     * Starts from the parser's current event, so it can be called with the cursor on the opening
     * tag. It stops at the closing scriptadditionalinfo tag or, failing that, at the end of the
     * document, and returns whatever was filled; tags match without regard to case.
     */
    public static final ScriptAdditionalInfo parse(XmlPullParser xml)  throws IOException, XmlPullParserException
    {
        ScriptAdditionalInfo info = new ScriptAdditionalInfo();
        String name;
        int eventType;

        eventType = xml.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            name = xml.getName();
            // Events without a name, such as text, are skipped, so only named tags reach the
            // switch.
            if(name != null)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                    if("releasetime".equalsIgnoreCase(name)){
                    	info.setReleaseTime(XmlFieldReader.readText(xml, name));
                    }
                    else if("release".equalsIgnoreCase(name)){
                    	info.setRelease(XmlFieldReader.readText(xml, name));
                    }
                    else if("upcount".equalsIgnoreCase(name)){
                    	// Integer.parseInt throws NumberFormatException on empty or non-numeric
                    	// text, which aborts the whole parse; the other three counts behave the
                    	// same.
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
                    else if("preset".equalsIgnoreCase(name)){
                    	info.setPreset(XmlFieldReader.readText(xml, name));
                    }
                    else if("scriptname".equalsIgnoreCase(name)){
                    	info.setScriptName(XmlFieldReader.readText(xml, name));
                    }
                    else if ("checkdesc".equalsIgnoreCase(name)) {
                    	info.setCheckStatusDesc(XmlFieldReader.readText(xml, name));
                    }
                    break;

                case XmlPullParser.END_TAG:
                	if("scriptadditionalinfo".equalsIgnoreCase(name)){
                        return info;
                    }
                    break;
                }
            }

            eventType = xml.next();
        }
        return info;
    }
	
	protected String mReleaseTime;
	/**
	 * Defaults to "1", so a script counts as released unless the data says "0".
	 */
	protected String mRelease = "1";
	protected int mUpCount;
	protected String mCheckStatusDesc;
	protected int mDownCount;
	protected int mStoreCount;
	protected int mShareCount;
	protected String mTypeStr;
	protected ScriptType mType;
	protected String mCheckStatus;
	protected String mIsPreset;
	protected String mScriptName;
    /**
     * Not filled by parse here; ScriptInfo fills it from the commit tag and defines CMT_STATUS
     * codes for it.
     */
    private int mCommitStatus;

    /**
     * Review-state codes, stored as strings in mCheckStatus and tested by the is... predicates
     * below.
     */
    public static final String CHECK_STATUS_NOT_COMMIT = "0";
    public static final String CHECK_STATUS_WAITFOR_COMMIT = "1";
    public static final String CHECK_STATUS_CHECKING = "2";
    public static final String CHECK_STATUS_OK = "3";
    public static final String CHECK_STATUS_NOT_PASS = "4";
    
    public String getReleaseTime(){
    	return mReleaseTime;
    }
    /**
     * Compares the stored string; after the String setter only "1" or "0" can be held, so this is
     * true unless "0" was given.
     */
    public boolean isRelease(){
    	return "1".equals(mRelease);
    }

    /**
     * Tests the preset flag and gives the same result as isPreset.
     */
    public boolean isUnCheck() {
        return "1".equals(mIsPreset);
    }

    /**
     * Writes the same "1"/"0" codes that setRelease(String) accepts and isRelease reads.
     */
    public void setRelease(boolean isRelease) {
        mRelease = isRelease ? "1" : "0";
    }
    public int getUpCount(){
    	return mUpCount;
    }
    public int getDownCount(){
    	return mDownCount;
    }
    public int getStoreCount(){
    	return mStoreCount;
    }
    public int getShareCount(){
    	return mShareCount;
    }
    public ScriptType getType(){
    	return mType;
    }
    
    public boolean isChecking()
    {
        return CHECK_STATUS_CHECKING.equals(mCheckStatus);
    }

    public boolean isWaitingCheck()
    {
        return CHECK_STATUS_WAITFOR_COMMIT.equals(mCheckStatus);
    }
    
    public boolean isCheckPass()
    {
        return CHECK_STATUS_OK.equals(mCheckStatus);
    }

    public boolean isNotCommitToCheck()
    {
        return CHECK_STATUS_NOT_COMMIT.equals(mCheckStatus);
    }

    public  boolean isCheckFailed()
    {
        return CHECK_STATUS_NOT_PASS.equals(mCheckStatus);
    }

    /**
     * 是不是预置剧本
     */
    public boolean isPreset()
    {
        return "1".equals(mIsPreset);
    }

    public String getTypeStr()
    {
        return mTypeStr;
    }
    
    public String getIsPreset()
    {
        return mIsPreset;
    }
    
    public String getRelease()
    {
        return mRelease;
    }
    
    public String getCheckStatus()
    {
        return mCheckStatus;
    }
    
    public String getScriptName()
    {
        return mScriptName;
    }

    public void setReleaseTime(String time){
    	this.mReleaseTime = time;
    }
    public void setRelease(String isRelease){
    	// Anything other than "1" or "0", including null, becomes "1": "yes" is stored as "1", so
    	// isRelease returns true.
    	if (!"1".equals(isRelease) && !"0".equals(isRelease)) {
    		isRelease = "1";
		}
    	this.mRelease = isRelease;
    }
    public void setUpCount(int count){
    	this.mUpCount = count;
    }
    public void setDownCount(int count){
    	this.mDownCount = count;
    }
    public void setStoreCount(int count){
    	this.mStoreCount = count;
    }
    public void setShareCount(int count){
    	this.mShareCount = count;
    }
    public void setPreset(String preset){
    	this.mIsPreset = preset;
    }
    /**
     * The raw code stays in mTypeStr and is mapped "0" to Text, "1" to Record, "2" to SingTTS and
     * "3" to TTS. Anything else, null included, gives Unknow, so mType is never null after this
     * call.
     */
    public void setType(String type){
    	this.mTypeStr = type;
    	if ("0".equals(type)) {
    		mType = ScriptType.Text;
		}else if ("1".equals(type)) {
			mType = ScriptType.Record;
		}else if ("2".equals(type)) {
			mType = ScriptType.SingTTS;
		}else if ("3".equals(type)) {
			mType = ScriptType.TTS;
		}else mType = ScriptType.Unknow;
    }
    public void setCheckStatus(String chkstatus){
    	this.mCheckStatus = chkstatus;
    }
    public void setScriptName(String scriptname){
    	this.mScriptName = scriptname;
    }
    
    public int getCommitStatus() {
        return mCommitStatus;
    }

    /**
     * Set from the checkdesc tag by both parsers; the copy constructor does not carry it.
     */
    public void setCheckStatusDesc(String desc) {
        mCheckStatusDesc = desc;
    }

    public String getCheckStatusDesc() {
        return mCheckStatusDesc;
    }

    public void setCommitStatus(int status) {
        mCommitStatus = status;
    }

	
}
