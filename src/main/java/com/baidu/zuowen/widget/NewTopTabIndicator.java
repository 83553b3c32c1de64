/*
 * Draws a row of equal-width title tabs above a ViewPager and keeps a highlighted title and a
 * sliding cursor in step with paging. setCommonData, or setCommonData2 with color resource ids,
 * stores the pager, titles and colors and then builds everything in initTab: it inflates the
 * layout, adds one title per entry, replaces the pager's scroller by reflection and registers this
 * view as the page listener. Clicks turn a tab's index tag into a page change. onPageScrolled
 * moves the cursor by resizing the left and right background views around it. onPageSelected
 * recolors titles and passes the index to an optional callback.
 */
package com.baidu.zuowen.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.commonx.reader.utils.DeviceUtils;
import com.baidu.zuowen.ui.main.IFragmentItemSelectCallBack;

import java.lang.reflect.Field;

public class NewTopTabIndicator extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener
{

	private String[] titleArray = {};
	private Context context;
	private ViewPager mViewPager;
	private ImageView cursor;
	private int selectColor;
	private int defaultColor;
	private LinearLayout layout;
	/**
	 * Index of the title currently drawn in selectColor; onPageSelected sets it back to
	 * defaultColor before moving on.
	 */
	private int currIndex = 0;
	private int tabNum = 0;
	/**
	 * In dp; InitImageView converts it to pixels for the cursor's layout width.
	 */
	private int mCursorWidth = 50;
	private View mLeftBackground;
	private View mRightBackground;
	private LinearLayout mBackground;
	private int mMarginLeft = 0;
	private int mMarginRight = 0;
	/**
	 * Stays null when the reflective swap in changeScroller fails, which makes setSpeed do
	 * nothing.
	 */
	FixedSpeedScroller mScroller=null;

	private boolean isSmothScroll;
	private IFragmentItemSelectCallBack mItemSelectListener;
	
