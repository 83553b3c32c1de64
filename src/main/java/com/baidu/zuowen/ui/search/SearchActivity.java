/*
 * Runs the search screen, which switches between three views: search history in an embedded hybrid
 * web page, a suggestion list, and a four-tab result pager. Each edit to the keyword box goes
 * through afterTextChanged into searchKeyWord. An empty box reloads the history page. Any other
 * text requests suggestions from GetSugModel, whose reply reaches onSuccess and fills
 * KeyWordAdapter. Submitting, whether by the search button, the IME search key, a suggestion tap
 * or a history event, runs request(REQUEST_SEARCH_KEYWORD), which shows the tabs and passes
 * mKeyWord to the current tab's ResultFragment. Web-page actions arrive as EventBus events only
 * while the activity is resumed, and each event is also forwarded to the current result fragment.
 */
package com.baidu.zuowen.ui.search;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.commonx.hybrid.component.WKHWebView;
import com.baidu.commonx.hybrid.component.WKHWebViewEvent;
import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.CommonWebViewActivity;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.net.H5RequestEntity;
import com.baidu.zuowen.ui.main.IFragmentItemSelectCallBack;
import com.baidu.zuowen.ui.plugin.ZuowenEvent;
import com.baidu.zuowen.ui.search.data.SugEntity;
import com.baidu.zuowen.ui.search.model.GetSugModel;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.DialogCancelListener;
import com.baidu.zuowen.widget.DialogConfirmListener;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.MainViewPager;
import com.baidu.zuowen.widget.MyAlertDialogFragment;
import com.baidu.zuowen.widget.NewTopTabIndicator;
import com.baidu.zuowen.widget.ToastInfo;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the callback for the suggestion model (onSuccess/onFail), the history web view's load
 * events, clicks, touches and result-tab clicks, so these paths all share one set of fields.
 */
public class SearchActivity extends SlidingBackAcitivity implements IBaseCallback, WKHWebViewEvent, View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, IFragmentItemSelectCallBack {

    private LoadingView mLoadingView;//加载动画
    private RelativeLayout mError; //异常页面
    private TextView mTv_gosearch;//点击搜索
    private ImageView mImageView_search_back;//返回
    private KeyWordAdapter mAdapter = null;//关键词适配器
    private ArrayList<String> result = new ArrayList<String>();//搜索关键词结果集
    private EditText mEditText_keyWord;//关键词
    private ListView mListView;//Suglist
    private ImageView mImageView_search_close;//close按钮
    private LinearLayout mLinearlayout_search_result;//历史记录

    private MyAlertDialogFragment mNewFragment;

    // view关联ViewPager
    private NewTopTabIndicator mMyTopTabIndicator;

    private WKHWebView mWebViewHistory;//历史记录Web
    private LinearLayout mLinearlayoutResultTab;//搜索结果页tab

    private ArrayList<SearchResult> mSearchResult = new ArrayList<SearchResult>();//查询结果集合

    private MainViewPager mViewPagerResult;//查询结果页
    private AdapterFragmentForSearch mAdapterResult;   // ViewPager适配器
    /**
     * Built with this activity as its callback, so suggestion replies and failures come back
     * through onSuccess and onFail.
     */
    private GetSugModel mGetSugModel = new GetSugModel(this);//sug接口model
    /**
     * The keyword that every search path reads; it is written by typing, suggestion taps, history
     * selection and the launch intent, and an empty value means no keyword.
     */
    private String mKeyWord = "";

    public int state = 0;
    /**
     * Set when a history load is requested; event 1 reads it to decide whether to leave the
     * keyboard up.
     */
    private boolean currentLoadHistory = false;// 当前是否在加载历史记录
    /**
     * 搜索结果类型
     */
    public static enum SearchResult {
        /**
         * Order matches the tab titles given to the indicator and the pager positions 0 to 3, so a
         * tab index can be used directly on mSearchResult.
         */
        RESULT_ALL, RESULT_MATERIAL, RESULT_SUBJECT, RESULT_FANWEN;
    }

