/*
 * Supplies the three pages of a view pager over the user's collections. getItem first looks up a
 * weakly held fragment cached for that position. It builds a new one through makeModule only when
 * none is cached or the cached one has been collected. Positions 0, 1 and 2 map to the essay,
 * material and subject collection fragments.
 */
package com.baidu.zuowen.ui.user.collect;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.commonx.base.app.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 收藏Fragment适配器 VP FragmentAdapter
 * 
 * 用到 FragmentPagerAdapter
 * 
 */
public class AdapterFragmentForCollect extends FragmentPagerAdapter {

	private Context mContext;

	private FragmentManager mFm;

	/**
	 * Weak references let a page's fragment be reclaimed once nothing else holds it, and getItem
	 * then rebuilds and re-caches it.
	 */
	private HashMap<Integer, WeakReference<BaseFragment>> mFragments = new HashMap<Integer, WeakReference<BaseFragment>>();

	public AdapterFragmentForCollect(Context context, FragmentManager fm) {
		super(fm);
		mContext = context.getApplicationContext();
		mFm = fm;
	}

	@Override
	public Fragment getItem(int i) {
		if (mFragments.containsKey(i)) {
			WeakReference<BaseFragment> fragementRef = mFragments.get(i);
			if (null != fragementRef.get()) {
				return fragementRef.get();
			}
		}
		BaseFragment item = makeModule(i);
		if (null != item) {
			WeakReference<BaseFragment> fragementRef = new WeakReference<BaseFragment>(item);
			mFragments.put(i, fragementRef);
		}
		return item;
	}

	/**
	 * 设置 Fragment
	 * 
	 * @param position
	 * @return
	 */
	private BaseFragment makeModule(int position) {
		BaseFragment baseFr = null;
		// Any position outside 0 to 2 leaves baseFr null, so getItem returns null and caches
		// nothing.
		switch (position) {
		case 0: {
			baseFr = new Collect_ModelEssay_Fragment();
			break;
		}
		case 1: {
			baseFr = new Collect_Material_Fragment();
			break;
		}
		case 2: {
			baseFr = new Collect_Subject_Fragment();
			break;
		}
		}
		return baseFr;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
