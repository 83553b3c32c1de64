/*
 * Offers three ways to choose a new portrait: a recommended image, a camera shot or a gallery
 * pick, and relays the final result to its own caller. The camera writes to a fixed temp file on
 * external storage. Both camera and gallery images are then handed to ImageCropActivity as intent
 * data. Whatever the crop or recommend screen returns becomes this screen's result before it
 * finishes, and the temp file is deleted once cropping ends. Any touch that no view consumes
 * closes the screen.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.zuowen.R;

import java.io.File;

public class ImagePickerActivity extends Activity implements View.OnClickListener {

    /**
     * These request codes tell onActivityResult which child screen is returning.
     */
    private static final int REQUEST_TAKE_PHOTO = 1001;
    private static final int REQUEST_PICK_PHOTO = 1002;
    private static final int REQUEST_CROP_IMAGE = 1003;
    private static final int REQUEST_POPULAR_PHOTO = 1004;
    private static final String CAPTURE_IMAGE_FILE = "camera_temp_image.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_sapi_image_picker);

        findViewById(R.id.sapi_image_picker_item_recommend_photo).setOnClickListener(this);
        findViewById(R.id.sapi_image_picker_item_take_photo).setOnClickListener(this);
        findViewById(R.id.sapi_image_picker_item_pick_photo).setOnClickListener(this);
        // pop_layout gets the listener so it consumes clicks, which then reach the default branch;
        // touches outside it fall to onTouchEvent and dismiss the screen.
        findViewById(R.id.pop_layout).setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(REQUEST_POPULAR_PHOTO == requestCode) {
            setResult(resultCode);
            finish();
        }else if (requestCode == REQUEST_CROP_IMAGE) {
            // Runs after every crop, whether the image came from the camera or the gallery; if no
            // camera shot left a file, nothing is deleted.
            File file = new File(Environment.getExternalStorageDirectory(), CAPTURE_IMAGE_FILE);
            if (file != null && file.exists()) {
                file.delete();
            }
            setResult(resultCode);
            finish();
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode != RESULT_OK) {
                setResult(resultCode);
                finish();
            } else {
                // The camera was told to write to this file through EXTRA_OUTPUT, so the returned
                // intent is not read.
                File tempFile = new File(Environment.getExternalStorageDirectory(), CAPTURE_IMAGE_FILE);
                Uri imageUri = Uri.fromFile(tempFile);
                cropImage(imageUri);
            }
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            if (resultCode != RESULT_OK) {
                setResult(resultCode);
                finish();
            } else if (data.getData() != null) {
                Uri imageUri = data.getData();
                cropImage(imageUri);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sapi_image_picker_item_recommend_photo:
                Intent in = new Intent(this, ImageRecommendActivity.class);
                startActivityForResult(in, REQUEST_POPULAR_PHOTO);
                break;
            case R.id.sapi_image_picker_item_take_photo:
                try {
                    // Without mounted external storage the camera has nowhere to write the temp
                    // file, so the click only shows a toast.
                    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        Toast.makeText(this, R.string.sapi_user_profile_sdcard_unavailable, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File tempFile = new File(Environment.getExternalStorageDirectory(), CAPTURE_IMAGE_FILE);
                    // An old capture is removed first, so the file can only hold the new shot.
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.delete();
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), CAPTURE_IMAGE_FILE)));
                    intent.putExtra("orientation", 0);
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                } catch (Throwable e) {
                }
                break;
            case R.id.sapi_image_picker_item_pick_photo:
                try {
                    Intent photoPickerIntent = null;
                    // API level 19 uses ACTION_PICK on the external images collection, and every
                    // other level uses ACTION_GET_CONTENT for any image type. In both branches a
                    // failure to start the picker is caught and the click does nothing.
                    if (Build.VERSION.SDK_INT == 19) {
                        photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, REQUEST_PICK_PHOTO);
                    } else {
                        photoPickerIntent = new Intent();
                        photoPickerIntent.setType("image/*");
                        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(photoPickerIntent, REQUEST_PICK_PHOTO);
                    }
                } catch (Throwable e) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void cropImage(Uri imageUri) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.setData(imageUri);
        startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }
}
