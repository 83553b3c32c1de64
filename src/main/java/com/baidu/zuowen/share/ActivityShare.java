/*
 * Shows an editable preview of a ShareContent for Qzone, Sina Weibo or Tencent Weibo, lets the
 * user trim the text and drop the image, then hands it to the SocialShare SDK. The caller puts the
 * content as a Parcelable and the target type as a string in the intent extras. initView reads
 * them, fills the views and counts the characters left against a 140 limit. A TextWatcher keeps
 * the counter and the over-limit flag current, and share() will not send while the flag is set.
 * SDK callbacks post to mProgressHandler, which closes the wait dialog and finishes the activity
 * after a successful share.
 */
package com.baidu.zuowen.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.zuowen.R;
import com.baidu.zuowen.base.MyBaseFragmentActivity;
import com.baidu.zuowen.common.utils.LogUtil;
import com.baidu.zuowen.widget.LoadingDialog;
import com.baidu.zuowen.widget.ToastInfo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享到第三方的界面
 */

@SuppressLint("NewApi")
public class ActivityShare extends MyBaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = "ACShare";
    /**
     * Extras keys read by initFromIntent; ShareActivity.shareAc builds its intent with these same
     * constants.
     */
    public static final String PARCELABLE_KEY = "CONTENT";
    public static final String SHARETYPE_KEY = "SHARETYPE";
    /**
     * Message codes for mProgressHandler: FINISH dismisses the dialog and closes the screen, while
     * DONT_FINISH only dismisses it. DONT_FINISH is also the value passed to setResult on success.
     */
    public static final int FINISH = 0;
    public static final int DONT_FINISH = 1;
    /**
     * Character limits per target. All three are 140, and getRemainingTextCount falls back to
     * WEIBO_MAX for any other type.
     */
    public static final int QZONE_MAX = 140;
    public static final int QQWEIBO_MAX = 140;
    public static final int WEIBO_MAX = 140;

    private TextView mTitleTextView = null;
    private TextView mRemainingTextCountTextView = null;
    private EditText mContentEditText = null;
    private TextView mShareInfotTextView = null;
    private ImageView mCancelButton = null;
    private TextView mShareButton = null;
    private ImageView mShareImageView = null;
    private ImageView mBadgeImageView = null;

    private RelativeLayout mTopBarLayout = null;
    private LinearLayout mMainLayout = null;
    private RelativeLayout mShareDetailLayout = null;
    private ImageView mDividerImageView = null;
    private View mDividerView = null;

    /**
     * Read from the intent and compared against MediaType names to pick the title, the info text
     * and the limit.
     */
    private String mShareType = "";
    private ShareContent mShareContent = null;
    private TextWatcher mTextWatcher = null;
    private String mImageFilePath = "";
    /**
     * True while the edited text is over the limit. Every getRemainingTextCount call rewrites it,
     * and share() checks it before sending.
     */
    private boolean mIsContentExceedNum = false;
    private SocialShare mShare = null;
    private LoadingDialog mProgressDialog;
    /**
     * Receives the messages posted by the SDK callbacks and by onResume. Errors from dismissing
     * the dialog are swallowed so the FINISH check below still runs.
     */
    private Handler mProgressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
            }

            if (msg.what == FINISH) {
                finish();
            }
        }
    };

    @Override
    protected void initView() {
        // The intent must be read first, because initViews uses mShareType and mShareContent to
        // fill the views.
        initFromIntent();
        initViews();
        mShare = SocialShare.getInstance(getApplicationContext());
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the ShareContent and the target type from the extras under PARCELABLE_KEY and
     * SHARETYPE_KEY, and calls finish when the intent, its extras or either value is absent.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        if (null == intent) {
            finish();
        }

        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            finish();
        }

        mShareContent = bundle.getParcelable(PARCELABLE_KEY);
        mShareType = bundle.getString(SHARETYPE_KEY);
        if (null == mShareContent || null == mShareType) {
            finish();
        }
    }

    private void initViews() {
        mTitleTextView = (TextView) findViewById(R.id.title);
        mRemainingTextCountTextView = (TextView) findViewById(R.id.num);
        mShareInfotTextView = (TextView) findViewById(R.id.share_detail);
        mContentEditText = (EditText) findViewById(R.id.content);
        mCancelButton = (ImageView) findViewById(R.id.close);
        mShareButton = (TextView) findViewById(R.id.share);
        mShareImageView = (ImageView) findViewById(R.id.icon);
        mBadgeImageView = (ImageView) findViewById(R.id.badge);
        mTopBarLayout = (RelativeLayout) findViewById(R.id.top_bar);
        mShareDetailLayout = (RelativeLayout) findViewById(R.id.share_content_title);
        mMainLayout = (LinearLayout) findViewById(R.id.main_layout);
        mDividerImageView = (ImageView) findViewById(R.id.imgSplit);
        mDividerView = findViewById(R.id.divider);

        // Created here so that share() finds it set; this one instance receives every SDK
        // callback.
        mDefaultListener = new DefaultListener();

        // Taps on the icon toggle the image, close dismisses the screen, and share sends; onClick
        // tells them apart by view id.
        mShareImageView.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        mShareImageView.setOnClickListener(this);

        // The watcher is attached before the text is set below, so each setText already refreshes
        // the counter and its colour.
        initTextWatcher();

        mContentEditText.addTextChangedListener(mTextWatcher);
        mTitleTextView.setText(getTitle(mShareType));
        mShareInfotTextView.setText(getInfo(mShareType));
        // The count computed next reads the text from the EditText, so the text has to be set
        // first.
        mContentEditText.setText(mShareContent.getContent());

        int count = getRemainingTextCount(mShareType);
        String originContent = mShareContent.getContent();
        // Only when this count minus the link length is still negative is the text cut to fit,
        // ending with an ellipsis. Otherwise the full content is shown and the user must shorten
        // it.
        String linkUrl = mShareContent.getLinkUrl();
        int linkLength = (linkUrl == null) ? 0 : linkUrl.length();
        if ((count - linkLength) < 0) {
            count -= linkLength;
            // Example: 150 characters of content and a 20-character link give count = 140 - 150 =
            // -10, then -10 - 20 = -30. The text is cut to 150 - 30 - 1 = 119 characters plus the
            // ellipsis, 120 in all, which leaves 20 for the link.
            String shortenedContent = originContent.substring(0, originContent.length() + count - 1);
            mContentEditText.setText(shortenedContent + "…");
        } else {
            mContentEditText.setText(originContent);
        }

        // The count is taken again from the text now in the box, which also resets
        // mIsContentExceedNum for the possibly shortened content.
        mRemainingTextCountTextView.setText("" + getRemainingTextCount(mShareType));
        // Bitmap data wins over an image URI. With neither, the icon and badge are hidden, and
        // share() then clears both image fields because the badge is invisible.
        if (null != mShareContent.getImageData()) {
            mShareImageView.setImageBitmap(mShareContent.getImageData());
            LogUtil.e(TAG, "bitmap = " + mShareContent.getImageData().getHeight());
        } else if (null != mShareContent.getImageUri()) {
            // The image at the URI is decoded in full by getBitmapFromUri and then scaled to a 100
            // by 100 thumbnail for the preview.
            Bitmap thumbImage = ThumbnailUtils.extractThumbnail(getBitmapFromUri(mShareContent.getImageUri()), 100, 100);
            mShareImageView.setImageBitmap(thumbImage);
        } else {
            LogUtil.e(TAG, "null");
            mShareImageView.setVisibility(View.INVISIBLE);
            mBadgeImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts the target's name in front of the generic share label; an unknown type gets the label
     * alone.
     */
    private String getTitle(String shareType) {
        String title = getString(R.string.share);
        if (shareType.equals(MediaType.SINAWEIBO.toString())) {
            title = getString(R.string.sina_weibo_setting_title_label) + title;
        } else if (shareType.equals(MediaType.QZONE.toString())) {
            title = getString(R.string.qzone) + title;
        } else if (shareType.equals(MediaType.QQWEIBO.toString())) {
            title = getString(R.string.tencent_weibo_setting_title_label) + title;
        }
        return title;
    }

    /**
     * Appends the target's name to the share-to label; an unknown type leaves the label unchanged.
     */
    private String getInfo(String shareType) {
        String info = getString(R.string.share_to);
        if (shareType.equals(MediaType.SINAWEIBO.toString())) {
            info += getString(R.string.sina_weibo_setting_title_label);
        } else if (shareType.equals(MediaType.QZONE.toString())) {
            info += getString(R.string.qzone);
        } else if (shareType.equals(MediaType.QQWEIBO.toString())) {
            info += getString(R.string.tencent_weibo_setting_title_label);
        }

        return info;
    }


    /**
     * 判断分享内容是否过长
     *
     * @param shareType
     * @return
     */
    private int getRemainingTextCount(String shareType) {
        // Limit minus the current text length, so a negative value means over the limit. For
        // example, 150 characters against 140 gives -10 and sets the flag.
        int count;

        if (shareType.equals(MediaType.SINAWEIBO.toString())) {
            count = WEIBO_MAX - mContentEditText.getText().toString().length();
        } else if (shareType.equals(MediaType.QZONE.toString())) {
            count = QZONE_MAX - mContentEditText.getText().toString().length();
        } else if (shareType.equals(MediaType.QQWEIBO.toString())) {
            count = QQWEIBO_MAX - mContentEditText.getText().toString().length();
        } else {
            count = WEIBO_MAX - mContentEditText.getText().toString().length();
        }

        mIsContentExceedNum = count < 0;

        return count;
    }

    /**
     * 分享数据，这里可以补充数据分享失败后的处理，比如授权失败或者数据校验失败等
     */
    private void share() {
        try {
            if (mShareContent == null) {
                finish();
            }

            // A hidden badge means the user deselected the image, so both image fields are cleared
            // and only the text is sent.
            if (null != mBadgeImageView
                    && mBadgeImageView.getVisibility() == View.INVISIBLE) {
                mShareContent.setImageData(null);
                mShareContent.setImageUri(null);
            }

            if (mShare == null) {
                // Falls back to the activity context if initView did not create the instance.
                mShare = SocialShare.getInstance(this);
            }

            //只有这些属性都拿到后，才开始申请授权分享数据
            if (mShareContent != null && mShareType != null && mDefaultListener != null && mIsContentExceedNum == false && mShare != null && mContentEditText != null) {
                //重新设置内容
                mShareContent.setContent(mContentEditText.getText().toString());
                //设置后开始申请分享功能
                mShare.share(mShareContent, mShareType, mDefaultListener, true);
                // The wait dialog opens after the request is handed off. mProgressHandler closes
                // it when a callback or onResume posts a message.
                mProgressDialog = new LoadingDialog(this);
                mProgressDialog.show();
                mProgressDialog.setText(getString(R.string.wait));
            } else if (mIsContentExceedNum) {
                ToastInfo toast = ToastInfo.getInstance(this);
                toast.setView(getLayoutInflater(), R.drawable.prompt_error, R.string.share_fail_check);
                toast.show(Toast.LENGTH_SHORT);
            } else {
                ToastInfo toast = ToastInfo.getInstance(this);
                toast.setView(getLayoutInflater(), R.drawable.prompt_error, R.string.share_failed);
                toast.show(Toast.LENGTH_SHORT);
            }
        } catch (NullPointerException e) {
            // A null reference anywhere in the steps above is reported with the generic failure
            // toast.
            e.printStackTrace();
            ToastInfo toast = ToastInfo.getInstance(this);
            toast.setView(getLayoutInflater(), R.drawable.prompt_error, R.string.share_failed);
            toast.show(Toast.LENGTH_SHORT);
        }
    }

    /**
     * 监听的回调
     */
    private DefaultListener mDefaultListener;
    /**
     * Receives the SDK result. The three onComplete variants act alike: they set result
     * DONT_FINISH, broadcast the shareqzone action, show a success toast, drop the content, delete
     * any stored image file, then post FINISH. Cancel and error only close the dialog, which
     * leaves the screen open for another try.
     */
    private class DefaultListener implements IBaiduListener {
        @Override
        public void onComplete(JSONObject response) {
            setResult(DONT_FINISH);
            sendBroadcast(new Intent("com.baidu.zuowen.ui.detail.shareqzone"));
            LogUtil.e(TAG, "onComplete" + response.toString());
            ToastInfo toast = ToastInfo.getInstance(ActivityShare.this);
            toast.setView(getLayoutInflater(), R.drawable.prompt_correct, R.string.share_complete);
            toast.show(Toast.LENGTH_SHORT);
            mShareContent = null;
            clearImage();
            mProgressHandler.sendEmptyMessage(FINISH);
        }

        @Override
        public void onComplete(JSONArray response) {
            LogUtil.e(TAG, "onComplete" + response.toString());
            setResult(DONT_FINISH);
            sendBroadcast(new Intent("com.baidu.zuowen.ui.detail.shareqzone"));
            ToastInfo toast = ToastInfo.getInstance(ActivityShare.this);
            toast.setView(getLayoutInflater(), R.drawable.prompt_correct, R.string.share_complete);
            toast.show(Toast.LENGTH_SHORT);
            mShareContent = null;
            clearImage();
            mProgressHandler.sendEmptyMessage(FINISH);

        }

        @Override
        public void onCancel() {
            LogUtil.e(TAG, "onCancel");
            mProgressHandler.sendEmptyMessage(DONT_FINISH);
            ToastInfo toast = ToastInfo.getInstance(ActivityShare.this);
            toast.setView(getLayoutInflater(), R.drawable.prompt_warn, R.string.share_cancel);
            toast.show(Toast.LENGTH_SHORT);
        }

        @Override
        public void onError(BaiduException exception) {
            LogUtil.e(TAG, "onError" + exception.toString());
            mProgressHandler.sendEmptyMessage(DONT_FINISH);
            ToastInfo toast = ToastInfo.getInstance(ActivityShare.this);
            toast.setView(getLayoutInflater(), R.drawable.prompt_error, R.string.auth_failed);
            toast.show(Toast.LENGTH_SHORT);

            // Result code 2 marks an error; success uses DONT_FINISH (1) and the close button uses
            // 3.
            ActivityShare.this.setResult(2);
        }

        @Override
        public void onComplete() {
            LogUtil.e(TAG, "onComplete");
            setResult(DONT_FINISH);
            sendBroadcast(new Intent("com.baidu.zuowen.ui.detail.shareqzone"));
            ToastInfo toast = ToastInfo.getInstance(ActivityShare.this);
            toast.setView(getLayoutInflater(), R.drawable.prompt_correct, R.string.share_complete);
            toast.show(Toast.LENGTH_SHORT);
            mShareContent = null;
            clearImage();
            mProgressHandler.sendEmptyMessage(FINISH);
        }
    }

    @Override
    public void onClick(View v) {
        // Icon taps toggle the image, close returns result 3 and finishes, and share sends the
        // content.
        switch (v.getId()) {
            case R.id.icon:
                toggleSelected();
                break;
            case R.id.close:
                setResult(3);
                finish();
                break;
            case R.id.share:
                //调用分享功能
                share();
                break;
            default:
                break;
        }
    }

    /**
     * 开始分享就将图标选择或者去除，如果已经选择选框就取消，如果已经取消就选中
     */
    private void toggleSelected() {
        // The badge's visibility is the only record of whether the image is included, and share()
        // reads it.
        if (mBadgeImageView.getVisibility() == View.INVISIBLE) {
            mBadgeImageView.setVisibility(View.VISIBLE);
        } else {
            mBadgeImageView.setVisibility(View.INVISIBLE);
        }
    }

    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;

        try {
            if (uri.toString().contains("file://")) {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } else {
                mImageFilePath = uri.toString();
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse("file://" + mImageFilePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private void initTextWatcher() {
        mTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recounting also refreshes mIsContentExceedNum, so each edit can unblock or block
                // share().
                int textCount = getRemainingTextCount(mShareType);

                // Zero characters left still counts as allowed; only a negative count turns the
                // counter red.
                if (textCount >= 0) {
                    mRemainingTextCountTextView.setTextColor(getResources().getColor(R.color.color_ff000000));
                } else {
                    mRemainingTextCountTextView.setTextColor(Color.RED);
                }

                mRemainingTextCountTextView.setText("" + textCount);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private void clearImage() {
        if (mImageFilePath == null || mImageFilePath.isEmpty()) {
            return;
        }

        File file = new File(mImageFilePath);
        if (file == null || !file.exists()) {
            return;
        }

        file.delete();
        // The path is cleared after deleting, so a second call returns at the first check.
        mImageFilePath = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting DONT_FINISH here closes a wait dialog still open when the activity returns to
        // the foreground, without finishing it.
        mProgressHandler.sendEmptyMessage(DONT_FINISH);
    }
}
