/*
 * Holds the recording examples from the server and splits them into display pages that fit a row
 * width. addRecord fills the list while parsing; doPage measures each title with a Paint and fills
 * mPageMap keyed by page index as a decimal string. The cursor methods share mCurExplePage, which
 * starts at -1 so the first getNextExplePage call yields page 0, and they read only the map, so
 * doPage must run first.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import android.graphics.Paint;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 本类用户录制示例音的返回结果
 * 
 */
public class QueryRecordExamplesResult extends BaseResult {

	private static final long serialVersionUID = 6721329691583132423L;
	//求数组元素之和
	private float sum(float[] t){
		float total = 0;
		for(int i = 0;i < t.length;i++){
			total += t[i];
		}
		return total;
	}
	

	private ArrayList<Record> mRecordList = new ArrayList<Record>();
	//录音
	public Map<String, ArrayList<Record>> mPageMap = new HashMap<String, ArrayList<Record>>();
	public int mCurExplePage = -1;
	public void addRecord(Record record) {
		if (null != record) {
			if(StringUtils.isNotEmpty(record.mTitle)){
				mRecordList.add(record);
			}
		}
	}
	
	//给分页的录音范例分页
	public void doPage(int recordWidth,int recordHeight,int singlePageNum,Paint paint){
		//每个标题宽度
		int size = mRecordList.size();
		float[] titleWidths = new float[size];
		//每个标题值保存到titleWidths中
		for(int i = 0;i<size;i++){
			String title = mRecordList.get(i).mTitle;
			if(title==null)title = "";
			float[] txtWidth = new float[title.length()];
			paint.getTextWidths(title, txtWidth);
			float width = sum(txtWidth); 
			titleWidths[i] = width;
		}
		mPageMap.clear();
		//条件：1、全部录音范例能全部显示  2、录音数少于singlePageNum
		if((sum(titleWidths)<=recordWidth && size < singlePageNum)){
			// Page 0 is the record list itself, not a copy; with no records and a positive
			// singlePageNum this stores one empty page.
			mPageMap.put( 0 + "", mRecordList);
		}else{
			
			ArrayList<Record> listForPageMap = new ArrayList<Record>();
			int pageIndex = 0;
			float allWidth = 0 ;
			// Worked case: recordWidth 100, singlePageNum 3, title widths 40, 50, 30, 20. The
			// total 140 is too wide, so this loop runs; after 40 and 50 the next title would make
			// 120, so page 0 gets two records, then 30 and 20 reach the last index and form page
			// 1.
			for(int i = 0; i<size; i++){
				allWidth += titleWidths[i];
				listForPageMap.add(mRecordList.get(i));
				
				if(listForPageMap.size() == singlePageNum){
					mPageMap.put(pageIndex + "", listForPageMap);
					pageIndex ++;
					listForPageMap = new ArrayList<Record>();
					allWidth = 0;
				}
				if (i==size-1) {
					if (listForPageMap!=null &&  listForPageMap.size() > 0) {
						mPageMap.put(pageIndex+"", listForPageMap);
						
					}
					break;
				}
				// A title wider than recordWidth still gets a page of its own, since this split
				// happens only before adding to a non-empty page.
				if (i < size-1 && listForPageMap.size() > 0 && (allWidth+titleWidths[i+1])>recordWidth) {
					mPageMap.put(pageIndex+"", listForPageMap);
					listForPageMap = new ArrayList<Record>();
					pageIndex ++;
					allWidth = 0;
				}
			}
		}

	}
	public int getCurExplePage() {
		return mCurExplePage;
	}
	/**
	 * 获得当前页的示例音数量
	 * @return
	 */
	public int getCurExplePageSize(){
		int page = mCurExplePage;
		List<Record> list = getExplePage(page);
		return list == null ? 0 : list.size();
	}
	//获取指定页的录音范例
	public List<Record> getExplePage(int explePage) {
		// The cursor moves even when the index is out of range and null comes back.
		mCurExplePage = explePage;
		if (mCurExplePage >= getExplePageCount()) {
			return null;
		} else {
			String index = String.valueOf(explePage);
			List<Record> list = mPageMap.get(index);
			return list;
		}
	}
	
	/**
	 * 获取分页后的录音范例页总数
	 * 
	 * @return
	 */
	public int getExplePageCount() {
		return mPageMap.size();
	}

	public ArrayList<Record> getList() {
		return mRecordList;
	}

	public List<Record> getNextExplePage() {
		List<Record> recordlist;
		// At the last page the cursor wraps to page 0, so repeated calls cycle through the pages.
		if (mCurExplePage == getExplePageCount() - 1) {
			mCurExplePage = 0;
			String index = String.valueOf(mCurExplePage);
			recordlist = mPageMap.get(index);
			return recordlist;
		}
		String index = String.valueOf(mCurExplePage + 1);
		recordlist = mPageMap.get(index);
		mCurExplePage++;
		return recordlist;
	}
	public int getSize() {
		return mRecordList.size();
	}
	
	/**
	 * 判断是否有下一页录音范例
	 * 
	 * @return
	 */
	public boolean hasNextPageExple() {
		return mCurExplePage != getExplePageCount() - 1;
	}
	
	public void setCurExplePage(int curExplePage) {
		mCurExplePage = curExplePage;
	}
}
