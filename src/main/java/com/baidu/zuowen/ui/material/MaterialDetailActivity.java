/*
 * Shows one material's text in a ReaderView and lets the user mark or unmark it as a favorite from
 * the title bar. initView reads the id, keyword id and an optional preloaded entity from the
 * intent, then getMaterialInfo either renders content already on hand (from the intent or, when
 * offline, the local cache) and requests only the favorite status, or asks MaterialModel for the
 * full detail. MaterialModel answers through onSuccess, which branches on the result object's
 * class, or through onFail, which branches on error number and request type. Every branch that
 * changes isCollected calls setCollectState, and that flag also decides which request
 * collectOperate sends. ReaderView reports rendering progress through onPreload, onLoadSuccess and
 * onLoadFail, and calls onLoadImage for each picture.
 */
package com.baidu.zuowen.ui.material;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.reader.ILayoutCallBack;
import com.baidu.commonx.reader.ReaderView;
import com.baidu.commonx.reader.exception.ReaderBaseException;
import com.baidu.commonx.util.NetworkUtil;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.commonentity.Status;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.ui.detail.data.deletecollect.UnCollect_Entity;
import com.baidu.zuowen.ui.fullmark.data.favstatus.FavStatusEntity;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.material.data.collect.Data;
import com.baidu.zuowen.ui.material.data.collect.MaterialCollect_Entity;
import com.baidu.zuowen.ui.material.data.detail.MaterialDetailEntity;
import com.baidu.zuowen.ui.material.model.MaterialModel;
import com.baidu.zuowen.ui.user.data.collect.material.MaterialList;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

import java.util.HashMap;

/**
 * 精品素材详情 Activity
 */
