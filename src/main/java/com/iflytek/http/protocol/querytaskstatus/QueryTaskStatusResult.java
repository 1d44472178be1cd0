/*
 * Carries a task-status reply: a stop flag and the task items that QueryTaskStatusParser fills in.
 * TaskItem reads its own element from the pull parser and turns its status strings into yes-or-no
 * checks. It also supplies a notification id.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryTaskStatusResult extends BaseResult {
    /**
     * Raw text of the stop tag; only an exact "1" counts as stop.
     */
    private String mStop;
    /**
     * Created with the object, so addTaskItem works at once; getTaskList hands out this same list.
     */
    private List<TaskItem> mTaskList = new ArrayList<TaskItem>();

    public static class TaskItem implements Serializable {
        /** Kept fixed so that task items saved before still deserialize. */
        private static final long serialVersionUID = 484937036218889057L;
        public static final String FINAL_STATUS_CONTINUE = "0";
        public static final String FINAL_STATUS_STOP = "1";
        public String mCaller;
        public String mFinalStatus;
        public String mTaskDesc;
        public String mTaskId;
        public String mTaskStatus;

        /**
         * Starts at the current event, the item's own start tag, which matches no field name.
         * Reading continues until an end tag equal to lastTag, ignoring case. A null tag name, as
         * on text events, is skipped, and unknown child tags are ignored.
         */
        public static final TaskItem parse(XmlPullParser xml, String lastTag) throws IOException, XmlPullParserException {
            TaskItem result = new TaskItem();
            String tag = null;
            // lastTag must not be null because it is dereferenced on every end tag.
            for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                tag = xml.getName();
                if (tag != null) {
                    if (XmlPullParser.START_TAG == eventType) {
                        if ("taskid".equalsIgnoreCase(tag)) {
                            result.mTaskId = XmlFieldReader.readText(xml, tag);
                        } else if ("taskstatus".equalsIgnoreCase(tag)) {
                            result.mTaskStatus = XmlFieldReader.readText(xml, tag);
                        } else if ("taskdesc".equalsIgnoreCase(tag)) {
                            result.mTaskDesc = XmlFieldReader.readText(xml, tag);
                        } else if ("finalstatus".equalsIgnoreCase(tag)) {
                            result.mFinalStatus = XmlFieldReader.readText(xml, tag);
                        } else if ("caller".equalsIgnoreCase(tag)) {
                            result.mCaller = XmlFieldReader.readText(xml, tag);
                        }
                    } else if (XmlPullParser.END_TAG == eventType && lastTag.equalsIgnoreCase(tag)) {
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * A numeric task id is used as is, so "42" gives 42. A missing or non-numeric id gives a
         * random value from 0 to 9998, which can differ on every call.
         */
        public int getNotifyId() {
            int id = 0;
            if (this.mTaskId != null) {
                try {
                    id = Integer.parseInt(this.mTaskId);
                } catch (Exception e) {
                    id = new Random().nextInt(9999);
                }
            } else {
                id = new Random().nextInt(9999);
            }
            return id;
        }

        /**
         * Matches FINAL_STATUS_STOP, compared ignoring case.
         */
        public boolean isStop() {
            return FINAL_STATUS_STOP.equalsIgnoreCase(this.mFinalStatus);
        }

        /**
         * Same set as openRingSuccess except that "10" is not included. All status checks compare
         * case-sensitively and are false for a null status.
         */
        public boolean openDiyRingSuccess() {
            return "3".equals(this.mTaskStatus) || "4".equals(this.mTaskStatus) || "5".equals(this.mTaskStatus) || "6".equals(this.mTaskStatus) || "7".equals(this.mTaskStatus) || "11".equals(this.mTaskStatus);
        }

        /**
         * Accepts "3" to "7", "10" or "11".
         */
        public boolean openRingSuccess() {
            return "3".equals(this.mTaskStatus) || "4".equals(this.mTaskStatus) || "5".equals(this.mTaskStatus) || "6".equals(this.mTaskStatus) || "7".equals(this.mTaskStatus) || "10".equals(this.mTaskStatus) || "11".equals(this.mTaskStatus);
        }

        /**
         * Only "2" counts, while openingRing checks "1".
         */
        public boolean openingDiyRing() {
            return "2".equals(this.mTaskStatus);
        }

        public boolean openingRing() {
            return "1".equals(this.mTaskStatus);
        }
    }

    public QueryTaskStatusResult() {
    }

    public void addTaskItem(TaskItem task) {
        this.mTaskList.add(task);
    }

    public String getStop() {
        return this.mStop;
    }

    public List<TaskItem> getTaskList() {
        return this.mTaskList;
    }

    /**
     * Null or any text other than "1" gives false.
     */
    public boolean isStopQuery() {
        return "1".equals(this.mStop);
    }

    public void setStop(String stop) {
        this.mStop = stop;
    }
}
