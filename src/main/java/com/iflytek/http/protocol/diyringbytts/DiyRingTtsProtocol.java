/*
 * Describes the diy_ring_by_tts call, protocol code 113, which sends TTS text with an anchor id,
 * background audio, background voice and ring id. These fields are filled through setters after
 * construction, while sample rate and channel are fixed at 44100 and 1. getBody writes all seven
 * as string parameters and logs the body. createRequest returns a DiyRingTtsResponseHandler, which
 * builds the .aspx URL and parses the reply.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.utility.Logger;

public class DiyRingTtsProtocol extends BaseProtocol
{

    private String textContent;//TTS文本
    private String anchorId;
    private String bgAudioUrl;//背景音
    private String bgManUrl;//背景人声
    private String ringId;
    private String sampleRate;//采样率
    private String channel;
    
    public DiyRingTtsProtocol(){
        this.serviceName = "diy_ring_by_tts";
        this.protocolCode = 113;
        // No setter exists for these two, so every request is sent at 44100 with a single channel.
        this.sampleRate = "44100";
        this.channel = "1";
    }
    
    /**
     * @param textContent the textContent to set
     */
    public void setTextContent(String textContent)
    {
        this.textContent = textContent;
    }

    @Override
    public String getBody()
    {
        ProtocolParams params = new ProtocolParams();
        // The text is always wrapped in CDATA so markup in it stays literal; setTextContent must
        // run before getBody for the section to hold real text.
        params.addStringParam("textcontent", "<![CDATA[" + textContent + "]]>");
        params.addStringParam("anchorid", anchorId);
        params.addStringParam("bgaudiourl", bgAudioUrl);
        params.addStringParam("bgmanurl", bgManUrl);
        params.addStringParam("id", ringId);
        params.addStringParam("samplerate", sampleRate);
        params.addStringParam("channel", channel);
        BusinessLogicalProtocol bp = new BusinessLogicalProtocol();
        String data = bp.build(params);
        // The full body is written to the error log under the tag ttsdev on every call.
        Logger.error("ttsdev", data);
        return data;  
    }

    /**
     * @param anchorId the anchorId to set
     */
    public void setAnchorId(String anchorId)
    {
        this.anchorId = anchorId;
    }


    /**
     * @param bgAudioUrl the bgAudioUrl to set
     */
    public void setBgAudioUrl(String bgAudioUrl)
    {
        this.bgAudioUrl = bgAudioUrl;
    }


    public void setBgManUrl(String bgManUrl)
    {
        this.bgManUrl = bgManUrl;
    }

    /**
     * @param ringId the ringId to set
     */
    public void setRingId(String ringId)
    {
        this.ringId = ringId;
    }
        
    @Override
    public BaseHttpRequest createRequest()
    {
        // A dedicated handler takes the place of the generic XmlHttpRequest, so both the URL and
        // the parsing follow the TTS .aspx endpoint.
        return new DiyRingTtsResponseHandler();
    }

}
