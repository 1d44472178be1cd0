/*
 * Holds the category list from the category query, together with the raw reply XML. Items can be
 * added, read by index, or removed by position or by id. isTheSame checks a cached result against
 * this one, allowing for one item the user clicked. To do this it removes that item from the
 * cache's own list for the comparison and puts it back afterwards. CategoryItem carries one
 * category's fields and can parse itself from XML.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.HasCacheResult;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlFieldReader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询分类结果
 * 
 */
public class QueryCategoryResult extends HasCacheResult implements Serializable {

    private static final long serialVersionUID = 6159741688247796733L;

    /**
     * setCategoryList stores the caller's list itself, so later changes through either reference
     * are shared.
     */
    private List<CategoryItem> mCategoryList = new ArrayList<CategoryItem>();

    /**
     * Null until setXml is called; toXml returns it unchanged.
     */
    private String mXml;

    public QueryCategoryResult() {
        super();
    }

    public void addCategoryList(List<CategoryItem> list) {
        // list must not be null; its items are appended in order.
        mCategoryList.addAll(list);
    }

    /**
     * Add category item
     * 
     * @param item
     */
    public void addItem(CategoryItem item) {
        mCategoryList.add(item);
    }

    public List<CategoryItem> getCategoryCopyList() {
        // Shallow copy: a new list holding the same CategoryItem objects.
        return new ArrayList<CategoryItem>(mCategoryList);
    }

    public List<CategoryItem> getCategoryList() {
        // Returns the live list; isTheSame changes a cache's list through this getter.
        return mCategoryList;
    }

    /**
     * @return size of the category list
     */
    public int getCategorySize() {
        return mCategoryList.size();
    }

    public CategoryItem getItem(int index) {
        // An index out of range gives null instead of throwing.
        if (index >= 0 && index < mCategoryList.size()) {
            return mCategoryList.get(index);
        } else {
            return null;
        }
    }

    public boolean isEmpty() {
        return mCategoryList.isEmpty();
    }

    /**
     * Returns true when this list matches cache item by item on id, after clickedItem is taken out
     * of the cache. A null cache is never the same.
     */
    public boolean isTheSame(CategoryItem clickedItem, QueryCategoryResult cache) {
        boolean result = true;
        int removedPos = -1; // record removed position of clickedItem in
        // cache's category list
        CategoryItem removedItem = null; // store removed clickedItem
        List<CategoryItem> list;
        if (null != cache) {
            int size = getCategorySize();
            // if clickedItem is not null, it must be found in cache's list
            if (null != clickedItem) {
                // With a clicked item, the cache must hold exactly one more item than this result.
                // Example: this has ids [A,C], the cache has [A,B,C] and B was clicked, so 2+1
                // equals 3 and the check passes.
                if (size + 1 != cache.getCategorySize()) {
                    return false;
                }
                boolean containsClicked = false;
                list = cache.getCategoryList();
                // find clickedItem in cache's list
                for (int i = 0, len = size + 1; i < len; i++) {
                    if (clickedItem.isTheSame(list.get(i))) {
                        containsClicked = true;
                        removedPos = i;
                        removedItem = list.get(i);
                        // This changes the cache's own list. Each later return restores the item
                        // at the same position, so the cache is unchanged when the method returns.
                        // In the example, B is removed at index 1, leaving [A,C].
                        list.remove(i);
                        break;
                    }
                }
                if (!containsClicked) {
                    return false;
                }
            } else if (size != cache.getCategorySize()) {
                return false;
            }

            // compare current clasification list with the other classification
            // list
            list = cache.getCategoryList();
            for (int i = 0; i < size; i++) {
                // The remaining items are compared index by index, so order matters. An item with
                // a null id never matches, which makes the result false.
                if (!mCategoryList.get(i).isTheSame(list.get(i))) {
                    if (removedPos >= 0 && null != removedItem) {
                        list.add(removedPos, removedItem);
                    }
                    return false;
                }
            }
            if (removedPos >= 0 && null != removedItem) {
                // In the example, [A,C] matched both positions, so B is put back at index 1 and
                // true is returned.
                list.add(removedPos, removedItem);
            }
        } else {
            // A null cache is never the same.
            result = false;
        }

        return result;
    }

