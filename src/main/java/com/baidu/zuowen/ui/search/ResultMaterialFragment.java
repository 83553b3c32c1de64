/*
 * Shows the material search results for a keyword in a hybrid web view that is built in code and
 * added to the layout's result container. A caller first passes the keyword to setKeyWord, which
 * records whether it differs from the previous one. The caller then calls notifyRefresh, which
 * loads the material search URL only when the keyword changed. The page talks back through
 * onEventMainThread, which hides the spinner, shows the error overlay, opens list or detail
 * screens, starts feedback or copies text to the clipboard. The web view failure callbacks also
 * show the error overlay, and its retry button runs the same request again.
 */
package com.baidu.zuowen.ui.search;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.nlog.BdStatisticsService;
import com.baidu.commonx.hybrid.component.WKHWebView;
import com.baidu.commonx.hybrid.component.WKHWebViewEvent;
import com.baidu.ufosdk.UfoSDK;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.net.H5RequestEntity;
import com.baidu.zuowen.ui.detail.FanWenActivity;
import com.baidu.zuowen.ui.detail.SubjectDetailActivity;
import com.baidu.zuowen.ui.material.MaterialDetailActivity;
import com.baidu.zuowen.ui.plugin.ZuowenEvent;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.utils.UfoUtils;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

/**
 * 搜索结果页材料模式Fragment
 */
public class ResultMaterialFragment extends ResultFragment implements WKHWebViewEvent {

    /**
     * 当前的关键词, 刷新结果页时, 根据此关键词进行请求数据
     */
    private String mKeyWord = "";

    /* 搜索结果展示WebView */
    private WKHWebView mWebView;
    /**
     * Container that receives the web view created in initValues.
     */
    private LinearLayout mLinearlayout_search_result;
    /**
     * Spinner shown by showLoadingView at the start of every request.
     */
    private LoadingView mLoadingView = null;
    /**
     * Error overlay holding the retry button and the settings link.
     */
    private RelativeLayout mError;

    /**
     * Kept from onCreateView because the clipboard case in onEventMainThread needs an inflater to
     * build its toast, long after view creation.
     */
    private LayoutInflater mInflater;

    /**
     * 设置Layout ID
     *
     * @return layout ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_all;
    }

    /**
     * Stores the inflater before delegating, so it is set before any event arrives; the parent
     * builds the view from getLayoutId.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 初始化各个view
     */
    protected void initViews() {
        // All view lookups and the web view setup happen in initValues.
        initValues();
    }

