/*
 * Shows one model essay or diary in a ReaderView and lets a logged-in user add it to or remove it
 * from their favorites. initView reads the essay id, the keyword id, an optional preloaded
 * CompositionEntity and a decrypt flag from the intent. getCompositionInfo then either renders the
 * held entity and asks the server for its favorite status, or requests the full detail through
 * FanWenInfoModel. Server replies come back through onSuccess and onFail, which branch on the
 * result's class or the task type, and ReaderView reports its layout progress through onPreload,
 * onLoadSuccess and onLoadFail. isCollected is the shared favorite state: it is set from the
 * intent, the detail reply or the status reply, and it picks between the collect and uncollect
 * requests and drives the title-bar icon and label.
 */
package com.baidu.zuowen.ui.detail;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.reader.ILayoutCallBack;
import com.baidu.commonx.reader.ReaderView;
import com.baidu.commonx.reader.exception.ReaderBaseException;
import com.baidu.commonx.util.NetworkUtil;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.basedata.CompositionDataManager;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.commonentity.Status;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.ui.detail.data.collect.Collect_Entity;
import com.baidu.zuowen.ui.detail.data.collect.Data;
import com.baidu.zuowen.ui.detail.data.deletecollect.UnCollect_Entity;
import com.baidu.zuowen.ui.detail.data.load.CompositionEntity;
import com.baidu.zuowen.ui.detail.model.FanWenInfoModel;
import com.baidu.zuowen.ui.fullmark.data.favstatus.FavStatusEntity;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.user.data.collect.modelessay.ModelessayList;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.Des;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.HashMap;

/**
 * 范文详细显示页
 */
public class FanWenActivity extends SlidingBackAcitivity implements ILayoutCallBack, IBaseCallback, View.OnClickListener {

    /**
     * Direction that decides how initFanWenView moves mFanWenIndex; pullStyle starts at
     * PULLDOWN_TOREFRESH.
     */
    private final static int PULLDOWN_TOREFRESH = 0;
    private final static int PULLUP_TOLOADMORE = 1;

    private ReaderView mReaderRootView;

    private FanWenInfoModel mFanWenInfoModel;

    private LoadingView mLoadingView;
    private ScrollView mScrollView;

    private RelativeLayout mError;

    private ImageView mImageView_collect;

    private TextView mTextView_collect;

    /**
     * Both ids come from intent extras; mCompositionId keys the detail, favorite and local-storage
     * lookups, while a null mKeyWordId is sent to the server as an empty string.
     */
    private String mCompositionId = "";
    private String mKeyWordId = "";

    private int pullStyle = PULLDOWN_TOREFRESH;
    /**
     * Favorite state; it starts from the BUNDLE_FROMCOLLECTION extra and is overwritten by server
     * replies, so it decides whether collectOperate sends a collect or an uncollect request.
     */
    private boolean isCollected = false;
    /**
     * Reused holder that is filled from a successful collect reply and handed to
     * CompositionDataManager.
     */
    private ModelessayList mModelessayList = new ModelessayList();

    /**
     * Position adjusted in initFanWenView: it starts at -1, a pull-down gives max(index - 1, 0)
     * and a pull-up adds one.
     */
    private int mFanWenIndex = -1;

    private CompositionEntity mCompositionEntity;
    /**
     * Whether content must go through Des.decrypt before rendering; initView overwrites it with
     * the intent extra, which defaults to false when absent.
     */
    private boolean isNeedDecrypt = true;

