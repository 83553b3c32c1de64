/*
 * Lets the user write a post with a title, a body and picked images, and sends it to the circle
 * named by the intent extra. Picked images are decoded in onActivityResult, kept in mBitmaps and
 * shown in the preview row. On send they are handed to SendBBSModel along with the text fields.
 * The model answers through onSuccess or onFail, which both hide the loading view. A success that
 * carries a status shows its message, broadcasts a refresh for the post list and closes the
 * screen.
 */
package com.baidu.zuowen.ui.circle.bbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.zuowen.IBaseCallback;
import com.baidu.zuowen.R;
import com.baidu.zuowen.base.SlidingBackAcitivity;
import com.baidu.zuowen.common.CommonConstants;
import com.baidu.zuowen.ui.circle.bbs.data.sendbbs.SENDBBSEntity;
import com.baidu.zuowen.ui.circle.bbs.model.SendBBSModel;
import com.baidu.zuowen.widget.LoadingView;
import com.baidu.zuowen.widget.ToastInfo;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 发帖：标题、内容和图片，发到 "circle_id" 给出的圈子；成功后通知圈子帖子列表刷新
 */
public class SendBBSActivity extends SlidingBackAcitivity implements IBaseCallback, View.OnClickListener {

    /**
     * Matched in onActivityResult to recognize the image picker's reply.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    /**
     * Replaced in initView by the intent extra, which is null when the extra is absent.
     */
    private String mGroupId = "";
    private EditText mTitle;
    private EditText mContent;
    private LinearLayout mPics;
    private LoadingView mLoadingView;
    private SendBBSModel mSendBBSModel;
    /**
     * Keys are "pic" plus the map size at insertion, so the first three images are pic0, pic1 and
     * pic2.
     */
    private HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

    @Override
    protected int getLayoutById() {
        return R.layout.activity_sendbbs;
    }

    @Override
    protected void initView() {
        mGroupId = getIntent().getStringExtra(CommonConstants.KEY_INTENT_EXTRA_CIRCLE_ID);
        // The model gets this activity, whose onSuccess and onFail below handle its replies.
        mSendBBSModel = new SendBBSModel(this);

        View titlebar = findViewById(R.id.layout_sendbbs_titlebar);
        ((TextView) titlebar.findViewById(R.id.textview_titlebar_title)).setText("发帖");
        TextView send = (TextView) titlebar.findViewById(R.id.textview_titlebar_more);
        send.setText("发表");
        send.setOnClickListener(this);
        titlebar.findViewById(R.id.imgview_titlebar_back).setOnClickListener(this);

        mTitle = (EditText) findViewById(R.id.edittext_sendbbs_title);
        mContent = (EditText) findViewById(R.id.edittext_sendbbs_content);
        mPics = (LinearLayout) findViewById(R.id.linearlayout_sendbbs_pics);
        findViewById(R.id.textview_sendbbs_addpic).setOnClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_sendbbs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imgview_titlebar_back:
            finish();
            break;
        case R.id.textview_sendbbs_addpic:
            // ACTION_GET_CONTENT with an image type lets an installed picker return one image URI.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
            break;
        case R.id.textview_titlebar_more:
            // Trimmed first, so input made only of spaces counts as empty.
            String title = mTitle.getText().toString().trim();
            String content = mContent.getText().toString().trim();
            // The title is checked before the content, so only one warning shows at a time.
            if (title.length() == 0) {
                showToast(R.drawable.prompt_warn, "标题不能为空");
            } else if (content.length() == 0) {
                showToast(R.drawable.prompt_warn, "内容不能为空");
            } else {
                HashMap<String, String> paramHashMap = new HashMap<String, String>();
                paramHashMap.put("group_id", mGroupId);
                paramHashMap.put("title", title);
                paramHashMap.put("content", content);
                // The images are handed over before the request starts, so they are sent with it.
                mSendBBSModel.putBitmapInTask(mBitmaps);
                // The loading view stays visible until onSuccess or onFail hides it.
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.startLoading();
                mSendBBSModel.getDataFromServerByType(SendBBSModel.TYPE_SEND_BBS, paramHashMap);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and replies without a URI are ignored silently.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = null;
        try {
            Uri uri = data.getData();
            InputStream in = getContentResolver().openInputStream(uri);
            // Any exception while opening or decoding is swallowed and leaves bitmap null, which
            // the check below reports.
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
        }
        if (bitmap == null) {
            showToast(R.drawable.prompt_error, "图片读取失败");
            return;
        }
        // The key is built before insertion, so with two images already stored the new one becomes
        // pic2.
        mBitmaps.put("pic" + mBitmaps.size(), bitmap);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(bitmap);
        // The preview is as tall as the row, and adjustViewBounds keeps the image's aspect ratio
        // when setting its width.
        mPics.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void showToast(int icon, String msg) {
        ToastInfo toast = ToastInfo.getInstance(this);
        // A null message is shown as an empty string.
        toast.setView(getLayoutInflater(), icon, msg == null ? "" : msg);
        toast.show(0);
    }

    @Override
    public void onSuccess(int statusCode, Object result) {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
        // Without a SENDBBSEntity that carries a status, the loading view is hidden but the screen
        // stays open and no message appears.
        if (result instanceof SENDBBSEntity && ((SENDBBSEntity) result).getStatus() != null) {
            showToast(R.drawable.prompt_correct, ((SENDBBSEntity) result).getStatus().getMsg());
            // 刷新帖子列表
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CommonConstants.BROADCAST_RECEIVE_REFRESH));
            finish();
        }
    }

    @Override
    public void onFail(int taskType, int statusCode, Object result) {
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.stopLoading();
        // A null result shows no toast; otherwise its toString text is shown.
        if (result != null) {
            showToast(R.drawable.prompt_error, result.toString());
        }
    }
}
