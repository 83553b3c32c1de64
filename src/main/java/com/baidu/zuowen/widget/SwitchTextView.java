/*
 * Shows text clipped to a line limit and animates the widget's own height between the clipped and
 * full text, with a panel view rotated as an arrow. Construction inflates a layout, and
 * onFinishInflate looks up the content text and the panel. setText then stores the data and
 * listener, and on the next global layout measures how much taller the full text is. It then shows
 * the panel or switches to DISABLE. Clicks only report to the listener according to the current
 * state, while the public open() and close() run the rotate and height animations. State is
 * OPENING while either animation runs.
 */
package com.baidu.zuowen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.zuowen.R;
import com.baidu.zuowen.utils.MTJUtil;

public class SwitchTextView extends FrameLayout {
    /**
     * Length in milliseconds of both the panel rotation and the height animation.
     */
    public static final int DURATION = 300;

    /**
     * OPENING is set while either open or close animates. DISABLE makes clicks call only
     * onDisable.
     */
    public enum STATE {OPENED, OPENING, CLOSED, DISABLE};

    public interface IOpenListener {
        // 手动点击展开
        void onOpen(Object data, SwitchTextView view);

        // 手动点击收起
        void onClose(Object data, SwitchTextView view);
        
        // 不能收起;自适应收起;或没有内容
        void onDisable(Object data, SwitchTextView view);
    }

    private TextView mTextView;
    private View mPanelView;
    private IOpenListener mIOpenListener;
    private Object mData;
    private int mLimitLines = Integer.MAX_VALUE;
    private STATE mCurrentState = STATE.CLOSED;
    /**
     * Set by onFinishInflate; when false, setText returns at once and leaves every other field
     * untouched.
     */
    private boolean initSuccess = false;
    /**
     * Tension 1.2 lets both height and arrow pass their target slightly before settling.
     */
    private Interpolator interpolator = new OvershootInterpolator(1.2f);
    // changeHeight: 超出限定行数部分的高度; otherHeight: 除文本外其余部分的高度
    private int changeHeight, otherHeight;

    public STATE getState() {
        return mCurrentState;
    }

    public SwitchTextView(Context context) {
        this(context, null);
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected int getLayoutId() {
        return R.layout.switch_textview;
    }

    public SwitchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    }

