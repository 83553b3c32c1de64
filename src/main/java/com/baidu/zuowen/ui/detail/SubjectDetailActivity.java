/*
 * Shows one subject's detail page inside a hybrid web view and bridges that page to native
 * screens, collecting, coin exchange and toasts. initView reads the subject and keyword ids from
 * the intent, builds the web view with its cookies and loads the detail URL. The page then drives
 * the activity in two ways: through ZuowenEvent codes that EventBus delivers while the activity is
 * resumed, and through the WKHWebViewEvent load callbacks. Native server calls go through one
 * lazily created SubjectInfoModel, whose replies arrive in onSuccess or onFail and are dispatched
 * by result type. Values flow back to the page as javascript: URLs on the same web view, escaped
 * by toJsStringContent.
 */
package com.baidu.zuowen.ui.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.commonx.hybrid.component.WKHWebView;
import com.baidu.commonx.hybrid.component.WKHWebViewEvent;
import com.baidu.ufosdk.UfoSDK;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.sapi.utils.LoginHelper;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.commonentity.Status;
import com.baidu.zuowen.net.H5RequestEntity;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.ui.detail.data.collect.Collect_Entity;
import com.baidu.zuowen.ui.detail.data.exchange.ExchangEntity;
import com.baidu.zuowen.ui.detail.data.getcoin.CoinNumEntity;
import com.baidu.zuowen.ui.detail.model.SubjectInfoModel;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.plugin.ZuowenEvent;
import com.baidu.zuowen.ui.search.SearchModelEssayActivity;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.utils.MyLogUtil;
import com.baidu.zuowen.utils.ShareUtil;
import com.baidu.zuowen.utils.UfoUtils;
import com.baidu.zuowen.widget.ChunMiaoAlertDialog;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 题目详情类
 */
public class SubjectDetailActivity extends SlidingBackAcitivity implements IBaseCallback, WKHWebViewEvent, View.OnClickListener {

    /**
     * Sent as the type parameter on both the collect and the uncollect request for this subject.
     */
    private static final String TYPE_SUBJECT = "7";
    // 解题思路数据
    private String mSubject_id, mKeyWordId, mSolutionId;
    // 控件
    private LoadingView loadView;
    private RelativeLayout mError;
    private ImageView collect;
    private TextView mTextView_collect;
    private TextView head_title;

    private LinearLayout container;
    /**
     * Built in code rather than inflated. Every javascript: call back into the page goes through
     * this instance.
     */
    private WKHWebView webView;

    // 数据类
    private SubjectInfoModel mSubjectInfoModel;

