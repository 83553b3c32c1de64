/*
 * Shows one solution's detail page inside an embedded hybrid web view whose URL is built from the
 * intent's solution id and floor. Page state arrives as numbered ZuowenEvent codes on the main
 * thread. Those events toggle the loading and error views, read the favorite flag and share text,
 * and aim the bottom comment box at the owner or at one floor. Sent comments go back into the page
 * through a JavaScript call. Favoriting goes through SubjectInfoModel, and its result in onSuccess
 * flips the title-bar icon. mParentId and the icon's tag are the state shared across these paths.
 */
package com.baidu.zuowen.ui.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.commonx.hybrid.component.WKHWebView;
import com.baidu.commonx.hybrid.component.WKHWebViewEvent;
import com.baidu.commonx.util.LogUtil;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.sapi.utils.LoginHelper;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.commonentity.Status;
import com.baidu.zuowen.net.H5RequestEntity;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.share.ShareActivity;
import com.baidu.zuowen.ui.circle.bbs.BBSDetailActivity;
import com.baidu.zuowen.ui.detail.data.collect.Collect_Entity;
import com.baidu.zuowen.ui.detail.data.solution.SolutionEntity;
import com.baidu.zuowen.ui.detail.model.SubjectInfoModel;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.plugin.ZuowenEvent;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.SoftKeyboardRelativeLayout;
import com.baidu.zuowen.widget.ToastInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Acts as the request callback for SubjectInfoModel, the event listener of its own web view, and
 * the click handler for its title bar, comment button and dark overlay.
 */
