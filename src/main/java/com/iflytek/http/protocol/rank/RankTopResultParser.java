/*
 * Parses the JSON ranking-page response into a RankTopResResult. Paging fields come from the
 * result object through fillPageResult, and each element of the wks array becomes a RingResItem.
 * Subclasses can override newResult to get a different result type while reusing this parsing.
 */
package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.GenericResultParser;
import com.iflytek.http.protocol.queryringreslist.RingResItem;

import java.util.ArrayList;
import java.util.Iterator;

public class RankTopResultParser extends GenericResultParser {
    /**
     * The page object parseJson fills; the column variant gives its own type.
     */
    protected RankTopResResult newResult() {
        return new RankTopResResult();
    }

    @Override
    protected BaseResult parseJson(String json) {
        JSONObject root = JSONObject.parseObject(json);
        JSONObject resultObj = root.getJSONObject("result");

        RankTopResResult result = newResult();

        fillPageResult(result, resultObj);

        if (root.containsKey("wks")) {
            JSONArray array = root.getJSONArray("wks");
            Iterator<Object> it = array.iterator();
            // Created only when wks is present, so a response without it leaves mResItems as
            // newResult set it; null array elements are skipped.
            result.mResItems = new ArrayList<RingResItem>();

            while (it.hasNext()) {
                JSONObject obj = (JSONObject) it.next();
                if (obj != null) {
                    RingResItem item = new RingResItem(obj);
                    result.mResItems.add(item);
                }
            }
        }

        return result;
    }
}
