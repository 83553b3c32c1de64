/*
 * Shows one forum post inside an embedded WebView and wraps it with native controls for replying,
 * collecting, sharing, reporting and switching to the post author's entries only. Each reload
 * fires two independent requests: the H5 page for the post id, and a JSON request through
 * BBSDetailModel for the post's favourite state. The loading view is hidden once both the page has
 * sent its load-done action and the JSON request has finished, whether it succeeded or failed. The
 * page talks to Java through JS prompt messages holding an action name and JSON args, which
 * handleAction dispatches. Java answers through javascript: URLs, sometimes built from a callback
 * pattern the page supplied earlier. Shared state includes the post ids, the author-only mode, the
 * two finish flags and the parent comment id of a pending reply.
 */
package com.baidu.zuowen.ui.circle.bbs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragment;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.sapi.utils.LoginHelper;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.activity.LoginActivity;
import com.baidu.commonx.reader.utils.DeviceUtils;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.commonentity.LocationEntity;
import com.baidu.zuowen.net.H5RequestEntity;
import com.baidu.zuowen.push.uricenter.URICenterManager;
import com.baidu.zuowen.share.ShareActivity;
import com.baidu.zuowen.ui.circle.bbs.data.bbsdetail.BBSDetailEntity;
import com.baidu.zuowen.ui.circle.bbs.data.collect.CollectEntity;
import com.baidu.zuowen.ui.circle.bbs.data.removecollect.RemoveCollectEntity;
import com.baidu.zuowen.ui.circle.bbs.model.BBSDetailModel;
import com.baidu.zuowen.ui.circle.bbs.model.CollectModel;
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

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * Receives click events for its views, model results through onSuccess/onFail, and login results
 * as a LoginActivity listener; the listener is added in initViews and removed in onDestroy.
 */