    /**
     * Values passed to setState; they share numbers with the REQUEST_* constants but form a
     * separate set.
     */
    public static final int STATE_LOAD_HISTORY = 0;
    public static final int STATE_SEARCH = 1;
    public static final int STATE_SUG = 2;

    /**
     * 请求刷新历史记录
     */
    public static final int REQUEST_LOAD_HISTORY = 1;

    /**
     * 请求关键词搜索
     */
    public static final int REQUEST_SEARCH_KEYWORD = 0;

    /**
     * 重新请求历史记录
     */
    public static final int REQUEST_RELOAD = 2;

    protected void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_search);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_search_error);

        mTv_gosearch = (TextView) findViewById(R.id.textview_search_gosearch);
        mTv_gosearch.setOnClickListener(this);

        mImageView_search_back = (ImageView) findViewById(R.id.imageview_search_back);
        mImageView_search_back.setOnClickListener(this);

        mEditText_keyWord = (EditText) findViewById(R.id.editText_search_keyword);

        mListView = (ListView) findViewById(R.id.listview_search_suggest);
        mListView.setOnItemClickListener(this);
        mImageView_search_close = (ImageView) findViewById(R.id.imageview_search_close);
        mImageView_search_close.setOnClickListener(this);
        mLinearlayout_search_result = (LinearLayout) findViewById(R.id.linearlayout_search_result);
        mLinearlayoutResultTab = (LinearLayout) findViewById(R.id.linearlayout_search_resulttab);

        if (mError != null) {
            // 处理异常逻辑
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            // Refresh first resets the tip text, then reloads the current history page;
            // REQUEST_RELOAD only reloads the web view and does not re-run a keyword search.
            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    request(REQUEST_RELOAD);
                }
            });
            TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the system settings screen through its intent action string.
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivity(intent);
                }
            });
        }
        // The adapter starts with no items and an empty keyword, so nothing is listed until a
        // suggestion reply arrives.
        mAdapter = new KeyWordAdapter(new ArrayList<String>(), this, "");
        mListView.setAdapter(mAdapter);

        // 输入变化时请求sug
        mEditText_keyWord.addTextChangedListener(mTextWatcher);
        // The IME search key takes the same path as tapping the search text; returning false lets
        // the editor's default handling continue.
        mEditText_keyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClick(mTv_gosearch);
                }
                return false;
            }
        });
        // The history page lives in a web view created in code with the application context and
        // added to the result container; its cookies are set before any URL is loaded.
        mWebViewHistory = new WKHWebView(ZuowenApplication.instance(), "zuowenbao", this);
        H5RequestEntity.setWebViewCookie(ZuowenApplication.instance(), mWebViewHistory);
        mWebViewHistory.setOnTouchListener(this);
        H5RequestEntity.setWebViewCookie(ZuowenApplication.instance(), mWebViewHistory);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mLinearlayout_search_result.addView(mWebViewHistory, mLayoutParams);
        // 第一次进入
        try {
            // The keyword may be absent, giving null; TextUtils.isEmpty below treats null and ""
            // the same.
            mKeyWord = getIntent().getStringExtra("keyword");
        } catch (Throwable e) {
        }

        // 初始化ViewPager
        mViewPagerResult = (MainViewPager) findViewById(R.id.viewPager_search);
        FragmentManager fm = getSupportFragmentManager();
        mSearchResult.add(SearchResult.RESULT_ALL);
        mSearchResult.add(SearchResult.RESULT_MATERIAL);
        mSearchResult.add(SearchResult.RESULT_SUBJECT);
        mSearchResult.add(SearchResult.RESULT_FANWEN);
        mAdapterResult = new AdapterFragmentForSearch(fm, mSearchResult);
        // With four result types the limit is 4, so every tab's fragment stays alive while the
        // user switches tabs.
        mViewPagerResult.setOffscreenPageLimit(mSearchResult.size());
        mViewPagerResult.setAdapter(mAdapterResult);
        
        // 初始化TopTabIndicator
        mMyTopTabIndicator = (NewTopTabIndicator) findViewById(R.id.topTabIndicator_search);
        mMyTopTabIndicator.setIFragmentItemSelectCallBack(this);
        mMyTopTabIndicator.setCommonData2(mViewPagerResult,
                new String[] { "全部", "素材", "题目", "范文" }, R.color.color_ff23ca52, R.color.color_ff888888);
        mMyTopTabIndicator.setSmothScroll(true);

        // Entry route: without a keyword the history page loads. With one, the box is filled
        // without firing the suggestion request and the search runs at once.
        if (TextUtils.isEmpty(mKeyWord)) {
            // 请求历史记录
            request(REQUEST_LOAD_HISTORY);
        } else {
            setEditTextValue_NoShowSug(mKeyWord);
            request(REQUEST_SEARCH_KEYWORD);
        }
    }

    /**
     * Asks for confirmation before clearing history; confirmListener clears it through the history
     * page, and cancelListener only dismisses the dialog.
     */
    public void toDeleteMsg() {
        mNewFragment = MyAlertDialogFragment.newInstance("确定要清除搜索历史吗?", R.drawable.prompt_warn, cancelListener,
                confirmListener);
        mNewFragment.setButtonText("清除", "取消");
        mNewFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Called by EventBus on the main thread for each posted ZuowenEvent while registered; the
     * switch handles the codes this screen owns, and the code after it forwards every event to the
     * current tab's fragment.
     */
    public void onEventMainThread(ZuowenEvent event) {
        switch (event.getEvent()) {
            // 显示错误页
            case 2:
                showError();
                break;

            // 更多题目、更多范文（3、4）由当前结果页的 Fragment 打开，见下面的转发

            // 选中历史记录
            case 5:
                // A history entry was picked, so it becomes the keyword and is searched directly,
                // without showing suggestions.
                mKeyWord = event.getKeyword();
                setEditTextValue_NoShowSug(mKeyWord);
                request(REQUEST_SEARCH_KEYWORD);
                MTJUtil.MTJClick("search_history_v1");
                hideInputWindow();
                break;

            // 跳转网页搜索
            case 6:
                try {
                    Intent intent3 = new Intent(this, CommonWebViewActivity.class);
                    // The keyword is URL-encoded as UTF-8 into the web search query; if building
                    // the intent throws, the exception is logged and nothing opens.
                    intent3.putExtra("url", "https://m.baidu.com/s?word="
                            + URLEncoder.encode(mKeyWord, "UTF-8"));
                    intent3.putExtra("title", "百度搜索");
                    startActivity(intent3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // 清除历史记录
            case 7:
                toDeleteMsg();
                break;

            case 8:
                request(REQUEST_LOAD_HISTORY);
                break;

            // On this event the loading view is hidden. With no keyword, firstShow is reset so
            // showInputWindow raises the keyboard even if the input method already reports active.
            case 1:
                hideLoadingView();
                if (TextUtils.isEmpty(mKeyWord)) {
                    mEditText_keyWord.requestFocus();
                    firstShow = true;
                    showInputWindow();
                } else {
                    if (!currentLoadHistory) {
                        hideInputWindow();
                    }
                }
                break;

            // 复制到剪贴板
            case 24:
                // Copies the event's text to the clipboard under an empty label, then shows a
                // success toast.
                String qqGroup = event.getTempValueString();
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData textCd = ClipData.newPlainText("", qqGroup);
                cmb.setPrimaryClip(textCd);
                ToastInfo.getInstance(this).setView(getLayoutInflater(), R.drawable.prompt_correct, "复制成功，快去加群吧");
                ToastInfo.getInstance(this).show(Toast.LENGTH_SHORT);
                break;
                
            // 切换到某个tab
            case 38:
                // Moves the pager to the tab index carried by the event.
                int position = event.getTempValueInt();
                mViewPagerResult.setCurrentItem(position);
                break;

            default:
                break;
        }
        // The forward runs after the switch for every event code, including ones handled above,
        // but only once the adapter reports its fragments exist.
        int currentIndex = mMyTopTabIndicator.getCurrentIndex();
        if (mAdapterResult.isFragmentCreat()) {
            mAdapterResult.getItem(currentIndex).onEventMainThread(event);
        }
    }

    /**
     * The watcher is detached around setText because afterTextChanged would otherwise call
     * searchKeyWord, switch to STATE_SUG and send a suggestion request. An empty keyword leaves
     * the close button as it was.
     */
    private void setEditTextValue_NoShowSug(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            mImageView_search_close.setVisibility(View.VISIBLE);
        }
        mEditText_keyWord.removeTextChangedListener(mTextWatcher);
        mEditText_keyWord.setText(keyword);
        mEditText_keyWord.addTextChangedListener(mTextWatcher);
    }

    /**
     * 显示错误页
     */
    private void showError() {
        // Shows the error layout and stops the loading animation; the views underneath keep their
        // visibility.
        mError.setVisibility(View.VISIBLE);
        hideLoadingView();
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    /**
     * 显示加载动画
     * 
     */
    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        // Starting a load also hides any error page from an earlier failure.
        mError.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An out-of-range position skips the update, and the search below still runs with the
        // previous mKeyWord.
        if (mAdapter != null && position < mAdapter.getCount()) {
            mKeyWord = mAdapter.getItem(position).toString();
            setEditTextValue_NoShowSug(mKeyWord);
        }
        request(REQUEST_SEARCH_KEYWORD);
        MTJUtil.MTJClick("search_suggestion_v1");
        hideInputWindow();
    }

    /**
     * Routes the three request kinds: history loads a GET URL into the web view, keyword search
     * hands off to the current tab, and reload re-requests the page already loaded.
     */
    private void request(int requestId) {
        switch (requestId) {
            case REQUEST_LOAD_HISTORY:
                showLoadingView();
                setState(STATE_LOAD_HISTORY);
                H5RequestEntity request = new H5RequestEntity(ServerUrlConstant.LOAD_SEARCH_HISTORY_URL);
                String url = request.getGETUrl();
                // Marked before loading so that event 1, which follows a page load, does not hide
                // the keyboard.
                currentLoadHistory = true;
                mWebViewHistory.loadUrl(url);
                break;

            case REQUEST_SEARCH_KEYWORD:
                setState(STATE_SEARCH);

                // The search targets whichever tab is selected. The fragment always gets the
                // keyword but is told to refresh only if the adapter reports a fragment already
                // exists for that result type.
                int currentIndex = mMyTopTabIndicator.getCurrentIndex();
                ResultFragment resultFragment = mAdapterResult.getItem(currentIndex);
                resultFragment.setKeyWord(mKeyWord);
                if (currentIndex < mSearchResult.size() && mAdapterResult.isFragmentExist(mSearchResult.get(currentIndex))) {
                    resultFragment.notifyRefresh();
                }
                // Re-selects the same tab and notifies the adapter so the pager redraws with the
                // new keyword.
                mViewPagerResult.setCurrentItem(currentIndex);
                mAdapterResult.notifyDataSetChanged();
                break;

            case REQUEST_RELOAD:
                mWebViewHistory.reload();
                break;

            default:
                break;
        }
    }

    /**
     * Switches views by visibility only. STATE_SEARCH hides the shared container holding both the
     * web view and the suggestion list and leaves their own flags untouched. A later STATE_SUG
     * therefore sets the list visible without changing the web view.
     */
    private void setState(int state) {
        switch (state) {
            case STATE_LOAD_HISTORY:
                // 显示h5,隐藏listview、搜索结果tab
                mLinearlayout_search_result.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mWebViewHistory.setVisibility(View.VISIBLE);
                mLinearlayoutResultTab.setVisibility(View.GONE);
                break;

            case STATE_SEARCH:
                // 显示搜索结果tab，隐藏linearlayout（H5和listview）
                mLinearlayout_search_result.setVisibility(View.GONE);
                mLinearlayoutResultTab.setVisibility(View.VISIBLE);
                break;

            case STATE_SUG:
                // 显示listview，隐藏搜索结果tab
                mLinearlayout_search_result.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
                mLinearlayoutResultTab.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Lists suggestion strings and colours the first occurrence of the current keyword inside each
     * one.
     */
    class KeyWordAdapter extends BaseAdapter {

        private ArrayList<String> mList = new ArrayList<String>();
        private Context context;
        private String keyWord = "";

        public KeyWordAdapter(List<String> temp, Context context, String keyWord) {
            // The items are copied into the adapter's own list, so later changes to the caller's
            // list do not reach it until setData is called.
            mList.clear();
            mList.addAll(temp);
            this.context = context;
            this.keyWord = keyWord;
        }

        /**
         * Replaces both the items and the highlight keyword together, then redraws, so the
         * highlight always matches the list that produced it.
         */
        public void setData(List<String> temp, String keyWord) {
            mList.clear();
            this.keyWord = keyWord;
            mList.addAll(temp);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its ViewHolder when one is given, inflating and tagging a
            // new row only when convertView is null.
            View view = null;
            ViewHolder holder;
            if (convertView == null) {
                view = View.inflate(context, R.layout.listitem_suggest_history, null);
                holder = new ViewHolder();
                holder.tv_keyword = (TextView) view.findViewById(R.id.textview_suggest_history_title);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Matching runs on the text after StringUtil.replaceSpace. For example, keyword "春天"
            // in "写春天的作文" is found at index 1 and coloured over characters 1 to 3; with no match
            // the row shows plain text.
            String suggestKeyWord = StringUtil.replaceSpace(mList.get(position));

            SpannableString spannableString = new SpannableString(suggestKeyWord);
            int startIndex = suggestKeyWord.indexOf(keyWord);
            if (startIndex > -1) {
                spannableString.setSpan(new ForegroundColorSpan(0xff3ba5ff), startIndex, keyWord.length()
                        + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tv_keyword.setText(spannableString);
            return view;
        }

        class ViewHolder {
            TextView tv_keyword;
        }
    }

    /**
     * Only afterTextChanged acts, so every edit, including clearing the box, reaches searchKeyWord
     * once the edit has been applied.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyWord = s.toString();
            searchKeyWord(keyWord);
        }
    };

    /**
     * Empty text clears the suggestions and the close button and returns to the history page. Any
     * other text shows the suggestion list and sends a request with the text under the "keyword"
     * parameter, one request for each edit.
     */
    private void searchKeyWord(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            mKeyWord = "";
            mImageView_search_close.setVisibility(View.GONE);
            mAdapter.setData(new ArrayList<String>(), mKeyWord);
            // 显示历史记录
            request(REQUEST_LOAD_HISTORY);
        } else {
            setState(STATE_SUG);
            mImageView_search_close.setVisibility(View.VISIBLE);
            mKeyWord = keyword;
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("keyword", keyword);
            mGetSugModel.getDataFromServerByType(GetSugModel.TYPE_GET_SUG, paramHashMap);
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_search;
    }

    /**
     * Takes the indicator's current index rather than the clicked position, and refreshes that
     * fragment with mKeyWord whenever both indices fall within the adapter's count.
     */
    @Override
    public void onFragmentTabClick(int position) {
        if (position < mAdapterResult.getCount()) {
            int currentIndex = mMyTopTabIndicator.getCurrentIndex();
            if (currentIndex < mAdapterResult.getCount()) {
                ResultFragment resultFragment = mAdapterResult.getItem(currentIndex);
                resultFragment.setKeyWord(mKeyWord);
                resultFragment.notifyRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageview_search_back) {
            exit();
        } else if (v.getId() == R.id.imageview_search_close) {
            // Clearing the text fires the watcher, which resets mKeyWord and reloads history
            // before the keyboard is shown again.
            mEditText_keyWord.setText("");
            showInputWindow();
        } else if (v.getId() == R.id.relativelayout_fragment_userinfo) {
        } else if (v.getId() == R.id.textview_search_gosearch) {
            // An empty keyword shows a warning toast instead of searching.
            if (TextUtils.isEmpty(mKeyWord)) {
                ToastInfo toast = ToastInfo.getInstance(this);
                toast.setView(getLayoutInflater(), R.drawable.prompt_warn, "请输入搜索的关键字");
                toast.show(Toast.LENGTH_SHORT);
            } else {
                request(REQUEST_SEARCH_KEYWORD);
                hideInputWindow();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the keyboard is up, a touch on the history web view only dismisses it and is
        // consumed, so the page does not also act on that tap.
        if ((v.getId() == R.id.listview_search_suggest || v instanceof WKHWebView) && isInputShow) {
            hideInputWindow();
            return true;
        }
        return false;
    }

    private boolean isInputShow = false;

    private void hideInputWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow returns true when it actually hid the keyboard, so isInputShow
        // stays true only if the keyboard was shown and the hide did not happen.
        isInputShow = !imm.hideSoftInputFromWindow(mEditText_keyWord.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS) && isInputShow;
    }

    /**
     * Starts true, and event 1 sets it true again; while true, showInputWindow asks for the
     * keyboard even if the input method already reports active.
     */
    boolean firstShow = true;

    /**
     * Records whether showSoftInput reported success, which onTouch and hideInputWindow rely on.
     */
    private void showInputWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!imm.isActive() || firstShow) {
            firstShow = false;
            isInputShow = imm.showSoftInput(mEditText_keyWord, 0);
        }
    }

    private void exit() {
        finish();
    }

    @Override
    public void finish() {
        // Hides the keyboard first, while the edit text's window token is still valid, so it does
        // not stay open after the screen closes.
        hideInputWindow();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls ZuowenEvent.clearSelf after the base class has torn down.
        ZuowenEvent.clearSelf();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means events posted while the screen is paused are not delivered to
        // it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration pairs with the unregister in onPause, so the subscriber is registered once
        // per resume.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSuccess(int statusCode, Object result) {
        if (result instanceof SugEntity) {
            if (((SugEntity) result).getData() != null) {
                List<String> data = ((SugEntity) result).getData();
                if (data == null || data.size() == 0) {
                    data = new ArrayList<String>();
                }
                mAdapter.setData(data, mKeyWord);
                hideLoadingView();
            }
        }
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        // Status 1 is ignored. Status 2 logs the account out and then falls through to default,
        // which shows the failure's text as a toast whenever a result object is present.
        switch (statusCode) {
            case 1:
                break;

            case 2:
                SapiInfoHelper.getInstance().accountLogout(this);
            default:
                if (result != null) {
                    ToastInfo toast = ToastInfo.getInstance(this);
                    toast.setView(getLayoutInflater(), R.drawable.prompt_error, result.toString());
                    toast.show(Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Cancelling only dismisses the dialog that toDeleteMsg stored in mNewFragment.
     */
    private DialogCancelListener cancelListener = new DialogCancelListener() {
        @Override
        public void onCancel() {
            mNewFragment.dismiss();
        }

    };

    /**
     * After dismissing, clears history by calling a JavaScript function in the loaded history
     * page, so the page must still be loaded in mWebViewHistory.
     */
    private DialogConfirmListener confirmListener = new DialogConfirmListener() {
        @Override
        public void onConfirm() {
            mNewFragment.dismiss();
            mWebViewHistory.loadUrl("javascript:deviceBridge.remove_history()");
            MTJUtil.MTJClick("search_history_clear_v1");
        }
    };

    /**
     * No network, page errors and timeouts all lead to the same error page, whose refresh button
     * reloads the web view.
     */
    @Override
    public void netInvalid(WebView webView) {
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

    /**
     * A finished page only stops the loading animation; event 1 handles keyboard focus separately.
     */
    @Override
    public void netOnPageFinished(WebView webView) {
        hideLoadingView();
    }

}
