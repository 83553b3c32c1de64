/*
 * Shows one forum post in a hybrid web view and runs the native bars around it: a comment input,
 * collect and share buttons, and a title-bar menu. initView reads the post ids from the intent and
 * builds the web view. reLoadWebView then loads the page through request while getBBSOtherData
 * fetches the post metadata through BBSDetailModel. The loading view hides only after both the
 * page-finished event and the metadata callback have arrived, tracked by isWebViewLoadFinish and
 * isGetBBSOtherInfoFinish. Page events come in over EventBus between onResume and onPause; replies
 * go back into the page as a JavaScript call, and collect calls go through CollectModel with
 * results in onSuccess or onFail.
 */
package com.baidu.zuowen.ui.circle.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonx.hybrid.component.WKHWebView;
import com.baidu.commonx.hybrid.component.WKHWebViewEvent;
import com.baidu.commonx.util.LogUtil;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.activity.LoginActivity;
import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.net.H5RequestEntity;
import com.baidu.zuowen.push.uricenter.URICenterManager;
import com.baidu.zuowen.share.ShareActivity;
import com.baidu.zuowen.ui.circle.bbs.data.bbsdetail.BBSDetailEntity;
import com.baidu.zuowen.ui.circle.bbs.data.collect.CollectEntity;
import com.baidu.zuowen.ui.circle.bbs.data.removecollect.RemoveCollectEntity;
import com.baidu.zuowen.ui.circle.bbs.model.BBSDetailModel;
import com.baidu.zuowen.ui.circle.bbs.model.CollectModel;
import com.baidu.zuowen.ui.plugin.ZuowenEvent;
import com.baidu.zuowen.ui.user.visitor.VisitUserDetailActivity;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.DialogCancelListener;
import com.baidu.zuowen.widget.DialogConfirmListener;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.MyAlertDialogFragment;
import com.baidu.zuowen.widget.SoftKeyboardRelativeLayout;
import com.baidu.zuowen.widget.ToastInfo;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 帖子详情
 */
