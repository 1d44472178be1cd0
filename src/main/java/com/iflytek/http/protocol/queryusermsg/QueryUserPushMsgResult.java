/*
 * Holds one page of a user's push messages along with a remaining-rewards value and an author.
 * Each message is a BaiduUserPushMessageWrapper, which can be filled straight from a JSON object,
 * and that JSON's content field may be either a nested object or a JSON string.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryUserPushMsgResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    public List<BaiduUserPushMessageWrapper> mMessageList = new ArrayList<BaiduUserPushMessageWrapper>();

    public String mRemainRewards;

    public AuthorItem mAuthor;

    public void addMessage(BaiduUserPushMessageWrapper msgWrapper) {
        mMessageList.add(msgWrapper);
    }

    public boolean isEmpty() {
        return mMessageList.isEmpty();
    }

    public int size() {
        return mMessageList.size();
    }

    /**
     * Serializable so whole message lists can be passed around inside the result.
     */
    public static class BaiduUserPushMessageWrapper implements Serializable {
        private static final long serialVersionUID = 1L;

        public String mPushMessageID;

        public String mType;

        public String mMessageType;

        /**
         * Defaults to read, so a message without readstatus counts as read.
         */
        public boolean mIsRead = true;

        public BaiduPushMessage mMessage;

        public String mCreatedTime;

        public AuthorItem mSendAuthor;

        public BaiduUserPushMessageWrapper() {
        }

        /**
         * The json argument must not be null. Each field is set only when its key is present, so
         * missing keys leave the defaults in place.
         */
        public BaiduUserPushMessageWrapper(JSONObject json) {
            if (json.containsKey("pushmsgid")) {
                mPushMessageID = json.getString("pushmsgid");
            }

            if (json.containsKey("type")) {
                mType = json.getString("type");
            }

            if (json.containsKey("msgtype")) {
                mMessageType = json.getString("msgtype");
            }

            if (json.containsKey("createdtime")) {
                mCreatedTime = json.getString("createdtime");
            }

            if (json.containsKey("readstatus")) {
                // Only the text "1" means read; "0" or any other value marks the message unread.
                mIsRead = "1".equals(json.getString("readstatus"));
            }

            if (json.containsKey("content")) {
                try {
                    // A missing or null content object leaves mMessage null and skips the string
                    // fallback.
                    JSONObject jsonObject = json.getJSONObject("content");
                    if (null != jsonObject) {
                        mMessage = new BaiduPushMessage(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // content may be delivered as a JSON string instead of an object
                    try {
                        String str = json.getString("content");
                        if (StringUtils.isNotEmpty(str)) {
                            JSONObject jsonObject = JSONObject.parseObject(str);
                            mMessage = new BaiduPushMessage(jsonObject);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            if (json.containsKey("sendauthor")) {
                mSendAuthor = new AuthorItem(json.getJSONObject("sendauthor"));
            }
        }
    }
}
