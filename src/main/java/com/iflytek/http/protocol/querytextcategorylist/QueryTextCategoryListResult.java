/*
 * Holds text category items and splits them into display pages whose width is measured with an
 * Android Paint. doPage fills mPageMap with keys "0", "1" and so on, and must run after all items
 * are added and before paging. mCurExplePage is a cursor that getExplePage sets and
 * getNextExplePage advances, wrapping after the last page.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import android.graphics.Paint;

import com.iflytek.http.protocol.HasCacheResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryTextCategoryListResult extends HasCacheResult {
    /**
     * -1 means no page has been picked yet; from there getNextExplePage moves to page 0.
     */
    public int mCurExplePage = -1;
    /**
     * Keys are page indexes as decimal strings and run without gaps from "0", so the map's size is
     * the page count.
     */
    public Map<String, List<TextCategoryItem>> mPageMap = new HashMap();
    private List<TextCategoryItem> mTextCategoryList = new ArrayList();

    public static class TextCategoryItem {
        public String text;
    }

    private float sum(float[] values) {
        float total = 0.0f;
        for (int i = 0; i < values.length; i++) {
            total += values[i];
        }
        return total;
    }

    public void addItem(TextCategoryItem tcItem) {
        this.mTextCategoryList.add(tcItem);
    }

    /**
     * Each item's width is the sum of its character widths, with a null text counted as empty. If
     * all items fit in screenWidth and there are fewer than changeNum of them, page "0" is the
     * item list itself. Otherwise a page closes at changeNum items, or when the next item would
     * push it past screenWidth. With width 100, changeNum 3 and widths 40,40,40,10, the pages are
     * {0:[1st,2nd], 1:[3rd,4th]}. An item wider than the screen still gets a page of its own.
     */
    public void doPage(int screenWidth, int screenHeight, int changeNum, Paint paint) {
        int size = this.mTextCategoryList.size();
        float[] strWidth = new float[size];
        for (int i = 0; i < size; i++) {
            String textCategoryName = this.mTextCategoryList.get(i).text;
            if (textCategoryName == null) {
                textCategoryName = "";
            }
            float[] clen = new float[textCategoryName.length()];
            paint.getTextWidths(textCategoryName, clen);
            strWidth[i] = sum(clen);
        }
        this.mPageMap.clear();
        // Even when the items fit, reaching changeNum sends them through the split below.
        if (sum(strWidth) <= screenWidth && size < changeNum) {
            this.mPageMap.put("0", this.mTextCategoryList);
            return;
        }
        // split into pages by item count and by total text width
        int curPage = 0;
        List<TextCategoryItem> page = new ArrayList();
        float pageWidth = 0.0f;
        for (int i = 0; i < size; i++) {
            pageWidth += strWidth[i];
            page.add(this.mTextCategoryList.get(i));
            // With changeNum of zero or less, this count limit never triggers.
            if (page.size() == changeNum) {
                this.mPageMap.put(String.valueOf(curPage), page);
                curPage++;
                page = new ArrayList();
                pageWidth = 0.0f;
            }
            if (i == size - 1) {
                // The page may be empty here if the count limit closed it on this same item.
                if (!page.isEmpty()) {
                    this.mPageMap.put(String.valueOf(curPage), page);
                }
                return;
            } else if (!page.isEmpty() && strWidth[i + 1] + pageWidth > screenWidth) {
                this.mPageMap.put(String.valueOf(curPage), page);
                page = new ArrayList();
                curPage++;
                pageWidth = 0.0f;
            }
        }
    }

    public int getCurExplePage() {
        return this.mCurExplePage;
    }

    /**
     * Returns 0 for a negative or out-of-range cursor, because the lookup then gives null.
     */
    public int getCurExplePageSize() {
        List<TextCategoryItem> list = getExplePage(this.mCurExplePage);
        return list == null ? 0 : list.size();
    }

    /**
     * The cursor moves before the range check, so even a request past the end changes it. A
     * negative page number passes the check and gets null from the map.
     */
    public List<TextCategoryItem> getExplePage(int pageNum) {
        this.mCurExplePage = pageNum;
        if (this.mCurExplePage >= getExplePageCount()) {
            return null;
        }
        return this.mPageMap.get(String.valueOf(pageNum));
    }

    public int getExplePageCount() {
        return this.mPageMap.size();
    }

    public List<TextCategoryItem> getNextExplePage() {
        // Wraps from the last page back to 0. With no pages it moves from -1 to 0 and returns
        // null.
        if (this.mCurExplePage == getExplePageCount() - 1) {
            this.mCurExplePage = 0;
        } else {
            this.mCurExplePage++;
        }
        return this.mPageMap.get(String.valueOf(this.mCurExplePage));
    }

    /**
     * This is the live list, and it is the same object as page "0" when everything fits on one
     * page.
     */
    public List<TextCategoryItem> getTextList() {
        return this.mTextCategoryList;
    }

    public boolean hasNextPageExple() {
        // False only on the last page, or at -1 when there are no pages.
        if (this.mCurExplePage != getExplePageCount() - 1) {
            return true;
        }
        return false;
    }

    public void setCurExplePage(int curExplePage) {
        this.mCurExplePage = curExplePage;
    }
}
