/*
 * Builds the s_task_sync request from the details of a ring work. The constructor stores the work,
 * ring-setting and voice details and derives the file format from the work URL. Optional setters
 * add theme and action numbers or change the two flags. getBody then turns every field into a
 * named string parameter and wraps them with the "qpm" argument. The reply is read by
 * TaskSyncResultParser, and the request sets noRetry.
 */
package com.iflytek.http.protocol.s_task_sync;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.GenericResultParser;
import com.iflytek.http.protocol.QpmProtocol;
import com.iflytek.http.protocol.ResultParser;
import com.iflytek.utility.StringUtils;

/**
 * Request for service s_task_sync, code 271, carrying work, ring-setting and voice details.
 */
public class TaskSyncProtocol extends QpmProtocol
{
    private boolean isOpenRing;

    private boolean isOrderProduct;

    private String workNo;

    /**
     * The only public field, so callers can read or change the work name after construction,
     * before getBody runs.
     */
    public String wkName;

    private String wkUrl;

    /**
     * Filled from the constructor's setringType argument and sent as settype.
     */
    private String setType;

    private String thmNo;

    private String actNo;

    /**
     * Never passed in; it is derived from wkUrl in the constructor and stays null when wkUrl is
     * null or empty.
     */
    private String wkFmt;

    private String desc;

    /**
     * Holds the constructor's action argument; it is separate from actNo, which only
     * setThemeAndAct sets.
     */
    private String aword;

    private String spid;

    private String ttsId;

    private String voiceId;

    private String visible;

    private String mediaType;

    private String duration;

    private String text;

    /**
     * Strings are stored as given, without null checks; only workUrl is examined, to derive wkFmt.
     */
    public TaskSyncProtocol(boolean isOpenRing, boolean isOrderProduct, String workNo, String workName,
            String workUrl, String setringType, String workFormat, String action, String spid, String ttsId,
            String voiceId, String visible, String mediaType, String duration, String text)
    {
        this.serviceName = "s_task_sync";
        this.protocolCode = 271;
        this.noRetry = true;
        this.isOpenRing = isOpenRing;
        this.isOrderProduct = isOrderProduct;
        this.workNo = workNo;
        this.wkName = workName;
        this.wkUrl = workUrl;
        this.setType = setringType;
        this.aword = action;
        this.spid = spid;
        this.ttsId = ttsId;
        this.voiceId = voiceId;
        this.visible = visible;
        this.mediaType = mediaType;
        this.duration = duration;
        this.text = text;
        // wkUrl here is the field assigned above, so this step must follow that assignment. wkFmt
        // is the text after the last dot: "a/b.mp3" gives "mp3". A URL with no dot yields the
        // whole URL; one ending in "." leaves wkFmt null.
        if (StringUtils.isNotEmpty(wkUrl))
        {
            int lastDotIndex = wkUrl.lastIndexOf(".");
            if (wkUrl.length() - 1 > lastDotIndex)
            {
                wkFmt = wkUrl.substring(lastDotIndex + 1);
            }
        }
    }

    @Override
    protected GenericResultParser createGenericParser()
    {
        // Both parser factories return the same parser type.
        return new TaskSyncResultParser();
    }

    /**
     * thmNo and actNo are set only here; if this is never called they go out as null.
     */
    public void setThemeAndAct(String themeNo, String action)
    {
        // Can be called at any time before getBody, because these fields are read only when the
        // body is built.
        thmNo = themeNo;
        actNo = action;
    }

    /**
     * Overrides the flags given to the constructor; takes effect on the next getBody().
     */
    public void setRingAndOrderFlags(boolean isOpenRing, boolean isOrderProduct)
    {
        this.isOpenRing = isOpenRing;
        this.isOrderProduct = isOrderProduct;
    }


    @Override
    public String getBody()
    {
        // A fresh parameter set is built on every call, and every field is added whatever its
        // value, so nulls reach addStringParam as they are.
        ProtocolParams parameters = new ProtocolParams();
        // Booleans are encoded as "1" or "0".
        parameters.addStringParam("isopenring", isOpenRing ? "1" : "0");
        parameters.addStringParam("isorderproduct", isOrderProduct ? "1" : "0");
        parameters.addStringParam("wkno", workNo);
        parameters.addStringParam("wkname", wkName);
        parameters.addStringParam("wkurl", wkUrl);
        parameters.addStringParam("settype", setType);
        parameters.addStringParam("thmno", thmNo);
        parameters.addStringParam("actno", actNo);
        parameters.addStringParam("wkfmt", wkFmt);
        parameters.addStringParam("desc", desc);
        parameters.addStringParam("aword", aword);
        parameters.addStringParam("spid", spid);
        parameters.addStringParam("ttsid", ttsId);
        parameters.addStringParam("voiceid", voiceId);
        parameters.addStringParam("visible", visible);
        parameters.addStringParam("mtype", mediaType);
        parameters.addStringParam("duration", duration);
        parameters.addStringParam("text", text);
        BusinessLogicalProtocol bli = new BusinessLogicalProtocol();
        // Unlike QueryConfigsRequest's one-argument build, this call passes "qpm" as well.
        return bli.build(parameters, "qpm");
    }

    @Override
    public ResultParser createParser()
    {
        return new TaskSyncResultParser();
    }
}
