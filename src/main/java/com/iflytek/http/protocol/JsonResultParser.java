/*
 * Parses JSON replies whose status arrives as retcode and retdesc. parse decodes UTF-8 and calls
 * parseJson, which builds a BaseResult, copies the status fields through fillResult and reads
 * addmoney. Any failure yields null.
 */
package com.iflytek.http.protocol;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.IntParser;

import java.io.ByteArrayOutputStream;

public class JsonResultParser extends ResultParser
{
    @Override
    public BaseResult parse(ByteArrayOutputStream outputStream)
    {
        BaseResult result = null;
        try
        {
            String responseString = outputStream.toString("utf-8");
            result = parseJson(responseString);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }catch(Throwable throwe){

        }
        return result;
    }

    protected BaseResult parseJson(String json) {
        JSONObject jObject = JSONObject.parseObject(json);
        BaseResult result = null;

        // When parseObject gives null, the result is null rather than an empty BaseResult.
        if(jObject == null) {
            return null;
        }

        result = new BaseResult();
        fillResult(result,jObject);

        if(jObject.containsKey("addmoney"))
        {
            result.mAddMoney = IntParser.parse(jObject.getString("addmoney"));
        }

        return result;
    }

    /**
     * retcode is read after status, so it overrides it. Example:
     * {"status":"success","retcode":"1001"} ends with status "failure" and returnCode "1001". Only
     * "0000", "2000" and "2001" give "success".
     */
    protected void fillResult(BaseResult result,JSONObject jobj)
    {
        // A null object leaves the result untouched.
        if(jobj != null)
        {
            if(jobj.containsKey("status")) {
                result.setStatus(jobj.getString("status"));
            }
            if(jobj.containsKey("retdesc")) {
                result.setReturnDesc(jobj.getString("retdesc"));
            }
            if(jobj.containsKey("retcode")) {
                String retcode = jobj.getString("retcode");
                if ("0000".equals(retcode) || "2000".equals(retcode) || "2001".equals(retcode)) {
                    result.setStatus("success");
                } else {
                    result.setStatus("failure");
                }
                result.setReturnCode(retcode);
            }
        }
    }
}