@Deprecated
public class BBSDetailFragment extends MyBaseFragment implements View.OnClickListener, IBaseCallback,
        LoginActivity.ILoginListener {

    private final String TAG = BBSDetailFragment.class.getName();
    /**
     * Prefix that interceptUrl looks for; what follows it has the form action?url-encoded-JSON.
     */
    private static final String BDAPI_PREFFIX = "http://chunmiao/#/";
    /**
     * Stored replies keyed by action name; handleAction fills it when the page sends an action
     * with a non-empty callback, and reply() reads the comment_send entry to answer a reply to a
     * comment.
     */
    private HashMap<String, MyRunable> callBackActionMap = new HashMap<String, MyRunable>();

    private BBSDetailEntity mBBSDetailEntity;
    private BBSDetailModel mBBSDetailModel;
    private CollectModel mCollectModel;

    private LayoutInflater mInflater;
    /**
     * Loads the String in each message's obj as a URL in the WebView; it is the path every H5
     * callback URL takes.
     */
    private Handler uIhandler;
    // 回复的最大字数
    public static final int MAXSIZE = 50000;

    private WebView mWebView = null;
    private LoadingView mLoadingView = null;
    private PopupWindow mPopupWindow = null;
    /**
     * True while the page shows only the author's entries; it picks the popup label, the next mode
     * the popup switches to, and what onLoginSuccess reloads.
     */
    private boolean isOnlyLouZhu = false;

    /**
     * Both flags must be true before hideLoadingView hides the spinner; each new load resets its
     * own flag to false.
     */
    private boolean isWebViewLoadFinish = false;
    private boolean isGetBBSOtherInfoFinish = false;

    /**
     * Action names the H5 page sends in the "action" field of its prompt messages, or as the path
     * after BDAPI_PREFFIX.
     */
    private static final String ACTION_PREVIEW = "show_image";
    private static final String ACTION_LOAD_FINISH = "action_load_done";
    private static final String ACTION_REPLY = "comment_send";
    private static final String ACTION_USER_INFO = "userInfo";
    private static final String ACTION_GROUP = "show_group";
    private static final String ACTION_REPLY_RESULT = "comment_result";
    private static final String ACTION_ONLY_AUTHOR = "click_only_author";

    /**
     * request() handles only the first two codes, and onLoginSuccess passes the literals 1 and 0,
     * so those two values must stay as they are.
     */
    private static final int REQUEST_GETDETAIL = 0;
    private static final int REQUEST_ONLY_LZ = 1;
    private static final int REQUEST_USERDETAIL = 2;
    private static final int REQUEST_PREVIEWIMG = 3;
    private static final int REQUEST_PREVIEW_ATTACHMENT = 4;
    private static final int REQUEST_CIRCLE_INFO = 5;

    private static final int REQUEST_REPLY = 6;

    private TextView tv_more;
    private TextView tv_title;

    private RelativeLayout mError;
    private View view_darkbg;

    // 输入框
    private EditText mEditText;
    private ImageView imgview_collectState;
    private TextView tv_collectNum;

    private View mLinearlayout_postdetail_bottombar;
    private LinearLayout mLinearlayout_postdetail_commentbar;
    private RelativeLayout mLinearlayout_postdetail_operate;

    /**
     * Default share text and title, filled from string resources in initValues.
     */
    private String mDefaultBBSContent = "";
    private String mDefaultBBSTitle = "";
    /**
     * The post id, sent as discussion_id in the JSON request and as the id in the H5 URL; it is
     * replaced by fragment arguments or by setBBSId.
     */
    private String mBBSId = "";
    private String mBBSRID = "";
    /**
     * Comment the next reply answers; empty or "-1" means the post itself, anything else is a
     * comment id that handleAction received from the page.
     */
    private String parentId = "";
    /**
     * Set when the image preview is opened so the next onResume skips its reload; onResume then
     * clears it.
     */
    private boolean isFromPreview = false;
    private boolean isReply = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for inflating the popup and for the custom toast views.
        mInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bbsdetail;
    }

    @Override
    protected void initViews() {
        // The models must exist before reLoadWebView runs, because getBBSOtherData calls
        // mBBSDetailModel, and initValues must run first because request() uses the WebView it
        // creates.
        mCollectModel = new CollectModel(this);
        mBBSDetailModel = new BBSDetailModel(this);

        initValues();
        // Login results call onLoginSuccess, which reloads the page in its current mode.
        LoginActivity.addListener(this);

        reLoadWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginActivity.removeListener(this);
    }

    /**
     * 重新请求网络数据刷新webview
     */
    public void reLoadWebView() {
        // Starts the page load and the JSON request together; each clears its own finish flag.
        request(REQUEST_GETDETAIL);
        getBBSOtherData();
    }

    /**
     * 设置webview需要加载h5页面的BBSId
     * 
     * @param bbsId
     * @param bbsRId
     */
    public void setBBSId(String bbsId, String bbsRId) {
        mBBSId = bbsId;
        mBBSRID = bbsRId;
        showLoadingView();
        reLoadWebView();
    }

    /** 获得打开BBSDetailFragment时传入的参数，bbsId，rbbs_id */
    private void initValues() {
        if (getArguments() != null) {
            mBBSId = getArguments().getString("bbsid");
            mBBSRID = getArguments().getString("rbbs_id");

            // A missing or empty id finishes the host activity, but the views are still built
            // below, so reLoadWebView still runs with that id.
            if (mBBSId == null || mBBSId.length() == 0) {
                exit();
            }
        }

        HandlerThread uIhandlerThread = new HandlerThread("ActionListener");
        uIhandlerThread.start();
        // Created with no Looper argument, so it is bound to the thread that calls initValues, and
        // handleMessage runs there.
        uIhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj must be non-null; MyRunable always puts a formatted URL String there.
                String url = msg.obj.toString();
                mWebView.loadUrl(url);
            }
        };

        mLoadingView = (LoadingView) findViewById(R.id.loadingview_postdetail);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_postdetail_error);

        view_darkbg = findViewById(R.id.fragment_bbsdetail_darkbg);
        view_darkbg.setOnClickListener(this);

        ((SoftKeyboardRelativeLayout) findViewById(R.id.root)).setOnSoftKeyboardListener(new SoftKeyboardRelativeLayout.OnSoftKeyboardListener() {
            @Override
            public void onKeyboardShown() {
            }

            @Override
            public void onKeyboardHidden() {
                // Closing the keyboard goes back to read mode, which clears the input, so any
                // unsent text is discarded.
                setRead();
            }
        });

        if (mError != null) {
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 根据网络连接设置不同的错误提示
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    showLoadingView();
                    reLoadWebView();
                }
            });

            final TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);

                }
            });
        }

        mLinearlayout_postdetail_commentbar = (LinearLayout) findViewById(R.id.linearlayout_postdetail_commentbar);
        mLinearlayout_postdetail_commentbar.findViewById(R.id.textview_postdetail_comment).setOnClickListener(this);
        mLinearlayout_postdetail_operate = (RelativeLayout) findViewById(R.id.relativeLayout_postdetail_operate);
        mLinearlayout_postdetail_bottombar = findViewById(R.id.linearlayout_postdetail_bottombar);

        mEditText = (EditText) findViewById(R.id.editext_postdetail_comment);
        mEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

                // Posted so that getLineCount and getHeight reflect the layout after the text
                // change, not before it.
                mEditText.post(new Runnable() {

                    @Override
                    public void run() {
                        // At six or more lines the current height is frozen as a fixed height with
                        // weight 1, so the box stops growing; below six it goes back to
                        // wrap_content and follows its text.
                        if (mEditText.getLineCount() >= 6) {
                            int height = mEditText.getHeight();
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEditText.getLayoutParams();

                            params.height = height;
                            params.weight = 1.0f;
                            mEditText.setLayoutParams(params);
                        } else if (mEditText.getLineCount() < 6) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                            mEditText.setLayoutParams(params);
                        }
                    }
                });
            }

        });

        ImageView iconImage = (ImageView) findViewById(R.id.layout_postdetail_titlebar).findViewById(R.id.imgview_titlebar_more);
        iconImage.setVisibility(View.VISIBLE);
        iconImage.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.layout_postdetail_titlebar).findViewById(R.id.textview_titlebar_title);
        tv_title.setText("帖子详情");

        findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);

        tv_more = (TextView) findViewById(R.id.layout_postdetail_titlebar).findViewById(R.id.textview_titlebar_more);
        tv_more.setOnClickListener(this);

        // comment
        findViewById(R.id.textview_postdetail_tipcmt).setOnClickListener(this);

        // collect
        View collect = findViewById(R.id.linearlayout_postdetail_collect);
        imgview_collectState = ((ImageView) collect.findViewById(R.id.imgview_item_icon));
        imgview_collectState.setImageResource(R.drawable.collect);
        tv_collectNum = (TextView) collect.findViewById(R.id.tv_item_name);
        tv_collectNum.setText("");
        // These defaults are kept in fields, but the share click reads its strings from resources
        // directly.
        mDefaultBBSContent = getResources().getString(R.string.share_content);
        mDefaultBBSTitle = getResources().getString(R.string.share_title_solution);
        collect.setOnClickListener(this);

        // share
        View share = findViewById(R.id.linearlayout_postdetail_share);
        ((ImageView) share.findViewById(R.id.imgview_item_icon)).setImageResource(R.drawable.btn_share);
        ((TextView) share.findViewById(R.id.tv_item_name)).setText("");
        share.setOnClickListener(this);

        // The WebView must exist before reLoadWebView, since request() and loadValidUrl use
        // mWebView.
        initWebView();
        showLoadingView();
    }

    // 帖子评论数和状态用json接口
    private void getBBSOtherData() {
        // Set back to true only by onSuccess with a BBSDetailEntity or by onFail.
        isGetBBSOtherInfoFinish = false;

        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("discussion_id", mBBSId);
        mBBSDetailModel.getDataFromServerByType(BBSDetailModel.TYPE_GET_POSTDETAIL, paramHashMap);
    }

    /**
     * 加载帖子的h5页面
     * 
     * @param requestType
     */
    private void request(int requestType) {
        switch (requestType) {
        case REQUEST_GETDETAIL:
            // Plain mode: the URL carries the post id from BBS_LOAD_URL plus response_id from
            // mBBSRID.
            isWebViewLoadFinish = false;
            isOnlyLouZhu = false;

            H5RequestEntity getBBSH5RequestEntity = new H5RequestEntity(ServerUrlConstant.BBS_LOAD_URL, mBBSId);
            getBBSH5RequestEntity.putParam("response_id", mBBSRID);
            String url = getBBSH5RequestEntity.getGETUrl();

            // 追加
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + "CHUNMIAO-NA");
            loadValidUrl(url);
            break;
        case REQUEST_ONLY_LZ:
            isWebViewLoadFinish = false;
            isOnlyLouZhu = true;

            // Author-only mode adds louzhu_only=1 and, unlike plain mode, sends no response_id.
            H5RequestEntity onlyLzH5RequestEntity = new H5RequestEntity(ServerUrlConstant.BBS_LOAD_URL, mBBSId);
            onlyLzH5RequestEntity.putParam("louzhu_only", "1");
            String url2 = onlyLzH5RequestEntity.getGETUrl();

            // 追加
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + "CHUNMIAO-NA");
            loadValidUrl(url2);
            break;
        default:
            break;
        }
    }

    /** 初始化内嵌webview */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void initWebView() {
        // Built in code, added to the container with MATCH_PARENT in both directions and given the
        // two client objects below, which route link clicks and prompt messages.
        mWebView = new WebView(getActivity());
        ((LinearLayout) findViewById(R.id.linearlayout_bbsdetail)).addView(mWebView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // LOAD_NO_CACHE makes each load go to the network, so every reload shows the current
        // replies.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setHorizontalScrollBarEnabled(false);

        // 设置cookie
        setWebViewCookie();
    }

    /** 设置进行H5链接时的cookie */
    public void setWebViewCookie() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Each entry becomes one key=value cookie; numeric values are turned into Strings by
        // concatenation with "".
        map.put("did", MTJUtil.getCuid());
        map.put("dm", "mac:" + DeviceUtils.getWifiMacAddress(ZuowenApplication.instance()) + " imei:" + DeviceUtils.getDeviceId(ZuowenApplication.instance()));
        map.put("p", "3");
        map.put("ov", DeviceUtils.getSystemVersion());
        map.put("aid", "4");
        // The key is upper-cased at run time with the default locale; the value is the current
        // login token from SapiInfoHelper.
        map.put("bduss".toUpperCase(Locale.getDefault()), SapiInfoHelper.getInstance().getBduss());
        map.put("lng", LocationEntity.getInstance().longitude + "");
        map.put("lat", LocationEntity.getInstance().latitude + "");
        map.put("av", DeviceUtils.getAppVersionCode(ZuowenApplication.instance()) + "");
        map.put("sw", DeviceUtils.getScreenWidthPx(ZuowenApplication.instance()) + "");
        map.put("sh", DeviceUtils.getScreenHeightPx(ZuowenApplication.instance()) + "");
        map.put("dpi", DeviceUtils.getScreenScal(ZuowenApplication.instance()) + "");
        map.put("dt", "3");

        initCookie(ZuowenApplication.instance(), map);

    }

    /** 设置进行H5链接时的cookie */
    public void initCookie(Context context, HashMap<String, String> keyHashMap) {
        // A null or empty map sets no cookie; otherwise each pair is written to the fixed domain
        // in the loop below.
        if (keyHashMap != null && keyHashMap.size() > 0) {
            Set<String> set = keyHashMap.keySet();
            Iterator<String> iterator = set.iterator();
            String domain = "baidu.com";

            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = keyHashMap.get(key);
                setCookie(context, domain, key + "=" + value);
            }
        }
    }

    /** 设置cookie */
    @SuppressWarnings("deprecation")
    private void setCookie(Context context, String domain, String cookie) {
        // CookieSyncManager.getInstance needs a prior createInstance; sync then flushes the
        // cookies so the WebView sees them.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(domain, cookie);
        // Each cookie is set on the bare domain and on the dot-prefixed domain so that subdomains
        // get it too.
        cookieManager.setCookie("." + domain, cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Does nothing until the JSON request has stored mBBSDetailEntity; a favourited post sends a
     * remove request with list-style keys and type 3, otherwise an add request with type 2.
     */
    private void collectBBS() {

        if (mBBSDetailEntity != null) {
            if (mBBSDetailEntity.getData().getHasFav()) {
                HashMap<String, String> paramHashMap = new HashMap<String, String>();

                paramHashMap.put("fav_list[0][type]", "3");
                paramHashMap.put("fav_list[0][id]", mBBSId);

                mCollectModel.getDataFromServerByType(CollectModel.TYPE_REMOVE_COLLECT, paramHashMap);
            } else {
                HashMap<String, String> paramHashMap = new HashMap<String, String>();

                paramHashMap.put("type", "2");
                paramHashMap.put("id", mBBSId + "");

                mCollectModel.getDataFromServerByType(CollectModel.TYPE_COLLECT_BBS, paramHashMap);
            }
        }

    }

    /**
     * Shows the error panel and stops the loading animation.
     */
    private void hideLoadingShowError() {
        mError.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    /**
     * The parameters are passed in by callers; onFail passes true for the second one so a failed
     * JSON request does not keep the spinner up.
     */
    private void hideLoadingView(boolean isWebViewLoadFinish, boolean isGetOtherInfoFinish) {
        if (isWebViewLoadFinish && isGetOtherInfoFinish) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.stopLoading();
        }
    }

    /**
     * Only hides the error panel; the loading view itself is not touched here.
     */
    private void showLoadingView() {
        mError.setVisibility(View.GONE);
    }

    /**
     * Enters input mode: the comment bar replaces the operation bar and a dark overlay appears
     * that calls setRead when tapped.
     */
    private void setInput(String hint) {
        mLinearlayout_postdetail_commentbar.setVisibility(View.VISIBLE);
        mLinearlayout_postdetail_operate.setVisibility(View.GONE);
        view_darkbg.setVisibility(View.VISIBLE);

        mEditText.setHint(hint);

        mEditText.requestFocus();
        // The keyboard is toggled 50 ms later, after the comment bar is visible, and focus is
        // requested again in case the toggle moved it.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                            0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                mEditText.requestFocus();
            }
        }, 50);
    }

    /**
     * Leaves input mode: clears the text, restores the operation bar, removes the overlay and
     * hides the keyboard 50 ms later.
     */
    private void setRead() {
        mEditText.setText("");
        mLinearlayout_postdetail_commentbar.setVisibility(View.GONE);
        mLinearlayout_postdetail_operate.setVisibility(View.VISIBLE);
        view_darkbg.setVisibility(View.GONE);

        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); // 隐藏键盘
                }
            }
        }, 50);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.linearlayout_postdetail_collect:

            // Collecting needs a login; without one the login screen opens, and after a successful
            // login onLoginSuccess reloads the page.
            if (!SapiInfoHelper.getInstance().isLogin()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                collectBBS();
            }
            break;
        case R.id.linearlayout_postdetail_share:
            MTJUtil.MTJClick("circle_bbs_detail_share_v5");
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                intent.putExtra("imageUrl", "");
                // The shared link is built from the H5 base URL and the logged-in user id, not
                // from the post id.
                intent.putExtra("linkUrl", ServerUrlConstant.SERVER_BASE_URL_H5() + "/util/share?id="
                        + LoginHelper.getBDUid(ZuowenApplication.instance()));
                intent.putExtra("content", getResources().getString(R.string.share_content));
                intent.putExtra("title", getResources().getString(R.string.share_title));
                startActivity(intent);
            }
            break;
        case R.id.textview_postdetail_tipcmt:
            if (!SapiInfoHelper.getInstance().isLogin()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                // Clearing parentId makes reply() send a top-level comment on the post.
                parentId = "";
                setInput("回复楼主:");
            }
            break;
        case R.id.textview_postdetail_comment:
            MTJUtil.MTJClick("circle_bbs_detail_reply_v5");
            // The send button in the comment bar.
            reply();
            break;
        case R.id.fragment_bbsdetail_darkbg:
            setRead();
            break;
        case R.id.imgview_titlebar_back:
            exit();
            break;
        case R.id.imgview_titlebar_more:
            showPopWindowOperate(v);
            break;
        }

    }

    /**
     * Trims the input, checks its length and sends it either directly to the page or through a
     * stored callback. Example: "  a " trims to "a", whose length 1 is below 2, so only a warning
     * toast is shown; lengths from 2 to MAXSIZE are sent.
     */
    private void reply() {
        String cmtStr = mEditText.getText().toString();
        // 去除回复内容两边的空白
        String inputString = cmtStr.trim();
        inputString = StringUtil.replaceStartEndSpace(inputString);

        int currentlength = inputString.length();
        if (currentlength > MAXSIZE) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(mInflater, R.drawable.prompt_warn, "不能超过" + MAXSIZE + "个字");
            toast.show(0);
        } else if (currentlength < 2) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(mInflater, R.drawable.prompt_warn, "您输入的内容也太少了吧");
            toast.show(0);
        } else {

            JsonObject json = new JsonObject();
            json.addProperty("text", inputString);
            // Top-level reply: calls the page's send_comment function with the JSON as a
            // single-quoted JS string; a reply to a comment uses the page-supplied callback
            // instead.
            if (parentId == null || parentId.length() <= 0 || parentId.equals("-1")) {
                // 转义后放入单引号的js字符串中
                String jsArg = json.toString().replace("\\", "\\\\").replace("'", "\\'");
                mWebView.loadUrl("javascript:deviceBridge.send_comment('" + jsArg + "')");
            } else {
                json.addProperty("parent_id", parentId);
                // Cleared so the next reply defaults to the post unless the page sends another
                // parent.
                parentId = "";
                MyRunable runAble = callBackActionMap.get(ACTION_REPLY);
                // The comment reply is sent only when the page's earlier comment_send action left
                // a callback entry for it.
                if (runAble != null) {
                    runAble.setData(json.toString());
                    // Runs MyRunable through the handler; MyRunable then sends a message to the
                    // same handler to load the callback URL.
                    uIhandler.post(runAble);
                }
            }
            // Local broadcast that asks the circle detail screen to refresh after any reply is
            // sent.
            if (getActivity() != null) {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
                Intent intent = new Intent("com.baidu.zuowen.ui.circle.CircleDetailFragment.refresh");
                broadcastManager.sendBroadcast(intent);
            }
            // Runs after every send attempt, so the input is cleared even when no stored callback
            // was found.
            setRead();
        }
    }

    /**
     * Builds a fresh popup on each tap and closes a previous one that is still showing.
     */
    private void showPopWindowOperate(View viewParent) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        View view = mInflater.inflate(R.layout.popwindow_bbs_more, null);
        // 创建一个PopupWindow
        // 参数1:contentView 指定PopupWindow的内容
        // 参数2:width 指定PopupWindow的width
        // 参数3:height 指定PopupWindow的height
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // The label names the mode the tap switches to, opposite to the current one.
        if (isOnlyLouZhu) {
            ((TextView) view.findViewById(R.id.textview_popwindow_onlyAuthor)).setText("全部评论");
        } else {
            ((TextView) view.findViewById(R.id.textview_popwindow_onlyAuthor)).setText("只看楼主");
        }

        view.findViewById(R.id.textview_popwindow_onlyAuthor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();

                // Reloads only the page; the JSON request is not repeated on a mode switch.
                if (isOnlyLouZhu) {
                    request(REQUEST_GETDETAIL);
                } else {
                    request(REQUEST_ONLY_LZ);
                }

                MTJUtil.MTJClick("circle_bbs_detail_only_lz_v5");
            }
        });

        view.findViewById(R.id.textview_popwindow_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                // Reporting needs a login; otherwise ReportActivity opens with the post id.
                if (!SapiInfoHelper.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ReportActivity.class);
                    intent.putExtra("bbsid", mBBSId);
                    startActivity(intent);
                    MTJUtil.MTJClick("circle_bbs_detail_report_v5");
                }
            }
        });

        // 设置好参数之后再show
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A fully transparent background together with outside-touchable lets a tap outside the
        // popup dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        view.getWidth();

        mPopupWindow.showAsDropDown(viewParent);
    }

    /**
     * 解析chunmiao协议的url并执行对应的action
     * 
     * @param url
     */
    public boolean interceptUrl(String url) {
        if (url.startsWith(BDAPI_PREFFIX)) {
            try {
                String content = url.substring(BDAPI_PREFFIX.length());
                int index = content.indexOf('?');
                String action = content.substring(0, index);
                JSONObject args = null;

                if (action != null) {
                    index = content.indexOf('?');
                    int length = content.length();

                    // A '?' with nothing after it, as in "show_image?", dispatches with null args.
                    if (index + 1 < length) {
                        String argStr = content.substring(index + 1);
                        args = new JSONObject(URLDecoder.decode(argStr));

                        handleAction(action, args, null);
                    } else {
                        handleAction(action, null, null);
                    }
                }
            } catch (Exception e) {
                LogUtil.d(TAG, "e = " + e.toString());
            }
        }

        return true;
    }

    /**
     * 将要执行的任务加入到集合里
     * 
     * @param action
     * @param args
     * @param callBack
     */
    private void addAction(String action, JSONObject args, String callBack) {
        // Recreates the map if it is null before storing.
        if (callBackActionMap == null) {
            callBackActionMap = new HashMap<String, MyRunable>();
        }
        MyRunable runAble = new MyRunable(action, args, callBack);
        // A later action with the same name replaces the earlier entry.
        callBackActionMap.put(action, runAble);
    }

    /**
     * 根据h5请求执行对应的内部跳转方法
     * 
     * @param action
     * @param args
     * @param callBack
     */
    private void handleAction(String action, JSONObject args, String callBack) {
        if (ACTION_REPLY.equals(action)) {// 评论
            if (!SapiInfoHelper.getInstance().isLogin()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                return;
            } else {
                // A parent_id of "-1" marks the post author, so the hint names the author instead
                // of parent_user.
                parentId = args.optString("parent_id");
                String uname = args.optString("parent_user");

                if (parentId != null && parentId.equals("-1")) {
                    uname = "楼主";
                }
                setInput("回复:" + uname);

                if (!TextUtils.isEmpty(parentId)) {

                }
            }
        } else if (ACTION_LOAD_FINISH.equals(action)) {
            // The page reports that it finished rendering; the spinner hides here if the JSON
            // request has finished too.
            isWebViewLoadFinish = true;

            hideLoadingView(isWebViewLoadFinish, isGetBBSOtherInfoFinish);
        } else if (ACTION_USER_INFO.equals(action)) {// 跳转用户信息
            String uid = args.optString("user_id");
            Intent intent = new Intent(getActivity(), VisitUserDetailActivity.class);
            intent.putExtra("user_id", uid);
            startActivity(intent);

        } else if (ACTION_PREVIEW.equals(action)) {// 预览图片
            String image_url = args.optString("image_url");

            Intent intent = new Intent(getActivity(), BitmapPreviewActivity.class);
            intent.putExtra("url", image_url);
            startActivity(intent);
            // Makes the next onResume, after returning from the preview, skip the reload.
            isFromPreview = true;
        } else if (ACTION_GROUP.equals(action)) {
            this.exit();
        } else if (ACTION_REPLY_RESULT.equals(action)) {// 设置评论结果
            // optInt yields 0 when "code" is missing, so such a result counts as success. Code 0
            // bumps the local response count and redraws the collect icon, code 2 clears the
            // stored token and asks for login, and any other code only shows msg.
            int code = args.optInt("code");
            String msg = args.optString("msg");

            if (code == 0) {
                ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
                toast.setView(mInflater, R.drawable.prompt_correct, msg == null ? "" : msg);
                toast.show(0);

                if (mBBSDetailEntity != null && mBBSDetailEntity.getData() != null) {
                    mBBSDetailEntity.getData().setResponseCount(mBBSDetailEntity.getData().getResponseCount() + 1);
                }
                setPostOtherInfo(mBBSDetailEntity);
            } else if (code == 2) {
                SapiInfoHelper.getInstance().setBduss(null);
                toAlertLogin();
            } else {
                ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
                toast.setView(mInflater, R.drawable.prompt_correct, msg == null ? "" : msg);
                toast.show(0);
            }
        }

        // Only actions carrying a callback are stored; from onJsPrompt the callback is the
        // prompt's defaultValue.
        if (callBack != null && callBack.length() != 0) {
            addAction(action, args, callBack);
        }
    }

    /** 执行H5 action的回调 */
    class MyRunable implements Runnable {

        String action = "";
        JSONObject args;
        String callback;
        /**
         * Data sent back to the page; it stays "{}" unless setData replaces it.
         */
        String json = "{}";

        public MyRunable(String action, JSONObject args, String callBack) {
            this.action = action;
            this.args = args;
            this.callback = callBack;
        }

        public void setData(String json) {
            this.json = json;
        }

        @Override
        public void run() {
            if (action.equals(ACTION_REPLY)) {

            }

            // A null callback or WebView sends nothing.
            if (mWebView != null && callback != null) {// H5要求的Action回调全部通过Handler让主线程操作
                // 转义后放入单引号的js字符串中
                String jsArg = json.replace("\\", "\\\\").replace("'", "\\'");
                // callback is a String.format pattern whose %s gets the escaped JSON; a pattern of
                // javascript:cb('%s') with {"a":1} yields javascript:cb('{"a":1}').
                String url = String.format(callback, jsArg);
                Message msg = new Message();
                msg.obj = url;
                uIhandler.sendMessage(msg);
            }
            callBackActionMap.remove(callback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads the page and the JSON state; mBBSId starts as "" rather than null,
        // so the check passes even when no id was given.
        if (mBBSId != null && !isFromPreview) {
            reLoadWebView();
        }
        isFromPreview = false;
    }

    // 提示用户登录
    public void toAlertLogin() {
        // Shown when the page reports code 2; confirming opens the login screen and cancelling
        // only closes the dialog.
        mNewFragment = MyAlertDialogFragment.newInstance("您尚未登录或者登录状态已经失效，是否重新登录？", R.drawable.prompt_warn, cancelListener, confirmListener);
        mNewFragment.show(getFragmentManager(), "dialog");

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
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Declared after the listeners that use it; they read it only when clicked, by which time
     * toAlertLogin has set it.
     */
    private MyAlertDialogFragment mNewFragment;

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            String themeName = "";

            if (url == null) {
                result = false;
            } else if (url.contains(ServerUrlConstant.BBS_LOAD_URL)) {
                int startIndex = url.indexOf(ServerUrlConstant.BBS_LOAD_URL);
                if (!(startIndex < 0 || ServerUrlConstant.BBS_LOAD_URL.length() + startIndex >= url.length())) {
                    String bbs_id = url.substring(ServerUrlConstant.BBS_LOAD_URL.length() + startIndex);

                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), BBSDetailActivity.class);
                        intent.putExtra("bbsid", bbs_id);
                        startActivity(intent);
                    }
                }

                result = true;
            } else {
                JsonObject json = new JsonObject();
                json.addProperty("t", 1);
                JsonObject target = new JsonObject();
                target.addProperty("url", url);
                target.addProperty("title", themeName);
                json.add("d", target);
                URICenterManager.instance().jumpToDestination(json.toString());

                result = true;
            }

            return result;
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            try {
                JSONObject json = new JSONObject(URLDecoder.decode(message));

                String action = json.getString("action");
                JSONObject args = json.optJSONObject("args");
                handleAction(action, args, defaultValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The prompt is confirmed in every case so the page's script does not stay blocked
            // waiting for an answer.
            result.confirm(); // confirm一下，避免页面等待
            return true;
        }
    };

    /** 更新webview下半部分的布局样式 */
    protected void setPostOtherInfo(BBSDetailEntity entity) {
        if (entity == null || entity.getData() == null || imgview_collectState == null)
            return;

        imgview_collectState.setImageResource(entity.getData().getHasFav() ? R.drawable.collect_p : R.drawable.collect);
    }

    /** 退出该页面 */
    private void exit() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @SuppressWarnings("deprecation")
    private void setCollectResult() {
        final boolean hasFav = mBBSDetailEntity.getData().getHasFav();
        RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        imgview_collectState.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (imgview_collectState != null) {
                    // Re-reads hasFav when the animation ends, so a toggle that arrived during the
                    // spin sets the final image.
                    final boolean hasFav = mBBSDetailEntity.getData().getHasFav();
                    imgview_collectState.setImageResource(hasFav ? R.drawable.collect_p : R.drawable.collect);
                }
            }
        });

        // The count is a boxed Integer and may be null, in which case it is left unchanged; the
        // count text view is not updated here.
        if (tv_collectNum != null && mBBSDetailEntity.getData().getFavCount() != null) {
            int num = mBBSDetailEntity.getData().getFavCount();

            if (hasFav) {
                mBBSDetailEntity.getData().setFavCount(num + 1);
            } else {
                mBBSDetailEntity.getData().setFavCount((num - 1 <= 0) ? 0 : num - 1);
            }
        }
    }

    /** 网络请求成功后的回调 */
    @Override
    public void onSuccess(int statusCode, Object result) {

        // collect
        if (result != null && result instanceof CollectEntity && ((CollectEntity) result).getStatus() != null) {
            // Relies on mBBSDetailEntity being set, which collectBBS requires before it sends
            // either request.
            mBBSDetailEntity.getData().setHasFav(!mBBSDetailEntity.getData().getHasFav());

            String msg = ((CollectEntity) result).getStatus().getMsg();

            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(mInflater, R.drawable.prompt_correct, msg == null ? "" : msg);
            toast.show(0);

            setCollectResult();
        }
        // cancel collect
        else if (result != null && result instanceof RemoveCollectEntity && ((RemoveCollectEntity) result).getStatus() != null) {// 取消收藏成功
            mBBSDetailEntity.getData().setHasFav(!mBBSDetailEntity.getData().getHasFav());

            String msg = ((RemoveCollectEntity) result).getStatus().getMsg();

            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(mInflater, R.drawable.prompt_correct, msg == null ? "" : msg);
            toast.show(0);

            setCollectResult();
        }

        // getPostOtherInfo
        else if (result != null && result instanceof BBSDetailEntity && ((BBSDetailEntity) result).getStatus() != null) {
            mBBSDetailEntity = (BBSDetailEntity) result;
            setPostOtherInfo((BBSDetailEntity) result);

            isGetBBSOtherInfoFinish = true;
        }

        // Runs after every success; it hides the spinner only once both flags are true.
        hideLoadingView(isWebViewLoadFinish, isGetBBSOtherInfoFinish);
    }

    private void judgeHideLoadingShowError() {
    }

    /** 网络请求失败后的回调 */
    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        if (result != null) {// 展示网络请求错误的原因
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(mInflater, R.drawable.prompt_error, result.toString());
            toast.show(0);
        }

        if (mBBSDetailEntity == null) {
            mLinearlayout_postdetail_bottombar.setVisibility(View.GONE);
        } else {
            mLinearlayout_postdetail_bottombar.setVisibility(View.VISIBLE);
        }

        isGetBBSOtherInfoFinish = true;
        // 隐藏加载动画
        hideLoadingView(isWebViewLoadFinish, true);
    }

    /** 调用webview加载一个url */
    private void loadValidUrl(String url) {
        // A null WebView or an empty URL loads nothing.
        if (this.mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onLoginSuccess() {
        // 1 and 0 are the values of REQUEST_ONLY_LZ and REQUEST_GETDETAIL, so the page reloads in
        // its current mode.
        request(isOnlyLouZhu ? 1 : 0);
    }

    @Override
    public void onLoginFailed() {

    }

}
