/*
 * Shows the user's current portrait and a grid of preset portraits from the account service, and
 * saves the one the user taps. Setup starts two independent requests. User info yields a portrait
 * URL that is downloaded into the preview, and the preset list fills the grid. Tapping a cell
 * records it in selectedItem, previews it in the same ImageView and reveals the right button,
 * which sends its series and num for the session's bduss. The left button leaves directly or, when
 * a pick is unsaved, asks first; RESULT_OK is returned only after a successful save.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.cloudsdk.common.imgloader.AsyncImageLoader;
import com.baidu.cloudsdk.common.imgloader.ImageManager;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetPopularPortraitsCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SetPopularPortraitCallback;
import com.baidu.sapi2.dto.SetPopularPortraitDTO;
import com.baidu.sapi2.result.GetPopularPortraitsInfoResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SetPopularPortraitResult;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.TitleActivity;
import com.baidu.zuowen.common.sapi.v6.adapters.RecommendImageGridAdapter;
import com.baidu.zuowen.common.sapi.v6.view.RecommendImageAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 从推荐头像中选择用户头像
 */
public class ImageRecommendActivity extends TitleActivity {
    private ImageView imageView;
    private GridView gridView;
    private ProgressDialog progressDialog;
    /**
     * Empty until user info returns a portrait URL; getCurrentPortrait checks it to choose between
     * fetching info and downloading.
     */
    private String portraitUrl;
    /**
     * Null until a grid cell is tapped; the right button stays hidden while it is null.
     */
    private RecommendImageGridAdapter.Item selectedItem;
    /**
     * Set only by a successful save, and read by the left button to choose RESULT_OK.
     */
    private boolean successSaved;
    private boolean finishCurrent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_image_recommend);
        // The loader's pixel limit is set to 128*128 and its memory cache size to 100 before
        // setupViews starts any load; ImageCropActivity sets a larger limit on the same
        // getInstance object.
        ImageManager.getInstance().setMaxNumOfPixels(128 * 128);
        ImageManager.getInstance().setMaxMemCacheSize(100);
        setupViews();
        successSaved = false;
        finishCurrent = false;
    }

    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        // An unsaved pick asks first. Confirm runs the same save as the right button, which
        // finishes only on success, and cancel leaves with RESULT_CANCELED. A dismissal that is
        // neither leaves the screen open.
        if (selectedItem != null && !successSaved) {
            final RecommendImageAlertDialog dialog = new RecommendImageAlertDialog(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dialog.isConfirm()) {
                        finishCurrent = true;
                        onRightBtnClick();
                    } else if (dialog.isCancel()) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            });
            dialog.show();
        } else if (successSaved) {
            setResult(RESULT_OK);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        SetPopularPortraitDTO dto = new SetPopularPortraitDTO();
        dto.bduss = account.bduss;
        // Requires selectedItem to be set: the right button is shown only after a grid tap, and
        // the dialog path runs only when selectedItem is non-null.
        dto.series = selectedItem.getSeries();
        dto.num = selectedItem.getNum();
        SapiAccountManager.getInstance().getAccountService().setPopularPortrait(new SetPopularPortraitCallback() {
            @Override
            public void onSuccess(SetPopularPortraitResult result) {
                Toast.makeText(ImageRecommendActivity.this, R.string.sapi_user_profile_upload_success, Toast.LENGTH_LONG).show();
                successSaved = true;
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(SetPopularPortraitResult result) {
                // On failure the server message is shown and the screen stays open, so the save
                // can be retried.
                Toast.makeText(ImageRecommendActivity.this, result.getResultMsg(), Toast.LENGTH_LONG).show();
            }
        }, dto);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        if (selectedItem == null) {
            // The left button is always shown, and the right one only once an item is selected.
            setBtnVisibility(View.VISIBLE, View.INVISIBLE);
        } else {
            setBtnVisibility(View.VISIBLE, View.VISIBLE);
        }
        setTitleText(R.string.sapi_image_recommend_title_text);
        mRightBtn.setText(R.string.sapi_image_recommend_right_button_text);

        imageView = (ImageView) findViewById(R.id.sapi_image_recommend_imageView);
        gridView = (GridView) findViewById(R.id.sapi_image_recommend_gridView);
        // Both requests start here and may complete in either order; the portrait fills imageView
        // and the preset list fills gridView.
        getCurrentPortrait();
        getPopularPortraits();
    }

    /**
     * 获取sapi预制头像列表
     */
    private void getPopularPortraits() {
        SapiAccount account = SapiAccountManager.getInstance().getSession();
        SapiAccountManager.getInstance().getAccountService().getPopularPortraitsInfo(new GetPopularPortraitsCallback() {
            @Override
            public void onSuccess(GetPopularPortraitsInfoResult result) {
                // Items are built in the server's order, each with its url, series, num and myItem
                // flag.
                List<RecommendImageGridAdapter.Item> itemList = new ArrayList<RecommendImageGridAdapter.Item>(result.popularPortraitsInfoList.size());
                for (GetPopularPortraitsInfoResult.PopularPortraitsInfo info : result.popularPortraitsInfoList) {
                    itemList.add(new RecommendImageGridAdapter.Item(info.url, info.series, info.num, info.myItem));
                }
                final List<RecommendImageGridAdapter.Item> items = itemList;
                final RecommendImageGridAdapter adapter = new RecommendImageGridAdapter(ImageRecommendActivity.this, items);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // The tapped item is taken from items by the row id the adapter reports,
                        // while the highlight uses position.
                        selectedItem = items.get((int) id);
                        setBtnVisibility(View.VISIBLE, View.VISIBLE);
                        // The preview replaces whatever current portrait was shown in imageView.
                        ImageManager.getInstance().loadImage(ImageRecommendActivity.this, selectedItem.getImageUri(), new AsyncImageLoader.IAsyncImageLoaderListener() {
                            @Override
                            public void onComplete(Bitmap bitmap) {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                        adapter.setSelectPos(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(GetPopularPortraitsInfoResult result) {
                Toast.makeText(ImageRecommendActivity.this, result.getResultMsg(), Toast.LENGTH_LONG).show();
            }
        }, account.bduss);
    }

    /**
     * 获取用户当前头像
     */
    private void getCurrentPortrait() {
        // Two-step lookup. With no URL yet it requests user info, stores the portrait URL and
        // calls itself again, and that second call downloads the image. An empty portrait in the
        // reply ends the chain with nothing shown.
        if (!TextUtils.isEmpty(portraitUrl)) {
            downloadPortrait(portraitUrl);
        } else {
            // Any exception while reading the session or starting the request is swallowed, and
            // the preview stays empty.
            try {
                SapiAccount account = SapiAccountManager.getInstance().getSession();
                SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
                    @Override
                    public void onSuccess(GetUserInfoResult result) {
                        if (result != null && !TextUtils.isEmpty(result.portrait)) {
                            portraitUrl = result.portrait;
                            getCurrentPortrait();
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onBdussExpired(GetUserInfoResult result) {
                        Toast.makeText(ImageRecommendActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(GetUserInfoResult result) {
                        Toast.makeText(ImageRecommendActivity.this, String.format("%s(%d)", result.getResultMsg(), result.getResultCode()), Toast.LENGTH_SHORT).show();
                    }
                }, account.bduss);
            } catch (Exception e) {
            }
        }
    }

    private void downloadPortrait(final String url) {
        // The progress dialog is shown only while the activity is not finishing, and dismissDialog
        // applies the same check before dismissing it.
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(ImageRecommendActivity.this, null,
                    getString(R.string.sapi_user_profile_downloading), true);
        }

        ImageManager.getInstance().loadImage(ImageRecommendActivity.this, Uri.parse(url), new AsyncImageLoader.IAsyncImageLoaderListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                // A null bitmap means the download failed; the dialog is dismissed in both cases.
                if (bitmap == null) {
                    Toast.makeText(ImageRecommendActivity.this, R.string.sapi_user_profile_download_failed, Toast.LENGTH_SHORT).show();
                } else {
                    imageView.setImageBitmap(null);
                    imageView.setImageBitmap(bitmap);
                    imageView.invalidate();
                }
                dismissDialog();
            }
        });
    }

    private void dismissDialog() {
        // progressDialog stays null if the download began while the activity was finishing, hence
        // the null check.
        if (progressDialog != null && !this.isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
