package com.iflytek.http.protocol.querycurcolorring;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.IntParser;

/**
 * Builds a DefColorRingResult from the JSON reply. Keys that are absent leave the matching result
 * fields at their defaults.
 */
public class DefColorRingParser extends GenericResultParser
{

  @Override
  protected BaseResult parseJson(String jsonData)
  {
    JSONObject jsonObject = JSONObject.parseObject(jsonData);
    
    // status, returndesc and returncode are read from the nested "result" object. addmoney and
    // resitem are read from the top level of the reply.
    JSONObject result = jsonObject.getJSONObject("result");
    DefColorRingResult ret = new DefColorRingResult();
        
    if (result.containsKey("status"))
    {
      ret.setStatus(result.getString("status"));
    }

    if (result.containsKey("returndesc"))
    {
      ret.setReturnDesc(result.getString("returndesc"));
    }

    if (result.containsKey("returncode"))
    {
      ret.setReturnCode(result.getString("returncode"));
    }
    if (jsonObject.containsKey("addmoney"))
    {
      String strAddMoney = jsonObject.getString("addmoney");
      // addmoney arrives as text and is turned into an int with IntParser.
      ret.mAddMoney = IntParser.parse(strAddMoney);
    }
    if (jsonObject.containsKey("resitem"))
    {
      JSONObject resitem = jsonObject.getJSONObject("resitem");
      ret.mDefColorRingItem = new RingResItem(resitem);
    }
      
    return ret;
  }

}