    /**
     * Reused between taps. While it is null, animateCollect returns before building any animator.
     */
    private AnimatorSet set;

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so page events are handled only while the activity
        // is in the foreground. The onEventMainThread method name makes EventBus deliver them on
        // the UI thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        try {
            // Either id may be null. requestDetail skips the load for an empty subject id and
            // sends an empty keyword_id in place of a null one.
            mSubject_id = getIntent().getStringExtra("subjectId");
            mKeyWordId = getIntent().getStringExtra("keyWordId");
        } catch (Throwable e) {
            finish();
        }
        loadView = (LoadingView) findViewById(R.id.loadingview_subjectdetail);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_subjectdetail_error);
        // The error layout is optional here. Later calls to showLoadingView and showError still
        // dereference it.
        if (mError != null) {
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Refreshes the error tip from CommonUtils, then retries the whole page load.
                    // showLoadingView hides this error layout again.
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    requestDetail();
                }
            });
            TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the system settings screen so the user can repair the connection
                    // before tapping retry.
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }

        collect = (ImageView) findViewById(R.id.imgview_titlebar_more);
        mTextView_collect = (TextView) findViewById(R.id.textview_titlebar_more);
        mTextView_collect.setOnClickListener(this);
        head_title = (TextView) findViewById(R.id.textview_titlebar_title);
        container = (LinearLayout) findViewById(R.id.linearlayout_subjectdetail_result);

        findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
        collect.setOnClickListener(this);
        head_title.setText("题目详情");
        collect.setVisibility(View.VISIBLE);
        mTextView_collect.setVisibility(View.VISIBLE);
        mTextView_collect.setText("收藏");
        mTextView_collect.setOnClickListener(this);
        collect.setImageResource(R.drawable.collect);

        // Uses the application context and passes this activity as the listener for the
        // netInvalid, pageLoadingError, netConnectTimeout and netOnPageFinished callbacks.
        webView = new WKHWebView(ZuowenApplication.getInstance(), "zuowenbao", this);
        // Cookies are set before the first loadUrl so that the detail request already carries
        // them.
        H5RequestEntity.setWebViewCookie(ZuowenApplication.instance(), webView);
        LinearLayout.LayoutParams webLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(webView, webLayoutParams);

        // First load. The spinner stays up until netOnPageFinished or an event with code 1 hides
        // it.
        requestDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgview_titlebar_back:
                finish();
                break;
            case R.id.textview_titlebar_more:
            case R.id.imgview_titlebar_more:
                // A logged-out user is sent to the login screen, and no collect request is made.
                if (!SapiInfoHelper.getInstance().isLogin()) {
                    // 去登陆页面
                    PushManager.getInstance().account();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }

                // The tag is null until setCollectState(boolean) has run, so a tap before the page
                // reports a state does nothing. Tag true sends an uncollect request and false
                // sends a collect request. The icon changes only after the server replies, in
                // onSuccess.
                if (collect != null && collect.getTag() != null) {
                    boolean state = (Boolean) collect.getTag();
                    if (state) {
                        deleteCollectSubjectInfo();
                    } else {
                        collectSubjectInfo();
                    }
                    animateCollect();
                }
                break;
            case R.id.empty_view_refresh_id:
                requestDetail();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_subject_detail;
    }

    /**
     * 请求详情
     */
    private void requestDetail() {
        // Shows the spinner even when the subject id is empty, and in that case loads nothing.
        // Otherwise the id goes into the GET URL and keyword_id is added as a parameter.
        showLoadingView();
        if (!TextUtils.isEmpty(mSubject_id)) {
            H5RequestEntity entity = new H5RequestEntity(ServerUrlConstant.LOAD_SUBJECT_DETAIL_URL);
            entity.putParam("keyword_id", (mKeyWordId == null) ? "" : mKeyWordId);
            webView.loadUrl(entity.addParams(entity.getGETUrl(mSubject_id)));
        }
    }

    private void expandByH5() {
        // Calls the page's deviceBridge.expand_solution with the id inside a single-quoted JS
        // string. String.valueOf turns a null id into the text null instead of throwing.
        String url = "javascript:deviceBridge.expand_solution('" + toJsStringContent(String.valueOf(mSolutionId)) + "')";
        webView.loadUrl(url);
    }

    /**
     * Keeps ASCII letters, digits, underscore and hyphen, and writes every other UTF-16 char as a
     * backslash, the letter u and four lower-case hex digits. Quotes, backslashes and line breaks
     * therefore cannot end the JS literal. Example: the quote in ab'c is char 0x27, so it becomes
     * backslash, u, 0027. Surrogate pairs are escaped as two units, which JS joins back together.
     * Empty input gives empty output, and null input throws.
     */
    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    // 事件分发
    public void onEventMainThread(ZuowenEvent event) {
        // Codes come from the web page. Any code not listed falls to default and is ignored.
        switch (event.getEvent()) {
            case 0: // 显示正在加载
                showLoadingView();
                break;
            case 1:// 隐藏加载
                hideLoadingView();
                break;
            case 2:// 显示错误
                showError();
                break;
            case 4://搜索网络文章
                // Opens search on the URL the event carries, with filtering turned off.
                Intent intent = new Intent(this, SearchModelEssayActivity.class);
                intent.putExtra("url", event.getUrl());
                intent.putExtra("isNeedFilter", false);//不需要过滤
                startActivity(intent);
                MTJUtil.MTJClick("search_more_article_v1");
                break;
            case 9: //点击正文跳转到范文页
                String compositionId = event.getmCompositionId();
                intent = new Intent(this, FanWenActivity.class);
                intent.putExtra("CompositionId", compositionId);
                startActivity(intent);
                MTJUtil.MTJClick("title_article_v1");
                break;
            // The page reports the collected state here. This first sets the icon tag that the
            // collect tap reads.
            case 11: // 收藏状态变化
                boolean state = event.getState();
                setCollectState(state);
                break;
            case 12: // 跳转到我的灵感页
                Intent intent1 = new Intent(this, IdeaActivity.class);
                // Passes the current subject id so the idea list belongs to this subject.
                intent1.putExtra("subjectId", mSubject_id);
                startActivity(intent1);
                MTJUtil.MTJClick("title_more_idea_v1");
                break;
            case 13: // 写灵感
                Intent intent2 = new Intent(this, WriteIdeaActivity.class);
                intent2.putExtra("subject_id", mSubject_id);
                intent2.putExtra("src", true);
                // Request code 4 pairs with onActivityResult, which inserts the returned idea into
                // the page.
                startActivityForResult(intent2, 4);
                MTJUtil.MTJClick("title_share_idea_v1");
                break;
            case 14://点击反馈
                UfoSDK.setTextColor(Color.WHITE);
                UfoUtils.startUfo();
                MTJUtil.MTJClick("search_feedback_v1");
                break;
            case 15://点击解题思路跳转
                MTJUtil.MTJClick("title_analyze_v1");
                break;
            case 16://点击灵感跳转
                MTJUtil.MTJClick("title_idea_v1");
                break;
            case 17://点击灵感赞
                MTJUtil.MTJClick("title_thumb_up_v1");
                break;
            case 19: // 显示提示
                // Type 0, 1 and 2 pick the correct, warn and error icons. Any other type skips
                // setView but still calls show.
                if (event.getToastType() == 0) {
                    ToastInfo.getInstance(this).setView(getLayoutInflater(), R.drawable.prompt_correct, event.getMessage());
                } else if (event.getToastType() == 1) {
                    ToastInfo.getInstance(this).setView(getLayoutInflater(), R.drawable.prompt_warn, event.getMessage());
                } else if (event.getToastType() == 2) {
                    ToastInfo.getInstance(this).setView(getLayoutInflater(), R.drawable.prompt_error, event.getMessage());
                }
                ToastInfo.getInstance(this).show(0);
                break;
            // Inline expansion goes through the coin flow in expandSolution. An empty solution id
            // does nothing beyond the MTJClick call.
            case 20: // 展开解题思路
                MTJUtil.MTJClick("tag_idea_solution_click_v2");
                mSolutionId = event.getSolutionId();
                if (!TextUtils.isEmpty(mSolutionId)) {
                    expandSolution();
                }
                break;
            case 22: // 去登录
                PushManager.getInstance().account();
                Intent intent3 = new Intent(this, LoginActivity.class);
                startActivity(intent3);
                break;
            case 23: // 设置标题
                String subjectName = event.getSubjectName();
                MyLogUtil.e("getSubjectName ==  " + subjectName);
                // An empty name from the page falls back to the default title.
                if (!TextUtils.isEmpty(subjectName)) {
                    head_title.setText(subjectName);
                } else {
                    head_title.setText("题目详情");
                }

                break;
            case 26: // 兑换成功
                MTJUtil.MTJClick("tag_exchange_suc_idea_v2");
                break;
            // Unlike code 20, this opens the solution on its own page and skips the coin flow.
            case 28: // 打开解题思路详情页
                mSolutionId = event.getSolutionId();
                if (!TextUtils.isEmpty(mSolutionId)) {
                    Intent solutionIntent = new Intent(this, SolutionDetailActivity.class);
                    solutionIntent.putExtra("solutionId", mSolutionId);
                    solutionIntent.putExtra("isFromSubject", true);
                    startActivity(solutionIntent);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 解题思路提示弹窗
     */
    private void expandSolutionDialog(Context context) {
        // Builds a one-button notice dialog whose message highlights a marker phrase in a
        // different colour.
        ChunMiaoAlertDialog d = new ChunMiaoAlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setIcon(R.drawable.ic_update_icon)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(
                        R.string.btn_text_iknow,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).setBodyView(R.layout.fragment_dialog_update).create();
        String tip = getResources()
                .getString(R.string.dialog_content_solution);
        SpannableString msp = new SpannableString(tip);
        // The string resource must contain this phrase. Otherwise indexOf gives -1 and setSpan
        // throws.
        int startIndex = tip.indexOf("限时免费");
        // The marker phrase is four chars long, so the end index sits right after it.
        int resetIndex = startIndex + 4;
        msp.setSpan(new ForegroundColorSpan(0xfff8a91e),
                startIndex, resetIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) d.findViewById(R.id.message)).setText(msp);
        CheckBox box = (CheckBox) d.findViewById(R.id.isShow);
        // The dialog body's show-again checkbox is hidden for this notice.
        box.setVisibility(View.GONE);
        d.show();
    }


    /**
     * 展开解题思路
     */
    private void expandSolution() {
        // When the has_show_coin_exchange preference is true, the exchange request goes out at
        // once. Otherwise getCoinNum fetches the cost first, onSuccess opens AlertActivity, and
        // its result code 1 leads to goToExchange.
        boolean hasShownCoinExchange = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getBoolean("has_show_coin_exchange",
                false);
        if (hasShownCoinExchange) {
            if (mSubjectInfoModel == null) {
                mSubjectInfoModel = new SubjectInfoModel(this);
            }
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("id", mSolutionId);
            // 加载解题思路详情
            mSubjectInfoModel.getDataFromServerByType(SubjectInfoModel.TYPE_EXCHANGE_COIN, paramHashMap);
        } else {
            getCoinNum();
        }
    }

    private void share(MediaType mediaType) {
        String title = getResources().getString(R.string.share_content);
        String content = getResources().getString(R.string.share_title);
        String imageUrl = "";
        // The shared link carries the current user's id as its id parameter.
        String linkUrl = ServerUrlConstant.SERVER_BASE_URL_H5()
                + "/util/share?id=" + LoginHelper.getBDUid(ZuowenApplication.instance());
        ShareUtil.share(this, mediaType, title, content, imageUrl, linkUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the AlertActivity opened from onSuccess and onFail. Its result code 1,
        // 2, 3 or 4 picks exchange, one of two share targets, or writing an idea.
        if (requestCode == 0) {
            switch (resultCode) {
                case 1:
                    goToExchange();
                    break;
                case 2:
                    share(MediaType.QZONE);
                    break;
                case 3:
                    share(MediaType.QQFRIEND);
                    break;
                case 4:
                    Intent intent2 = new Intent(this, WriteIdeaActivity.class);
                    intent2.putExtra("subject_id", mSubject_id);
                    // Started without a request code, so this path gets no insert_solution
                    // callback.
                    intent2.putExtra("isNoCoin", true);
                    startActivity(intent2);
                    MTJUtil.MTJClick("title_share_idea_v1");
                    break;
                default:
                    break;
            }
        } else if (requestCode == 4 && resultCode == 4 && data != null) {
            String json = data.getStringExtra("data");
            if (!TextUtils.isEmpty(json)) {
                // 转义后放入 JS 单引号字符串
                String escaped = toJsStringContent(json);
                String url = "javascript:deviceBridge.insert_solution('" + escaped + "')";
                webView.loadUrl(url);
            }
        }

    }

    /**
     * Asks the server for the coin cost of viewing the solution in mSolutionId. The reply reaches
     * onSuccess as a CoinNumEntity.
     */
    private void getCoinNum() {
        if (mSubjectInfoModel == null) {
            mSubjectInfoModel = new SubjectInfoModel(this);
        }
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("id", mSolutionId);
        // 查询查看解题思路的金币消耗
        mSubjectInfoModel.getDataFromServerByType(SubjectInfoModel.TYPE_GET_COINNUM, paramHashMap);
    }

    /**
     * Reached from AlertActivity result code 1, and sends the same exchange request as the
     * preference path in expandSolution.
     */
    private void goToExchange() {
        if (mSubjectInfoModel == null) {
            mSubjectInfoModel = new SubjectInfoModel(this);
        }
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("id", mSolutionId);
        mSubjectInfoModel.getDataFromServerByType(SubjectInfoModel.TYPE_EXCHANGE_COIN, paramHashMap);
    }

    /**
     * 显示加载中
     */
    private void showLoadingView() {
        loadView.setVisibility(View.VISIBLE);
        loadView.startLoading();
        // Loading and error are exclusive, so starting a load hides any earlier error.
        mError.setVisibility(View.GONE);
    }

    /**
     * 显示错误视图
     */
    private void showError() {
        // Showing the error also stops the spinner so the retry button is not covered.
        mError.setVisibility(View.VISIBLE);
        hideLoadingView();
    }

    /**
     * 隐藏加载中
     */
    private void hideLoadingView() {
        loadView.setVisibility(View.GONE);
        loadView.stopLoading();
    }

    /**
     * 设置收藏状态
     *
     * @param state
     */
    private void setCollectState(boolean state) {
        // Keeps the image, the label and the tag in step. The tag is the only state the click
        // handler reads.
        collect.setImageResource(state ? R.drawable.collect_p
                : R.drawable.collect);
        mTextView_collect.setText(state ? "已收藏" : "收藏");
        collect.setTag(state);
    }

    /**
     * Runs only after a collect or uncollect reply with code 0, and flips the stored state.
     * Example: tag true means the uncollect just succeeded, so the icon turns uncollected and
     * result code 1 is set. Tag false gives collected, an MTJClick and result 0. The starting
     * intent is returned as the result data.
     */
    private void setCollectState() {
        boolean state = (Boolean) collect.getTag();
        if (!state) {
            MTJUtil.MTJClick("title_fav_v1");
        }
        setCollectState(!state);
        if (state) {
            setResult(1, getIntent());
        } else {
            setResult(0, getIntent());
        }
    }

    /**
     * 收藏图片动画变化
     */
    private void animateCollect() {
        if (set == null || collect == null) {
            return;
        }
        // Ending a running set jumps it to its final values before the base scale is read again.
        if (set != null && set.isRunning()) {
            set.end();
        }
        float x = collect.getScaleX();
        float y = collect.getScaleY();
        // The up pair scales both axes by 1.2 over 200 ms, for example from 1.0 to 1.2.
        ObjectAnimator aniScaleXUp = ObjectAnimator.ofFloat(collect, "scaleX",
                x, 1.2f * x).setDuration(200);
        ObjectAnimator aniScaleYUp = ObjectAnimator.ofFloat(collect, "scaleY",
                y, 1.2f * y).setDuration(200);
        ObjectAnimator aniScaleXDown = ObjectAnimator.ofFloat(collect,
                "scaleX", collect.getScaleX(), x).setDuration(200);
        ObjectAnimator aniScaleYDown = ObjectAnimator.ofFloat(collect,
                "scaleY", collect.getScaleY(), y).setDuration(200);
        if (set == null) {
            set = new AnimatorSet();
        }
        set.play(aniScaleXUp).with(aniScaleYUp);
        // The down pair starts only after the up pair finishes, so one tap gives a pulse of about
        // 400 ms.
        set.play(aniScaleXDown).with(aniScaleYDown).after(aniScaleYUp);
        set.start();
    }

    /**
     * 收藏该题目
     */
    private void collectSubjectInfo() {
        if (mSubjectInfoModel == null) {
            mSubjectInfoModel = new SubjectInfoModel(this);
        }
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("type", TYPE_SUBJECT);
        paramHashMap.put("id", mSubject_id);
        // The reply comes back as a Collect_Entity, and onSuccess flips the icon only on code 0.
        mSubjectInfoModel.getDataFromServerByType(SubjectInfoModel.TYPE_COLLECT_SUBJECT, paramHashMap);
    }

    /**
     * 取消收藏该题目
     */
    private void deleteCollectSubjectInfo() {
        if (mSubjectInfoModel == null) {
            mSubjectInfoModel = new SubjectInfoModel(this);
        }
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("type", TYPE_SUBJECT);
        paramHashMap.put("id", mSubject_id);
        // Uses the same parameters as collecting. Only the task type differs.
        mSubjectInfoModel.getDataFromServerByType(SubjectInfoModel.TYPE_DELETE_COLLECT_SUBJECT, paramHashMap);
    }

    @Override
    public void onSuccess(int taskType, Object result) {
        // Replies are told apart by result class, not by taskType.
        if (result instanceof Collect_Entity) {
            if (((Collect_Entity) result).getStatus() != null) {
                Status status = ((Collect_Entity) result).getStatus();
                int code = status.getCode();
                // Only code 0 flips the icon, but the server message is shown for any code, always
                // with the correct icon.
                if (code == 0) {
                    setCollectState();
                }
                ToastInfo.getInstance(this).setView(getLayoutInflater(), R.drawable.prompt_correct, status.getMsg());
                ToastInfo.getInstance(this).show(0);
            }

        } else if (result instanceof CoinNumEntity) {
            // A missing cost or gold count defaults to 0. Both go to AlertActivity with tipType 0
            // on request code 0.
            if (((CoinNumEntity) result).getStatus() != null && ((CoinNumEntity) result).getData() != null) {
                int coinCostNum = 0;
                if (((CoinNumEntity) result).getData()
                        .getView_solution_cost() != null) {
                    coinCostNum = ((CoinNumEntity) result).getData()
                            .getView_solution_cost();
                }
                int coinNum = 0;
                if (((CoinNumEntity) result).getData().getGold() != null) {
                    coinNum = ((CoinNumEntity) result).getData().getGold();
                }
                Intent intent = new Intent(this, AlertActivity.class);
                intent.putExtra("tipType", 0);
                intent.putExtra("coinCostNum", coinCostNum);
                intent.putExtra("coinNum", coinNum);
                startActivityForResult(intent, 0);
            }
        } else if (result instanceof ExchangEntity) {
            if (((ExchangEntity) result).getStatus() != null) {
                ToastInfo.getInstance(this).setView(getLayoutInflater(), R.drawable.prompt_correct,
                        ((ExchangEntity) result).getStatus().getMsg());
                ToastInfo.getInstance(this).show(0);
                // After the exchange reply, the page is told to expand the solution kept in
                // mSolutionId.
                expandByH5();
            }
        }
    }

    @Override
    public void onFail(int taskType, int errno, Object result) {
        switch (errno) {
            // errno 2 logs the account out before the usual failure handling below.
            case 2: // 非法登陆
                SapiInfoHelper.getInstance().accountLogout(this);
                break;
            default:
                break;
        }
        // Task type 3 opens AlertActivity with tipType 1 instead of a toast, and its choice comes
        // back on request code 0. Other failures toast the result's text when there is one.
        if (taskType == 3) {
            Intent intent = new Intent(this, AlertActivity.class);
            intent.putExtra("tipType", 1);
            startActivityForResult(intent, 0);
        } else if (result != null) {
            ToastInfo.getInstance(this).setView(getLayoutInflater(), R.drawable.prompt_error, result.toString());
            ToastInfo.getInstance(this).show(0);
        }
    }

    @Override
    public void netInvalid(WebView webView) {
        // Each of the three web view failure callbacks shows the error layout with its retry
        // button.
        showError();
    }

    @Override
    public void pageLoadingError(WebView webView) {
        showError();
    }

    @Override
    public void netConnectTimeout(WebView webView) {
        showError();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this, page events are dropped until onResume registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void netOnPageFinished(WebView webView) {
        // A finished page only hides the spinner. An error layout that is already showing stays
        // visible.
        hideLoadingView();
    }
}
