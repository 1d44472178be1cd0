package com.iflytek.http.protocol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 服务段返回包分页信息的解析类
 * 
 */
public class BasePageResult extends BaseResult {
	private static final long serialVersionUID = 1L;
	@JSONField(name = "pcount")
	public int pageCount;

	/**
	 * -1 means the reply had no total. decreaseTotal leaves it at -1.
	 */
	@JSONField(name = "total")
	public int total = -1;

	@JSONField(name = "pgsize")
	public int pageSize;

	@JSONField(name = "page")
	public int pageIndex;

	@JSONField(name = "hasmore")
	public String hasMore;

	@JSONField(name = "pgid")
	public String pageId;

	@JSONField(name = "version")
	public String version;
	
	public BasePageResult() {
	}

	/**
	 * Never goes below 0 and leaves -1 untouched. For example, 1 becomes 0, 0 stays 0 and -1 stays
	 * -1.
	 */
	public void decreaseTotal() {
		if (total >= 1) {
			--total;
		}
	}

	/**
	 * @return the hasMore
	 */
	public String getHasMore() {
		return hasMore;
	}

	/**
	 * @return the pageCount
	 */
	public int getPageCount() {
		return pageCount;
	}

	public String getPageId() {
		return pageId;
	}

	/**
	 * @return the pageIndex
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @return the total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * pageIndex is zero-based. With pageCount 3, indexes 0 and 1 report more. Index 2 reports more
	 * only if hasmore is "1".
	 */
	public boolean hasMore() {
		// 如果还有待请求的页数，或者服务器端返回的hasmore = 1，则表示还有更多数据
		return pageIndex < pageCount - 1 || "1".equals(hasMore);
	}

	/**
	 * 是否是第一页
	 * 
	 * @return
	 */
	public boolean isFirstPage() {
		return pageIndex == 0;
	}

	/**
	 * 将另一个PageResult中的分页信息复制到本地
	 * 
	 * @param result
	 */
	public void merge(BasePageResult result) {
		// A null argument is ignored. version is not copied, but the base fields returnCode,
		// returnDesc and status are overwritten.
		if (result != null) {
			this.pageId = result.pageId;
			this.pageCount = result.pageCount;
			this.total = result.total;
			this.pageSize = result.pageSize;
			this.pageIndex = result.pageIndex;
			this.hasMore = result.hasMore;
			this.returnCode = result.returnCode;
			this.returnDesc = result.returnDesc;
			this.status = result.status;
		}
	}

	/**
	 * @param hasMore
	 *            the hasMore to set
	 */
	public void setHasMore(String hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * @param pageCount
	 *            the pageCount to set
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	/**
	 * @param pageIndex
	 *            the pageIndex to set
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @param total
	 *            the total to set
	 */
	public void setTotal(int total) {
		this.total = total;
	}
}
