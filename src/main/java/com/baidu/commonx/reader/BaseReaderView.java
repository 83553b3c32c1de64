/*
 * Frame layout that inflates the reader layout into itself when constructed and exposes the
 * layout's root RelativeLayout and ReaderTextView to subclasses.
 */
package com.baidu.commonx.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.commonx.R;

/**
 * 布局类
 */
class BaseReaderView extends FrameLayout{
	
	protected RelativeLayout mRootView;
	protected ReaderTextView mReaderTextView;
	
	public BaseReaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public BaseReaderView(Context context, AttributeSet attrs) {
		super(context, attrs,0);
		initView();
	}

	public BaseReaderView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Every constructor calls this, so both fields are set before a subclass constructor body
	 * runs. The casts expect the inflated layout to hold these ids with these types.
	 */
	public void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.bdreader_view, this);
		
		mRootView=(RelativeLayout) findViewById(R.id.reader_root_view);
		mReaderTextView=(ReaderTextView) findViewById(R.id.reader_text_view);
	}

}
