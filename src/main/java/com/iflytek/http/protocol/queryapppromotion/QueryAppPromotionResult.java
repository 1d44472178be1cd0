package com.iflytek.http.protocol.queryapppromotion;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 查询应用推荐结果
 * 
 */
public class QueryAppPromotionResult extends BasePageResult {
	private static final long serialVersionUID = -7396583038744225751L;

	/** 列表推荐 **/
	public ArrayList<AppPromotion> lproms;

	/** 宫格推荐 **/
	public ArrayList<AppPromotion> gproms;

	/**
	 * 添加列表推荐一页数据
	 * 
	 * @param proms
	 */
	public void addListProms(ArrayList<AppPromotion> proms) {
		if (proms == null) {
			return;
		}

		if (lproms == null) {
			lproms = new ArrayList<AppPromotion>();
		}

		lproms.addAll(proms);
	}

	/**
	 * 添加宫格推荐一页数据
	 * 
	 * @param proms
	 */
	public void addGridProms(ArrayList<AppPromotion> proms) {
		if (proms == null) {
			return;
		}

		if (gproms == null) {
			gproms = new ArrayList<AppPromotion>();
		}

		gproms.addAll(proms);
	}

	/**
	 * @return lproms
	 * @see QueryAppPromotionResult#lproms
	 */
	public List<AppPromotion> getListProms() {
		return lproms;
	}

	/**
	 * @return gproms
	 * @see QueryAppPromotionResult#gproms
	 */
	public List<AppPromotion> getGridProms() {
		return gproms;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param result
	 */
	public void merge(QueryAppPromotionResult result) {
		// A null lproms or gproms here is created when the result has items.
		super.merge(result);

		// Add lproms
		if (result != null) {
			addListProms(result.lproms);
		}

		// Add gproms
		if (result != null) {
			addGridProms(result.gproms);
		}
	}

	/**
	 * 是否需要显示最新的小红点。<br/>
	 * 前提是当前对象值为最新请求到的进行判断，目的为：已经点击的不应该再次显示。
	 * 
	 * @param cacheRes 缓存。<br/>
	 *            当前只判断列表中有无未点过的小红点
	 * @return
	 */
	public boolean needShowReddot(QueryAppPromotionResult cacheRes) {
		if (lproms != null) {
			AppPromotion ap = null;

			for (Iterator<AppPromotion> iterator = lproms.iterator(); iterator.hasNext();) {
				ap = iterator.next();

				// 找到未点击的小红点应该显示
				if (ap != null && StringUtils.isEqual(AppPromotion.RED_DOT_YES, ap.reddot)
				        && !ap.hasClickedReddot) {
					// With no cache to compare against, any unclicked red-dot item is shown.
					if (cacheRes == null || cacheRes.lproms == null) {
						return true;
					}

					for (Iterator<AppPromotion> iterator2 = cacheRes.lproms.iterator(); iterator2
					        .hasNext();) {
						AppPromotion apTem = iterator2.next();
						if (apTem != null && apTem.equals(ap)) {
							// 已被点击，则更新状态
							if ((StringUtils.isEqual(AppPromotion.RED_DOT_YES, apTem.reddot) && apTem.hasClickedReddot)
							        || ap.hasClickedReddot) {
								// The cached click state is copied onto the fresh item, and the
								// search moves on to the next cached entry.
								ap.hasClickedReddot = true;
								continue;
							}

							// 没有点击返回true
							return true;
						}
					}
					// Not in the cache: a new red dot.
					if (!ap.hasClickedReddot) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * 同步缓存数据。主要是同步被点击的小红点的状态(列表部分)。
	 * 
	 * @param cacheRes
	 */
	public void synchroCache(QueryAppPromotionResult cacheRes) {
		if (lproms == null || cacheRes == null || cacheRes.lproms == null) {
			return;
		}

		for (Iterator<AppPromotion> iterator1 = lproms.iterator(); iterator1.hasNext();) {
			// 当前的，从网络请求来的值
			AppPromotion ap = iterator1.next();
			// 缓存中的值
			AppPromotion tem = null;

			for (Iterator<AppPromotion> iterator2 = cacheRes.lproms.iterator(); iterator2
			        .hasNext();) {
				tem = iterator2.next();
				if (ap == null || tem == null || !tem.equals(ap)) {
					continue;
				}

				// A click is carried over only when the cached entry still had a red dot.
				if (StringUtils.isEqual(AppPromotion.RED_DOT_YES, tem.reddot) && tem.hasClickedReddot) {
					ap.hasClickedReddot = true;
				}
			}
		}

	}

}
