/*
 * Holds one page of a user's activity items together with the enjoy and download counts, and lets
 * later pages be appended onto an earlier result through mergeInfo.
 */
package com.iflytek.http.protocol.queryuseractivity;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.utility.IntParser;

import java.util.ArrayList;
import java.util.List;

public class QueryUserActivityResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    private int mEnjoyCount;
    private int mDownloadCount;

    private List<FriendsDymInfo> mDymList = new ArrayList<FriendsDymInfo>();

    public void addItem(FriendsDymInfo friendDynamicInfo) {
        mDymList.add(friendDynamicInfo);
    }

    public int getDownloadCount() {
        return mDownloadCount;
    }

    public List<FriendsDymInfo> getDymList() {
        return mDymList;
    }

    public int getEnjoyCount() {
        return mEnjoyCount;
    }

    /**
     * Gives null instead of throwing for an index outside 0 to size() - 1, for example
     * getItem(size()).
     */
    public FriendsDymInfo getItem(int i) {
        if (i >= 0 && i < size())
            return mDymList.get(i);

        return null;
    }

    public boolean isEmpty() {
        return mDymList.isEmpty();
    }

    /**
     * Ignores a null page or one whose page index equals this result's own, so loading page 1
     * twice adds nothing, while merging page 2 into page 1 runs the base merge and appends page
     * 2's items after the existing ones.
     */
    public void mergeInfo(QueryUserActivityResult info) {
        if (null == info)
            return;

        if (info.getPageIndex() == getPageIndex())
            return;
        super.merge(info);
        mDymList.addAll(info.getDymList());
    }

    public void setDownloadCount(String count) {
        // Falls back to 0 when the text cannot be read as a number.
        mDownloadCount = IntParser.parse(count, 0);
    }

    public void setEnjoyCount(String count) {
        mEnjoyCount = IntParser.parse(count);
    }

    public int size() {
        return mDymList.size();
    }

}
