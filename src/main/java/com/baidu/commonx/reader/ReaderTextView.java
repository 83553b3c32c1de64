/*
 * Custom view that reads text on a background task and hands it, with CSS and zoom, to a
 * LayoutManager engine. It then draws the engine's output for the band of itself near the visible
 * area. Each open or reload call runs a LoadTextTask: it first runs the pending CSS loader and
 * reads the text, then on the UI thread creates the manager, registers the event handler and
 * starts layout. The engine reports back through mLayoutEventHandler: a ready event triggers a
 * redraw, a height event sets the measured height, and other events go to the parent ReaderView. A
 * self-rescheduling handler moves the draw band as the user scrolls.
 */
package com.baidu.commonx.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.commonx.base.task.PriorityAsyncTask;
import com.baidu.commonx.reader.consts.ReaderConsts;
import com.baidu.commonx.reader.event.EventHandler;
import com.baidu.commonx.reader.exception.ReaderBaseException;
import com.baidu.commonx.reader.exception.ReaderGetContentException;
import com.baidu.commonx.reader.exception.ReaderLayoutEngineException;
import com.baidu.commonx.reader.manager.LayoutManager;
import com.baidu.commonx.reader.model.LayoutFields;
import com.baidu.commonx.reader.model.WKEvents;
import com.baidu.commonx.reader.model.WKLayoutStyle;
import com.baidu.commonx.reader.utils.DeviceUtils;
import com.baidu.commonx.reader.utils.ReaderStorageUtils;
import com.baidu.commonx.util.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

class ReaderTextView extends View{
	private static final boolean DEBUG = false;

	/**
	 * Static and never reassigned, so the origin passed to the engine is always 0,0 for every
	 * instance.
	 */
	private static Point mPoint = new Point(0, 0);
	
	
	private LayoutManager mLayoutManager;
	
	private float mZoom = 1.0f;

	
	/**
	 * Replaced by whatever the pending CSS loader reads; an empty value falls back to the default
	 * again just before layout.
	 */
	private String mCss = ReaderConsts.DEFAULT_CSS;
	/**
	 * Pixel band, relative to this view, that the engine is asked to draw. It starts empty and
	 * only drawDirtyRect moves it.
	 */
	private Rect rect = new Rect();
	private ReaderView mParentView;
	/**
	 * Content height in dp reported by the engine. It stays 0 until a layoutHeight event, so until
	 * then the view measures to zero height.
	 */
	private int mLayoutHeight = 0;
	/**
	 * Pixel margin drawn above and below the visible area, a fixed share of the screen height.
	 */
	private int mOverDrawHeight;
	
