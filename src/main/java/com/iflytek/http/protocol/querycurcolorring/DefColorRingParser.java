/*
 * Parses a JSON reply into a DefColorRingResult. Status, return description and return code come
 * from the nested "result" object, while the added amount and the ring item are read from the top
 * level of the reply.
 */
package com.iflytek.http.protocol.querycurcolorring;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.utility.IntParser;

public class DefColorRingParser extends GenericResultParser
{

  @Override
  protected BaseResult parseJson(String jsonData)
  {
    JSONObject jsonObject = JSONObject.parseObject(jsonData);
    
    JSONObject resultObj = jsonObject.getJSONObject("result");
    DefColorRingResult ret = new DefColorRingResult();
        
    if (resultObj.containsKey("status"))
    {
      ret.setStatus(resultObj.getString("status"));
    }

    if (resultObj.containsKey("returndesc"))
    {
      ret.setReturnDesc(resultObj.getString("returndesc"));
    }

    if (resultObj.containsKey("returncode"))
    {
      ret.setReturnCode(resultObj.getString("returncode"));
    }
    // "addmoney" and "resitem" are siblings of "result", not children of it. A key that is absent
    // leaves that field of the result at its default.
    if (jsonObject.containsKey("addmoney"))
    {
      String strAddMoney = jsonObject.getString("addmoney");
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
