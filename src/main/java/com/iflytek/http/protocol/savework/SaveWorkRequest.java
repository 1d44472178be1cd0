/*
 * Builds a save-work request (service s_wk, code 229) from a work URL, name, operation type and
 * visibility, plus optional theme, text and voice details set through setters. getBody packs all
 * thirteen values into one qpm parameter body. createRequest wraps the service name and a
 * SaveWorkResultParser in an XmlHttpRequest.
 */
package com.iflytek.http.protocol.savework;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;

public class SaveWorkRequest extends RequestProtocol {
	public SaveWorkRequest(String wkUrl, String wkName, String optType, String visible)
	{
		this.serviceName = "s_wk";
		this.protocolCode = 229;
		
		this.wkUrl = wkUrl;
		this.wkName = wkName;
		this.visible = visible;
		this.optType = optType;
		
		// wkFmt is the text after the last dot, kept only when something follows it. For "a/b.mp3"
		// the dot is at 3 and the length is 7, so 6 > 3 gives "mp3". "x." and "" leave wkFmt null,
		// and a URL with no dot (index -1) gives the whole URL.
		int lastDotIndex = wkUrl.lastIndexOf(".");
		if(wkUrl.length()-1 > lastDotIndex)
		{
			wkFmt = wkUrl.substring(lastDotIndex+1);
		}
	}
	
	public void setAword(String aword)
	{
		this.aword = aword;
	}
	
	public void setVoiceIds(String spId, String ttsId, String voiceId)
	{
		this.spid = spId;
		this.voiceId = voiceId;
		this.ttsId = ttsId;
	}
	
	public void setThemeInfo(String themeNo, String activeNo, String description, String workNo)
	{
		this.thmNo = themeNo;
		this.actNo = activeNo;
		this.desc = description;
		this.workNo = workNo;
	}
	
	
	/**
	 * Values are read only when this runs, so the setters affect the body only if they are called
	 * first.
	 */
	@Override
    public String getBody()
	 {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("thmno", thmNo);
		params.addStringParam("actno", actNo);
		params.addStringParam("wkname", wkName);
	    params.addStringParam("wkurl", wkUrl);
	    params.addStringParam("wkfmt", wkFmt);
	    params.addStringParam("desc", desc);
	    params.addStringParam("optype", optType);
	    params.addStringParam("wkno", workNo);
	    params.addStringParam("visible", visible);
	    params.addStringParam("aword", aword);
	    params.addStringParam("spid", spid);
	    params.addStringParam("ttsid", ttsId);
	    params.addStringParam("voiceid", voiceId);
		BusinessLogicalProtocol bli = new BusinessLogicalProtocol();
		return bli.build(params, "qpm");
	}
	
	
    @Override
    public ResultParser createParser()
    {
        return new SaveWorkResultParser();
    }
    
    @Override
    public BaseHttpRequest createRequest()
    {
    	return new XmlHttpRequest(serviceName, createParser(), true);
    }
    
    private String wkUrl;
    private String wkName;
    private String visible;
    private String wkFmt;
    private String thmNo;
    private String aword;
    private String spid;
    private String ttsId;
    private String voiceId;
    private String actNo;
    private String desc;
    private String optType;
    private String workNo;
}
