/*
 * Keeps a most-recent-first history of searched keywords, saved through CacheForEverHelper. From
 * it and the server keywords it builds one sorted, duplicate-free list. addKeyWord updates and
 * saves the history, then calls postInit, which hands mKeyListGenerator to
 * CacheForEverHelper.execute. The generator publishes mTotalList under mLock and then passes it to
 * every registered KeywordListener. getAllKeywords returns a copy of the published list, or null
 * if none exists yet.
 */
package com.iflytek.utility;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeyWordHistory implements Serializable
{
	private static final long	serialVersionUID	= 1L;

	private static KeyWordHistory	mInstance;

	public static final int		MAX_HISTORY_SIZE	= 100;

	private ArrayList<String>	mKeyWordList = new ArrayList<String>();

	private QueryKeywordsResult mKeyResult;
	
	private ArrayList<String> mTotalList; 
	
	private Object mLock = new Object();
	
	public interface KeywordListener{
		void onKeywordsChanged(List<String> newKeywordList);
	} 
	
	
	private Set<KeywordListener> mListenerSet = new HashSet<KeywordListener>(); 
	public void addKeywordHandleListener(KeywordListener listener){
		mListenerSet.add(listener); 
	} 
	
	public void removeKeywordHandleListener(KeywordListener listener){
		mListenerSet.remove(listener); 
	} 
	
	private KeyWordHistory()
	{
	}

	public static KeyWordHistory getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new KeyWordHistory();
		}
		return mInstance;
	}

	public void addKeyWord(String keyword)
	{
		if(keyword == null) return;
		// The saved history is taken in first when it has not been loaded yet, so the save below keeps it.
		if (mKeyWordList.isEmpty())
		{
			List<String> saved = CacheForEverHelper.getKeywordHistory();
			if (saved != null)
			{
				mKeyWordList.addAll(saved);
			}
		}
		int idx = findKeyWord(keyword);

		// 原先就是第一个,则不添加
		if (idx == 0)
		{
			return;
		}

		if (idx > 0)
		{
			// An existing word moves to the front instead of being duplicated: [a, b, c] plus 'c'
			// becomes [c, a, b], and the size is unchanged.
			keyword = mKeyWordList.remove(idx);
		}
		else
		{
			int size = mKeyWordList.size();
			// Only a new word makes the list grow, so at 100 entries the oldest (last) one is
			// dropped first.
			if (size >= MAX_HISTORY_SIZE)
			{
				mKeyWordList.remove(size - 1);
			}
		}

		mKeyWordList.add(0, keyword);

		CacheForEverHelper.saveKeywordHistory(mKeyWordList);
		postInit();
	}

	public int findKeyWord(String keyword)
	{
		int idx = -1;
		int size = mKeyWordList.size();
		for (int i = 0; i < size; ++i)
		{
			String key = mKeyWordList.get(i);
			// The match is exact and case-sensitive; the result is -1 when the word is absent.
			if (keyword == key || keyword.equals(key))
			{
				idx = i;
				break;
			}
		}
		return idx;
	}
	
	public List<String> getAllKeywords(){
		List<String> ret = null;
		synchronized (mLock) {
			// A missing or empty list gives null rather than an empty list, so callers must check
			// for null.
			if(mTotalList != null && !mTotalList.isEmpty()){
				ret = new ArrayList<String>(mTotalList); //copy array
			} 
		}
		return ret; 
	}

	
	
	public void notifyListeners(List<String> keywordList){
		for(KeywordListener listener : mListenerSet){
			if(listener != null){
				listener.onKeywordsChanged(keywordList);
			}
		} 
	}
	

	private Runnable mKeyListGenerator = new Runnable() {
		
		@Override
		public void run() {
			// Server keywords are read from the cache once; later runs reuse them until
			// postInit(QueryKeywordsResult) replaces them.
			if(mKeyResult == null){
				mKeyResult = CacheForEverHelper.getKeywords();
			} 
			
			int expectedSize = 0;
			if(mKeyResult != null){
				expectedSize += mKeyResult.size();
			} 
			
			boolean hasKeywordHistory = true;
			if(mKeyWordList.isEmpty()){
				List<String> keywordFromSP = CacheForEverHelper.getKeywordHistory();
				if(keywordFromSP == null || keywordFromSP.isEmpty()){
					hasKeywordHistory = false;
				} else {
					mKeyWordList.addAll(keywordFromSP);
				} 
			} 
			
			if(hasKeywordHistory){
				expectedSize += mKeyWordList.size();
			} 
			
			// With nothing to merge, mTotalList keeps its old value and no listener is told.
			if(expectedSize == 0){
				return; 
			}
			
			ArrayList<String> totalKeywordList = new ArrayList<String>(expectedSize);
			if(hasKeywordHistory){
				totalKeywordList.addAll(mKeyWordList);
			} 
			
			if(mKeyResult != null){
				totalKeywordList.addAll(mKeyResult.getList());
			} 
			
			// The set keeps the first copy of each word while the sorted order is kept, so [b, a,
			// b] ends as [a, b].
			Collections.sort(totalKeywordList); 
			
			
			HashSet<String>		hashSet = new HashSet<String>(expectedSize);
			ArrayList<String> sortedUniqueList = new ArrayList<String>(expectedSize);
			
			String removedItem ;
			while ((!totalKeywordList.isEmpty()))
			{
				removedItem = totalKeywordList.remove(0);
				if (hashSet.add(removedItem)){
					sortedUniqueList.add(removedItem); 
				} 
			}
			
			// Swapping in a fresh list under the lock means getAllKeywords copies a complete list.
			// Listeners receive the published list itself, not a copy.
			synchronized (mLock) {
				mTotalList = sortedUniqueList; 
			}
			
			
			//补充数据完成,通知监听者
			notifyListeners(mTotalList);
		}
	};
	
	
	public void postInit() {
		CacheForEverHelper.execute(mKeyListGenerator);
	}
 
	public void postInit(QueryKeywordsResult queryResult) {
		mKeyResult = queryResult; 
		
		CacheForEverHelper.execute(mKeyListGenerator);
	}
	
}