	private WKLayoutStyle mlayoutStyle = null;
	private String mTxt = "";
	
	
	public ReaderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}
	
	public ReaderTextView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initView();
	}
	
	public ReaderTextView(Context context) {
		super(context);
		initView();
	}
	
	private void initView(){
		mOverDrawHeight=(int)(DeviceUtils.getScreenHeightPx(this.getContext()) * ReaderConsts.OVER_DRAW_RATE);
		// Starts the polling loop. Each message re-posts itself, so drawDirtyRect runs every
		// REFRESH_DURATION ms while the view is still reachable.
		handler.sendMessageDelayed(handler.obtainMessage(), ReaderConsts.REFRESH_DURATION);
	}
	
	/**
	 * ReaderView calls this in its constructor. The load task and event handler read the callback
	 * through mParentView, so this must be set before any open call.
	 */
	protected void setPatent(ReaderView readerView){
		this.mParentView = readerView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Nothing is drawn until the engine reports its text ready. The band is converted from
		// pixels to dp for the engine.
		if (mLayoutManager != null && mLayoutManager.getAssignLdfTextState()) {
			Rect dipRect = DeviceUtils.px2dip(getContext(),rect);
			mLayoutManager.draw(canvas,mPoint, dipRect);
		}
		
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int realWidth = 0;

		//width
		realWidth = View.MeasureSpec.getSize(widthMeasureSpec);

		// Width is whatever the parent allows. Height is the engine's dp height converted to
		// pixels, so the view grows to hold the whole laid-out content.
		this.setMeasuredDimension(realWidth + 0,DeviceUtils.dip2pxforInt(this.getContext(),mLayoutHeight) + 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	private LayoutHandler handler = new LayoutHandler(this);

	/**
	 * Holds the view weakly so the repeating message does not keep a discarded view alive. Once
	 * the view is collected, the loop ends because the message is no longer re-posted.
	 */
	private static class LayoutHandler extends Handler{
		WeakReference<ReaderTextView> reference;
		public LayoutHandler(ReaderTextView readerView) {
			super();
			reference = new WeakReference<ReaderTextView>(readerView);
		}
		@Override
		public void handleMessage(Message msg) {
			ReaderTextView readerView = reference.get();
			if(readerView!=null){
				readerView.drawDirtyRect();
				this.sendMessageDelayed(this.obtainMessage(), ReaderConsts.REFRESH_DURATION);
			}
		}
	};
	
	private void drawDirtyRect(){
		Rect visibleRect = new Rect();
		int topHeight[]=new int[2];
		// Subtracting the view's window position turns the global visible rect into this view's
		// own coordinates.
		this.getLocationInWindow(topHeight);
		this.getGlobalVisibleRect(visibleRect);
		int visibleRectBottom = visibleRect.bottom-topHeight[1];
		int visibleRectTop = visibleRect.top-topHeight[1];
		int visibleRectLeft = visibleRect.left-topHeight[0];
		int visibleRectRight = visibleRect.right-topHeight[0];
		// Redraws only when the drawn band has nearly scrolled out. With mOverDrawHeight 800 and
		// visible rows 0..1000, the empty rect passes the top check (0 > -200), so the band
		// becomes -800..1800. At 500..1500 neither -800 > 300 nor 1800 < 1700 holds, so nothing
		// happens. At 700..1700, 1800 < 1900 triggers a new band of -100..2500.
		if(rect.top>(visibleRectTop-mOverDrawHeight/4) || (rect.bottom <(visibleRectBottom+mOverDrawHeight/4))){
			rect.top=visibleRectTop-mOverDrawHeight;
			rect.bottom=visibleRectBottom+mOverDrawHeight;
			rect.left=visibleRectLeft;
			rect.right=visibleRectRight;
			this.invalidate();
		}
	}
	
	/**
	 * 设置字体大小
	 * @param zoom 1为正常
	 */
	public void setZoom(float zoom){
		// Only a real change reloads. reOpen lays out the stored text again and does not rerun the
		// CSS loader.
		if(this.mZoom!=zoom){
			this.mZoom=zoom;
			reOpen();
		}
	}
	
	/**
	 * Deferred CSS source. The setters below only replace it; it runs on the background thread at
	 * the start of the next openFile, openAssetsFile or open call. The default leaves mCss
	 * unchanged.
	 */
	private Runnable mLoadCssRunnable = new Runnable() {		@Override		public void run() {						}};
	/**
	 * 设置Css文件内容
	 */
	public void setCssFile(final File file) {
		this.mLoadCssRunnable = new Runnable() {			@Override			public void run() {				try {					mCss = ReaderStorageUtils.readFileContent(file);				} catch (ReaderGetContentException e) {								}			}};
	}
	/**
	 * 设置Css文件内容
	 */
	public void setCssFile(final String path) {
		mLoadCssRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					mCss = ReaderStorageUtils.readFileContent(path);
				} catch (ReaderGetContentException e) {
				}
			}
		};
	}
	
	/**
	 * 设置Css文件内容
	 */
	public void setCssAssetsFile(final String path) {
		mLoadCssRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					mCss = ReaderStorageUtils.readAssetsFile(getContext(),path);
				} catch (ReaderGetContentException e) {
				}
			}
		};
	}
	
	/**
	 * 设置Css文件内容
	 */
	public void setCss(final String css) {
		mLoadCssRunnable = new Runnable() {			@Override			public void run() {				mCss=css;			}};
	}
	
	
	/**
	 * 加载文本内容
	 * @param file
	 */
	public void openFile(final File file) {
		new LoadTextTask() {
			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					// CSS is loaded before the text and the loader catches its own read errors, so
					// a bad CSS source does not stop the text from loading.
					mLoadCssRunnable.run();
					result = ReaderStorageUtils.readFileContent(file);
				} catch (ReaderGetContentException e) {
					// A read failure leaves the result empty, which onPostExecute reports as a
					// load failure.
					mBaseException = e;
				}
				return result;
			}
		}.execute();
	}
	
	/**
	 * 加载文本内容
	 * @param path
	 */
	public void openAssetsFile(final String path) {
		new LoadTextTask() {
			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					mLoadCssRunnable.run();
					result = ReaderStorageUtils.readAssetsFile(getContext(),path);
				} catch (ReaderGetContentException e) {
					mBaseException = e;
				}
				return result;
			}
		}.execute();
	}
	
	/**
	 * @param path
	 */
	public void openFile(final String path) {
		new LoadTextTask() {
			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					mLoadCssRunnable.run();
					result = ReaderStorageUtils.readFileContent(path);
				} catch (ReaderGetContentException e) {
					mBaseException = e;
				}
				return result;
			}
		}.execute();
	}
	
	/**
	 * @param txt
	 */
	public void open(final String txt) {
		new LoadTextTask() {
			@Override
			protected String doInBackground(Void... arg0) {
				mLoadCssRunnable.run();
				// No read error can happen here, but an empty txt still counts as a failure
				// because mBaseException starts non-null.
				return txt;
			}
		}.execute();
	}
	
	/**
	 * 重新加载
	 */
	public void reOpen() {
		new LoadTextTask() {
			@Override
			protected String doInBackground(Void... params) {
				// Reuses the last loaded text. If nothing has been loaded yet, mTxt is empty and
				// the task reports a failure.
				return mTxt;
			}
		}.execute();
	}	

	/**
	 * 加载文本类
	 */
	private class LoadTextTask extends PriorityAsyncTask<Void, Integer, String>{
		/**
		 * Starts non-null, so any empty result is treated as a failure even when no exception was
		 * thrown.
		 */
		protected ReaderBaseException mBaseException = new ReaderGetContentException();
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before the read, letting the callback show a
			// loading state.
			if(mParentView.getILayoutCallBack()!=null){
				mParentView.getILayoutCallBack().onPreload();
			}
		}
		@Override
		protected String doInBackground(Void... params) {
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			if(TextUtils.isEmpty(result) && mBaseException != null){
				if(mParentView.getILayoutCallBack()!=null){
					mParentView.getILayoutCallBack().onLoadFail(mBaseException);
				}
			}else{
				mTxt=result;
				// Layout is queued as a later UI-thread message instead of running inline in
				// onPostExecute; getWidth is read when that message runs.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						try{
							// The manager is created once and reused by later loads such as zoom
							// changes. It is built from the application context and tagged with
							// this view's toString.
							if(mLayoutManager == null) {
								mLayoutManager = new LayoutManager(getContext().getApplicationContext(),ReaderTextView.this.toString());
							}
							if (mLayoutManager != null) {
								// Handlers are registered on every load. The third id has no
								// branch of its own in mLayoutEventHandler, so its events are
								// forwarded to ReaderView.onEvent.
								mLayoutManager.addEventHandler(WKEvents.ldfPrepare,mLayoutEventHandler);
								mLayoutManager.addEventHandler(WKEvents.layoutHeight,mLayoutEventHandler);
								mLayoutManager.addEventHandler(10070, mLayoutEventHandler);
								
								int screenWidth = DeviceUtils.getScreenWidthDp(getContext().getApplicationContext());
								int screenHeight = DeviceUtils.getScreenHeightDp(getContext().getApplicationContext());
								LogUtil.d("FullscreenActivity",String.format("DeviceScreenInfo width=%d, height=%d", screenWidth,screenHeight));
								
								//创建布局样式，宽度将由view来定，高度由底层布局来计算，由外部设置的缩放比决定
								mlayoutStyle = new WKLayoutStyle(DeviceUtils.px2dipForInt(getContext().getApplicationContext(), getWidth()),ReaderConsts.DEFAULTHEIGHT,mZoom);
								mCss=TextUtils.isEmpty(mCss) ? ReaderConsts.DEFAULT_CSS : mCss;
								
								// open takes the CSS, text and style, then layoutBook starts
								// layout. The outcome reaches this view through the registered
								// events.
								mLayoutManager.open(mCss,mTxt,mlayoutStyle);
								mLayoutManager.layoutBook();
							}
						}catch(Throwable e){
							if(mParentView.getILayoutCallBack()!=null){
								mParentView.getILayoutCallBack().onLoadFail(new ReaderLayoutEngineException());
							}
						}
					}
				}, 0);
				
			}
			
			
		}

	}
	
	/**
	 * 销毁
	 */
	@Override
	protected void onDetachedFromWindow() {
		try{
			// Detaching tears down the engine; a new manager is made only when text is opened
			// again. Any failure here, including a manager that was never created, is only logged.
			mLayoutManager.removeEventHandler();
			mLayoutManager.release();
			mLayoutManager = null;
		}catch(Throwable e){
			LogUtil.e("LayoutManager release error");
		}
		super.onDetachedFromWindow();
	}

	private EventHandler mLayoutEventHandler = new EventHandler(){
		@Override
		public void onEvent(int eventType, Object data) {
			if(WKEvents.ldfPrepare == eventType) {
				// postInvalidate can be called from any thread and schedules onDraw, which now
				// passes the ready check.
				postInvalidate();
			} else if(WKEvents.layoutHeight == eventType) {
				
				if(data==null){
					if(mParentView.getILayoutCallBack()!=null){
						mParentView.getILayoutCallBack().onLoadFail(new ReaderLayoutEngineException());
					}
				}else{
					// The height is stored first. The measure request and the success callback
					// then run on the UI thread, so onMeasure sees the new height.
					Hashtable<Object, Object> params = (Hashtable<Object, Object>) data;
					mLayoutHeight = (Integer) params.get(LayoutFields.height);
					post(new Runnable() {
						@Override
						public void run() {
							requestLayout();
							if(mParentView.getILayoutCallBack()!=null){
								mParentView.getILayoutCallBack().onLoadSuccess();
							}
						}
					});
				}
			} else {
				// All remaining event types, including the image placements ReaderView handles, go
				// to the parent.
				if(mParentView != null) {
					mParentView.onEvent(eventType, data);
				}
			}
		}
	};
}