    public static final String BUNDLE_FROMCOLLECTION = "bundle_fromcollection";
    /**
     * Records whether the last getCompositionInfo call went to the server (true) or used the held
     * entity (false).
     */
    private boolean isFromServer = false;
    /**
     * Animator set reused across taps by animateCollect, so a pulse that is still running can be
     * ended first.
     */
    private AnimatorSet set;
    private boolean has_more = false;
    /**
     * Entity type code sent with favorite, unfavorite and status requests.
     */
    private static final String TYPE_COMPOSITION = "8";

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        mScrollView = (ScrollView) findViewById(R.id.readerview_scroll);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_fanwen);

        mError = (RelativeLayout) findViewById(R.id.relativelayout_fanwen_error);

        mImageView_collect = (ImageView) findViewById(R.id.imgview_titlebar_more);
        mImageView_collect.setVisibility(View.VISIBLE);
        mImageView_collect.setImageResource(R.drawable.collect);

        mTextView_collect = (TextView) findViewById(R.id.textview_titlebar_more);
        mTextView_collect.setVisibility(View.VISIBLE);

        findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
        mImageView_collect.setOnClickListener(this);
        mTextView_collect.setOnClickListener(this);

        mReaderRootView = (ReaderView) findViewById(R.id.readerview);
        mReaderRootView.setILayoutCallBack(this);
        mReaderRootView.setCssAssetsFile("fanwenCss");

        mFanWenInfoModel = new FanWenInfoModel(this);

        // Extras are read inside a catch-all, so a wrong-typed extra stops the reads there and
        // leaves the remaining fields at their current values instead of crashing.
        try {
            mCompositionId = this.getIntent().getStringExtra("CompositionId");
            mKeyWordId = this.getIntent().getStringExtra("keyWordId");
            mCompositionEntity = (CompositionEntity) this.getIntent().getSerializableExtra("CompositionEntity");
            isNeedDecrypt = this.getIntent().getBooleanExtra("isNeedDecrypt", false);
        } catch (Throwable e) {
        }

        TextView mTitleTextView = (TextView) findViewById(R.id.layout_fanwen_titlebar).findViewById(
                R.id.textview_titlebar_title);
        mTitleTextView.setText("范文详情");

        if (mError != null) {
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            final Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);

            // Retry resets the error text and reruns getCompositionInfo, which shows the loading
            // view and hides the error layout again.
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    getCompositionInfo();
                }
            });
            TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the system settings screen so the user can turn on a network.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }
        Intent intent = getIntent();
        if (intent != null) {
            // Seeds the favorite state before loading; onSuccess may replace it once the server
            // answers.
            isCollected = intent.getBooleanExtra(BUNDLE_FROMCOLLECTION, false);
        }
        // Must run after the id, entity and decrypt flag are read, because it chooses between
        // local rendering and a server request based on them.
        getCompositionInfo();
    }

    /**
     * Asks for the favorite status of this one essay using indexed form keys for a single entity;
     * the reply arrives in onSuccess as a FavStatusEntity.
     */
    private void getFavStatus() {
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("entities[0][id]", mCompositionId);
        paramHashMap.put("entities[0][type]", TYPE_COMPOSITION);
        mFanWenInfoModel.getDataFromServerByType(FanWenInfoModel.TYPE_GET_FAV_STATUS, paramHashMap);
    }

    /**
     * Renders mCompositionEntity, which must be non-null with non-null data: it updates the title
     * and index, decrypts if isNeedDecrypt is set, then opens the content in the ReaderView, whose
     * callbacks later hide the loading view. Any failure in decryption or opening closes the
     * activity.
     */
    private void setData() {
        initFanWenView();
        String content = mCompositionEntity.getData().getContent();
        try {
            if (isNeedDecrypt) {
                content = Des.decrypt(content);
            }
            mReaderRootView.open(content);
        } catch (Throwable throwable) {
            finish();
        }
    }

    /**
     * initFanWenView(设置界面上显示的内容)
     */
    private void initFanWenView() {
        boolean isDiary = mCompositionEntity.getData().isDiary();
        TextView mTitleTextView = (TextView) findViewById(R.id.textview_titlebar_title);
        // The title switches to the diary label when the entity is flagged as a diary.
        mTitleTextView.setText(isDiary ? "日记详情" : "范文详情");
        if (pullStyle == PULLDOWN_TOREFRESH) {
            // Example: index -1 gives -2, which is <= 0, so the result is 0; index 3 becomes 2.
            mFanWenIndex = mFanWenIndex - 1 <= 0 ? 0 : mFanWenIndex - 1;
        } else if (pullStyle == PULLUP_TOLOADMORE) {
            mFanWenIndex += 1;
        }

    }

    /**
     * getCompositionInfo(通过id或其他条件请求范文信息)
     */
    private void getCompositionInfo() {

        // The loading view is hidden later by the ReaderView callbacks, by a successful detail
        // reply or by an error path.
        this.showLoadingView();
        // 如果网络不可用首先检查检查本地是否有存储的作文
        if (mCompositionEntity == null && !NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
            // Offline fallback used only when no entity came with the intent; if it returns null,
            // the server request below is still attempted.
            mCompositionEntity = CompositionDataManager.getCompositionEntity(mCompositionId);
        }
        // A held entity is used only if its content is non-empty; otherwise the detail is fetched,
        // and its reply also supplies the favorite flag, so no separate status request is sent.
        if (mCompositionEntity == null || mCompositionEntity.getData() == null
                || TextUtils.isEmpty(mCompositionEntity.getData().getContent())) {
            isFromServer = true;
            HashMap<String, String> paramHashMap = new HashMap<String, String>();

            paramHashMap.put("id", mCompositionId);
            paramHashMap.put("keyWordId",
                    (mKeyWordId == null) ? "" : mKeyWordId);

            mFanWenInfoModel.getDataFromServerByType(FanWenInfoModel.TYPE_GET_DETAIL, paramHashMap);

        } else {
            // Local path: render at once, then fetch the favorite status, because the held
            // entity's own favorite flag is not read on this path.
            this.setData();
            isFromServer = false;
            getFavStatus();
        }

    }

    @Override
    public void onClick(View view) {
        // Favorite taps need a network and a login; without a login the user is sent to
        // LoginActivity and nothing else changes here.
        if (view.getId() == R.id.imgview_titlebar_back) {
            finish();
        } else if (view.getId() == R.id.imgview_titlebar_more || view.getId() == R.id.textview_titlebar_more) {
            if (NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
                if (SapiInfoHelper.getInstance().isLogin()) {
                    collectOperate();
                } else {
                    // 非登录状态时推送登录统计
                    PushManager.getInstance().account();
                    final Intent intent = new Intent(FanWenActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            } else {
                // An offline tap only shows an error toast; isCollected stays unchanged.
                ToastInfo.getInstance(this).setView(getLayoutInflater(), R.drawable.prompt_error, "网络未连接");
                ToastInfo.getInstance(this).show(Toast.LENGTH_SHORT);
            }

        }
    }

    /**
     * Sends a collect or uncollect request based on the current isCollected. The flag and icon
     * change only when the reply reaches onSuccess, but the icon pulse plays immediately in both
     * cases.
     */
    private void collectOperate() {
        if (!isCollected) {
            MTJUtil.MTJClick("article_fav_v1");
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("type", TYPE_COMPOSITION);
            paramHashMap.put("id", mCompositionId);
            mFanWenInfoModel.getDataFromServerByType(FanWenInfoModel.TYPE_COLLECT, paramHashMap);
        } else {
            MTJUtil.MTJClick("article_unfav_v1");
            unCollectOperate();
        }

        animateCollect();
    }

    private void unCollectOperate() {
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("type", TYPE_COMPOSITION);
        paramHashMap.put("id", mCompositionId);
        mFanWenInfoModel.getDataFromServerByType(FanWenInfoModel.TYPE_UNCOLLECT, paramHashMap);
    }

    /**
     * Pulses the favorite icon, scaling it up by 1.2 over 200 ms and back over 200 ms. Ending a
     * running set first jumps the icon to its end scale, so x and y read the resting scale and not
     * a mid-animation value; for example, a resting scale of 1.0 goes to 1.2 and back to 1.0.
     */
    private void animateCollect() {
        if (set != null && set.isRunning()) {
            set.end();
        }
        final float x = mImageView_collect.getScaleX();
        final float y = mImageView_collect.getScaleY();
        final ObjectAnimator aniScaleXUp = ObjectAnimator.ofFloat(mImageView_collect, "scaleX", x, 1.2f * x)
                .setDuration(200);
        final ObjectAnimator aniScaleYUp = ObjectAnimator.ofFloat(mImageView_collect, "scaleY", y, 1.2f * y)
                .setDuration(200);
        // These start from the current scale, which equals x and y when they are built; the down
        // pair is ordered after aniScaleYUp, so it runs once the up pair has finished.
        final ObjectAnimator aniScaleXDown = ObjectAnimator.ofFloat(mImageView_collect, "scaleX",
                mImageView_collect.getScaleX(), x).setDuration(200);
        final ObjectAnimator aniScaleYDown = ObjectAnimator.ofFloat(mImageView_collect, "scaleY",
                mImageView_collect.getScaleY(), y).setDuration(200);

        if (set == null) {
            set = new AnimatorSet();
        }
        set.play(aniScaleXUp).with(aniScaleYUp);
        set.play(aniScaleXDown).with(aniScaleYDown).after(aniScaleYUp);
        set.start();
    }

    /**
     * Error state: the retry layout replaces the spinner.
     */
    private void hideLoadingShowError() {
        mError.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    private void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    /**
     * Also hides the error layout, so a retry shows only the loading state.
     */
    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_fanwen;
    }

    /**
     * 
     * 范文加载中
     * 
     */
    @Override
    public void onPreload() {
        this.setTitle("加载中～～");
    }

    /**
     * 
     * 范文加载成功
     * 
     */
    @Override
    public void onLoadSuccess() {
        LogUtil.d("FullscreenActivity", "success");
        this.setTitle("加载成功");
        hideLoadingView();
    }

    /**
     * 
     * 范文加载失败
     * 
     */
    @Override
    public void onLoadFail(ReaderBaseException e) {
        LogUtil.d("FullscreenActivity aaaaaaaaa", "failed");
        // The title shows the exception message, and the error layout with its retry button
        // replaces the loading view.
        this.setTitle(e.getMessage());

        hideLoadingShowError();
    }

    /**
     * The only place that maps isCollected to the title-bar label and icon.
     */
    private void setCollectState() {
        mTextView_collect.setText(isCollected ? "已收藏" : "收藏");
        mImageView_collect.setImageResource(isCollected ? R.drawable.collect_p : R.drawable.collect);
    }

    /**
     * Branches on the runtime class of result and ignores statusCode: a detail entity, a collect
     * reply, an uncollect reply or a favorite-status list; any other result is ignored.
     */
    @Override
    public void onSuccess(int statusCode, Object result) {
        if (result != null && result instanceof CompositionEntity) {
            if (((CompositionEntity) result).getData() != null) {
                // The entity must be stored before setData, which reads it; the favorite flag
                // comes from the same reply.
                mCompositionEntity = (CompositionEntity) result;
                setData();
                isCollected = mCompositionEntity.getData().getIsFav();
                setCollectState();
                hideLoadingView();
            } else {
                LogUtil.d("fanwen failed aaaaa", "sucess but null");
                hideLoadingShowError();
            }

        } else if (result != null && result instanceof Collect_Entity
                && ((Collect_Entity) result).getData() != null) {
            Status status = ((Collect_Entity) result).getStatus();
            Data data = ((Collect_Entity) result).getData();
            // The local favorites list is updated only when id, title, summary and timestamp are
            // all non-empty; the toast and state change happen in every case.
            if (!TextUtils.isEmpty(data.id) && !TextUtils.isEmpty(data.title) && !TextUtils.isEmpty(data.summary)
                    && !TextUtils.isEmpty(data.update_ts)) {
                mModelessayList.setId(data.id);
                mModelessayList.setFavCount(data.view_count);
                mModelessayList.setTitle(data.title);
                mModelessayList.setSummary(data.summary);
                try {
                    // A non-numeric timestamp is swallowed, and the holder is stored with whatever
                    // timestamp it already had.
                    mModelessayList.setUpdate_ts(Integer.parseInt(data.update_ts));
                } catch (Throwable throwable) {
                }
                CompositionDataManager.addModelessayList(mModelessayList);
            }
            ToastInfo.getInstance(this).setView(getLayoutInflater(), R.drawable.prompt_correct,
                    status.getMsg());
            ToastInfo.getInstance(this).show(Toast.LENGTH_SHORT);
            isCollected = true;
            setCollectState();
        } else if (result != null && result instanceof UnCollect_Entity
                && ((UnCollect_Entity) result).getData() != null) {
            Status status = ((UnCollect_Entity) result).getStatus();
            ToastInfo.getInstance(this).setView(getLayoutInflater(), R.drawable.prompt_correct,
                    status.getMsg());
            ToastInfo.getInstance(this).show(Toast.LENGTH_SHORT);
            // Removes the local copy by id so the stored favorites match the server after removal.
            CompositionDataManager.delModelessayList(mCompositionId);
            isCollected = false;
            setCollectState();
            // isCollected was just set to false, so result code 1 is always returned here,
            // together with the original intent.
            if (!isCollected) { // cancel collect
                setResult(1, getIntent());
            } else {
                setResult(0, getIntent());
            }
        } else if (result != null && result instanceof FavStatusEntity
                && ((FavStatusEntity) result).getData() != null) {
            FavStatusEntity entity = (FavStatusEntity) result;
            // Only the first entry is read, matching the single entity sent by getFavStatus; an
            // empty list leaves the state unchanged.
            if (entity.getData().size() > 0) {
                isCollected = entity.getData().get(0).getIsFav();
                setCollectState();
            }
        }
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        // Status code 2 logs the account out before the task-specific handling below runs.
        switch (statusCode) {
        case 2:
            SapiInfoHelper.getInstance().accountLogout(this);
            break;
        default:
            break;
        }
        switch (taskType) {
        // Task type 0 toasts any message, hides the favorite icon and shows the error layout with
        // retry.
        case 0:
            if (result != null) {
                final ToastInfo toast = ToastInfo.getInstance(this);
                toast.setView(getLayoutInflater(), R.drawable.prompt_error, result.toString());
                toast.show(Toast.LENGTH_SHORT);
            }
            mImageView_collect.setVisibility(View.GONE);
            hideLoadingShowError();
            break;
        // Task types 1 to 3 toast any message and redraw from isCollected, which the failed
        // request did not change, so the label and icon keep matching that state.
        case 1:
        case 2:
        case 3:
            if (result != null) {
                final ToastInfo toast = ToastInfo.getInstance(this);
                toast.setView(getLayoutInflater(), R.drawable.prompt_error, result.toString());
                toast.show(Toast.LENGTH_SHORT);
            }
            setCollectState();
            break;
        default:
            break;
        }
        LogUtil.d("fanwen failed aaaaa", "falied");
    }

    @Override
    public void onLoadImage(ImageView imageView, String url) {
        // ReaderView hands image loading to this method; images are center-cropped and loaded
        // through the app-wide BitmapUtils instance.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapUtils.instance(ZuowenApplication.instance()).display(imageView, url);
    }
}
