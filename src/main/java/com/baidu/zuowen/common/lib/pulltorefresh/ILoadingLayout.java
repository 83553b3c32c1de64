package com.baidu.zuowen.common.lib.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Defines the individual elements for each of the Loading Views. Methods are
 * provided for updating text and changing Drawables.
 */
public interface ILoadingLayout {
	
	/**
	 * Implementations update the matching text or drawable of each loading view.
	 */
	public void setLastUpdatedLabel(CharSequence label);
	
	public void setLoadingDrawable(Drawable drawable);
	
	public void setPullLabel(CharSequence pullLabel);
	
	public void setRefreshingLabel(CharSequence refreshingLabel);
	
	public void setReleaseLabel(CharSequence releaseLabel);
	
	public void setTextTypeface(Typeface tf);
}