public class BBSDetailActivity extends SlidingBackAcitivity implements View.OnClickListener, IBaseCallback,
        LoginActivity.ILoginListener, WKHWebViewEvent {
    private final String TAG = BBSDetailActivity.class.getName();

    /**
     * Upper limit on reply length in characters, checked in reply after trimming; the warning
     * toast repeats the same number.
     */
    public static final int MAXSIZE = 50000;
    private static final String BDAPI_PREFFIX = "http://bbs.example/#/";

    private WKHWebView mWebView = null;
    private LoadingView mLoadingView = null;
    private PopupWindow mPopupWindow = null;

    /**
     * True while the page shows only the original poster's floors. request sets it, the popup menu
     * reads it to choose its label and toggle target, and onLoginSuccess reads it to reload the
     * same view.
     */
    private boolean isOnlyLouZhu = false;
    /**
     * Both flags must be true before the spinner hides. This one is set by the page-finished event
     * and cleared whenever request starts a load; the other is cleared by getBBSOtherData and set
     * by onSuccess for the detail entity or by onFail.
     */
    private boolean isWebViewLoadFinish = false;
    private boolean isGetBBSOtherInfoFinish = false;

    private BBSDetailModel mBBSDetailModel;
    private CollectModel mCollectModel;
    private View mLinearlayout_postdetail_bottombar; // 底部操作布局
    private LinearLayout mLinearlayout_postdetail_commentbar; // 输入框布局
    private RelativeLayout mLinearlayout_postdetail_operate; // 操作按钮布局

    private EditText mEditText;
    /**
     * Must be non-empty or initValues finishes the activity; it is sent as discussion_id for
     * metadata, used in the page URL, as the collect id and in the reply call.
     */
    private String mBBSId = ""; // 帖子id
    /**
     * Sent as response_id on the full-view load and in the share link, but not on the poster-only
     * load.
     */
    private String mBBSRID = "";
    private String mDefaultBBSContent = "";
    private String mDefaultBBSTitle = "";
    /**
     * Floor being replied to. It comes from the page event in reply mode, is set to empty for a
     * reply to the post itself, and is cleared after each send; it becomes the second argument of
     * commentPost.
     */
    private String mParentId = "";

    private ImageView imgview_collectState;
    private TextView tv_collectNum;
    private TextView tv_title; // title
    private TextView tv_more; // title右侧更多

    private LoadingView mLoadView;
    private RelativeLayout mError;
    private LinearLayout mContainer;
    private View view_darkbg;

    /**
     * Set when an image preview opens so that the next onResume skips reloading the page; onResume
     * clears it again every time.
     */
    private boolean isFromPreview = false;
    private boolean isReply = false;

    private static final int REQUEST_GETDETAIL = 0; // 获取帖子详情
    private static final int REQUEST_ONLY_LZ = 1; // 单独只请求楼主时item

    /**
     * Latest post metadata, null until the first successful fetch, so collect and share do nothing
     * before then. collect results change its hasFav and favCount in place instead of refetching.
     */
    private BBSDetailEntity mBBSDetailEntity;
    private MyAlertDialogFragment mNewFragment;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_bbsdetail;
    }

    @Override
    protected void initView() {
        // Models are built before initValues runs, so reLoadWebView below can use them; if
        // initValues found no post id it has already called finish and the web view stays null,
        // making reLoadWebView return at once.
        mCollectModel = new CollectModel(this);
        mBBSDetailModel = new BBSDetailModel(this);
        initValues();
        // Paired with removeListener in onDestroy so login callbacks stop once the activity is
        // gone.
        LoginActivity.addListener(this);

        reLoadWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginActivity.removeListener(this);
    }

    /**
     * Starts both halves of a load, the page and the metadata. Returns early until initValues has
     * created the web view, so callers such as onResume do nothing for an activity without a post
     * id.
     */
    public void reLoadWebView() {
        if (mWebView == null) {
            return;
        }
        request(REQUEST_GETDETAIL);
        getBBSOtherData();
    }

    /**
     * Switches to another post: stores both ids, shows the spinner and starts the page and
     * metadata loads again.
     */
    public void setBBSId(String bbsId, String bbsRId) {

        mBBSId = bbsId;
        mBBSRID = bbsRId;
        showLoadingView();
        reLoadWebView();
    }

    /**
     * A missing extra keeps the empty default, and any throwable while reading the intent is
     * swallowed, so a bad intent ends in the empty-id branch that finishes the activity.
     */
    private void initValues() {

        try {
            if (getIntent().getStringExtra("bbsid") != null) {
                mBBSId = getIntent().getStringExtra("bbsid");
            }
            if (getIntent().getStringExtra("rbbs_id") != null) {
                mBBSRID = getIntent().getStringExtra("rbbs_id");
            }
        } catch (Throwable t) {
            // ignore
        }
        if (TextUtils.isEmpty(mBBSId)) {
            exit();
        } else {

            // The web view is made in code from the application context and gets the session
            // cookies before any URL loads; it is then added to fill the container.
            mWebView = new WKHWebView(ZuowenApplication.getInstance(), "zuowenbao", this);
            H5RequestEntity.setWebViewCookie(ZuowenApplication.instance(), mWebView);
            mContainer = (LinearLayout) findViewById(R.id.linearlayout_bbsdetail);

            LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mContainer.addView(mWebView, webLayoutParams);

            mLoadingView = (LoadingView) findViewById(R.id.loadingview_postdetail);

            mError = (RelativeLayout) findViewById(R.id.relativelayout_postdetail_error);
            view_darkbg = findViewById(R.id.fragment_bbsdetail_darkbg);
            view_darkbg.setOnClickListener(this);
            SoftKeyboardRelativeLayout root = (SoftKeyboardRelativeLayout) findViewById(R.id.root);
            // Whenever the keyboard closes, by back key or otherwise, the input bar collapses back
            // to the action buttons through setRead.
            root.setOnSoftKeyboardListener(new SoftKeyboardRelativeLayout.OnSoftKeyboardListener() {

                @Override
                public void onKeyboardShown() {

                }

                @Override
                public void onKeyboardHidden() {
                    setRead();
                }
            });

            if (mError != null) {
                final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
                final Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);

                mEmptyRefresh.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry resets the error text and shows the spinner, which also hides the
                        // error layout, before restarting both loads.
                        mEmptyTextView.setText(CommonUtils.getErrorTipStr());

                        showLoadingView();
                        reLoadWebView();

                    }
                });

                final TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
                mEmptySet.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the system settings screen so the user can check the network.
                        Intent intent = new Intent("android.settings.SETTINGS");
                        startActivity(intent);
                    }
                });
            }

            mLinearlayout_postdetail_commentbar = (LinearLayout) findViewById(R.id.linearlayout_postdetail_commentbar);
            View textview_postdetail_comment = mLinearlayout_postdetail_commentbar
                    .findViewById(R.id.textview_postdetail_comment);
            textview_postdetail_comment.setOnClickListener(this);

            mLinearlayout_postdetail_operate = (RelativeLayout) findViewById(R.id.relativeLayout_postdetail_operate);
            mLinearlayout_postdetail_bottombar = findViewById(R.id.linearlayout_postdetail_bottombar);
            mEditText = (EditText) findViewById(R.id.editext_postdetail_comment);
            mEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    mEditText.post(new Runnable() {

                        @Override
                        public void run() {
                            // Runs posted so getLineCount reflects the new text after layout. From
                            // six lines up the current pixel height is pinned, so at six lines the
                            // wrap-content height is kept and a seventh line does not enlarge the
                            // box; below six it returns to wrap content and can shrink again.
                            if (mEditText.getLineCount() >= 6) {
                                int height = mEditText.getHeight();
                                LinearLayout.LayoutParams params =
                                        (android.widget.LinearLayout.LayoutParams) mEditText.getLayoutParams();
                                params.height = height;
                                params.weight = 1.0f;
                                mEditText.setLayoutParams(params);
                            } else if (mEditText.getLineCount() < 6) {
                                LinearLayout.LayoutParams params =
                                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                mEditText.setLayoutParams(params);
                            }

                        }
                    });
                }
            });

            // title
            ImageView iconImage =
                    (ImageView) findViewById(R.id.layout_postdetail_titlebar).findViewById(R.id.imgview_titlebar_more);
            // The title-bar more icon opens the popup menu with the poster-only toggle and report
            // entries.
            iconImage.setImageResource(R.drawable.titlebar_more);
            iconImage.setVisibility(View.VISIBLE);
            iconImage.setOnClickListener(this);
            tv_title =
                    (TextView) findViewById(R.id.layout_postdetail_titlebar).findViewById(
                            R.id.textview_titlebar_title);
            tv_title.setText("帖子详情");
            findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);

            tv_more =
                    (TextView) findViewById(R.id.layout_postdetail_titlebar).findViewById(R.id.textview_titlebar_more);
            tv_more.setOnClickListener(this);
            findViewById(R.id.textview_postdetail_tipcmt).setOnClickListener(this);

            // Collect and share reuse one item layout with an icon and a text; the share text and
            // title start from string resources and are replaced by setPostOtherInfo when metadata
            // arrives.
            View collect = findViewById(R.id.linearlayout_postdetail_collect);
            imgview_collectState = (ImageView) collect.findViewById(R.id.imgview_item_icon);
            imgview_collectState.setImageResource(R.drawable.collect);
            tv_collectNum = (TextView) collect.findViewById(R.id.tv_item_name);
            tv_collectNum.setText("");
            mDefaultBBSContent = getResources().getString(R.string.share_content);
            mDefaultBBSTitle = getResources().getString(R.string.share_title_solution);
            collect.setOnClickListener(this);
            View share = findViewById(R.id.linearlayout_postdetail_share);
            ((ImageView) share.findViewById(R.id.imgview_item_icon)).setImageResource(R.drawable.btn_share);
            ((TextView) share.findViewById(R.id.tv_item_name)).setText("");
            share.setOnClickListener(this);

            // The spinner stays up until both the page and the metadata have reported in.
            showLoadingView();

        }

    }

    private void showError() {

        // Shows the error layout and hides the spinner regardless of the two load flags.
        mError.setVisibility(View.VISIBLE);
        hideLoadingView();
    }

    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    public void onEventMainThread(ZuowenEvent event) {
        // EventBus delivers page events here on the main thread. The page-finished event hides the
        // spinner only if the metadata is already in; otherwise onSuccess or onFail hides it
        // later.
        switch (event.getEvent()) {
            case 0: // 开始加载
                showLoadingView();
                break;
            case 1: // 加载完成
                isWebViewLoadFinish = true;
                hideLoadingView(isWebViewLoadFinish, isGetBBSOtherInfoFinish);
                break;
            case 2: // 加载失败
                showError();
                break;

            case 34:
	        	/* 查看图片 */
                String image_url = event.getTempValueString();
                if (!TextUtils.isEmpty(image_url)) {
                    Intent intent = new Intent(BBSDetailActivity.this, BitmapPreviewActivity.class);
                    intent.putExtra("url", image_url);
                    startActivity(intent);
                    // Stops the next onResume from reloading the page when the user returns from
                    // the preview.
                    isFromPreview = true;
                }
                break;
            case 33:
	        	/* 用户详情 */
                String uid = event.getTempValueString();
                Intent intent = new Intent(BBSDetailActivity.this, VisitUserDetailActivity.class);
                intent.putExtra("user_id", uid);
                startActivity(intent);
                break;
            case 27:
	        	/* 回复楼层 */
                if (!SapiInfoHelper.getInstance().isLogin()) {
                    Intent intentLogin = new Intent(BBSDetailActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    // A parent floor id of -1 marks the original post, so the hint names the
                    // poster instead of using the text sent with the event.
                    mParentId = event.getParentFloorId();
                    String bbsHint = event.getTempValueString();
                    if (mParentId != null) {
                        if (mParentId.equals("-1")) {
                            bbsHint = "楼主";
                        }
                    }

                    setInput("回复:" + bbsHint);
                    if (!TextUtils.isEmpty(mParentId)) {
                    }
                }
                break;
            case 35:

                // Branch with a status code and message from the page. Code 0 shows the message as
                // success, clears the editor and broadcasts a refresh to the circle list; code 2
                // clears the stored BDUSS and asks the user to log in again; any other code shows
                // the message as an error. A null message becomes an empty string.
                int code = event.getTempValueInt();
                String msg = event.getTempValueString();
                if (code == 0) {
                    ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
                    toast.setView(LayoutInflater.from(ZuowenApplication.instance()), R.drawable.prompt_correct,
                            msg == null ? "" : msg);
                    toast.show(0);
                    mEditText.setText("");
                    // 刷新帖子列表
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(BBSDetailActivity.this);
                    Intent intentRefresh = new Intent("com.baidu.zuowen.ui.circle.CircleDetailFragment.refresh");
                    broadcastManager.sendBroadcast(intentRefresh);
                } else {
                    if (code == 2) {
                        SapiInfoHelper.getInstance().setBduss(null);
                        toAlertLogin();
                    } else {
                        ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
                        toast.setView(LayoutInflater.from(ZuowenApplication.instance()), R.drawable.prompt_error,
                                msg == null ? "" : msg);
                        toast.show(0);
                    }
                }

                break;
            case 32:
                // Logs the click and closes this screen.
                MTJUtil.MTJClick("idea_detail_subject_click_v3");
                finish();
                break;
            case 36:
            	/* 打开URL */
                JsonObject json = new JsonObject();
                json.addProperty("t", 1);
                JsonObject target = new JsonObject();
                target.addProperty("url", event.getTempValueString());
                target.addProperty("title", "");
                json.add("d", target);
                URICenterManager.instance().jumpToDestination(json.toString());
                break;
        }
    }

    private void getBBSOtherData() { // 帖子详情页的其他数据
        // Cleared first so the spinner waits for this new result, not an older one.
        isGetBBSOtherInfoFinish = false;
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("discussion_id", mBBSId);
        mBBSDetailModel.getDataFromServerByType(BBSDetailModel.TYPE_GET_POSTDETAIL, paramHashMap);

    }

    /**
     * @method request
     * @param requestType request 请求方法类型
     */
    private void request(int requestType) {
        // Each load clears isWebViewLoadFinish, so the spinner logic waits for the next
        // page-finished event. The full view passes the response id; the poster-only view sends
        // louzhu_only=1 and no response id.
        switch (requestType) {
            case REQUEST_GETDETAIL:
                isWebViewLoadFinish = false;
                isOnlyLouZhu = false;
                H5RequestEntity entity = new H5RequestEntity(ServerUrlConstant.BBS_LOAD_URL);
                entity.putParam("response_id", "" + mBBSRID);
                mWebView.loadUrl(entity.addParams(entity.getGETUrl(mBBSId)));
                break;
            case REQUEST_ONLY_LZ:
                isWebViewLoadFinish = false;
                isOnlyLouZhu = true;

                H5RequestEntity request = new H5RequestEntity(ServerUrlConstant.BBS_LOAD_URL);
                request.putParam("louzhu_only", "1");
                mWebView.loadUrl(request.addParams(request.getGETUrl(mBBSId)));
                break;
        }
    }

    /**
     * 收藏或取消收藏
     */
    private void collectBBS() {

        // Does nothing until metadata has loaded. The stored hasFav flag picks the call: removal
        // uses the indexed fav_list keys with type 3, adding uses type 2 with the plain id. The
        // flag itself only flips in onSuccess once the server answers.
        if (mBBSDetailEntity != null) {
            if (mBBSDetailEntity.getData().getHasFav()) {
                HashMap<String, String> paramHashMap = new HashMap<String, String>();
                paramHashMap.put("fav_list[0][type]", "3");
                paramHashMap.put("fav_list[0][id]", mBBSId);
                mCollectModel.getDataFromServerByType(CollectModel.TYPE_REMOVE_COLLECT, paramHashMap);
            } else {
                HashMap<String, String> paramHashMap = new HashMap<String, String>();
                paramHashMap.put("type", "2");
                paramHashMap.put("id", "" + mBBSId);
                mCollectModel.getDataFromServerByType(CollectModel.TYPE_COLLECT_BBS, paramHashMap);
            }
        }
    }

    private void hideLoadingShowError() {
        // Same visible result as showError; used by the web view's network callbacks.
        mError.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    private void hideLoadingView(boolean isWebViewLoadFinish, boolean isGetBBSOtherInfoFinish) {
        // Hides the spinner only when both loads are done; with either flag false it leaves the
        // view as it is.
        if (isWebViewLoadFinish && isGetBBSOtherInfoFinish) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.stopLoading();
        }
    }

    private void showLoadingView() {
        // Starting the spinner also hides the error layout, so the two never show together.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
    }

    private void setInput(String hint) {

        // Turns the bottom bar into writing mode and dims the page behind it. The keyboard toggle
        // waits 50 ms so the focus request has settled, and focus is asked for again afterwards.
        mLinearlayout_postdetail_commentbar.setVisibility(View.VISIBLE);
        mLinearlayout_postdetail_operate.setVisibility(View.GONE);
        view_darkbg.setVisibility(View.VISIBLE);

        mEditText.setHint(hint);
        mEditText.requestFocus();
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) BBSDetailActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mEditText.requestFocus();

            }
        }, 50);
    }

    private void setRead() {
        // Reverse of setInput: restores the action buttons and removes the dim layer. Typed text
        // is kept, and the keyboard is hidden after the same 50 ms delay.
        mLinearlayout_postdetail_commentbar.setVisibility(View.GONE);
        mLinearlayout_postdetail_operate.setVisibility(View.VISIBLE);
        view_darkbg.setVisibility(View.GONE);
        mEditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_titlebar_back:
                exit();
                break;
            case R.id.imgview_titlebar_more:
                showPopWindowOperate(v);
                break;
            case R.id.textview_postdetail_tipcmt:
                // Replying to the post itself needs a login and clears mParentId so the page
                // treats it as a top-level reply.
                if (!SapiInfoHelper.getInstance().isLogin()) {
                    Intent intentLogin = new Intent(BBSDetailActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    mParentId = "";
                    setInput("回复楼主:");

                }
                break;
            case R.id.textview_postdetail_comment:
                // The send button inside the input bar.
                MTJUtil.MTJClick("circle_bbs_detail_reply_v5");
                reply();
                break;
            case R.id.linearlayout_postdetail_collect:
                if (SapiInfoHelper.getInstance().isLogin()) {
                    collectBBS();

                } else {
                    Intent curentIntent = new Intent(this, LoginActivity.class);
                    startActivity(curentIntent);
                }
                break;
            case R.id.linearlayout_postdetail_share:
                MTJUtil.MTJClick("bbsdetail_share_click_v6");
                // share
                if (mBBSDetailEntity != null && mBBSDetailEntity.getData() != null
                        && mBBSDetailEntity.getData().getContent() != null) {
                    Intent intent = new Intent(BBSDetailActivity.this, ShareActivity.class);
                    H5RequestEntity entity1 = new H5RequestEntity(ServerUrlConstant.BBS_LOAD_URL);
                    entity1.putParam("response_id", "" + mBBSRID);
                    String url = entity1.getGETUrl(mBBSId);
                    intent.putExtra("linkUrl", url);
                    intent.putExtra("content", mDefaultBBSContent);
                    intent.putExtra("title", mDefaultBBSTitle);
                    intent.putExtra("from", "attachment");
                    startActivity(intent);
                } else {
                    LogUtil.e(TAG, "帖子mBBSDetailEntity是空的或者数据没获取到!!!");
                }
                break;
            case R.id.fragment_bbsdetail_darkbg:
                // Tapping the dim layer cancels writing without sending.
                setRead();
                break;
        }
    }

    /**
     * 回复
     */
    private void reply() {

        // The text is trimmed with String.trim and then StringUtil.replaceStartEndSpace before
        // measuring; the length must be 2 to 50000 inclusive. For example, "  a " trims to "a"
        // with length 1 and gets the too-short toast.
        String cmtStr = mEditText.getText().toString();

        String inputString = cmtStr.trim();

        inputString = StringUtil.replaceStartEndSpace(inputString);

        int currentlength = inputString.length();

        if (currentlength > MAXSIZE) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(LayoutInflater.from(ZuowenApplication.instance()), R.drawable.prompt_warn, "不能超过50000个字");
            toast.show(0);

        } else if (currentlength < 2) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(LayoutInflater.from(ZuowenApplication.instance()), R.drawable.prompt_warn, "您输入的内容也太少了吧");
            toast.show(0);

        } else {
            // 转义后作为 JS 字符串参数传入
            String jsInput = escapeJsString(inputString);
            mWebView.loadUrl("javascript:deviceBridge.commentPost('" + escapeJsString(mBBSId) + "' , '"
                    + escapeJsString(mParentId) + "' , '" + jsInput + "')");

            // Clearing the floor makes the next reply go to the post unless a floor is chosen
            // again.
            mParentId = "";
            setRead();
        }

    }

    private static String escapeJsString(String value) {
        // Backslash is replaced first so the backslashes added for later characters are not
        // doubled. The line and paragraph separators are escaped because, like newlines, they end
        // a JS string literal. String.valueOf turns null into the text null instead of throwing.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * 显示popWindow
     * */
    private void showPopWindowOperate(View viewParent) {
        // A fresh popup is inflated on each call after closing any open one, so its label always
        // matches the current isOnlyLouZhu.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }

        View view =
                LayoutInflater.from(ZuowenApplication.instance()).inflate(R.layout.popwindow_bbs_more, null);
        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        if (isOnlyLouZhu) {
            ((TextView) view.findViewById(R.id.textview_popwindow_onlyAuthor)).setText("全部评论");
        } else {
            ((TextView) view.findViewById(R.id.textview_popwindow_onlyAuthor)).setText("只看楼主");
        }

        view.findViewById(R.id.textview_popwindow_onlyAuthor).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // Toggles the view: poster-only goes back to the full view, and the full view goes
                // to poster-only.
                request(isOnlyLouZhu ? REQUEST_GETDETAIL : REQUEST_ONLY_LZ);
                MTJUtil.MTJClick("circle_bbs_detail_only_lz_v5");
            }
        });
        // 举报
        view.findViewById(R.id.textview_popwindow_report).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mPopupWindow.dismiss();
                // Reporting needs a login; otherwise the login screen opens instead.
                if (!SapiInfoHelper.getInstance().isLogin()) {
                    Intent intentLogin = new Intent(BBSDetailActivity.this, LoginActivity.class);
                    startActivity(intentLogin);
                } else {
                    Intent intent = new Intent(BBSDetailActivity.this, ReportActivity.class);
                    intent.putExtra("bbsid", mBBSId);
                    startActivity(intent);
                    MTJUtil.MTJClick("circle_bbs_detail_report_v5");
                }
            }
        });

        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A transparent background drawable, together with outside-touchable, lets a touch outside
        // the popup close it.
        ColorDrawable dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.showAsDropDown(viewParent);
    }


    private void handleAction(String action, JSONObject args, String callBack) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the page and metadata on every return except from image preview. The EventBus
        // registration here and unregistration in onPause limit page events to the time the
        // activity is in the foreground.
        if (mBBSId != null && !isFromPreview) {
            reLoadWebView();
        }

        isFromPreview = false;
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows a confirm dialog; confirm opens the login screen and cancel only closes the dialog.
     * The handlers below hold the same mNewFragment reference.
     */
    public void toAlertLogin() {

        mNewFragment =
                MyAlertDialogFragment.newInstance("您尚未登录或者登录状态已经失效，是否重新登录？", R.drawable.prompt_warn,
                        cancelListener, confirmListener);
        mNewFragment.show(getSupportFragmentManager(), "dialog");

    }

    private DialogCancelListener cancelListener = new DialogCancelListener() {

        @Override
        public void onCancel() {
            mNewFragment.dismiss();
        }

    };

    private DialogConfirmListener confirmListener = new DialogConfirmListener() {

        @Override
        public void onConfirm() {
            mNewFragment.dismiss();
            Intent intentLogin = new Intent(BBSDetailActivity.this, LoginActivity.class);
            startActivity(intentLogin);
        }

    };

    /**
     * 设置收藏状态和分享内容
     * */
    protected void setPostOtherInfo(BBSDetailEntity entity) {

        // Sets the collect icon from hasFav. The share content and title are replaced only when
        // the server values are non-empty, so the resource defaults remain otherwise. The title
        // comes from mBBSDetailEntity, which onSuccess assigns before calling this.
        if (entity != null && entity.getData() != null) {

            if (imgview_collectState != null) {
                imgview_collectState.setImageResource(entity.getData().getHasFav() ? R.drawable.collect_p
                        : R.drawable.collect);

            }

            if (!TextUtils.isEmpty(entity.getData().getContent())) {
                mDefaultBBSContent = entity.getData().getContent();
            }
            String bbsTitle = mBBSDetailEntity.getData().getTitle();
            if (!TextUtils.isEmpty(bbsTitle)) {
                mDefaultBBSTitle = bbsTitle;
            }
        }

    }

    private void exit() {
        finish();
    }

    private void setCollectResult() {

        // Called after hasFav has already been flipped. The icon spins once for 800 ms, and the
        // image is swapped at the end by reading the flag again.
        boolean hasFav = mBBSDetailEntity.getData().getHasFav();
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        imgview_collectState.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                if (imgview_collectState != null) {
                    boolean hasFav = mBBSDetailEntity.getData().getHasFav();
                    imgview_collectState.setImageResource(hasFav ? R.drawable.collect_p : R.drawable.collect);
                }
            }
        });
        // The count changes in place and never goes below zero: adding to 3 gives 4, and removing
        // from 1 or from 0 gives 0.
        if (tv_collectNum != null && mBBSDetailEntity.getData().getFavCount() != null) {
            int num = mBBSDetailEntity.getData().getFavCount();
            if (hasFav) {
                mBBSDetailEntity.getData().setFavCount(num + 1);
            } else {
                mBBSDetailEntity.getData().setFavCount(num - 1 <= 0 ? 0 : num - 1);
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Object result) {
        // Results are told apart by type. Collect and remove-collect results flip the stored flag,
        // show the server message and run the animation; only the detail entity stores metadata,
        // shows the bottom bar and sets the metadata flag. The spinner check runs after every
        // result.
        if (result != null && result instanceof CollectEntity && ((CollectEntity) result).getStatus() != null) {
            mBBSDetailEntity.getData().setHasFav(!mBBSDetailEntity.getData().getHasFav());
            String msg = ((CollectEntity) result).getStatus().getMsg();
            ToastInfo toast = ToastInfo.getInstance(this);
            toast.setView(LayoutInflater.from(ZuowenApplication.instance()), R.drawable.prompt_correct,
                    msg == null ? "" : msg);
            toast.show(0);

            setCollectResult();
        } else if (result != null && result instanceof RemoveCollectEntity
                && ((RemoveCollectEntity) result).getStatus() != null) {
            mBBSDetailEntity.getData().setHasFav(
                    !mBBSDetailEntity.getData().getHasFav());
            String msg = ((RemoveCollectEntity) result).getStatus().getMsg();
            ToastInfo toast = ToastInfo.getInstance(this);
            toast.setView(LayoutInflater.from(ZuowenApplication.instance()), R.drawable.prompt_correct,
                    msg == null ? "" : msg);
            toast.show(0);

            setCollectResult();
        } else if (result != null && result instanceof BBSDetailEntity
                && ((BBSDetailEntity) result).getStatus() != null) {
            mBBSDetailEntity = (BBSDetailEntity) result;
            setPostOtherInfo((BBSDetailEntity) result);
            mLinearlayout_postdetail_bottombar.setVisibility(View.VISIBLE);
            isGetBBSOtherInfoFinish = true;
        }
        hideLoadingView(isWebViewLoadFinish, isGetBBSOtherInfoFinish);
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        // Any failure counts as the metadata being finished so the spinner cannot wait forever.
        // The bottom bar stays visible only if metadata from an earlier fetch exists.
        if (result != null) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(LayoutInflater.from(ZuowenApplication.instance()), R.drawable.prompt_error, result.toString());
            toast.show(0);
        }

        if (mBBSDetailEntity == null) {
            mLinearlayout_postdetail_bottombar.setVisibility(View.GONE);
        } else {
            mLinearlayout_postdetail_bottombar.setVisibility(View.VISIBLE);
        }
        isGetBBSOtherInfoFinish = true;
        hideLoadingView(isWebViewLoadFinish, true);
    }

    private void loadValidUrl(String url) {

        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }

    }

    @Override
    public void onLoginSuccess() {
        // Reloads the page in the current mode so it reflects the new login; the metadata is not
        // fetched again here.
        request(isOnlyLouZhu ? REQUEST_ONLY_LZ : REQUEST_GETDETAIL);
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void netInvalid(WebView view) {
        // Web view network failures, load errors and timeouts all show the error layout, and its
        // retry button restarts both loads.
        hideLoadingShowError();
    }

    @Override
    public void pageLoadingError(WebView view) {
        hideLoadingShowError();
    }

    @Override
    public void netOnPageFinished(WebView view) {

    }

    @Override
    public void netConnectTimeout(WebView view) {
        hideLoadingShowError();

    }
}
