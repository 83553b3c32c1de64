/*
 * Drives the user's personal page: it shows profile details, gold count and avatar, and routes
 * taps on the page's rows to other screens. initViews creates a UserModel with this fragment as
 * its callback and wires every row, and each onResume calls getUserInfoData. When logged in, that
 * method asks UserModel for user info. When logged out, it asks SubjectInfoModel for the coin
 * count and renders the logged-out placeholders straight away. Both models report back through
 * onSuccess and onFail, which tell results apart by type and feed setValues or the gold label.
 * setValues may also send a grade save request, and the success of that request refreshes the
 * grade label.
 */
package com.baidu.zuowen.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadCallBack;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadFrom;
import com.baidu.ufosdk.UfoSDK;
import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragment;
import com.baidu.zuowen.common.ServerUrlConstant;
import com.baidu.zuowen.common.sapi.utils.LoginHelper;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.utils.AppPreferenceHelper;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.commonx.util.StringUtil;
import com.baidu.zuowen.net.H5RequestEntity;
import com.baidu.zuowen.push.PushManager;
import com.baidu.zuowen.push.uricenter.URICenterManager;
import com.baidu.zuowen.share.ShareActivity;
import com.baidu.zuowen.ui.detail.ChargeDetailActivity;
import com.baidu.zuowen.ui.detail.data.getcoin.CoinNumEntity;
import com.baidu.zuowen.ui.detail.model.SubjectInfoModel;
import com.baidu.zuowen.ui.guide.LoginActivity;
import com.baidu.zuowen.ui.settings.SettingsActivity;
import com.baidu.zuowen.ui.user.bbs.MyBBsActivity;
import com.baidu.zuowen.ui.user.collect.MyCollectActivity;
import com.baidu.zuowen.ui.user.data.userinfo.getinfo.Data;
import com.baidu.zuowen.ui.user.data.userinfo.getinfo.MyUserInfoEntity;
import com.baidu.zuowen.ui.user.data.userinfo.updateinfo.SaveMyInfoEntity;
import com.baidu.zuowen.ui.user.model.UserModel;
import com.baidu.zuowen.utils.CommonUtils;
import com.baidu.zuowen.utils.MTJUtil;
import com.baidu.zuowen.utils.UfoUtils;
import com.baidu.zuowen.widget.CircleImageView;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * 我的页面
 *
 */
public class UserInfoFragment extends MyBaseFragment implements View.OnClickListener, IBaseCallback {

    /**
     * Used as the log tag when setValues finds no data.
     */
    private static String TAG = "UserInfoActivity";

    /**
     * Container of the location and grade labels. setValues makes it VISIBLE when user info is
     * present and INVISIBLE when logged out, so its space in the layout is kept.
     */
    private View mChildBaseInfo;

    /**
     * Error page holding the refresh button and the network-settings link. hideLoadingShowError
     * shows it and showLoadingView hides it.
     */
    private RelativeLayout mError;
    private LoadingView mLoadingView;
    // 用户基本信息
    private TextView mTextView_nickname, mTextView_money, mTextView_location, mTextView_grade, mTextView_goldTip;
    private CircleImageView mImageView_headphoto;

    private TextView mTextView_feedBack, mTextView_myMoney, mTextView_goldNum, mTextView_rank;
    private TextView mTextView_myMsg;
    private TextView mTextView_mybbs;

    private TextView mTextView_yati;

    /**
     * Last user info accepted by onSuccess. getUserInfoData sets it to null when logged out so
     * that setValues renders placeholders. setPortrait dereferences it without a null check and
     * relies on setValues having checked it.
     */
    private MyUserInfoEntity mMyUserInfoEntity;

    /**
     * Created in initViews with this fragment as the callback, so its results arrive in onSuccess
     * or onFail.
     */
    private UserModel mUserModel;

