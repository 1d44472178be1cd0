/*
 * Builds the category query. The body has a categoryid parameter plus a paging group whose start
 * comes from getIndex() and whose count comes from indexText, both inherited. The reply goes to
 * QueryCategoryResponseHandler.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseHttpRequest;
import com.iflytek.http.protocol.IndexedProtocol;

/**
 * 查询分类协议
 * 
 */
public class QueryCategoryRequest extends IndexedProtocol {

    /**
     * Defaults to empty, and setCategoryId ignores null, so this is never null when getBody runs.
     */
    private String categoryId = "";

    /** 构造函数 */
    public QueryCategoryRequest() {
        super();

        serviceName = "query_category_request";
        protocolCode = 115;
    }

    /**
     * 设置查询分类ID
     * 
     * @param categoryId
     */
    public void setCategoryId(String categoryId) {
        if (categoryId != null) {
            this.categoryId = categoryId;
        }
    }

    @Override
    public String getBody() {
        ProtocolParams params = new ProtocolParams();
        ProtocolParams pageParam = new ProtocolParams();
        pageParam.addIntParam("start", getIndex());
        // count is sent as the raw indexText string, while start is sent as an int.
        pageParam.addStringParam("count", indexText);
        BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
        params.addStringParam("categoryid", categoryId);
        // The category id and the paging values go in as two separate parameter groups.
        return protocol.build(params, pageParam);
    }

    @Override
    public BaseHttpRequest createRequest() {
        return new QueryCategoryResponseHandler();
    }
}