    /**
     * 初始化各个变量
     */
    private void initValues() {
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_search_all);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_search_errorall);
        mError.setVisibility(View.GONE);
        if (mError != null) {
            // Declared final so the retry listener below can capture it.
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    // request reads mKeyWord, so retry repeats the last search after putting the
                    // error tip text back.
                    request();
                }
            });
            TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* 跳转到系统设置页面 */
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // Opens the general system settings screen rather than a specific network
                    // page.
                    startActivity(intent);
                }
            });
        }
        /* 初始化webview容器 */
        mWebView = new WKHWebView(ZuowenApplication.instance(), "zuowenbao", this);
        /* 设置cookie信息 */
        H5RequestEntity.setWebViewCookie(ZuowenApplication.instance(), mWebView);
        // The web view fills the whole result container in both directions.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLinearlayout_search_result = (LinearLayout) findViewById(R.id.linearlayout_search_resultAll);
        mLinearlayout_search_result.addView(mWebView, mLayoutParams);
    }

    @Override
    public void setKeyWord(String keyWord) {
        // The tab click is counted on every call, even when the keyword has not changed.
        MTJUtil.MTJClick("search_tab_material_click_v6");
        /* 判断当前关键词是否与之前的一样，若相同，不用加载，反之加载 */
        if (keyWord != null && keyWord.equals(mKeyWord)) {
            isNeedRefresh = false;
        } else {
            isNeedRefresh = true;
        }
        // The keyword is stored only after the comparison. For example, setKeyWord("spring") from
        // the initial "" sets the flag to true, and a second setKeyWord("spring") sets it to
        // false, so the next notifyRefresh loads nothing. A null keyword always sets the flag to
        // true and stores null.
        mKeyWord = keyWord;
    }

    @Override
    public void notifyRefresh() {
        // The flag is not cleared here or in request, so two notifyRefresh calls with no
        // setKeyWord between them load the page twice.
        if (isNeedRefresh) {
            request();
        }
    }

    private void request() {
        // The spinner is shown before the null check. Only event code 1 or a failure callback
        // hides it again.
        showLoadingView();
        if (mWebView != null) {
            // Builds a GET URL from the material search endpoint with the keyword as the word
            // parameter.
            H5RequestEntity request = new H5RequestEntity(ServerUrlConstant.SEARCH_KEYWORD_MATERIAL_URL);
            request.putParam("word", mKeyWord);
            String url = request.getGETUrl();
            mWebView.loadUrl(url);
            // Search statistics are recorded each time a load is started.
            BdStatisticsService.getPath("search", "search");
            BdStatisticsService.getInstance().addAct("search", "act_id", 2104);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 统一处理页面加载的各个消息和用户的点击等事件
     *
     * @param event 封装了事件类型和参数
     */
    public void onEventMainThread(ZuowenEvent event) {
        // The event code picks the action. Codes without a case fall through to default and are
        // ignored.
        switch (event.getEvent()) {
            case 1:
                // 隐藏加载的刷新图标
                hideLoadingView();
                break;

            // This is a failure reported by the page itself, and it is handled like the web view
            // failure callbacks.
            case 2:
                // 隐藏加载的刷新图标，显示加载失败的错误蒙层
                hideLoadingShowError();
                break;

            case 3:
                // 跳转到题目搜索结果页
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SearchSubjectActivity.class);
                    // The URL comes from the page event and is passed unchanged to the list
                    // screen.
                    intent.putExtra("url", event.getUrl());
                    startActivity(intent);
                    MTJUtil.MTJClick("search_more_title_v1");
                }
                break;

            case 4:
                // 跳转到范文搜索结果页
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SearchModelEssayActivity.class);
                    intent.putExtra("url", event.getUrl());
                    startActivity(intent);
                    MTJUtil.MTJClick("search_more_article_v1");
                }
                break;

            case 9:
                // 跳转到范文详情页
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), FanWenActivity.class);
                    // Both ids come from the event, so the detail screen gets the keyword id
                    // alongside the essay id.
                    intent.putExtra("CompositionId", event.getmCompositionId());
                    intent.putExtra("keyWordId", event.getKeyWordId());
                    startActivity(intent);
                    MTJUtil.MTJClick("search_article_v1");
                }
                break;

            case 10:
                // 跳转到题目详情页
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
                    intent.putExtra("subjectId", event.getSubjectId());
                    intent.putExtra("keyWordId", event.getKeyWordId());
                    startActivity(intent);
                    MTJUtil.MTJClick("search_title_v1");
                }
                break;

            case 14:
                // 打开意见反馈
                UfoSDK.setTextColor(Color.WHITE);
                UfoUtils.startUfo();
                MTJUtil.MTJClick("search_feedback_v1");
                break;

            case 24:
                // 复制群号到剪贴板
                String qqGroup = event.getTempValueString();
                ClipboardManager cmb = (ClipboardManager) ZuowenApplication.instance().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData textCd = ClipData.newPlainText("", qqGroup);
                cmb.setPrimaryClip(textCd);
                // Relies on mInflater, which is set in onCreateView.
                ToastInfo.getInstance(ZuowenApplication.instance()).setView(mInflater, R.drawable.prompt_correct, "复制成功，快去加群吧");
                ToastInfo.getInstance(ZuowenApplication.instance()).show(0);
                break;
            case 37:
                // 跳转到素材详情页
                if (getActivity() != null) {
                    // This case opens the detail screen but records no statistics click, unlike
                    // the other navigation cases.
                    Intent intent = new Intent(getActivity(), MaterialDetailActivity.class);
                    intent.putExtra("id",event.getMaterilId());
                    intent.putExtra("keyWordId",event.getKeyWordId());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏加载的刷新图标，显示加载失败的错误蒙层
     */
    private void hideLoadingShowError() {
        // Hides the spinner view without calling stopLoading, unlike hideLoadingView.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mError != null) {
            mError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载的刷新图标
     */
    private void hideLoadingView() {
        // Hides the spinner only and leaves the error overlay as it is.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.stopLoading();
        }
    }

    /**
     * 显示加载的刷新图标，隐藏加载失败界面
     */
    private void showLoadingView() {
        // Runs at the start of every request, which resets the screen from a previous error to the
        // loading state.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.startLoading();
        }
        if (mError != null) {
            mError.setVisibility(View.GONE);
        }
    }

    /**
     * Network failure, load error and timeout all lead to the same overlay, whose retry button
     * calls request again.
     */
    @Override
    public void netInvalid(WebView view) {
        // 网络异常
        hideLoadingShowError();
    }

    @Override
    public void pageLoadingError(WebView view) {
        // 页面加载失败
        hideLoadingShowError();
    }

    @Override
    public void netConnectTimeout(WebView view) {
        // 网络连接超时
        hideLoadingShowError();
    }

    /**
     * Does nothing on page finish. On success, the spinner is hidden only by event code 1 from the
     * page.
     */
    @Override
    public void netOnPageFinished(WebView view) {
    }
}