    /**
     * Created lazily on the first getCoinNum call and reused by later calls.
     */
    private SubjectInfoModel mSubjectInfoModel;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_userinfo;
    }

    @Override
    public void initViews() {
        // getUserInfoData calls mUserModel, so the model must exist before onResume runs the first
        // fetch.
        mUserModel = new UserModel(this);
        initValues();
    }

    /**
     * Many rows share one item layout, so each row's tag, value, icon and last-line children are
     * looked up inside that row's view, not on the whole fragment. The static labels are set at
     * the end, once every tag view has been found.
     */
    private void initValues() {
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_fragment_userinfo);
        mError = (RelativeLayout) findViewById(R.id.relativelayout_fragment_userinfo);

        // Only the error page is null-checked. Every view found after this block is used directly,
        // so each of those ids must exist in the layout.
        if (mError != null) {
            mError.setOnClickListener(this);
            final TextView mEmptyTextView = (TextView) mError.findViewById(R.id.empty_view_divider_id);
            Button mEmptyRefresh = (Button) mError.findViewById(R.id.empty_view_refresh_id);
            mEmptyRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the divider text to CommonUtils.getErrorTipStr() before retrying the
                    // same fetch that onResume performs.
                    mEmptyTextView.setText(CommonUtils.getErrorTipStr());
                    getUserInfoData();
                }
            });
            TextView mEmptySet = (TextView) mError.findViewById(R.id.empty_view_setting_network_id);
            mEmptySet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system settings screen so the user can fix connectivity.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }

        // Tapping the head area opens UserDetailInfoActivity through onClick. For a logged-out
        // user, onClick sends this tap to login instead.
        final View mHeadView = findViewById(R.id.imageview_userinfo_head);
        mHeadView.setOnClickListener(this);
        mImageView_headphoto = (CircleImageView) findViewById(R.id.imgview_userinfo_headphoto);
        // 用户基本信息
        mTextView_nickname = (TextView) findViewById(R.id.textview_userinfo_nickname);
        mTextView_money = (TextView) findViewById(R.id.textview_userinfo_money);
        mTextView_location = (TextView) findViewById(R.id.textview_userinfo_location);
        mTextView_grade = (TextView) findViewById(R.id.textview_userinfo_grade);
        mChildBaseInfo = findViewById(R.id.location_and_grade);

        View myMsg = findViewById(R.id.layout_userinfo_myMsg);
        myMsg.setOnClickListener(this);
        mTextView_myMsg = (TextView) myMsg.findViewById(R.id.textview_userinfo_tag);
        // The messages row shows only its tag and icon. The whole row is then hidden, although its
        // click listener stays attached.
        myMsg.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);
        myMsg.findViewById(R.id.imgview_userinfo_icon).setBackgroundResource(R.drawable.my_bbs);
        myMsg.setVisibility(View.GONE);

        View mySubject = findViewById(R.id.layout_userinfo_mySubject);
        mySubject.setOnClickListener(this);

        View mybbs = findViewById(R.id.layout_userinfo_mybbs);
        mybbs.setOnClickListener(this);
        mTextView_mybbs = (TextView) mybbs.findViewById(R.id.textview_userinfo_tag);
        mybbs.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);
        mybbs.findViewById(R.id.imgview_userinfo_icon).setBackgroundResource(R.drawable.my_bbs);
        // The bbs row hides its value text and its bottom divider line.
        mybbs.findViewById(R.id.imgview_userinfo_base_lastline).setVisibility(View.GONE);

        View myCollect = findViewById(R.id.layout_userinfo_mycollect);
        myCollect.setOnClickListener(this);

        View settings = findViewById(R.id.imgview_userinfo_settings);
        settings.setOnClickListener(this);

        View feedback = findViewById(R.id.layout_userinfo_feedback);
        feedback.setOnClickListener(this);
        mTextView_feedBack = (TextView) feedback.findViewById(R.id.textview_userinfo_tag);
        feedback.findViewById(R.id.imgview_userinfo_icon).setBackgroundResource(R.drawable.my_feedback);

        View money = findViewById(R.id.layout_userinfo_myMoney);
        money.setOnClickListener(this);
        mTextView_myMoney = (TextView) money.findViewById(R.id.textview_userinfo_tag);
        money.findViewById(R.id.imgview_userinfo_icon).setBackgroundResource(R.drawable.my_gold);
        mTextView_goldNum = (TextView) money.findViewById(R.id.textview_userinfo_value);
        // Placeholder until data arrives. Later updates replace it with the form "N个金币".
        mTextView_goldNum.setText("0" + "个");
        // Hides the value text of the feedback row, which was set up earlier in this method.
        feedback.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);

        View mRank = findViewById(R.id.layout_userinfo_rank);
        mRank.setOnClickListener(this);
        mRank.findViewById(R.id.imgview_userinfo_icon).setBackgroundResource(R.drawable.my_rank);
        mTextView_rank = (TextView) mRank.findViewById(R.id.textview_userinfo_tag);

        View mYati = findViewById(R.id.layout_userinfo_yati);
        mYati.setOnClickListener(this);
        mYati.findViewById(R.id.imgview_userinfo_icon).setBackgroundResource(R.drawable.my_group);
        mYati.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);
        mTextView_yati = (TextView) mYati.findViewById(R.id.textview_userinfo_tag);
        mYati.findViewById(R.id.imgview_userinfo_base_lastline).setVisibility(View.GONE);
        // The yati row is fully configured but hidden. Its click case in onClick opens
        // ChargeDetailActivity.
        mYati.setVisibility(View.GONE);


        View mShare = findViewById(R.id.layout_settings_share);
        mShare.setOnClickListener(this);
        mShare.findViewById(R.id.imgview_userinfo_icon).setBackgroundResource(R.drawable.my_share);
        // The value slot of the share row holds a fixed label and is forced visible, unlike the
        // other rows whose value is hidden.
        mTextView_goldTip = (TextView) mShare.findViewById(R.id.textview_userinfo_value);
        mTextView_goldTip.setText("奖金币");
        mTextView_goldTip.setVisibility(View.VISIBLE);
        ((TextView) mShare.findViewById(R.id.textview_userinfo_tag)).setText("分享给好友");

        View mCircle = findViewById(R.id.layout_settings_circle);
        mCircle.setOnClickListener(this);
        mCircle.findViewById(R.id.imgview_userinfo_icon).setBackgroundResource(R.drawable.my_group);
        mCircle.findViewById(R.id.textview_userinfo_value).setVisibility(View.GONE);
        ((TextView) mCircle.findViewById(R.id.textview_userinfo_tag)).setText("交流圈");
        // The circle row has a click listener, but onClick has no case for its id, so taps reach
        // the default branch.
        mCircle.findViewById(R.id.imgview_userinfo_base_lastline).setVisibility(View.GONE);


        mTextView_myMsg.setText("我的消息");
        mTextView_mybbs.setText("我的帖子");
        mTextView_feedBack.setText("意见反馈");
        mTextView_myMoney.setText("我的金币");
        mTextView_rank.setText("学霸排行榜");
        mTextView_yati.setText("2015年中考作文绝密押题");
    }

    /**
     * Empty hook with no behaviour.
     */
    public void fragmentSelect() {
    }

    /**
     * 获取用户信息数据
     */
    private void getUserInfoData() {
        // Logged in: sends an empty parameter map. The answer arrives as a MyUserInfoEntity in
        // onSuccess, or through onFail.
        if (SapiInfoHelper.getInstance().isLogin()) {
            HashMap<String, String> paramHashMap = new HashMap<String, String>();
            mUserModel.getDataFromServerByType(UserModel.TYPE_GET_USERINFO, paramHashMap);
        } else {
            // Logged out: requests the coin count and clears the cached entity so that setValues
            // draws the "请登录" state. The loading view is hidden at once because no user-info
            // request is pending.
            getCoinNum();
            mMyUserInfoEntity = null;
            setValues();
            hideLoadingView();
        }
    }

    private void getCoinNum() {
        if (null == mSubjectInfoModel) {
            mSubjectInfoModel = new SubjectInfoModel(this);
        }
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("id", "");
        // The result comes back to this fragment as a CoinNumEntity and only updates the gold
        // label in onSuccess.
        mSubjectInfoModel.getDataFromServerByType(SubjectInfoModel.TYPE_GET_COINNUM, paramHashMap);
    }

    /**
     * 错误时隐藏加载动画并显示错误页
     */
    private void hideLoadingShowError() {
        // Swaps the loading animation for the error page and stops the animation so it does not
        // keep running while hidden.
        mError.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoadingView() {
        // Hides and stops the animation without touching the error page. onSuccess calls it after
        // every result.
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
    }

    /**
     * 显示动画加载页
     */
    private void showLoadingView() {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.startLoading();
        mError.setVisibility(View.GONE);
    }

    /**
     * Prefers the avatar URL from the server data. If that URL is empty or the data is null, it
     * asks SapiInfoHelper for the account portrait URL asynchronously.
     */
    private void setPortrait() {
        Data mUserInfo = mMyUserInfoEntity.getData();
        if(mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getAvatarImageUrl())) {
            // Removing the memory and disk cache entries for this URL forces a fresh download, so
            // a changed avatar served at the same URL is not shown stale.
            BitmapUtils.instance(ZuowenApplication.instance()).clearMemoryCache(mUserInfo.getAvatarImageUrl());
            BitmapUtils.instance(ZuowenApplication.instance()).clearDiskCache(mUserInfo.getAvatarImageUrl());
            BitmapUtils.instance(ZuowenApplication.instance()).display(mImageView_headphoto, mUserInfo.getAvatarImageUrl(),
                    new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
                            // 不处理
                        }

                        @Override
                        public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                            // Besides showing the bitmap, it passes the same bitmap to
                            // UfoUtils.setCurrentUserIcon. A failed load leaves the current image
                            // unchanged.
                            mImageView_headphoto.setImageBitmap(bitmap);
                            UfoUtils.setCurrentUserIcon(bitmap);
                        }

                        @Override
                        public void onLoadFailed(View container, String uri, Drawable drawable) {
                            // 不处理
                        }
                    }
            );
        } else {
            // Fallback path. It uses the same cache clearing and display as above on the returned
            // URL. If the lookup fails, the avatar is left as it was.
            SapiInfoHelper.getInstance().getPortraitUrl(new SapiInfoHelper.GetUserIconCallBack() {
                @Override
                public void onSuccess(String iconUrl) {
                    BitmapUtils.instance(ZuowenApplication.instance()).clearMemoryCache(iconUrl);
                    BitmapUtils.instance(ZuowenApplication.instance()).clearDiskCache(iconUrl);
                    BitmapUtils.instance(ZuowenApplication.instance()).display(mImageView_headphoto, iconUrl,
                            new BitmapLoadCallBack<View>() {
                                @Override
                                public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
                                    // 不处理
                                }

                                @Override
                                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                                    mImageView_headphoto.setImageBitmap(bitmap);
                                    UfoUtils.setCurrentUserIcon(bitmap);
                                }

                                @Override
                                public void onLoadFailed(View container, String uri, Drawable drawable) {
                                    // 不处理
                                }
                            });
                }

                @Override
                public void onFailed() {
                    // 不处理
                }
            });
        }
    }

    private void setValues() {
        // Non-null entity with non-null data means the user-info branch runs. Anything else,
        // including the logged-out null entity, falls to the placeholder branch.
        if (mMyUserInfoEntity != null && mMyUserInfoEntity.getData() != null) {
            mChildBaseInfo.setVisibility(View.VISIBLE);
            final Data mUserInfo = mMyUserInfoEntity.getData();
            if (mUserInfo != null) {
                setPortrait();

                // nickname
                String name = StringUtil.replaceSpace(mUserInfo.getNickname());
                UfoSDK.setCurrentUserName(mMyUserInfoEntity.getData().getNickname());
                mTextView_nickname.setText(name);
                // location
                mTextView_location.setText(mUserInfo.getLocationLabel() == null ? "" : mUserInfo.getLocationLabel());
                // grade
                mTextView_grade.setText(mUserInfo.getGradeLabel() == null ? "" : mUserInfo.getGradeLabel());
                // A gold value of 25 shows "25个金币". A null gold value shows "0个金币".
                mTextView_goldNum.setText(mUserInfo.getGold() != null ? mUserInfo.getGold().toString() + "个金币" : "0个金币");
                // Reconciles the grade kept in the USER_GRADE preference with the server's grade
                // id. If nothing is stored, or the two match, the server value is stored.
                // Otherwise the local grade wins and is sent to the server. Example: stored "7"
                // and server 8 leads to updateGradeId("7"), whose SaveMyInfoEntity reply updates
                // the grade label in onSuccess.
                String gradeId = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getString("USER_GRADE", "");
                String userGradeId = "" + mMyUserInfoEntity.getData().getGradeId();
                if(TextUtils.isEmpty(gradeId) || gradeId.equals(userGradeId)) {
                    AppPreferenceHelper.getInstance(ZuowenApplication.instance()).putString("USER_GRADE", "" + mMyUserInfoEntity.getData().getGradeId());
                } else {
                    updateGradeId(gradeId);
                }

            } else {
                LogUtil.e(TAG, "[Data mUserInfo = mMyUserInfoEntity.getData();] is null");
            }
        } else {
            // Logged-out placeholders: a login prompt with its compound drawables removed, empty
            // location and grade, the default avatar and zero gold.
            mTextView_nickname.setText("请登录");
            mTextView_nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            mTextView_location.setText("");
            mTextView_grade.setText("");
            mImageView_headphoto.setImageResource(R.drawable.avatar_default);
            mChildBaseInfo.setVisibility(View.INVISIBLE);
            mTextView_goldNum.setText("0个金币");
        }

    }

    private void updateGradeId(String gradeId) {
        // Uses a separate UserModel instance for the save, still reporting to this fragment. Its
        // reply is recognised by type as a SaveMyInfoEntity.
        UserModel userModel = new UserModel(this);
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("grade_id", gradeId);
        // Sends only grade_id, which holds the locally stored grade id string.
        userModel.getDataFromServerByType(UserModel.TYPE_SAVE_USERINFO, paramHashMap);
    }

    @Override
    public void onClick(View v) {
        // With no host activity, no screen can be started, so the tap only shows an error toast
        // and is dropped.
        if(getActivity() == null) {
            ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
            toast.setView(LayoutInflater.from(ZuowenApplication.instance()),
                    R.drawable.prompt_error, "状态非法");
            toast.show(Toast.LENGTH_SHORT);
            return;
        }

        // A logged-out user who taps any row other than settings, feedback, gold, share or rank is
        // sent to LoginActivity after PushManager.account(). The five listed rows continue into
        // the switch, whether logged in or not.
        if (!SapiInfoHelper.getInstance().isLogin()) {// 没登陆
            if (v.getId() != R.id.imgview_userinfo_settings && v.getId() != R.id.layout_userinfo_feedback
                    && v.getId() != R.id.layout_userinfo_myMoney && v.getId() != R.id.layout_settings_share
                    && v.getId() != R.id.layout_userinfo_rank) {
                // 点击其它 直接登陆
                PushManager.getInstance().account();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.imgview_userinfo_settings:// 设置
                if (null != getActivity()) {
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    startActivity(intent);
                }
                // Each handled row records an MTJ click event, using the string shown as the event
                // id.
                MTJUtil.MTJClick("my_center_setting_v1");
                break;
            case R.id.imageview_userinfo_head: {
                final Intent intent = new Intent(getActivity(), UserDetailInfoActivity.class);
                startActivity(intent);
                MTJUtil.MTJClick("my_center_modify_v1");
                break;
            }
            case R.id.layout_userinfo_mycollect:// 我的收藏
                if (null != getActivity()) {
                    Intent intent = new Intent(getActivity(), MyCollectActivity.class);
                    startActivity(intent);
                }
                MTJUtil.MTJClick("my_center_fav_v1");
                break;
            case R.id.layout_userinfo_mySubject:
                if (null != getActivity()) {
                    Intent intent = new Intent(getActivity(), MyIdeaActivity.class);
                    startActivity(intent);
                }
                MTJUtil.MTJClick("my_center_idea_v1");
                break;
            case R.id.layout_userinfo_myMoney:
                MTJUtil.MTJClick("my_center_my_gold_v1");
                if (null != getActivity()) {
                    Intent intent = new Intent(getActivity(), MyMoneyActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_userinfo_mybbs:
                MTJUtil.MTJClick("mycenter_mybbs_click_v6");
                if (null != getActivity()) {
                    Intent intent = new Intent(getActivity(), MyBBsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_userinfo_yati:
                if (null != getActivity()) {
                    Intent intent = new Intent(getActivity(), ChargeDetailActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_userinfo_rank:
                MTJUtil.MTJClick("mycenter_rank_click_v6");
                // Builds the payload {"t":1,"d":{"url":<rank page GET URL>,"title":"学霸排行榜"}} and
                // hands it as a JSON string to URICenterManager, which chooses the destination.
                JsonObject json = new JsonObject();
                json.addProperty("t", 1);
                JsonObject obj = new JsonObject();
                H5RequestEntity h5 = new H5RequestEntity(ServerUrlConstant.LOAD_RANK_URL);
                obj.addProperty("url", h5.getGETUrl());
                obj.addProperty("title", "学霸排行榜");
                json.add("d", obj);
                URICenterManager.instance().jumpToDestination(json.toString());
                break;
            case R.id.layout_settings_share:
                if (null != getActivity()) {
                    final Intent intent1 = new Intent(getActivity(), ShareActivity.class);
                    // The share link is the H5 base URL followed by "/util/share?id=" and the
                    // account's uid from LoginHelper. Title and content come from string
                    // resources, and the image URL is left empty.
                    intent1.putExtra("imageUrl", "");
                    intent1.putExtra("linkUrl", ServerUrlConstant.SERVER_BASE_URL_H5()
                            + "/util/share?id=" + LoginHelper.getBDUid(ZuowenApplication.instance()));
                    intent1.putExtra("content", ZuowenApplication.instance().getResources().getString(R.string.share_content));
                    intent1.putExtra("title", ZuowenApplication.instance().getResources().getString(R.string.share_title));
                    startActivity(intent1);
                }
                break;
            case R.id.layout_userinfo_feedback:// 意见反馈
                // Sets the UfoSDK text colour before UfoUtils.startUfo opens the feedback screen.
                UfoSDK.setTextColor(Color.WHITE);
                UfoUtils.startUfo();
                MTJUtil.MTJClick("my_center_feedback_v1");
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(int statusCode, Object result) {
        // Results are told apart by their type. User info is applied only when its data is
        // non-null, a coin result only when its status and data are non-null, and a grade save refreshes the
        // grade label.
        if (result != null && (result instanceof MyUserInfoEntity)
                && ((MyUserInfoEntity) result).getData() != null) {
            mMyUserInfoEntity = (MyUserInfoEntity) result;
            setValues();
        }else if (result instanceof CoinNumEntity && ((CoinNumEntity) result).getStatus() != null
                && ((CoinNumEntity) result).getData() != null) {
            // The count defaults to 0 and is replaced only when gold is non-null. Example: gold 12
            // shows "12个金币".
            int coinNum = 0;
            // 金币数
            if (((CoinNumEntity) result).getData().getView_solution_cost() != null) {
                ((CoinNumEntity) result).getData().getView_solution_cost().intValue();
            }
            if (((CoinNumEntity) result).getData().getGold() != null) {
                coinNum = ((CoinNumEntity) result).getData().getGold().intValue();
            }
            // Guards against a result that arrives before initValues has found the gold view.
            if(mTextView_goldNum != null) {
                mTextView_goldNum.setText(coinNum + "个金币");
            }
        } else if(result != null && (result instanceof SaveMyInfoEntity)) {
            // Shows the grade name kept in the USER_GRADE_NAME preference. An empty string is
            // shown if the preference is absent.
            String gradeName = AppPreferenceHelper.getInstance(ZuowenApplication.instance()).getString("USER_GRADE_NAME", "");
            mTextView_grade.setText(gradeName);
        }
        // Runs for every success, including result types that match no branch.
        hideLoadingView();
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        // Status code 2 logs the account out through SapiInfoHelper. Every other status takes no
        // action here.
        switch (statusCode) {
            case 2:
                SapiInfoHelper.getInstance().accountLogout(getActivity());
                break;
            default:// 网络或其它异常

                break;
        }

        // A toast with result.toString() is shown only for task type 0, when a result is present
        // and the fragment is still attached.
        if (taskType != 4) {
            if (taskType == 0) {
                if (result != null) {
                    if(getActivity() != null) {
                        ToastInfo toast = ToastInfo.getInstance(ZuowenApplication.instance());
                        toast.setView(LayoutInflater.from(ZuowenApplication.instance()),
                                R.drawable.prompt_error, result.toString());
                        toast.show(Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getUserInfoData();
    }
}
