package com.baidu.zuowen.ui.search;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.zuowen.ui.search.SearchActivity.SearchResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager adapter with one page per SearchResult in mList; each page's fragment is cached weakly so
 * it can be reused while still alive.
 */
public class AdapterFragmentForSearch extends FragmentPagerAdapter{
	private ArrayList<SearchResult> mList = new ArrayList<SearchResult>();
	private HashMap<SearchResult, WeakReference<ResultFragment>> mFragments = new HashMap<SearchResult, WeakReference<ResultFragment>>();
	public AdapterFragmentForSearch(FragmentManager fm,ArrayList<SearchResult> list) {
		super(fm);
		mList.addAll(list);
	}

	@Override
	public ResultFragment getItem(int position) {
		// Throws IndexOutOfBoundsException if position is outside 0 to getCount() - 1.
		SearchResult result = mList.get(position);
		ResultFragment item = null;
		//如果集合中出现过该Fragment并且未被回收，则直接返回即可。
		if (mFragments.containsKey(result)) {
			WeakReference<ResultFragment> ref = mFragments.get(result);
			// A weak entry can be cleared by the garbage collector, so a key with an empty
			// reference falls through and a fresh fragment is built.
			if (ref.get() != null) {
				item = ref.get();
				return item;
			}
		}
		//否则产生一个新的Fragment，并且加入集合中。
		item = makeModule(result);
		// makeModule returns null for a result with no case, and a null is never cached.
		if (item != null) {
			WeakReference<ResultFragment> ref = new WeakReference<ResultFragment>(item);
			mFragments.put(result, ref);
		}
		return item;
	}

	public boolean isFragmentCreat(){
		// True once any fragment was cached, even if its reference has since been cleared.
		return mFragments.size() > 0 ;
	}
	
	public boolean isFragmentExist(SearchResult result){
		if(mFragments != null && mFragments.size() > 0){
			// Checks only the key, so it can report true for a fragment that has already been
			// collected.
			return mFragments.containsKey(result);
		}
		return false;
	}
	
	private ResultFragment makeModule(SearchResult result) {
		ResultFragment baseFr = null;
		// A null result throws NullPointerException when the switch runs.
		switch (result) {
		case RESULT_ALL:
			baseFr = new ResultAllFragment();
			break;
		case RESULT_MATERIAL:
			baseFr = new ResultMaterialFragment();
			break;
		case RESULT_SUBJECT:
			baseFr = new ResultSubjectFragment();
			break;
		case RESULT_FANWEN:
			baseFr = new ResultFanWenFragment();
			break;			

		}
		return baseFr;
	}

	@Override
	public int getCount() {
		return mList.size();
	}
}
