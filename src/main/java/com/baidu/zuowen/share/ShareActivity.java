/*
 * Shows a bottom sheet with QQ friend and Qzone targets and shares a link, text and image passed
 * in the intent extras. Tapping a target spins its icon; when the animation ends, the click is
 * logged and share(type) runs. That method picks a bitmap, either a bundled default or one loaded
 * asynchronously from the image URL. share(type, bitmap) then builds a ShareContent with the text
 * and title cut to 40 characters. Qzone and the two Weibo types go to ActivityShare for editing;
 * other types go straight to SocialShare with DefaultListener, which sets the result code and
 * closes the sheet on success.
 */
package com.baidu.zuowen.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.commonx.base.BitmapUtils;
import com.baidu.commonx.base.bitmap.BitmapDisplayConfig;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadCallBack;
import com.baidu.commonx.base.bitmap.callback.BitmapLoadFrom;
import com.baidu.commonx.util.UIUtil;
import com.baidu.zuowen.R;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.base.MyBaseFragmentActivity;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.utils.MTJUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareActivity extends MyBaseFragmentActivity implements
        View.OnClickListener {
    private final String TAG = ShareActivity.class.getName();

    /**
     * Content and title are cut to this many characters in share(type, bitmap); for example, a
     * 55-character text keeps its first 40.
     */
    public static final int MAX_CONTENT_LENGTH = 40;
    public static final int MAX_TITLE_LENGTH = 40;
    /**
     * Filled from the extras in initView: image URL, link, text, title, and a source tag that is
     * only logged.
     */
    private String mDownloadUrl;
    private String mLinkUrl;
    private String mContent;
    private String mTitle;
    private String mFrom;

    /**
     * SHARE_SUC and SHARE_FAIL are set by DefaultListener; SHARE_CANCEL is set only by the hide
     * control.
     */
    public static final int SHARE_SUC = 1;
    public static final int SHARE_FAIL = 2;
    public static final int SHARE_CANCEL = 3;

    private ViewGroup mQQFriendGroup;
    private ViewGroup mQzoneGroup;
    private DefaultListener mDefaultListener;
    private ShareContent mShareContent;

    @Override
    protected int getLayoutById() {
        return R.layout.share_menu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sheet slides in from the bottom.
        overridePendingTransition(R.anim.abc_slide_in_bottom,
                R.anim.abc_slide_out_bottom);
    }

    @Override
    public void initView() {

        // Full width, content height, anchored to the bottom of the window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        final Intent intent = getIntent();
        // Missing extras leave these fields null, and anything thrown while reading them is
        // ignored.
        try {
            mDownloadUrl = intent.getStringExtra("imageUrl");
            mLinkUrl = intent.getStringExtra("linkUrl");
            mContent = intent.getStringExtra("content");
            mTitle = intent.getStringExtra("title");

            mFrom = intent.getStringExtra("from");

        } catch (Throwable e) {
        }

        // Clicks land on the outer containers, and onClick then animates the icon inside each one.
        mQQFriendGroup = (RelativeLayout) findViewById(R.id.qqfriend_back);
        mQzoneGroup = (RelativeLayout) findViewById(R.id.qzone_back);

        mQQFriendGroup.setOnClickListener(this);
        mQzoneGroup.setOnClickListener(this);
        mDefaultListener = new DefaultListener();
        findViewById(R.id.share_menu_hide).setOnClickListener(this);
    }


    private void animationClick(final View view) {
        // Turns the icon 90 degrees about its centre in 300 ms and, with one reverse repeat, back
        // again, so sharing starts after about 600 ms.
        final RotateAnimation rotate = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate.setFillAfter(true);
        rotate.setRepeatCount(1);
        rotate.setRepeatMode(Animation.REVERSE);
        view.startAnimation(rotate);
        rotate.setAnimationListener(new RotateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The id of the animated icon decides the target once the spin has finished.
                switch (view.getId()) {
                    case R.id.qq_friend: {
                        // Each share is recorded with MTJUtil under its own event name before
                        // sharing.
                        MTJUtil.MTJClick("share_qq_v3");
                        share(MediaType.QQFRIEND.toString());
                    }
                    break;
                    case R.id.qzone: {
                        MTJUtil.MTJClick("share_qzone_v3");
                        share(MediaType.QZONE.toString());
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qqfriend_back:
                // findViewById on the clicked container returns the inner icon, whose id
                // onAnimationEnd matches.
                animationClick(v.findViewById(R.id.qq_friend));
                break;
            case R.id.qzone_back:
                animationClick(v.findViewById(R.id.qzone));
                break;
            case R.id.share_menu_hide:
                // Closes the sheet and reports SHARE_CANCEL.
                setResult(SHARE_CANCEL);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("");
    }

    private void share(String shareType) {

        LogUtil.d(TAG, "mFrom:" + mFrom);
        // An image URL that is null, empty or the literal text "null" counts as absent, so the
        // bundled share icon is used at once. Otherwise the image is loaded with BitmapUtils and
        // sharing continues in the callback.
        if ("".equals(mDownloadUrl) || mDownloadUrl == null || "null".equals(mDownloadUrl)) {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.share_icon);
            share(shareType, defaultBitmap);

        } else {
            BitmapUtils.instance(ZuowenApplication.instance()).display(null, mDownloadUrl,
                    new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadCompleted(View container, String uri,
                                                    Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {

                            // A bitmap with zero row bytes is treated as no image, and only a
                            // failure toast is shown.
                            if (bitmap != null && bitmap.getRowBytes() != 0) {
                                share(shareType, bitmap);
                            } else {
                                UIUtil.showToast(
                                        getApplicationContext(),
                                        R.string.share_failed);
                            }

                        }

                        @Override
                        public void onLoadFailed(View container, String uri,
                                                 Drawable drawable) {

                        }
                    });
        }
    }

    private void share(String shareType, Bitmap bitmap) {
        LogUtil.d("", "linkUrl:" + mLinkUrl + " \t content:" + mContent
                + " \t title:" + mTitle);

        mShareContent = new ShareContent();
        // For QQ friend with a real image URL, the URL itself is sent as the image URI; every
        // other case carries the bitmap.
        if (shareType.equals(MediaType.QQFRIEND.toString()) && ("".equals(mDownloadUrl) == false && mDownloadUrl != null && "null".equals(mDownloadUrl) == false)) {
            mShareContent.setImageUri(Uri.parse(mDownloadUrl));
        } else {
            mShareContent.setImageData(bitmap);
        }
        mShareContent.setLinkUrl(mLinkUrl);
        // Strings of 40 characters or more are cut to exactly 40; shorter ones pass unchanged.
        mShareContent.setContent(mContent.length() >= MAX_CONTENT_LENGTH ? mContent.substring(0, MAX_CONTENT_LENGTH) : mContent);
        mShareContent.setTitle(mTitle.length() >= MAX_TITLE_LENGTH ? mTitle.substring(0, MAX_TITLE_LENGTH) : mTitle);

        // These three types open ActivityShare, where the user edits the text against its
        // 140-character limit before sending.
        if (shareType.equals(MediaType.SINAWEIBO.toString()) || shareType.equals(MediaType.QZONE.toString()) || shareType.equals(MediaType.QQWEIBO.toString())) {
            shareAc(mShareContent, shareType);
        } else if (shareType.equals(MediaType.SMS.toString())) {
            SocialShare.getInstance(this).share(mShareContent, shareType,
                    mDefaultListener, true);

        } else if (shareType.equals(MediaType.EMAIL.toString())) {
            SocialShare.getInstance(this).share(mShareContent, shareType,
                    mDefaultListener, true);

        } else if (shareType.equals(MediaType.WEIXIN_FRIEND.toString())) {
            // WeChat friend shares set a media object type on the content before sending.
            mShareContent.setWXMediaObjectType(5);
            SocialShare.getInstance(this).share(mShareContent, shareType,
                    mDefaultListener, true);

        } else {
            SocialShare.getInstance(this).share(mShareContent, shareType,
                    mDefaultListener, true);

        }
    }

    /**
     * Packs the content as a Parcelable and the type as a string under ActivityShare's own keys,
     * which its initFromIntent reads back. It is started with startActivity, so no result code
     * comes back to this activity.
     */
    private void shareAc(ShareContent shareContent, String shareType) {
        Intent intent = new Intent(ShareActivity.this, ActivityShare.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable(ActivityShare.PARCELABLE_KEY, shareContent);
        bundle.putString(ActivityShare.SHARETYPE_KEY, shareType);

        intent.putExtras(bundle);

        startActivity(intent);

    }

    /**
     * Every outcome calls SocialShare.clean. Each onComplete variant shows a success toast, sets
     * SHARE_SUC and closes the sheet; cancel and error set SHARE_FAIL and keep the sheet open.
     */
    public class DefaultListener implements IBaiduListener {

        @Override
        public void onCancel() {
            SocialShare.clean();
            setResult(SHARE_FAIL);
        }

        @Override
        public void onComplete(JSONObject resp) {
            UIUtil.showToast(ZuowenApplication.instance(),
                    R.string.share_complete);
            SocialShare.clean();
            setResult(SHARE_SUC);

            exit();
        }

        @Override
        public void onComplete(JSONArray response) {
            UIUtil.showToast(ZuowenApplication.instance(),
                    R.string.share_complete);
            SocialShare.clean();
            setResult(SHARE_SUC);

            exit();
        }

        @Override
        public void onComplete() {
            UIUtil.showToast(ZuowenApplication.instance(),
                    R.string.share_complete);
            SocialShare.clean();
            setResult(SHARE_SUC);

            exit();
        }

        @Override
        public void onError(BaiduException exception) {
            SocialShare.clean();
            setResult(SHARE_FAIL);
        }
    }

    public void exit() {
        // Closes the sheet; each success callback calls it.
        finish();
    }

}
