/*
 * Turns a JSON ring-status reply into a QueryUserRingStatusResultV5, taking values from three
 * places: status, returncode and returndesc from the nested result object, addmoney from the top
 * level, and the ring, DIY-ring and charge fields from the optional data object.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;
import com.iflytek.utility.IntParser;

public class QueryUserRingStatusParserV5 extends GenericResultParser {

    @Override
    protected BaseResult parseJson(String json) {
        JSONObject object = JSONObject.parseObject(json);
        // The reply must contain a result object, because fastjson returns null for a missing key
        // and the containsKey call below would then throw.
        JSONObject result = object.getJSONObject("result");
        QueryUserRingStatusResultV5 userRingStatusResult = new QueryUserRingStatusResultV5();
        if (result.containsKey("status")) {
            userRingStatusResult.setStatus(result.getString("status"));
        }
        if (result.containsKey("returndesc")) {
            userRingStatusResult.setReturnDesc(result.getString("returndesc"));
        }
        if (result.containsKey("returncode")) {
            userRingStatusResult.setReturnCode(result.getString("returncode"));
        }
        // Read from the top-level object, not from result or data.
        if (object.containsKey("addmoney")) {
            userRingStatusResult.mAddMoney = IntParser.parse(object.getString("addmoney"));
        }

        JSONObject data = object.getJSONObject("data");
        // A missing data object is allowed; the ring and charge fields then stay unset.
        if (null != data) {
            if (data.containsKey("ringstatus")) {
                userRingStatusResult.mCRingStatus = data.getString("ringstatus");
            }
            if (data.containsKey("ringdetail")) {
                userRingStatusResult.mCRingDetail = data.getString("ringdetail");
            }
            if (data.containsKey("diyringstatus")) {
                userRingStatusResult.mDiyRingStatus = data.getString("diyringstatus");
            }
            if (data.containsKey("diyringdetail")) {
                userRingStatusResult.mDiyRingDetail = data.getString("diyringdetail");
            }
            if (data.containsKey("chargetype")) {
                userRingStatusResult.mChargeType = data.getString("chargetype");
            }
            if (data.containsKey("chargeid")) {
                userRingStatusResult.mChargeID = data.getString("chargeid");
            }
            if (data.containsKey("chargecode")) {
                userRingStatusResult.mChargeCode = data.getString("chargecode");
            }
        }
        return userRingStatusResult;
    }

}
