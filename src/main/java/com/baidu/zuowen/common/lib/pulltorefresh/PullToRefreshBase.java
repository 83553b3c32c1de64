/*
 * Stacks a header, the wrapped refreshable view and a footer vertically; negative padding hides
 * header and footer, and this view's own scroll offset reveals them. The touch methods decide when
 * a pull starts; the child must be at its top or bottom, as the subclass reports. pullEvent maps
 * finger distance to a scroll offset and a pull state, and setState drives the loading layouts,
 * the scroll animation and the listener. A pull goes from reset to pull-to-refresh to
 * release-to-refresh to refreshing, then back to reset through onRefreshComplete or a short
 * release. While disabled or refreshing, touches are not handled here.
 */
package com.baidu.zuowen.common.lib.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baidu.zuowen.R;
import com.baidu.zuowen.common.lib.pulltorefresh.baidueducation.LoadingView;
import com.baidu.zuowen.common.lib.pulltorefresh.baidueducation.PullDownLoadingLayout;
import com.baidu.zuowen.common.lib.pulltorefresh.internal.LoadingLayout;

/**
 * 可下拉刷新、上拉加载的容器：头部、可刷新的视图、尾部竖直排列，头尾平时藏在边界外，
 * 拉动时整体滚动把它们露出来，拉过头部高度再松手即进入刷新并回调监听者，
 * 使用者加载完后调用 onRefreshComplete 收回。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Which ends can be pulled; showHeader and showFooter decide which loading layouts are added
     * and which pull directions count.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL
    }

    /**
     * Called once when a pull enters refreshing: onPullDownToRefresh for the header,
     * onPullUpToRefresh for the footer.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** 手指移动距离与头部露出距离之比 */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;

    /**
     * pullEvent moves between states 1 and 2 by distance, a release moves to 3 or 0, and
     * onRefreshComplete returns to 0.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * Minimum finger travel in pixels before a move counts as a pull.
     */
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;
    /**
     * Direction of the active pull; it picks the layout that pullEvent and setState update and
     * which listener method is called.
     */
    private boolean mPullFromStart;
    private boolean mIsBeingDragged;
    /**
     * mInitialY is where the pull began and mLastY the latest finger position; their difference is
     * the pull distance.
     */
    private float mInitialY;
    private float mLastY;
    /**
     * The running scroll-back animation, kept so a new pull or scroll can cancel it.
     */
    private ValueAnimator mScrollAnimator;
    private OnRefreshListener2<T> mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            // The attribute value indexes Mode.values() by ordinal: 0 disabled, 1 pull from start,
            // 2 pull from end, 3 both.
            mMode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, 1)];
        }
        // This runs inside the superclass constructor, before subclass field initialisers, so an
        // override must not rely on subclass fields.
        mRefreshableView = createRefreshableView(context, attrs);
        if (a.hasValue(R.styleable.PullToRefresh_ptrRefreshableViewBackground)) {
            mRefreshableView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground));
        }
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 高度为 0、权重为 1：头尾被负内边距藏起后，它正好占满本视图
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Both loading layouts receive the TypedArray, which is recycled only after both are
        // built.
        mHeaderLayout = new PullDownLoadingLayout(context, Mode.PULL_FROM_START, Orientation.VERTICAL, a);
        mFooterLayout = new LoadingView(context, Mode.PULL_FROM_END, Orientation.VERTICAL, a);
        a.recycle();
        // Needs both loading layouts, so it must come after they are created.
        updateUIForMode();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新视图已到顶，可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 可刷新视图已到底，可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    /**
     * A changed mode re-places header and footer and scrolls back to 0.
     */
    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** 加载结束：收回头部或尾部 */
    public final void onRefreshComplete() {
        // Does nothing when already reset; otherwise resets both layouts and animates the scroll
        // back to 0, which ends a refresh.
        if (mState != STATE_RESET) {
            setState(STATE_RESET);
        }
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * 返回的对象把设置转给头部（includeStart）和/或尾部（includeEnd）。
     */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // Example: includeStart alone gives an array holding only the header; with neither flag
        // the array is empty and every setter does nothing.
        final LoadingLayout[] layouts = includeStart && includeEnd
                ? new LoadingLayout[] { mHeaderLayout, mFooterLayout }
                : includeStart ? new LoadingLayout[] { mHeaderLayout }
                : includeEnd ? new LoadingLayout[] { mFooterLayout } : new LoadingLayout[0];
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (LoadingLayout layout : layouts) {
                    layout.setLastUpdatedLabel(label);
                }
            }

            @Override
            public void setLoadingDrawable(Drawable drawable) {
                for (LoadingLayout layout : layouts) {
                    layout.setLoadingDrawable(drawable);
                }
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setPullLabel(pullLabel);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setRefreshingLabel(refreshingLabel);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setReleaseLabel(releaseLabel);
                }
            }

            @Override
            public void setTextTypeface(Typeface tf) {
                for (LoadingLayout layout : layouts) {
                    layout.setTextTypeface(tf);
                }
            }
        };
    }

    private void updateUIForMode() {
        // Header and footer are detached first, so re-adding them for a new mode never adds a view
        // twice.
        if (mHeaderLayout.getParent() == this) {
            removeView(mHeaderLayout);
        }
        if (mFooterLayout.getParent() == this) {
            removeView(mFooterLayout);
        }
        int size = mHeaderLayout.getContentSize();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        if (mMode.showHeader()) {
            // The header goes at index 0, above the wrapper; the footer goes at the end, with a
            // copy of the same params and so the header's height.
            addView(mHeaderLayout, 0, lp);
        }
        if (mMode.showFooter()) {
            addView(mFooterLayout, new LinearLayout.LayoutParams(lp));
        }
        // 头尾放在可见区之外
        setPadding(0, mMode.showHeader() ? -size : 0, 0, mMode.showFooter() ? -size : 0);
        scrollTo(0, 0);
    }

    private boolean isReadyForPull() {
        // True when an enabled end is ready; used to claim an unclaimed down event.
        return (mMode.showHeader() && isReadyForPullStart()) || (mMode.showFooter() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Steals the gesture from the child only after travel beyond the slop toward an enabled,
        // ready end; returning true sends the rest of the gesture to onTouchEvent.
        if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // mLastY is not updated here before a drag, so dy counts from the down point;
                    // with slop 8, a finger 10 px lower while the child is at its top starts a
                    // downward pull.
                    float dy = event.getY() - mLastY;
                    if (Math.abs(dy) > mTouchSlop) {
                        if (dy > 0 && mMode.showHeader() && isReadyForPullStart()) {
                            startDrag(event, true);
                        } else if (dy < 0 && mMode.showFooter() && isReadyForPullEnd()) {
                            startDrag(event, false);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    private void startDrag(MotionEvent event, boolean fromStart) {
        // The origin moves to the current point, so the slop travel is not counted as pull.
        mInitialY = mLastY = event.getY();
        mPullFromStart = fromStart;
        mIsBeingDragged = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子视图接下按下事件时由这里接住，后面的移动才会到来
                mInitialY = mLastY = event.getY();
                // Claims the down only when an enabled end is ready, so later moves come here;
                // otherwise the gesture is declined.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    float dy = event.getY() - mInitialY;
                    if (dy > mTouchSlop && mMode.showHeader() && isReadyForPullStart()) {
                        startDrag(event, true);
                    } else if (dy < -mTouchSlop && mMode.showFooter() && isReadyForPullEnd()) {
                        startDrag(event, false);
                    }
                    // Before a drag starts, every move is consumed, even when no pull begins.
                    return true;
                }
                // While dragging, each move updates the latest position and recomputes the offset.
                mLastY = event.getY();
                pullEvent();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A release in release-to-refresh starts refreshing only when a listener is
                    // set; otherwise, or when short of it, the view scrolls back.
                    setState(mState == STATE_RELEASE_TO_REFRESH && mOnRefreshListener2 != null
                            ? STATE_REFRESHING : STATE_RESET);
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        // The distance is clamped at 0 against the pull direction, divided by FRICTION and capped
        // at this view's height when known. Example: with a 100 px header, a 150 px pull gives 75,
        // which is pull-to-refresh; 240 px gives 120, which is release-to-refresh.
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        int size = layout.getContentSize();
        float distance = mPullFromStart ? Math.max(0, mLastY - mInitialY) : Math.max(0, mInitialY - mLastY);
        int value = Math.min(Math.round(distance / FRICTION), getHeight() > 0 ? getHeight() : Integer.MAX_VALUE);
        stopScrollAnimation();
        // A negative scroll reveals the header above; a positive one reveals the footer below.
        scrollTo(0, mPullFromStart ? -value : value);
        // At an offset of 0 the state is left unchanged.
        if (value != 0) {
            // Progress is the offset as a fraction of the layout's height; 75 of 100 gives 0.75,
            // and it can exceed 1.
            layout.onPull(value / (float) size);
            if (value < size) {
                // Each state is set only on entry, so the layout is not told again on every move.
                if (mState != STATE_PULL_TO_REFRESH) {
                    setState(STATE_PULL_TO_REFRESH);
                }
            } else if (mState != STATE_RELEASE_TO_REFRESH) {
                setState(STATE_RELEASE_TO_REFRESH);
            }
        }
    }

    private void setState(int state) {
        // Other states act on the layout of the active direction; reset instead resets both
        // layouts and scrolls to 0.
        mState = state;
        LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
        switch (state) {
            case STATE_RESET:
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0);
                break;
            case STATE_PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case STATE_RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case STATE_REFRESHING:
                layout.refreshing();
                // Keeps the whole loading layout visible while refreshing; the listener is
                // non-null here because onTouchEvent picks this state only when one is set.
                smoothScrollTo(mPullFromStart ? -layout.getContentSize() : layout.getContentSize());
                if (mPullFromStart) {
                    mOnRefreshListener2.onPullDownToRefresh(this);
                } else {
                    mOnRefreshListener2.onPullUpToRefresh(this);
                }
                break;
        }
    }

    private void smoothScrollTo(int y) {
        // Animates the offset over SCROLL_DURATION ms after cancelling any running animation; no
        // animator is made when the offset is already at the target.
        stopScrollAnimation();
        if (getScrollY() == y) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    private void stopScrollAnimation() {
        // Cancelling leaves the offset where the animation stopped, and the caller sets the next
        // offset.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
    }
}