    @Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        try{
            mTextView = (TextView)findViewById(R.id.content);
            mPanelView = findViewById(R.id.panel);
            initSuccess = true;
        }catch (Throwable e) {
            initSuccess = false;
            Log.e("View", "connot find id content or panel");
        }
	}
    
    /**
     * Every call replaces the listener, data and click listener and resets changeHeight, so a
     * reused view measures its new text. autoOpened starts OPENED with unlimited lines. isEnable
     * false forces DISABLE and removes the panel from layout.
     */
    public void setText(final CharSequence charSequence, final Object data, final int limitLines, boolean autoOpened, final IOpenListener iOpenListener, boolean isEnable) {
        if(!initSuccess) return;
        mLimitLines = limitLines;
        mIOpenListener = iOpenListener;
        mData = data;
        changeHeight = 0;
        mTextView.setText(charSequence);
        mTextView.setMaxLines(autoOpened?Integer.MAX_VALUE : limitLines);
        mCurrentState = autoOpened?STATE.OPENED : STATE.CLOSED;
        if (autoOpened){
        	// Matches the end angle of open()'s rotation so the arrow already points the opened
        	// way.
        	mPanelView.setRotation(180.0f);
		}
        // The click never resizes anything; it only picks a listener callback by state. During
        // OPENING no branch matches, so the click does nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MTJUtil.MTJClick("tag_idea_solution_click_v2");
                if (mCurrentState == STATE.OPENED) {
                	if (mIOpenListener != null) {
						mIOpenListener.onClose(mData, SwitchTextView.this);
					}
                } else if (mCurrentState == STATE.CLOSED) {
                	if (mIOpenListener != null) {
						mIOpenListener.onOpen(mData, SwitchTextView.this);
					}
                } 
                else if (mCurrentState == STATE.DISABLE) {
                	if (mIOpenListener != null) {
						mIOpenListener.onDisable(mData, SwitchTextView.this);
					}					
				}
            }
        });
        
        /* 此处判断是否可以展开收缩，不能展开收缩要把Panel影藏，并将正在的状态切换为DISABLE */
        if(isEnable){
        	mTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
				@Override
                public void onGlobalLayout() {
                    // The listener is removed on its first callback, so each setText measures
                    // exactly once.
                    mTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // changeHeight is reset in setText, so calling setText again on a reused view
                    // measures the new text.
                    if (changeHeight <= 0) {
                        // Example: 5 lines of 40px with limit 3 gives getLineTop(5) -
                        // getLineTop(3) = 200 - 120 = 80.
                        changeHeight = getRealTextViewHeight(mTextView, mLimitLines);
                        // Everything but the text, e.g. a 200px view holding a 160px text gives
                        // 40. The animation subtracts it to turn a total height into a text
                        // height.
                        otherHeight = getHeight() - mTextView.getHeight();
                        checkPanel();
                    }
                }
            });            	
        }else{
        	// No layout listener is registered here, so changeHeight stays 0 and open() or close()
        	// would not change the height.
        	mCurrentState = STATE.DISABLE;
        	mPanelView.setVisibility(View.GONE);
        }
        
    }

    /**
     * Clears any static rotation, such as the 180 set by an auto-opened setText, so it does not
     * add to the rotate animation's own angles.
     */
    private void resetPanel() {
        float rotation = mPanelView.getRotation();
        if (rotation != 0) {
            mPanelView.setRotation(0);
        }
    }

    private void checkPanel() {
        // The panel appears only when the text overflows and the view is not already opened.
        // Otherwise it becomes INVISIBLE, keeping its space, and the state becomes DISABLE. This
        // includes an auto-opened view with overflowing text.
        if (mTextView.getLineCount() > mLimitLines && mCurrentState!=STATE.OPENED) {
            mPanelView.setVisibility(View.VISIBLE);
        } else {
            mPanelView.setVisibility(View.INVISIBLE);
            mCurrentState = STATE.DISABLE;
        }
    }
    
    // 计算超出限定行数部分的高度
    private static int getRealTextViewHeight(TextView textView, int limit) {
        // Called only from the layout callback, after the text has been laid out, so getLayout()
        // is available. Returns 0 when the text fits the limit.
        if (textView.getLineCount() <= limit) {
            return 0;
        } else {
            return textView.getLayout().getLineTop(textView.getLineCount())
                    - textView.getLayout().getLineTop(limit);
        }
    }

    // 决定是否拦截点击事件，返回true表示拦截，返回false表示不拦截，向下分发事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While animating, touches stop here instead of reaching the children. This view's own
        // click still fires but matches no state.
        if (mCurrentState == STATE.OPENING) {
            return true;
        }
        return false;
    }

    /**
     * Grows the view by changeHeight from its current height.
     */
    public void open() {
        resetPanel();

        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillBefore(true);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(DURATION);
        rotateAnimation.setInterpolator(interpolator);
        mPanelView.clearAnimation();
        mPanelView.startAnimation(rotateAnimation);

        // Example: height 200 with changeHeight 80 animates from 200 to 280.
        Animation animation = new ExpandCollapseAnimation(SwitchTextView.this, getHeight(), getHeight() + changeHeight);
        rotateAnimation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setInterpolator(interpolator);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mCurrentState = STATE.OPENING;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An opened view ends in DISABLE, not OPENED, with clicks turned off and the panel
                // hidden, so a click cannot close it.
                clearAnimation();
                mCurrentState = STATE.DISABLE;
                SwitchTextView.this.setClickable(false);
                mPanelView.setVisibility(View.INVISIBLE);
            }
        });

        clearAnimation();
        startAnimation(animation);
    }

    /**
     * Shrinks the view by changeHeight and ends in CLOSED, so a later click calls onOpen again.
     */
    public void close() {
        resetPanel();

        RotateAnimation rotateAnimation = new RotateAnimation(180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillBefore(true);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(DURATION);
        rotateAnimation.setInterpolator(interpolator);
        mPanelView.clearAnimation();
        mPanelView.startAnimation(rotateAnimation);

        // Example: height 280 with changeHeight 80 animates back to 200.
        Animation animation = new ExpandCollapseAnimation(SwitchTextView.this, getHeight(), getHeight() - changeHeight);
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setInterpolator(interpolator);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mCurrentState = STATE.OPENING;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                mCurrentState = STATE.CLOSED;
            }
        });

        clearAnimation();
        startAnimation(animation);
    }

    /**
     * Each frame sets both the view's layout height and the text's maximum height, so the text is
     * revealed or clipped in step with the box.
     */
    protected class ExpandCollapseAnimation extends Animation {
        private final View mTargetView;
        private final int mStartHeight;
        private final int mEndHeight;

        public ExpandCollapseAnimation(View view, int startHeight, int endHeight) {
            mTargetView = view;
            mStartHeight = startHeight;
            mEndHeight = endHeight;
            setDuration(DURATION);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Example: 200 to 280 at interpolatedTime 0.5 gives 240. The overshoot interpolator
            // can push time past 1, briefly giving more than 280.
            int newHeight = (int) (mStartHeight + (mEndHeight - mStartHeight)
                    * interpolatedTime);
            // With otherHeight 40 and newHeight 240, the text may take 200px. TextView's pixel
            // maximum replaces the line limit that setText applied.
            mTextView.setMaxHeight(newHeight - otherHeight);
            mTargetView.getLayoutParams().height = newHeight;
            mTargetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
