package com.baidu.zuowen.ui.search;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.zuowen.ui.search.SearchActivity.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pager adapter with one page per SearchResult in mList; each page's fragment is cached so the
 * fragment that was handed the keyword is the one the pager shows.
 */
public class AdapterFragmentForSearch extends FragmentPagerAdapter{
	private ArrayList<SearchResult> mList = new ArrayList<SearchResult>();
	private HashMap<SearchResult, ResultFragment> mFragments = new HashMap<SearchResult, ResultFragment>();
	public AdapterFragmentForSearch(FragmentManager fm,ArrayList<SearchResult> list) {
		super(fm);
		mList.addAll(list);
	}

	@Override
	public ResultFragment getItem(int position) {
		// Throws IndexOutOfBoundsException if position is outside 0 to getCount() - 1.
		SearchResult result = mList.get(position);
		ResultFragment item = null;
		//如果集合中出现过该Fragment，则直接返回即可。
		if (mFragments.containsKey(result)) {
			return mFragments.get(result);
		}
		//否则产生一个新的Fragment，并且加入集合中。
		item = makeModule(result);
		// makeModule returns null for a result with no case, and a null is never cached.
		if (item != null) {
			mFragments.put(result, item);
		}
		return item;
	}

	public boolean isFragmentCreat(){
		// True once any fragment was cached.
		return mFragments.size() > 0 ;
	}
	
	public boolean isFragmentExist(SearchResult result){
		if(mFragments != null && mFragments.size() > 0){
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
