package com.iflytek.http.loginplatform;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;

/**
 * Parses the login platform's JSON reply. The status fields are read by JsonResultParser.fillResult,
 * which derives status from retcode; absent keys keep their defaults.
 */
public class LoginPlatformParser extends JsonResultParser {
    @Override
    protected BaseResult parseJson(String json) {
        LoginPlatformResult result = new LoginPlatformResult();
        // If the text does not give an object, the failure reaches parse(), which catches it and
        // returns null.
        JSONObject jObject = JSON.parseObject(json);

        fillResult(result, jObject);

        if(jObject.containsKey("token")){
            result.mPlatformToken = jObject.getString("token");
        }

        return result;
    }
}
