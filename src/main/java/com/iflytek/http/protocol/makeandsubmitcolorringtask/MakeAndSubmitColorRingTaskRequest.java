/*
 * Collects the parameters that create and submit a colour-ring task (service
 * "makeandsubmitcolorringtask", code 155) and packs them into a body. packWithScript also takes
 * the optional upload-script info. The constructor fills the required fields, while duration, fee
 * type, theme and script have their own setters and must be called before getBody for their values
 * to be sent. Replies go through a generic XmlHttpRequest, parsed by
 * SubmitColorRingTaskResultParser.
 */
package com.iflytek.http.protocol.makeandsubmitcolorringtask;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.XmlHttpRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorRingTaskResultParser;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

public class MakeAndSubmitColorRingTaskRequest extends BaseProtocol {

    /** 注册方式 */
    private String registerType;
    private String caller;
    /** 用户ID */
    private String userId;
    /** 彩铃名称 */
    private String name;
    /** 彩铃的文字说明 */
    private String desc;
    private String time;
    private boolean isUncheck = false;
    /** 彩铃时长*/
    private int duration;
    private String themeId;
    /** 支持格式 */
    private String format;
    /** 铃音GUID */
    private String makeWorksGuid;
    /** 资费类型 */
    private String feeType;
    private UploadScriptInfo uploadScriptInfo;

    /**
     * @param registerType
     *            注册方式
     * @param userId
     *            用户ID
     * @param desc
     *            彩铃的文字说明
     * @param worksname
     *            彩铃名称
     * @param format
     *            支持格式
     * @param makeWorksGuid
     *            铃音GUID
     */
    public MakeAndSubmitColorRingTaskRequest(int registerType, String caller, String userId, String desc, String worksname,
            boolean isUncheck, String format, String makeWorksGuid) {
        super.serviceName = "makeandsubmitcolorringtask";
        super.protocolCode = 155;
        // The register type is kept as decimal text, e.g. 3 becomes "3".
        this.registerType = registerType + "";
        this.caller = caller;
        this.userId = userId;
        this.name = worksname;
        this.desc = desc;
        this.isUncheck = isUncheck;
        this.format = format;
        this.makeWorksGuid = makeWorksGuid;
    }

    /**
     * @param duration
     *            彩铃时长，小于1时按1处理
     */
    public void setDuration(int duration) {
        // Clamps to a minimum of 1: 0 or -5 become 1, and 30 stays 30. If this setter never runs,
        // the field stays 0 and getBody sends "0".
        if (duration < 1) {
            duration = 1;
        }
        this.duration = duration;
    }

    /**
     * @param info
     *            文本信息
     */
    public void setUploadScriptInfo(UploadScriptInfo info) {
        uploadScriptInfo = info;
    }

    /**
     * @param feeType
     *            资费类型，只能为 null、0001 或 0002，其他值抛出异常
     */
    public void setFeeType(String feeType) {
        this.feeType = feeType;
        // Matching is exact, so any other text, for example "1" or "01", throws
        // IllegalArgumentException.
        if (null == this.feeType || "0001".equals(this.feeType) || "0002".equals(this.feeType)) {
        } else
            throw new IllegalArgumentException("设置参数错误");
    }

    @Override
    public String getBody() {
        // isuncheck is sent as "1" or "0", and duration is sent as decimal text.
        ProtocolParams p = new ProtocolParams();
        p.addStringParam("registertype", registerType);
        p.addStringParam("userid", userId);
        p.addStringParam("caller", caller);
        p.addStringParam("name", name);
        p.addStringParam("desc", desc);
        p.addStringParam("time", time);
        p.addStringParam("isuncheck", this.isUncheck ? "1" : "0");
        p.addStringParam("themeid", themeId);
        p.addStringParam("format", format);
        p.addStringParam("feetype", feeType);
        p.addStringParam("duration", String.valueOf(duration));
        p.addStringParam("makeworksguid", this.makeWorksGuid);
        // Unlike the plain build used by the login and open-ring requests, packWithScript also
        // receives uploadScriptInfo, which is null unless setUploadScriptInfo ran.
        return new BusinessLogicalProtocol().packWithScript(this.uploadScriptInfo, p);
    }

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

    @Override
    public BaseHttpRequest createRequest() {
        // Uses the generic XML request with this protocol's service name rather than a dedicated
        // handler class.
        return new XmlHttpRequest(this.serviceName, new SubmitColorRingTaskResultParser());
    }

}
