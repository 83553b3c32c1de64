/*
 * Loads the image passed as intent data, lets the user crop a square from it, and uploads the crop
 * as the account portrait. Once the bitmap arrives it is shown with its EXIF data and locked to a
 * 1:1 ratio. Save takes the cropped bitmap on the main thread, then scales and JPEG-compresses it
 * in an AsyncTask. It sends the bytes with the session's bduss, ptoken and stoken. Success sets
 * RESULT_OK and finishes, and cancel sets RESULT_CANCELED; upload failures only show a toast and
 * leave the screen open, so the user can retry.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.cloudsdk.common.imgloader.AsyncImageLoader;
import com.baidu.cloudsdk.common.imgloader.ImageManager;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.zuowen.R;
import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageCropActivity extends Activity {
    private CropImageView cropImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image manager is configured before setupViews starts the load, so the 1024*1024
        // pixel limit applies to this image; ImageRecommendActivity sets its own limit on the same
        // getInstance object.
        ImageManager.clean();
        ImageManager.getInstance().setMaxNumOfPixels(1024*1024);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.layout_sapi_image_crop);
        cropImageView = (CropImageView) findViewById(R.id.sapi_image_crop_view);
        final Button btnSelect = (Button) findViewById(R.id.image_corp_save);
        final Button btnCancel = (Button) findViewById(R.id.image_corp_cancel);

        ImageManager.getInstance().loadImage(ImageCropActivity.this, this.getIntent().getData(), new AsyncImageLoader.IAsyncImageLoaderListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                // A failed load closes the screen without calling setResult, so the caller
                // receives the default canceled result.
                if(bitmap == null) {
                    finish();
                } else {
                    ExifInterface exif = null;
                    try {
                        // EXIF is read from the URI's path component; on IOException exif stays
                        // null and the bitmap is passed without it.
                        String imagePath = ImageCropActivity.this.getIntent().getData().getPath();
                        exif = new ExifInterface(imagePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    cropImageView.setImageBitmap(bitmap, exif);
                    cropImageView.setFixedAspectRatio(true);
                    cropImageView.setAspectRatio(1, 1);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePortrait();
            }
        });
    }

    /**
     * 保存裁剪图片
     */
    private void savePortrait() {
        new AsyncTask<Bitmap, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Bitmap... params) {
                byte[] picture = null;
                if(params != null && params.length > 0 && params[0] != null) {
                        Bitmap origin = params[0];
                        // Every crop is resized to the fixed upload dimensions from
                        // UserProfileActivity, whatever the crop's own size.
                        origin = Bitmap.createScaledBitmap(origin, UserProfileActivity.UPLOAD_IMAGE_WIDTH,
                                UserProfileActivity.UPLOAD_IMAGE_HEIGHT, true);
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        int quality = 100;
                        origin.compress(Bitmap.CompressFormat.JPEG, quality, os);
                        // Quality halves with integer division until the JPEG fits within 104857
                        // bytes: 100, 50, 25, 12, 6, 3, 1, 0. At 0 the loop stops even if the
                        // output is still larger, and that last output is sent.
                        while (os.toByteArray().length > 104857 && quality > 0) {
                            quality /= 2;
                            os.reset();
                            origin.compress(Bitmap.CompressFormat.JPEG, quality, os);
                        }

                        // createScaledBitmap can return the source itself when the size already
                        // matches, so only a new copy is recycled and the crop bitmap passed in is
                        // left alone.
                        if (origin != null && origin != params[0]) {
                            origin.recycle();
                        }

                        picture = os.toByteArray();
                }
                return picture;
            }

            @Override
            protected void onPostExecute(byte[] picture) {
                // A null result means no cropped bitmap was available, and then nothing is
                // uploaded.
                if (picture != null) {
                    SapiAccount account = SapiAccountManager.getInstance().getSession();
                    SapiAccountManager.getInstance().getAccountService().setPortrait(new SapiCallBack<SapiResponse>() {
                        @Override
                        public void onSuccess(SapiResponse response) {
                            Toast.makeText(ImageCropActivity.this, R.string.sapi_user_profile_upload_success, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onNetworkFailed() {
                            Toast.makeText(ImageCropActivity.this, R.string.sapi_user_profile_upload_no_network, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSystemError(int errCode) {
                            // Three known error codes get fixed messages and any other code a
                            // generic one; the code is always appended after a colon.
                            String message = "";
                            switch (errCode) {
                                case 160103:
                                    message = "用户登录状态失效，请重新登录";
                                    break;
                                case 1605001:
                                    message = "上传头像格式错误";
                                    break;
                                case 1605002:
                                    message = "系统错误";
                                    break;
                                default:
                                    message = "未知错误";
                                    break;
                            }
                            message = message + "：" + errCode;
                            Toast.makeText(ImageCropActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }, account.bduss, account.ptoken, account.stoken, picture, null);
                }
            }
        }.execute(cropImageView.getCroppedImage());
    }
}