public class MaterialDetailActivity extends SlidingBackAcitivity implements ILayoutCallBack,
        IBaseCallback, View.OnClickListener {

    /** 点击收藏 **/
    private ImageView mImageView_collect;
    /**
     * Label beside the star icon; both views get the same click handling and both are redrawn by
     * setCollectState.
     */
    private TextView mTextView_collect;
    private ReaderView mReaderRootView;
    private LoadingView mLoadingView;
    private RelativeLayout mError;
    /**
     * Detail payload, which can come from the intent, the local cache or the server response;
     * setData renders its content.
     */
    private MaterialDetailEntity mMaterialDetailEntity;
    private MaterialModel mMaterialModel;
    private TextView mTextViewTags;
    /**
     * Intent extra key; when true, isCollected starts as true before any server answer arrives.
     */
    public static final String BUNDLE_FROMCOLLECTION = "bundle_fromcollection";
    /** 详情id **/
    private String mMaterialId = "";
    /**
     * Can end up null because getStringExtra returns null for a missing extra, so getMaterialInfo
     * sends "" instead.
     */
    private String mKeyWordId = "";
    /**
     * The only record of favorite state: it picks collect or uncollect in collectOperate and picks
     * the icon and label in setCollectState.
     */
    private boolean isCollected = false;
    /**收藏时，存储到本地收藏的精品素材列表**/
    private MaterialList mMaterialList = new MaterialList();

    /**
     * Created lazily by the first animateCollect call and reused on later clicks.
     */
    private AnimatorSet set;
    /**
     * Sent as the type value in the collect, uncollect and favorite-status requests.
     */
    private static final String TYPE_MATERIAL = "13";

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        ((TextView) (findViewById(R.id.layout_materialdetail_titlebar).findViewById(
                R.id.textview_titlebar_title))).setText("素材详情");
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_materialdetail);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_materialdetail_error);

        mImageView_collect = (ImageView) findViewById(R.id.imgview_titlebar_more);
        mTextViewTags = (TextView) findViewById(R.id.textview_materialdetail_tags);
        mImageView_collect.setVisibility(View.VISIBLE);
        mImageView_collect.setImageResource(R.drawable.collect);
        mTextView_collect = (TextView) findViewById(R.id.textview_titlebar_more);
        mTextView_collect.setVisibility(View.VISIBLE);

        findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);
        mImageView_collect.setOnClickListener(this);
        mTextView_collect.setOnClickListener(this);

        mMaterialModel = new MaterialModel(this);
        // 获取素材详情id
        try {
            // Any exception while reading the extras is swallowed, so the fields keep whatever
            // values they already hold and loading goes ahead.
            mMaterialId = getIntent().getStringExtra("id");
            mKeyWordId = getIntent().getStringExtra("keyWordId");
            mMaterialDetailEntity = (MaterialDetailEntity) getIntent().getSerializableExtra("MaterialDetailEntity");
        } catch (Throwable e) {

        }
        if (mError != null) {
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The retry button resets the tip text, then reruns the full load, which hides
                    // this error view again.
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    getMaterialInfo();
                }
            });

            TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the system settings screen through the generic settings action.
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivity(intent);
                }
            });
        }

        mReaderRootView = (ReaderView) findViewById(R.id.readerview);
        // Render results and image requests from the reader come back to this activity's
        // ILayoutCallBack methods.
        mReaderRootView.setILayoutCallBack(this);
        mReaderRootView.setCssAssetsFile("fanwenCss");
        Intent intent = getIntent();
        if (intent != null) {
            // Preset only; the detail response or the favorite-status response overwrites it.
            isCollected = intent.getBooleanExtra(BUNDLE_FROMCOLLECTION, false);
        }
        getMaterialInfo();
    }

    // 获取收藏状态
    private void getFavStatus() {
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        // Indexed form keys describe a single entity, so onSuccess reads only the first element of
        // the FavStatusEntity list.
        paramHashMap.put("entities[0][id]", mMaterialId);
        paramHashMap.put("entities[0][type]", TYPE_MATERIAL);
        mMaterialModel.getDataFromServerByType(MaterialModel.TYPE_GET_FAV_STATUS,
                paramHashMap);

    }

    /**
     * 设置数据
     */
    private void setData() {
        // Callers check that the entity and its data are non-null before calling; if opening the
        // content throws, the activity closes instead of showing the error view.
        String content = mMaterialDetailEntity.getData().getContent();
        try {
            mReaderRootView.open(content);
        } catch (Throwable e) {
            finish();
        }
    }

    /**
     * 获取数据
     */
    private void getMaterialInfo() {
        // Shows the loading view and hides the error view first, so a retry starts from a clean
        // screen.
        showLoadingView();

        //无网络时，从本地获取数据
        if (mMaterialDetailEntity == null && !NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // The cache is read only when nothing came in the intent and the device is offline;
            // when online with no entity, the server path below runs.
            mMaterialDetailEntity = MaterialDataManager.getMaterialDetailEntity(mMaterialId);
        }

        // 判断是否不需要请求服务端
        if ((mMaterialDetailEntity != null) && (mMaterialDetailEntity.getData() != null)
                && (!TextUtils.isEmpty(mMaterialDetailEntity.getData().getContent()))) {
            // Content already present is rendered without a detail request; the favorite state is
            // then fetched on its own, whereas the server path takes it from the detail payload.
            setData();
            getFavStatus();

        } else {
            // The reply arrives as a MaterialDetailEntity in onSuccess, or in onFail under the
            // request type for the detail.
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("id", mMaterialId);
            paramHashMap.put("keyWordId", mKeyWordId == null ? "" : mKeyWordId);
            mMaterialModel.getDataFromServerByType(MaterialModel.TYPE_GET_DETAIL,
                    paramHashMap);
        }
    }

    @Override
    public void onClick(View paramView) {
        if (paramView.getId() == R.id.imgview_titlebar_back) {
            finish();
        } else if (paramView.getId() == R.id.imgview_titlebar_more
                || paramView.getId() == R.id.textview_titlebar_more) {
            // The analytics click is recorded before the network and login checks, so it counts
            // taps that send no request.
            MTJUtil.MTJClick("material_detail_collect_v6");
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                if (!SapiInfoHelper.getInstance().isLogin()) {
                    // When not logged in, the app goes to LoginActivity; nothing here repeats the
                    // favorite action after login, because onResume only calls super.
                    PushManager.getInstance().account();
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    collectOperate();
                }
            } else {
                // When offline, only an error toast is shown and no request is sent.
                ToastInfo.getInstance(this).setView(getLayoutInflater(),
                       R.drawable.prompt_error, "网络未连接");
                ToastInfo.getInstance(this).show(0);
            }
        }
    }

    /**
     * 点击收藏
     */
    private void collectOperate() {
        // isCollected is not changed here; only a success reply flips it, so a second tap before
        // the reply arrives sends the same request again.
        if (!isCollected) {// 收藏操作
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            paramHashMap.put("type", TYPE_MATERIAL);
            paramHashMap.put("id", mMaterialId);
            mMaterialModel.getDataFromServerByType(MaterialModel.TYPE_COLLECT,
                    paramHashMap);

        } else {
            MTJUtil.MTJClick("article_unfav_v1");
            unCollectOperate();// 取消收藏
        }
        // 点击即播放动画
        animateCollect();
    }

    /**
     * 取消收藏
     */
    private void unCollectOperate() {
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("type", TYPE_MATERIAL);
        paramHashMap.put("id", mMaterialId);
        mMaterialModel.getDataFromServerByType(MaterialModel.TYPE_UNCOLLECT,
                paramHashMap);
    }

    private void animateCollect() {
        // Ending a running set jumps it to its final values, so the scales read below are the
        // icon's resting size.
        if (set != null && set.isRunning()) {
            set.end();
        }
        float x = mImageView_collect.getScaleX();
        float y = mImageView_collect.getScaleY();

        // The first pair grows the icon by a fifth in 200 ms; for example, a resting scale of 1.0
        // grows to 1.2.
        ObjectAnimator aniScaleXUp = ObjectAnimator.ofFloat(mImageView_collect, "scaleX",
                x, x * 1.2f).setDuration(200);
        ObjectAnimator aniScaleYUp = ObjectAnimator.ofFloat(mImageView_collect, "scaleY",
                y, y * 1.2f).setDuration(200);

        // The shrink pair ends at the captured resting scale x and y.
        ObjectAnimator aniScaleXDown = ObjectAnimator.ofFloat(mImageView_collect, "scaleX",
                mImageView_collect.getScaleX(), x).setDuration(200);
        ObjectAnimator aniScaleYDown = ObjectAnimator.ofFloat(mImageView_collect, "scaleY",
                mImageView_collect.getScaleY(), y).setDuration(200);
        if (set == null) {
            set = new AnimatorSet();
        }

        // X and Y scale together, and the shrink pair starts after the grow pair, giving a
        // sequence of about 400 ms.
        set.play(aniScaleXUp).with(aniScaleYUp);
        set.play(aniScaleXDown).with(aniScaleYDown).after(aniScaleYUp);
        set.start();
    }

    /**
     * The error view replaces the spinner; it is used for reader failures, a detail reply without
     * data, and a failed detail request.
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
     * Mirror of hideLoadingShowError, called at the start of each load attempt.
     */
    private void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_materialdetail;
    }

    @Override
    public void onPreload() {
        // Sets the Activity title, not the text of the custom title-bar TextView set in initView.
        setTitle("加载中～～");
    }

    @Override
    public void onLoadSuccess() {
        LogUtil.d("FullscreenActivity", "success");
        setTitle("加载成功");
        // Rendering is done, so the spinner stops here even on the local-content path that never
        // gets a detail reply.
        hideLoadingView();
    }

    @Override
    public void onLoadFail(ReaderBaseException e) {
        LogUtil.d("FullscreenActivity", "failed");
        // The activity title takes the exception message, and the error view offers a retry.
        setTitle(e.getMessage());
        hideLoadingShowError();
    }

    /**
     * 设置收藏状态
     **/
    private void setCollectState() {
        // "已收藏" with collect_p when collected, otherwise "收藏" with collect.
        mTextView_collect.setText(isCollected ? "已收藏" : "收藏");
        mImageView_collect.setImageResource(isCollected ? R.drawable.collect_p
                : R.drawable.collect);
    }

    @Override
    public void onSuccess(int statusCode, Object obj) {
        if (obj != null && obj instanceof MaterialDetailEntity) {

            // A detail reply without a data object counts as a failure and shows the error view.
            if (((MaterialDetailEntity) obj).getData() != null) {// 详情获取成功
                mMaterialDetailEntity = (MaterialDetailEntity) obj;
                setData();
                // The server's favorite flag replaces the value preset from the intent.
                isCollected = mMaterialDetailEntity.getData().getIsFav();
                setCollectState();
                hideLoadingView();
            } else {// error
                LogUtil.d("material failed", "sucess but null");
                hideLoadingShowError();
            }
        } else if (obj != null && obj instanceof MaterialCollect_Entity) {// 收藏

            if (((MaterialCollect_Entity) obj).getData() != null) {// 收藏数据
                Status status = ((MaterialCollect_Entity) obj).getStatus();
                Data collectData = ((MaterialCollect_Entity) obj).getData();
                // The local copy is saved only when id, title, content and update_ts are all
                // non-empty; the toast and state change below happen either way.
                if (TextUtils.isEmpty(collectData.id) || TextUtils.isEmpty(collectData.title) ||
                        TextUtils.isEmpty(collectData.content) || TextUtils.isEmpty(collectData.update_ts)) {
                    //do nothing
                } else {
                    //拼接成客户端需要的 MaterialList 格式，便于保存在本地
                    mMaterialList.setId(collectData.id);
                    mMaterialList.setFavCount(collectData.view_count);
                    mMaterialList.setTitle(collectData.title);
                    mMaterialList.tags = collectData.tags;
                    mMaterialList.tagString = collectData.tagString;
                    mMaterialList.content =  collectData.content;
                    mMaterialList.favCount =  collectData.fav_count;
                    try {
                        // A value such as "1500000000" parses, but a non-numeric value or one
                        // above 2147483647, such as "3000000000", throws and is ignored, so the
                        // item is saved without this timestamp.
                        mMaterialList.setUpdate_ts(Integer.parseInt(collectData.update_ts));
                    } catch (Throwable e) {
                    }
                    MaterialDataManager.addMaterialList(mMaterialList);
                }
                ToastInfo.getInstance(this).setView(getLayoutInflater(),
                        R.drawable.prompt_correct, status.getMsg());
                ToastInfo.getInstance(this).show(0);
                // Reached only when the reply has data; a reply without data changes neither the
                // icon nor the flag and shows no toast.
                isCollected = true;
                setCollectState();// 刷新图标
            }

        } else if (obj != null && obj instanceof UnCollect_Entity) {// 取消收藏

            if (((UnCollect_Entity) obj).getData() != null) {// 刷新收藏数据
                Status status = ((UnCollect_Entity) obj).getStatus();
                ToastInfo.getInstance(this).setView(getLayoutInflater(),
                        R.drawable.prompt_correct, status.getMsg());
                ToastInfo.getInstance(this).show(0);
                // 从本地收藏列表删除
                MaterialDataManager.delMaterialList(mMaterialId);
                isCollected = false;
                setCollectState();
                // 用于保存在收藏页面，状态返回
                if (!isCollected) {
                    // isCollected was just set to false, so this branch always returns result code
                    // 1 with the launching intent to the caller.
                    setResult(1, getIntent());
                } else {
                    setResult(0, getIntent());
                }
            }
        } else if (obj != null&& obj instanceof FavStatusEntity) {
            FavStatusEntity mFavStatusEntity = (FavStatusEntity) obj;
            if (mFavStatusEntity.getData() != null
                    && mFavStatusEntity.getData().size() > 0) {
                // The single requested entity is the first element of the list; an empty or
                // missing list leaves the state unchanged.
                isCollected = mFavStatusEntity.getData().get(0)
                        .getIsFav();
                setCollectState();
            }
        }
    }

    @Override
    public void onFail(int requestType, int errNo, Object errStr) {
        // Error number 2 logs the account out whatever the request type, and the per-request
        // handling below still runs.
        switch (errNo) {
            case 2:
                // 清空数据，需要重新登录
                SapiInfoHelper.getInstance().accountLogout(this);
                break;
        }
        switch (requestType) {
            case 1:// 请求素材详情
                if (errStr != null) {
                    ToastInfo toast = ToastInfo.getInstance(this);
                    toast.setView(getLayoutInflater(), R.drawable.prompt_error, errStr.toString());
                    toast.show(0);
                }
                // On a failed detail request only the star icon is hidden; the "收藏" label stays
                // visible and clickable.
                mImageView_collect.setVisibility(View.GONE);
                hideLoadingShowError();
                break;
            case 2:// 添加收藏
                if (errStr != null) {
                    ToastInfo toast = ToastInfo.getInstance(this);
                    toast.setView(getLayoutInflater(), R.drawable.prompt_error, errStr.toString());
                    toast.show(0);
                }
                // The flag was not changed by the failed request, so this redraws the icon and
                // label in their previous state.
                setCollectState();
                break;
            case 4:// 取消收藏
                if (errStr != null) {
                    ToastInfo toast = ToastInfo.getInstance(this);
                    toast.setView(getLayoutInflater(), R.drawable.prompt_error, errStr.toString());
                    toast.show(0);
                }
                setCollectState();
                break;
            case 3:// 获取收藏状态
                if (errStr != null) {
                    ToastInfo toast = ToastInfo.getInstance(this);
                    toast.setView(getLayoutInflater(), R.drawable.prompt_error, errStr.toString());
                    toast.show(0);
                }
                setCollectState();
                break;
        }
        // Logged for every failure, including request types that match no case above.
        LogUtil.d("materil failed ", "falied");
    }

    @Override
    public void onLoadImage(ImageView imageView, String url) {
        // Each reader image is center-cropped and loaded through the app-wide BitmapUtils
        // instance.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BitmapUtils.instance(ZuowenApplication.instance()).display(imageView, url);

    }

}
