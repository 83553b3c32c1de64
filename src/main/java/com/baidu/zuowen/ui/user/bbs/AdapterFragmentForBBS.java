/*
 * Serves the two pages of a fragment pager: position 0 is a BBS_SendFragment and position 1 a
 * BBS_ReplyFragment. getItem first checks a per-position cache of weak references. It builds a
 * fresh fragment through makeModule only when no cached fragment is still alive, then caches it.
 */
package com.baidu.zuowen.ui.user.bbs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.commonx.base.app.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AdapterFragmentForBBS extends FragmentPagerAdapter {

    /**
     * Weak references let the page fragments be garbage collected; a cleared entry is replaced on
     * the next getItem for that position.
     */
    private HashMap<Integer, WeakReference<BaseFragment>> mFragments = new HashMap<Integer, WeakReference<BaseFragment>>();

    private Context mContext;

    private FragmentManager mFm;


    public AdapterFragmentForBBS(Context context, FragmentManager fm) {
        super(fm);
        mContext = context.getApplicationContext();
        mFm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragments.containsKey(position)) {
            WeakReference<BaseFragment> ref = mFragments.get(position);
            if (ref.get() != null) {
                return ref.get();
            }
        }

        BaseFragment item = makeModule(position);
        if (item != null) {
            WeakReference<BaseFragment> ref = new WeakReference<BaseFragment>(item);
            mFragments.put(position, ref);
        }

        return item;
    }

    private BaseFragment makeModule(int position) {
        BaseFragment baseFr = null;
        switch (position) {
            case 0:
                baseFr = new BBS_SendFragment();
                break;
            case 1:
                baseFr = new BBS_ReplyFragment();
                break;
            default:
                break;
        }
        // Null for any position other than 0 or 1; getItem then returns null and caches nothing.
        return baseFr;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
