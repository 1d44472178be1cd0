/*
 * Holds one page of system push messages read from JSON. Each wrapper copies whichever known keys
 * are present and builds a BaiduPushMessage from "content", whether it arrives as a JSON object or
 * as JSON text. The wrapper's title and description come from that message, and its start date is
 * trimmed and cached when first asked for. The result's list is created in the constructor, so
 * adding, counting and the empty check work on a fresh instance.
 */
package com.iflytek.http.protocol.querysyspushmsg;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuerySysPushMsgResult extends BasePageResult {
    private static final long serialVersionUID = 1;
    public List<BaiduSystemPushMessageWrapper> mMessageList;

    public static class BaiduSystemPushMessageWrapper implements Serializable {
        private static final long serialVersionUID = 1;
        public String mFormatPushStartTime;
        public BaiduPushMessage mMessage;
        public String mMessageType;
        public String mPushEndTime;
        public String mPushMessageID;
        public String mPushStartTime;
        public String mSystemType;

        public BaiduSystemPushMessageWrapper() {
        }

        /**
         * Each key is read only when present, so a missing key leaves its field null rather than
         * failing.
         */
        public BaiduSystemPushMessageWrapper(JSONObject jObj) {
            if (jObj.containsKey("pushmsgid")) {
                mPushMessageID = jObj.getString("pushmsgid");
            }
            if (jObj.containsKey("systemtype")) {
                mSystemType = jObj.getString("systemtype");
            }
            if (jObj.containsKey("pushstarttime")) {
                mPushStartTime = jObj.getString("pushstarttime");
            }
            if (jObj.containsKey("pushendtime")) {
                mPushEndTime = jObj.getString("pushendtime");
            }
            if (jObj.containsKey("msgtype")) {
                mMessageType = jObj.getString("msgtype");
            }
            if (jObj.containsKey("content")) {
                // If getJSONObject throws, the value is read again as a string and parsed on its
                // own.
                try {
                    JSONObject jObjContent = jObj.getJSONObject("content");
                    if (jObjContent != null) {
                        mMessage = new BaiduPushMessage(jObjContent);
                    }
                } catch (Exception e) {
                    // "content" may be a JSON string instead of an object
                    String str = jObj.getString("content");
                    // An empty or missing string leaves mMessage null, so getTitle and
                    // getDescription return null.
                    if (StringUtils.isNotEmpty(str)) {
                        // A parse failure here is not caught and leaves the constructor.
                        JSONObject jObjContent = JSONObject.parseObject(str);
                        if (jObjContent != null) {
                            mMessage = new BaiduPushMessage(jObjContent);
                        }
                    }
                }
            }
        }

        /**
         * Keeps the text before the first space, so "day time" gives "day". A value with no space,
         * or one that starts with a space (index 0), comes back unchanged.
         */
        private String formatStartDate() {
            if (mPushStartTime == null) {
                return null;
            }
            String result = this.mPushStartTime;
            int index = result.indexOf(" ");
            if (index > 0) {
                result = result.substring(0, index);
            }
            return result;
        }

        public String getDescription() {
            if (this.mMessage != null) {
                return this.mMessage.getDescription();
            }
            return null;
        }

        /**
         * The first non-null result is cached and not recomputed if mPushStartTime changes later.
         * A null start time is recomputed on every call.
         */
        public String getFormatStartDate() {
            if (this.mFormatPushStartTime == null) {
                this.mFormatPushStartTime = formatStartDate();
            }
            return this.mFormatPushStartTime;
        }

        public String getTitle() {
            if (this.mMessage != null) {
                return this.mMessage.getTitle();
            }
            return null;
        }
    }

    /**
     * The field is public and can be replaced, so these helpers rely on it not being set to null.
     */
    public QuerySysPushMsgResult() {
        this.mMessageList = new ArrayList<BaiduSystemPushMessageWrapper>();
    }

    public void addMessage(BaiduSystemPushMessageWrapper message) {
        this.mMessageList.add(message);
    }

    public boolean isEmpty() {
        return this.mMessageList.isEmpty();
    }

    public int size() {
        return this.mMessageList.size();
    }
}
