/*
 * Keeps one lazily created Toast, built from the application context, and reuses it for every
 * message. The constructor records the Toast's default gravity and offsets so setDefaultGravity
 * can restore them after a custom view centers the Toast. Each setView inflates a layout with an
 * icon and a content text and attaches it. Afterwards setText writes into that layout's content
 * text instead of the Toast's own text. show cancels a Toast already on screen before showing it
 * again with the requested duration.
 */
package com.baidu.zuowen.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.zuowen.R;

public class ToastInfo {
	/**
	 * Assigned inside the constructor itself; getInstance only calls the constructor.
	 */
	private static ToastInfo instance = null;
	private Toast toast = null;
	/**
	 * Once set by setView it is never cleared, so later setText calls keep targeting its content
	 * text.
	 */
	private View view = null;
	// Toast 的默认位置
	private int defaultGravity,defaultX,defaultY;
	
	public void setText(final String info)
	{
		if(view != null){
			final  TextView info_text = (TextView) view.findViewById(R.id.layout_toast_content);
			info_text.setText(info);
		}
		else toast.setText(info);
	}
	public void setText(final int resID)
	{
		if(view != null){
			final  TextView info_text = (TextView) view.findViewById(R.id.layout_toast_content);
			info_text.setText(resID);
		}
		else toast.setText(resID);
	}
	/**
	 * The time goes to Toast.setDuration, so it should be Toast.LENGTH_SHORT or LENGTH_LONG.
	 */
	public void show(int time)
	{
		if(toast != null)
		{
			// Cancelling a visible Toast first makes the next show start a fresh display.
			if(toast.getView() != null && toast.getView().isShown()){
				toast.cancel();
			}
			toast.setDuration(time);
			toast.show();
		}
	}
	public void cancel()
	{
		if(toast.getView() != null && toast.getView().isShown()){
			toast.cancel();
		}
	}
	public void setGravity(int gravity, int xOffset, int yOffset){
		if(toast != null){
			toast.setGravity(gravity, xOffset, yOffset);
		}
	}
	public void setDefaultGravity()
	{
		if(toast != null)toast.setGravity(defaultGravity,defaultX,defaultY);
	}
	/**
	 * Centers the Toast with zero offsets after attaching the layout. Call setDefaultGravity to
	 * undo this.
	 */
	public void setView(LayoutInflater inflater,int iconResId,int toastInfo)
	{
		if(toast != null && inflater != null)
		{
			view = inflater.inflate(R.layout.layout_toast, null);
			final ImageView info_img = (ImageView) view.findViewById(R.id.layout_toast_icon);
			info_img.setImageResource(iconResId);
			final  TextView info_text = (TextView) view.findViewById(R.id.layout_toast_content);
			info_text.setText(toastInfo);
			
			toast.setView(view);
			this.setGravity(Gravity.CENTER, 0, 0);
		}
	}
	public void setView(LayoutInflater inflater,BitmapDrawable icon,String toastInfo)
	{
		if(toast != null)
		{
			view = inflater.inflate(R.layout.layout_toast, null);
			final ImageView info_img = (ImageView) view.findViewById(R.id.layout_toast_icon);
			info_img.setImageDrawable(icon);
			final  TextView info_text = (TextView) view.findViewById(R.id.layout_toast_content);
			info_text.setText(toastInfo);
			
			toast.setView(view);
			this.setGravity(Gravity.CENTER, 0, 0);
		}
	}
	
	public void setView(LayoutInflater inflater,int iconResId,String toastInfo)
	{
		if(toast != null && inflater != null)
		{
			view = inflater.inflate(R.layout.layout_toast, null);
			final ImageView info_img = (ImageView) view.findViewById(R.id.layout_toast_icon);
			info_img.setImageResource(iconResId);
			final  TextView info_text = (TextView) view.findViewById(R.id.layout_toast_content);
			info_text.setText(toastInfo);
			
			toast.setView(view);
			this.setGravity(Gravity.CENTER, 0, 0);
		}
	}
	
	public void setToastText(final String toastInfo)
	{
		if(toast != null){
			setText(toastInfo);
		}
	}
	public void setView(LayoutInflater inflater,BitmapDrawable icon,int toastInfo)
	{
		if(toast != null)
		{
			view = inflater.inflate(R.layout.layout_toast, null);
			
			toast.setView(view);
		}
	}
	
	private ToastInfo(Context context)
	{
		instance  = this;
		// Starts with empty text and a short duration; the gravity and offsets read next are the
		// platform defaults.
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		defaultGravity = toast.getGravity();
		defaultX = toast.getXOffset();
		defaultY = toast.getYOffset();
	}
	/**
	 * Creates the instance at most once under the class lock. Later calls ignore their context,
	 * and only the application context is kept, not the caller's.
	 */
	public static ToastInfo getInstance(final Context context)
	{
		if(instance == null)
		{
			synchronized (ToastInfo.class) 
			{
				if(instance == null)
				{
					new ToastInfo(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
}