    /**
     * Remove the item at the given position
     * 
     * @param position
     * @return If succeed return the removed item otherwise return null
     */
    public CategoryItem removeItem(int position) {
        CategoryItem item = null;
        try {
            // An out-of-range position throws inside remove, and that exception is turned into a
            // null return.
            item = mCategoryList.remove(position);
        } catch (Exception ignore) {
            // If out of Bound
            item = null;
        }
        return item;
    }

    public CategoryItem removeItem(String id) {
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        int size = mCategoryList.size();
        for (int i = 0; i < size; i++) {
            CategoryItem item = mCategoryList.get(i);
            // Removes only the first item whose id matches; items with a null id never match.
            if (id.equals(item.mId)) {
                return mCategoryList.remove(i);
            }
        }
        return null;
    }

    public void setCategoryList(List<CategoryItem> categoryList) {
        // Later changes to the caller's list show up here, because the list is not copied.
        mCategoryList = categoryList;
    }

    public void setXml(String xml) {
        mXml = xml;
    }

    public String toXml() {
        return mXml;
    }

    /**
     * 分类Item
     * 根据type字段区分不同分类。
     */
    public static class CategoryItem implements Serializable {

        private static final long serialVersionUID = -9105707509652033015L;

        /**
         * 分类Id
         */
        public String mId;

        /**
         * 分类名称
         */
        public String mTitle;

        /**
         * 图标地址
         */
        public String mPicUrl;

        /**
         * 分类类型，0：普通分类
         */
        public String mType;

        /**
         * 描述
         */
        public String mDesc;

        /**
         * 拷贝构造
         * 
         * @param item
         */
        public CategoryItem(CategoryItem item) {
            // item must not be null. The string references are shared, not duplicated.
            mId = item.mId;
            mTitle = item.mTitle;
            mPicUrl = item.mPicUrl;
            mType = item.mType;
            mDesc = item.mDesc;
        }

        public CategoryItem() {

        }

        /**
         * Parse
         * 
         * @param parser
         * @param endTag
         * @return
         * @throws IOException
         * @throws XmlPullParserException
         */
        public static final CategoryItem parse(XmlPullParser parser, String endTag)
            throws IOException, XmlPullParserException {
            // Follows the same pattern as Category.parse: it reads until the end tag named endTag
            // and returns positioned on it.
            CategoryItem item = new CategoryItem();
            String name = "";

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();
                // Nameless events such as text are skipped without reaching the end check.
                if (null != name) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("id".equalsIgnoreCase(name)) {
                                item.mId = XmlFieldReader.readText(parser, name);
                            }
                            else if ("title".equalsIgnoreCase(name)) {
                                item.mTitle = XmlFieldReader.readText(parser, name);
                            }
                            else if ("picurl".equalsIgnoreCase(name)) {
                                item.mPicUrl = XmlFieldReader.readText(parser, name);
                            }
                            else if ("type".equalsIgnoreCase(name)) {
                                item.mType = XmlFieldReader.readText(parser, name);
                            }
                            else if ("desc".equalsIgnoreCase(name)) {
                                item.mDesc = XmlFieldReader.readText(parser, name);
                            }
                            break;
                        default:
                            break;
                    }

                    if (eventType == XmlPullParser.END_TAG && endTag.equalsIgnoreCase(name)) {
                        break;
                    }
                }

                eventType = parser.next();
            }
            return item;
        }

        public String getDesc() {
            return mDesc;
        }

        public String getId() {
            return mId;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public boolean isSupportItem() {
            // Only a type of exactly "0" counts as supported; a null type does not.
            return "0".equals(mType);
        }

        public boolean isTheSame(CategoryItem item) {
            // Returns false when this item's id is null. item itself must not be null.
            return mId != null && mId.equals(item.getId());
        }
    }
}
