/*
 * Supplies the two idea fragments for the pager and keeps a weak reference per position, so
 * repeated getItem calls, such as those from IdeaActivity, return the same live instance instead
 * of building a new one.
 */
package com.baidu.zuowen.ui.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.commonx.base.app.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class IdeaFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Weak references let the fragments be garbage-collected; a cleared reference makes getItem
     * build a replacement.
     */
    private HashMap<Integer, WeakReference<BaseFragment>> mFragments = new HashMap<Integer, WeakReference<BaseFragment>>();

    public IdeaFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (mFragments.containsKey(position)) {
            WeakReference<BaseFragment> ref = mFragments.get(position);
            if (ref.get() != null) {
                return ref.get();
            }
        }
        // Positions other than 0 and 1 yield null and are not cached.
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
        case IdeaActivity.EVENT_IDEA_TYPE_HOT:
            baseFr = new IdeaHotFragment();
            break;
        case IdeaActivity.EVENT_IDEA_TYPE_NEW:
            baseFr = new IdeaNewFragment();
            break;
        default:
            break;
        }
        return baseFr;
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the positions that makeModule handles.
        return 2;
    }
}
