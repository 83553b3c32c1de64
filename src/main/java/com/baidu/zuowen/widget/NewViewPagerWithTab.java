/*
 * Combines a title bar, a sliding cursor and a MainViewPager whose pages are fragments supplied as
 * TitleToFragment entries. setFragmentManager must come before setDataSource. It creates the
 * adapter, attaches it and registers this view as the page listener, and setDataSource then calls
 * notifyDataSetChanged on that adapter and rebuilds the title bar. Replacing a non-empty data set
 * bumps mDataVersion, which the adapter mixes into item ids so fresh fragments are created. Each
 * scroll callback widens the cursor to the widest title text, reapplies margins and resizes the
 * backgrounds beside the cursor. Selection recolors titles with two fixed color resources.
 */
package com.baidu.zuowen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.commonx.reader.utils.DeviceUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class NewViewPagerWithTab extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener
{

	private Context context;
	private LinearLayout mTopBar;
	private MainViewPager mViewPager;
	/**
	 * In pixels; refresh applies both margins to the background strip and to the title bar, and
	 * subtracts them from the right background width.
	 */
	private int mMarginLeft = 5;
	private int mMarginRight = 5;
	private View mLeftBackground;
	private View mRightBackground;
	private LinearLayout mBackground;
	private ViewPagerAdapter mViewPagerAdapter;
	private FragmentManager mFragmentManager;
	private int currIndex = 0;
	/**
	 * Goes up each time a non-empty list is replaced and forms the upper 32 bits of the adapter's
	 * item ids.
	 */
	private int mDataVersion = 0;
	private ArrayList<TitleToFragment> mDatas = new ArrayList<TitleToFragment>(); 
	private ImageView mImageview_cursor;
    
	/**
	 * In pixels here, unlike the dp value in NewTopTabIndicator; updateCursorWidth only ever
	 * raises it.
	 */
	private int mCursorWidth = 50;

	public NewViewPagerWithTab(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public NewViewPagerWithTab(Context context)
	{
		this(context, null);
		this.context = context;
	}

	public void setMarginLR(int mMarginLeft, int mMarginRight)
	{
		this.mMarginLeft = mMarginLeft;
		this.mMarginRight = mMarginRight;
	}

	public void setFragmentManager(FragmentManager sfm)
	{
		// A null manager is ignored, and the adapter is created only once, so a later manager is
		// stored but not handed to the existing adapter.
		if (sfm != null)
		{
			mFragmentManager = sfm;
			if (mViewPagerAdapter == null)
			{
				mViewPagerAdapter = new ViewPagerAdapter(getContext(), mFragmentManager);
				mViewPager.setAdapter(mViewPagerAdapter);
				mViewPager.setOnPageChangeListener(this);
				// Keeps up to four pages on each side of the current one attached.
				mViewPager.setOffscreenPageLimit(4);
			}
		}
	}

	public void setDataSource(ArrayList<TitleToFragment> sDatas)
	{
		if (sDatas != null)
		{
			// The first load keeps version 0; only replacing existing data changes the ids, and a
			// null argument keeps the old list but still resets and rebuilds.
			if (!mDatas.isEmpty())
				mDataVersion++;
			mDatas = sDatas;
		}
		currIndex = 0;
		// mViewPagerAdapter is created in setFragmentManager, so that call must come first.
		mViewPagerAdapter.notifyDataSetChanged();
		InitTextView();
	}

	@SuppressWarnings("deprecation")
	private void InitTextView()
	{
		// Clearing first stops repeated setDataSource calls from stacking titles and detaches
		// reused titleParent views, since a view that still has a parent cannot be added again.
		mTopBar.removeAllViews();

		for (int i = 0; i < mDatas.size(); i++)
		{
			TitleToFragment next = mDatas.get(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			// titleParent is the view added to the bar, while title inside it gets the tag, the
			// click listener and the colors.
			final View view = next.titleParent;
			final TextView title = next.title;

			// The tag is stored as an autoboxed Integer, which onClick casts back.
			title.setTag(i);
			title.setOnClickListener(this);
			title.setTextColor(i == 0 ? getResources().getColor(R.color.color_ff3ba5ff)
					: getResources().getColor(R.color.color_ff888888));
			params.gravity = Gravity.CENTER_VERTICAL;
			mTopBar.addView(view, params);
		}
	}

	private void init(Context context)
	{
		View.inflate(context, R.layout.new_viewpager_with_indicator_layout, this);
		mTopBar = (LinearLayout) findViewById(R.id.new_title_container);
		mViewPager = (MainViewPager) findViewById(R.id.main_viewpager);

		mImageview_cursor = (ImageView) findViewById(R.id.imageview_cursor);
		
		InitImageView();
	}
	
	private void InitImageView()
	{
        
	    mImageview_cursor = (ImageView) findViewById(R.id.imageview_cursor);
        // cursor size: mCursorWidth px wide, 2dp high
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mCursorWidth,
				DeviceUtils.dip2pxforInt(getContext(), 2));
        mImageview_cursor.setLayoutParams(params);

		mBackground = (LinearLayout) findViewById(R.id.linearLayout_newtabindicator_background);
		mLeftBackground = findViewById(R.id.v_newtabindicator_left);
		mRightBackground = findViewById(R.id.v_newtabindicator_right);
	}

	@Override
	public void onClick(View v)
	{
		if (v instanceof TextView)
		{
			// Only TextViews react, which are the title views tagged in InitTextView.
			Integer tag = (Integer) v.getTag();

			mViewPager.setCurrentItem(tag, true);
		}
	}

	public void setCurrentItem(int position)
	{
		// Positions at or past the adapter's count are ignored.
		if (mViewPager != null && mViewPagerAdapter != null && position < mViewPagerAdapter.getCount())
		{
			mViewPager.setCurrentItem(position, true);
		}

	}

	private final class ViewPagerAdapter extends FragmentPagerAdapter
	{
		public ViewPagerAdapter(Context ctx, FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment = null;
			// Returns null for a position outside the current list.
			if (mDatas != null && position < mDatas.size())
			{
				fragment = mDatas.get(position).fragment;
			}
			return fragment;

		}

		@Override
		public int getCount()
		{
			return mDatas.size();
		}

		@Override
		public long getItemId(int position)
		{
			// The cast to long comes before the shift, since an int shifted by 32 is unchanged in
			// Java; version 1 and position 2 give 4294967298.
			return ((long) mDataVersion << 32) | position;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager drop and re-create every page after
			// notifyDataSetChanged, and with the new item ids the adapter adds new fragments.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			if (mDatas == null || position >= mDatas.size())
			{
				return "";

			}
			return mDatas.get(position).getClass().getSimpleName();

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	
    private void updateCursorWidth()
    {
        for (int i = 0; i < mTopBar.getChildCount(); i++)
        {
            View view = mTopBar.getChildAt(i);

            if(view!=null)
            {
                // Each titleParent is expected to contain a view with this id.
                View title = view.findViewById(R.id.tab_indicator_first);
                // Keeps the largest text width seen; a 120 px title with 10 px padding on each
                // side gives 100, which replaces a current 50.
                mCursorWidth = ((title.getWidth()-title.getPaddingLeft()-title.getPaddingRight()) > mCursorWidth) ? title.getWidth()-title.getPaddingLeft()-title.getPaddingRight() : mCursorWidth;
                
            }
        }
    }
    
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		refresh(position, positionOffset);
	}

	private void refresh(int position, float positionOffset)
	{

		// The width is updated before the cursor's layout params are rebuilt below.
		updateCursorWidth();
		// 设置整个背景条的左右边距
		LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) mBackground.getLayoutParams();
		parentParams.setMargins(mMarginLeft, 0, mMarginRight, 0);
		mBackground.setLayoutParams(parentParams);

		mBackground.invalidate();

		// 设置标题栏的左右边距
		LinearLayout.LayoutParams parentParams2 = (LinearLayout.LayoutParams) mTopBar.getLayoutParams();
		parentParams2.setMargins(mMarginLeft, 0, mMarginRight, 0);
		mTopBar.setLayoutParams(parentParams2);

		mTopBar.invalidate();
		
		View leftView = mTopBar.getChildAt(position);
		View rightView = mTopBar.getChildAt(position + 1);

		int leftPostion = 0;
		if (leftView != null)
		{
			leftPostion = (leftView.getLeft() + leftView.getRight()) / 2;
		}

		int rightPostion = 0;
		if (rightView != null)
		{
			rightPostion = (rightView.getLeft() + rightView.getRight()) / 2;
		}

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		if (mDatas.size() > 0)
		{
			if (leftPostion > 0)
			{
			}
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mCursorWidth,
				DeviceUtils.dip2pxforInt(getContext(), 2));
        // The cursor is laid out again on every scroll so it follows any growth in mCursorWidth.
        mImageview_cursor.setLayoutParams(params);
        
		// Same interpolation as NewTopTabIndicator: centers 50 and 150 at offset 0.5 give 100.
		int middleLeft = (int) (leftPostion + (rightPostion - leftPostion) * positionOffset);

		int cursorWidth = mCursorWidth;

		// 设置指示条的左边背景
		LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) mLeftBackground.getLayoutParams();
		leftParams.width = middleLeft - cursorWidth / 2;
		mLeftBackground.setLayoutParams(leftParams);
		mLeftBackground.invalidate();

		// 设置靠右边背景
		LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) mRightBackground.getLayoutParams();
		// Margins are subtracted here; a 400 px strip with 5 px margins, middleLeft 100 and a 100
		// px cursor gives 400 - 10 - 100 + 50 = 340 px.
		rightParams.width = mBackground.getWidth() - mMarginLeft - mMarginRight - middleLeft + cursorWidth / 2;
		mRightBackground.setLayoutParams(rightParams);
		mRightBackground.invalidate();
		
		
	}

	@Override
	public void onPageSelected(int position)
	{
		// Positions outside the list are ignored, and currIndex is then left unchanged.
		if (mDatas != null && position < mDatas.size())
		{
			TitleToFragment titleToFragment = mDatas.get(position);

			titleToFragment.title.setTextColor(getResources().getColor(R.color.color_ff3ba5ff));

			TitleToFragment titleToFragment_currIndex = mDatas.get(currIndex);
			titleToFragment_currIndex.title.setTextColor(getResources().getColor(R.color.color_ff888888));
			currIndex = position;
		}

	}

	/**
	 * Plain holder for one page: the title view, its container added to the bar and the fragment
	 * the adapter returns.
	 */
	public static final class TitleToFragment
	{
		public TextView title;
		public Fragment fragment;
		public View titleParent;
	}
}