public class SolutionDetailActivity extends SlidingBackAcitivity implements IBaseCallback,
        WKHWebViewEvent, View.OnClickListener {
    /**
     * Upper bound on a comment's trimmed length, checked in reply(); longer text only shows a
     * warning toast.
     */
    public static final int MAXSIZE = 50000;
    /**
     * Sent as the "type" parameter by both the favorite and the unfavorite request.
     */
    private static final String TYPE_SOLUTION = "9";
    private LoadingView mLoadView;
    /**
     * Used only as the log tag for clipboard failures, and it holds BBSDetailActivity's class name
     * rather than this class's.
     */
    private String tag = BBSDetailActivity.class.getName();
    private WKHWebView mWebView;
    private LinearLayout mContainer;
    private String mSolutionId = "";
    /**
     * Floor id a sent comment replies to: "-1" by default and after every setRead(), and replaced
     * by event 27 when the user replies to a floor.
     */
    private String mParentId = "-1";
    private EditText mEditText;
    private View mView_darkbg;
    /**
     * Passed to the page as the "floor" query parameter, defaulting to 0 when the extra is absent.
     */
    private int mFloor;
    /**
     * Chooses what event 10 does: true closes this screen, false opens SubjectDetailActivity.
     */
    private boolean mIsFromSubject = true;
    private RelativeLayout mError;
    private ImageView mCollect;
    private AnimatorSet set;
    /**
     * Created lazily by the first favorite or unfavorite request, with this activity passed to its
     * constructor.
     */
    private SubjectInfoModel mSubjectInfoModel;
    /**
     * Filled from the JSON carried by event 29; supplies the favorite flag and the share text.
     */
    private SolutionEntity mSolutionEntity = new SolutionEntity();

    @Override
    protected int getLayoutById() {
        return R.layout.activity_solutiondetail;
    }

    /**
     * Reads the launch extras, wires the comment box, the error panel and the title bar, then adds
     * the web view and starts the first load.
     */
    @Override
    protected void initView() {
        try {
            mSolutionId = getIntent().getStringExtra("solutionId");
            mIsFromSubject = getIntent().getBooleanExtra("isFromSubject", true);
            mFloor = getIntent().getIntExtra("floor", 0);
        } catch (Throwable e) {
            finish();
        }
        if (TextUtils.isEmpty(mSolutionId)) {
            finish();
        }

        mLoadView = (LoadingView) findViewById(R.id.loadingview_solutiondetail);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_solutiondetail_error);
        findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
        findViewById(R.id.textview_titlebar_more).setOnClickListener(this);
        findViewById(R.id.textview_solutiondetail_comment).setOnClickListener(this);
        mView_darkbg = findViewById(R.id.fragment_solutiondetail_darkbg);
        mView_darkbg.setOnClickListener(this);
        ((SoftKeyboardRelativeLayout) findViewById(R.id.root)).setOnSoftKeyboardListener(
                new SoftKeyboardRelativeLayout.OnSoftKeyboardListener() {

                    @Override
                    public void onKeyboardShown() {
                    }

                    // Closing the keyboard by any means resets the comment bar through setRead(),
                    // which also drops any floor the reply was aimed at.
                    @Override
                    public void onKeyboardHidden() {
                        setRead();
                    }
                });
        mEditText = (EditText) findViewById(R.id.editext_solutiondetail_comment);
        mEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up, a logged-out user is sent to login and the touch is consumed so
                // editing never starts. A logged-in user gets the owner-reply hint and the dark
                // overlay, and returning false lets the EditText handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    MTJUtil.MTJClick("idea_detail_reply_bottom_v3");
                    // 没登录，先去登陆
                    if (!SapiInfoHelper.getInstance().isLogin()) {
                        PushManager.getInstance().account();
                        Intent intent = new Intent(SolutionDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return true;
                    } else {
                        mEditText.setHint("回复楼主:");
                        mView_darkbg.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deferred with post so the line count is read on a later pass of the main loop
                // rather than inside the text callback.
                mEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        // From six lines on, the height measured at that moment becomes a fixed
                        // height, so the box stops growing; e.g. typing a seventh line keeps the
                        // six-line height. Below six, wrap_content with weight 1 lets it shrink
                        // again.
                        if (mEditText.getLineCount() >= 6) {
                            int viewMinHeight = mEditText.getHeight();
                            LinearLayout.LayoutParams layoutParams =
                                    (LinearLayout.LayoutParams) mEditText.getLayoutParams();
                            layoutParams.height = viewMinHeight;
                            layoutParams.weight = 1.0f;
                            mEditText.setLayoutParams(layoutParams);

                        } else if (mEditText.getLineCount() < 6) {
                            LinearLayout.LayoutParams layoutParams =
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                            mEditText.setLayoutParams(layoutParams);
                        }
                    }
                });
            }
        });

        // The icon's tag stays null until setCollectState runs after event 29 parses, and until
        // then onClick ignores taps on it.
        mCollect = (ImageView) findViewById(R.id.imgview_titlebar_more);
        mCollect.setOnClickListener(this);
        mCollect.setVisibility(View.GONE);

        if (mError != null) {
            // 重试按钮
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            // Resets the error text and reloads the page; requestDetail also hides the error
            // panel.
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    requestDetail();
                }
            });

            // 设置按钮
            TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });

        }
        // Built on the application context with this activity receiving its callbacks, and given
        // login cookies before any URL is loaded.
        mWebView = new WKHWebView(ZuowenApplication.getInstance(), "zuowenbao", this);
        H5RequestEntity.setWebViewCookie(ZuowenApplication.instance(), mWebView);
        mContainer = (LinearLayout) findViewById(R.id.linearlayout_solutiondetail);
        LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContainer.addView(mWebView, webLayoutParams);
        requestDetail();
    }

    /**
     * Shows the loading view, then loads the solution id's URL with the floor appended. With an
     * empty id the loading view stays up and nothing is requested.
     */
    private void requestDetail() {
        showLoadingView();
        if (!TextUtils.isEmpty(mSolutionId)) {
            H5RequestEntity entity = new H5RequestEntity(ServerUrlConstant.LOAD_SOLUTIONDETAIL_URL);
            entity.putParam("floor", "" + mFloor);
            mWebView.loadUrl(entity.addParams(entity.getGETUrl(mSolutionId)));
        }
    }

    private void showLoadingView() {
        mLoadView.setVisibility(View.VISIBLE);
        mLoadView.startLoading();
        mError.setVisibility(View.GONE);
    }

    /**
     * Hides the spinner as well, so a load error never shows both panels.
     */
    private void showError() {
        mError.setVisibility(View.VISIBLE);
        hideLoadingView();
    }

    private void hideLoadingView() {
        mLoadView.setVisibility(View.GONE);
        mLoadView.stopLoading();
    }

    /**
     * Dispatches on the event code; any code not listed is ignored.
     */
    public void onEventMainThread(ZuowenEvent event) {
        switch (event.getEvent()) {
            case 0:
                // 开始加载
                showLoadingView();
                break;
            case 1:
                // 加载完成
                hideLoadingView();
                break;
            case 2:
                // 加载出错
                showError();
                break;
            case 10:
                // 点击题目
                MTJUtil.MTJClick("idea_detail_subject_click_v3");
                if (mIsFromSubject) {
                    finish();
                } else {
                    Intent intent = new Intent(this, SubjectDetailActivity.class);
                    intent.putExtra("subjectId", event.getSubjectId());
                    intent.putExtra("keyWordId", event.getKeyWordId());
                    startActivity(intent);
                }
                break;
            case 27:
                // 回复楼层
                MTJUtil.MTJClick("idea_detail_reply_middle_v3");
                // 没登录，先去登陆
                if (!SapiInfoHelper.getInstance().isLogin()) {
                    PushManager.getInstance().account();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // Stores the floor's parent id so the next send targets it, and uses the event's
                // text as the name in the hint.
                mParentId = event.getParentFloorId();
                String hint = event.getTempValueString();
                setInput(hint);
                break;
            case 29:
                // 详情数据已加载
                hideLoadingView();
                String solutionDetailJson = event.getTempValueString();
                // A parse failure is swallowed, leaving the favorite icon untagged and share text
                // at its default. Focus still moves to the comment box either way.
                if (!TextUtils.isEmpty(solutionDetailJson)) {
                    try {
                        mSolutionEntity.parseJson(solutionDetailJson);
                        boolean state = mSolutionEntity.getIsFav();
                        setCollectState(state);
                    } catch (Exception e) {
                    }
                }
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                break;
            case 30:
                // 评论
                try {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = cm.getPrimaryClip();
                    // A clipboard that is empty, or whose first item has no text, is replaced by
                    // an empty plain-text clip; non-empty text is left as it is.
                    if (clipData != null && clipData.getItemCount() > 0) {
                        ClipData.Item clipItem = clipData.getItemAt(0);
                        CharSequence pasteText = clipItem.getText();
                        boolean isPasteNull = false;
                        if (pasteText == null || pasteText.length() <= 0) {
                            isPasteNull = true;
                        }
                        if (isPasteNull) {
                            ClipData textCd = ClipData.newPlainText("", "");
                            cm.setPrimaryClip(textCd);
                        }
                    } else {
                        ClipData textCd = ClipData.newPlainText("", "");
                        cm.setPrimaryClip(textCd);
                    }
                } catch (Exception e) {
                    LogUtil.e(tag, "ClipboardManager operate exception ...");
                }

                // Hides the comment bar and opens input with an empty hint, giving the hint "回复:"
                // with no dark overlay.
                findViewById(R.id.linearlayout_solutiondetail_commentbar).setVisibility(View.GONE);
                setInput("");
                break;
            default:
                break;

        }
    }

    /**
     * Registration runs only between onResume and onPause, so page events are handled only while
     * this screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_titlebar_back:
                finish();
                break;
            // The share link ends with the current user's Baidu uid. The content comes from the
            // parsed solution when it has text, and otherwise from a default string.
            case R.id.textview_titlebar_more:
                // 分享
                MTJUtil.MTJClick("idea_detail_share_v3");

                Intent intent = new Intent(SolutionDetailActivity.this, ShareActivity.class);
                intent.putExtra("imageUrl", "");
                intent.putExtra("linkUrl", ServerUrlConstant.SERVER_BASE_URL_H5()
                        + "/util/share?id=" + LoginHelper.getBDUid(ZuowenApplication.instance()));
                if (mSolutionEntity != null && !TextUtils.isEmpty(mSolutionEntity.getContent())) {
                    intent.putExtra("content", mSolutionEntity.getContent());
                } else {
                    intent.putExtra("content", getResources().getString(R.string.share_content));
                }

                intent.putExtra("title",
                        getResources().getString(R.string.share_title_solution));
                SolutionDetailActivity.this.startActivity(intent);
                break;

            // Favoriting needs a login. The tag picks which request to send, but the icon only
            // flips later in onSuccess, when the server returns code 0.
            case R.id.imgview_titlebar_more:
                // 收藏
                // 没登录，先去登陆
                if (!SapiInfoHelper.getInstance().isLogin()) {
                    PushManager.getInstance().account();
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }

                // The pulse plays as soon as the request is sent, whatever the server answers.
                if (mCollect != null && mCollect.getTag() != null) {
                    boolean state = (boolean) mCollect.getTag();
                    if (state) {
                        deleteCollectSolutionInfo();
                    } else {
                        collectSolutionInfo();
                    }
                    animateCollect();
                }
                break;
            case R.id.textview_solutiondetail_comment:
                // 发表评论
                MTJUtil.MTJClick("idea_detail_reply_send_v3");
                //没登录，先去登陆
                if (!SapiInfoHelper.getInstance().isLogin()) {
                    Intent loginIntent = new Intent(SolutionDetailActivity.this, LoginActivity.class);
                    SolutionDetailActivity.this.startActivity(loginIntent);
                } else {
                    reply();
                }
                break;
            // Tapping the dark overlay cancels a reply in progress and restores the default bar.
            case R.id.fragment_solutiondetail_darkbg:
                setRead();
                break;
            default:
                break;
        }
    }

    /**
     * A non-empty hint shows the overlay and reads e.g. "回复2楼:" for hint "2楼". After 50 ms it
     * toggles the soft keyboard and refocuses the box, giving the view time to settle.
     */
    private void setInput(String hint) {
        if (TextUtils.isEmpty(hint)) {
            mView_darkbg.setVisibility(View.GONE);
        } else {
            mView_darkbg.setVisibility(View.VISIBLE);
        }

        mEditText.setHint("回复" + hint + ":");
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEditText.requestFocus();
            }
        }, 50);
    }

    /**
     * Trims the text and strips leading and trailing spaces before measuring. Lengths over MAXSIZE
     * or under 2 only show a toast; e.g. "a" has length 1 and is rejected. Otherwise it sends id,
     * parent and text to the page's commentSolution, then clears the box and resets the bar.
     */
    private void reply() {
        String cmtStr = mEditText.getText().toString();
        String tmpStr = cmtStr.trim();
        tmpStr = StringUtil.replaceStartEndSpace(tmpStr);
        int currentlength = tmpStr.length();

        if (currentlength > MAXSIZE) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.getInstance());
            toast.setView(getLayoutInflater(), R.drawable.prompt_warn,
                    "不能超过" + MAXSIZE + "个字");
            toast.show(Toast.LENGTH_SHORT);
        } else if (currentlength < 2) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.getInstance());
            toast.setView(getLayoutInflater(), R.drawable.prompt_warn, "您输入的内容也太少了吧");
            toast.show(Toast.LENGTH_SHORT);
        } else {
            // 转义后放入 JS 字符串字面量
            String jsStr = escapeJsString(tmpStr);
            mWebView.loadUrl("javascript:deviceBridge.commentSolution('" + escapeJsString(mSolutionId)
                    + "' , '" + escapeJsString(mParentId) + "' , '" + jsStr + "')");
            mParentId = "";
            mEditText.setText("");
            setRead();
        }
    }

    /**
     * Backslashes are escaped first so the backslashes added by later replacements are not
     * doubled; e.g. it's becomes it\'s. U+2028 and U+2029 are escaped because they end a
     * JavaScript string literal. String.valueOf turns a null into the text "null".
     */
    private static String escapeJsString(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * Restores the bar to its default look and reply target. The keyboard is hidden after a 20 ms
     * delay so the hide still applies if the keyboard is shown after this call.
     */
    private void setRead() {
        findViewById(R.id.linearlayout_solutiondetail_commentbar).setVisibility(View.VISIBLE);
        mView_darkbg.setVisibility(View.GONE);
        mEditText.setHint("我来说两句");
        mParentId = "-1";
        //再调用一次隐藏输入法，保证能隐藏成功
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }, 20);
    }

    /**
     * Sends a favorite request for this solution; the reply is expected back in onSuccess, which
     * flips the icon.
     */
    private void collectSolutionInfo() {
        if (mSubjectInfoModel == null) {
            mSubjectInfoModel = new SubjectInfoModel(this);
        }

        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("type", TYPE_SOLUTION);
        paramHashMap.put("id", mSolutionId);
        // 5：收藏
        mSubjectInfoModel.getDataFromServerByType(SubjectInfoModel.TYPE_COLLECT_SOLUTION,
                paramHashMap);
    }

    /**
     * Same parameters as collectSolutionInfo, differing only in the request type.
     */
    private void deleteCollectSolutionInfo() {
        if (mSubjectInfoModel == null) {
            mSubjectInfoModel = new SubjectInfoModel(this);
        }

        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("type", TYPE_SOLUTION);
        paramHashMap.put("id", mSolutionId);
        // 6：取消收藏
        mSubjectInfoModel.getDataFromServerByType(
                SubjectInfoModel.TYPE_DELETE_COLLECT_SOLUTION, paramHashMap);
    }

    /**
     * Keeps the icon image and the Boolean tag in step; the tag is what onClick and the
     * no-argument overload read.
     */
    private void setCollectState(boolean state) {
        mCollect.setImageResource(state ? R.drawable.collect_p : R.drawable.collect);
        mCollect.setTag(state);
    }

    /**
     * Flips the stored state. Only the change from not favorited to favorited is logged as a
     * click.
     */
    private void setCollectState() {
        boolean state = (boolean) mCollect.getTag();
        if (!state) {
            MTJUtil.MTJClick("idea_detail_collect_v3");
        }

        setCollectState(!state);
    }

    /**
     * Scales the icon to 1.2 times its current size over 200 ms, then back over 200 ms; e.g. 1.0
     * goes to 1.2 and returns to 1.0. A pulse still running is ended first.
     */
    private void animateCollect() {
        if (set != null && mCollect != null) {
            if (set != null && set.isRunning()) {
                set.end();
            }
            float x = mCollect.getScaleX();
            float y = mCollect.getScaleY();
            ObjectAnimator aniScaleXUp = ObjectAnimator.ofFloat(mCollect, "scaleX", x,
                    1.2f * x).setDuration(200);
            ObjectAnimator aniScaleYUp = ObjectAnimator.ofFloat(mCollect, "scaleY", y,
                    1.2f * y).setDuration(200);
            ObjectAnimator aniScaleXDown = ObjectAnimator.ofFloat(mCollect, "scaleX",
                    mCollect.getScaleX(), x).setDuration(200);
            ObjectAnimator aniScaleYDown = ObjectAnimator.ofFloat(mCollect, "scaleY",
                    mCollect.getScaleY(), y).setDuration(200);
            if (set == null) {
                set = new AnimatorSet();
            }

            set.play(aniScaleXUp).with(aniScaleYUp);
            set.play(aniScaleXDown).with(aniScaleYDown).after(aniScaleYUp);
            set.start();
        }
    }

    /**
     * Network and page errors are not handled here; loading and error views change only through
     * ZuowenEvent codes.
     */
    @Override
    public void netInvalid(WebView arg0) {
    }

    @Override
    public void netOnPageFinished(WebView arg0) {
    }

    @Override
    public void pageLoadingError(WebView arg0) {
    }

    @Override
    public void netConnectTimeout(WebView arg0) {
    }

    /**
     * A failed request shows nothing and leaves the favorite icon as it was.
     */
    @Override
    public void onFail(int requestTypeId, int statusCode, Object result) {
    }

    /**
     * Only favorite results are handled. Code 0 flips the icon, and the server's message is shown
     * as a toast whatever the code.
     */
    @Override
    public void onSuccess(int statusCode, Object result) {
        if (result instanceof Collect_Entity) {
            if (((Collect_Entity) result).getStatus() != null) {
                Status status = ((Collect_Entity) result).getStatus();
                int code = status.getCode();
                if (code == 0) {
                    setCollectState();
                }
                ToastInfo.getInstance(SolutionDetailActivity.this).setView(
                        getLayoutInflater(), R.drawable.prompt_correct, status.getMsg());
                ToastInfo.getInstance(SolutionDetailActivity.this).show(Toast.LENGTH_SHORT);
            }
        }
    }
}