	public NewTopTabIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        this.context = context;
	}
	

	public void setCommonData(ViewPager viewPager, String[] titleArray, int selectColor, int defaultColor)
	{
	    this.mViewPager = viewPager;
	    this.titleArray = titleArray;
	    this.selectColor = selectColor;
	    this.defaultColor = defaultColor;
        // Runs after the fields are assigned because initTab reads titleArray, both colors and
        // mViewPager.
        initTab(context);
	}
	
	/**
	 * The margins are only applied inside refresh, so they take effect on the next page-scroll
	 * callback.
	 */
	public void setMarginLR(int mMarginLeft, int mMarginRight)
	{
		this.mMarginLeft = mMarginLeft;
		this.mMarginRight = mMarginRight;
	}
	

	public void setCommonData2(ViewPager viewPager, String[] titleArray, int resSelectColor, int resDefaultColor)
	{
		// Resolves both color resource ids to color values before delegating.
		setCommonData(viewPager, titleArray, context.getResources().getColor(resSelectColor), context.getResources().getColor(resDefaultColor));
	}
	
	
	

	private void initTab(Context context)
	{
		tabNum = titleArray.length;
		// The layout must be inflated into this FrameLayout before the Init methods call
		// findViewById.
		View.inflate(context, R.layout.layout_newtabindicator, this);
		
		InitTextView();
		InitImageView();
		// changeScroller has to run before setSpeed, which only acts once mScroller is assigned;
		// 300 is passed to the scroller's setmDuration.
		changeScroller(mViewPager);
		setSpeed(300);

		// Registered only after the titles exist, because the callbacks index into the children of
		// layout.
		mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
	}



	private void InitTextView()
	{
		layout = (LinearLayout) findViewById(R.id.linearLayout_newtabindicator_bar);

		for (int i = 0; i < tabNum; i++)
		{
			// A weight of 1.0 on each title gives all tabNum titles an equal share of the bar
			// width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			TextView textView = (TextView) View.inflate(context, R.layout.layout_newtabtitle_item, null);
			
			// Only the first title starts in selectColor, matching the initial page 0 and
			// currIndex 0.
			textView.setTextColor(i==0?selectColor:defaultColor);
			textView.setText(titleArray[i]);
			// The tag holds the tab index, which onClick parses back into a page number.
			textView.setTag(i);
			params.gravity = Gravity.CENTER;
			textView.setOnClickListener(this);
			layout.addView(textView,params);
		}
	}
	

	private void InitImageView()
	{
		cursor = (ImageView) findViewById(R.id.imageview_newtabindicator_cursor);
		// cursor size: mCursorWidth dp wide, 2dp high
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dip2pxforInt(getContext(), mCursorWidth), DeviceUtils.dip2pxforInt(getContext(), 2));
		cursor.setLayoutParams(params);

		mBackground = (LinearLayout) findViewById(R.id.linearLayout_newtabindicator_background);
		mLeftBackground = findViewById(R.id.v_newtabindicator_left);
		mRightBackground = findViewById(R.id.v_newtabindicator_right);

		mViewPager.setCurrentItem(0, isSmothScroll);
	}
	

	public void setSmothScroll(boolean smothScroll)
	{
		isSmothScroll = smothScroll;
	}

	@Override
	public void onClick(View v)
	{
		Object tag = v.getTag();
		// The tag is parsed from its string form, so it must be the integer index set in
		// InitTextView.
		if(tag!=null)
		    mViewPager.setCurrentItem(Integer.parseInt(tag.toString()),isSmothScroll);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels)
	{
		// positionOffset runs from 0 to 1 as the pager moves from position toward position + 1,
		// and refresh interpolates the cursor with it.
		refresh(position, positionOffset);
	}

	@Override
	public void onPageSelected(int position)
	{
		TextView tv = (TextView) layout.getChildAt(position);

		// The new title is colored first, then the previous one, before currIndex is updated.
		tv.setTextColor(selectColor);

		TextView tv_last = (TextView) layout.getChildAt(currIndex);

		tv_last.setTextColor(defaultColor);
		
		currIndex = position;
		
		if (mItemSelectListener != null)
		{
			mItemSelectListener.onFragmentTabClick(position);
		}

	}
	
	

	private void setSpeed(int speed)
	{
		if(mScroller!=null)
			  mScroller.setmDuration(speed);
		
	}
	
	private void changeScroller(ViewPager viewpager) {
       try {
          // Replaces ViewPager's private mScroller so page changes animate with the scroller
          // created here.
          Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
          scrollerField.setAccessible(true);           
          mScroller = new FixedSpeedScroller(ZuowenApplication.instance(), new AccelerateDecelerateInterpolator());
          scrollerField.set(viewpager, mScroller);
      } catch (Throwable e) {
          // Any failure, such as a missing field, is only logged, and the pager keeps its own
          // scroller.
          e.printStackTrace();
      }
   }
	
	private void refresh(int position, float positionOffset)
	{
		View leftView = layout.getChildAt(position);
		// On the last page this child is null and rightPostion stays 0, but the offset is then 0,
		// so the cursor stays on the left title's center.
		View rightView = layout.getChildAt(position + 1);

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

		// Example: titles 100 px wide give centers 50 and 150; at offset 0.5, middleLeft = 50 +
		// 100 * 0.5 = 100.
		int middleLeft = (int) (leftPostion + (rightPostion - leftPostion) * positionOffset);

		int cursorWidth = cursor.getWidth();

		// 设置指示条的左边背景
		LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) mLeftBackground.getLayoutParams();
		// With middleLeft 100 and a 50 px cursor, the left background is 75 px wide, so the cursor
		// starts at x = 75.
		leftParams.width = middleLeft - cursorWidth / 2;
		mLeftBackground.setLayoutParams(leftParams);

		// 设置靠右边背景
		LinearLayout.LayoutParams rightParams = (LinearLayout.LayoutParams) mRightBackground.getLayoutParams();
		// Fills the rest of the bar to the right of the cursor; with a 400 px bar this is 400 -
		// 100 + 25 = 325 px.
		rightParams.width = mBackground.getWidth() - middleLeft + cursorWidth / 2;
		mRightBackground.setLayoutParams(rightParams);

		// 设置整个背景条的左右边距
		LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) mBackground.getLayoutParams();
		parentParams.setMargins(mMarginLeft, 0, mMarginRight, 0);
		mBackground.setLayoutParams(parentParams);

		mBackground.invalidate();
		mRightBackground.invalidate();
		mLeftBackground.invalidate();

	}
	
	
    public void setIFragmentItemSelectCallBack(IFragmentItemSelectCallBack listener)
    {
        mItemSelectListener = listener;
    }
	


	public int getCurrentIndex()
	{
		return currIndex;
	}
	

	
}
