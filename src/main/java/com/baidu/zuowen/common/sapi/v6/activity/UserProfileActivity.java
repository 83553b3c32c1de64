/*
 * Shows the signed-in account's username and portrait and lets the user pick a new portrait.
 * setupViews wires the rows and calls getPortrait. getPortrait either downloads from a known
 * portraitUrl, or first asks the account service for user info using the session's bduss, then
 * stores the returned URL and calls itself again to download. onResume refreshes the username from
 * the current session whenever the screen returns to the foreground. A progress dialog covers the
 * download and is dismissed when the image callback completes or the activity stops.
 */
package com.baidu.zuowen.common.sapi.v6.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloudsdk.common.imgloader.AsyncImageLoader;
import com.baidu.cloudsdk.common.imgloader.ImageManager;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.zuowen.R;
import com.baidu.zuowen.common.sapi.v6.TitleActivity;

import java.io.File;

public class UserProfileActivity extends TitleActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult tells the returning screens apart
     * by them.
     */
    private static final int REQUEST_PICK_IMAGE = 1001;
    private static final int REQUEST_FILL_USERNAME = 1002;
    public static final int UPLOAD_IMAGE_WIDTH = 160;
    public static final int UPLOAD_IMAGE_HEIGHT = 160;
    /**
     * Passed to setMaxNumOfPixels before each portrait load to cap the pixel count of the decoded
     * image.
     */
    public static final int UPLOAD_IMAGE_MAX_SIZE = 104857;
    
    private TextView usernameText;
    private ImageView portraitImage;
    /**
     * Set from getUserInfo; once it is set, later getPortrait calls skip the network lookup and go
     * straight to the download.
     */
    private String portraitUrl;
    private ProgressDialog progressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_user_profile);
        setupViews();
    }
    
    @Override
    protected void setupViews() {
        super.setupViews();
        this.setBtnVisibility(0, View.INVISIBLE);
        setTitleText(R.string.sapi_user_profile_title_label);

        final View portraitLi = findViewById(R.id.user_profile_portrait_li);
        final View usernameLi = findViewById(R.id.user_profile_username_li);
        
        portraitLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker returns through onActivityResult with REQUEST_PICK_IMAGE, which
                // reloads the portrait.
                startActivityForResult(new Intent(UserProfileActivity.this, ImagePickerActivity.class), REQUEST_PICK_IMAGE);
            }
        });
        
        usernameLi.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

            }
        });
        
        usernameText = (TextView) findViewById(R.id.sapi_username);
        portraitImage = (ImageView) findViewById(R.id.sapi_portrait);
        
        getPortrait();
    }

    private void getPortrait() {
        // Two-step flow: with no known URL the user-info request runs first, and its success
        // callback calls this method again, which then takes the download branch.
        if (!TextUtils.isEmpty(portraitUrl)) {
            downloadPortrait(portraitUrl);
        } else {
            // The session is dereferenced for bduss, so a signed-in session must exist when this
            // screen loads.
            SapiAccount session = SapiAccountManager.getInstance().getSession();
            SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
                @Override
                public void onSuccess(GetUserInfoResult result) {
                    // An empty portrait in the result ends the flow quietly, with no download and
                    // no toast.
                    if (!TextUtils.isEmpty(result.portrait)) {
                        portraitUrl = result.portrait;
                        getPortrait();
                    }
                }
                
                @Override
                public void onStart() {
                    
                }
                
                @Override
                public void onFinish() {
                    
                }
                
                @Override
                public void onFailure(GetUserInfoResult result) {
                    // Formats the message followed by the code in parentheses; for example,
                    // message "X" with code 3 shows "X(3)".
                    Toast.makeText(UserProfileActivity.this, String.format("%s(%d)", result.getResultMsg(), result.getResultCode()), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onBdussExpired(GetUserInfoResult result) {
                    Toast.makeText(UserProfileActivity.this, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }, session.bduss);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The username is read again on every resume, so a name changed elsewhere shows on return.
        // An empty name leaves the current text unchanged.
        String username = SapiAccountManager.getInstance().getSession().username;
        if (!TextUtils.isEmpty(username)) {
            usernameText.setText(username);
        }
    }
    
    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();
        this.finish();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen closes any open download dialog so it does not stay on screen.
        dismissDialog();
    }
    
    private void dismissDialog() {
        if (progressDialog != null && !isFinishing()) {
            progressDialog.dismiss();
        }
    }
    
    @SuppressWarnings("deprecation")
    private void downloadPortrait(String url) {
        // Deletes the cached copy for this URL before loading, so a new portrait at the same URL
        // is fetched again instead of read from the cache.
        File cacheFile = new File(ImageManager.getInstance().getCachedFilePath(Uri.parse(url)));
        if(cacheFile.exists()){
            cacheFile.delete();
        }
        ImageManager.clean();
        ImageManager.getInstance().setMaxNumOfPixels(UPLOAD_IMAGE_MAX_SIZE);
        // The dialog is shown only while the activity is not finishing, since a dialog cannot be
        // attached to a closing window.
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.sapi_user_profile_downloading), true);
        }
        ImageManager.getInstance().loadImage(UserProfileActivity.this, Uri.parse(portraitUrl), new AsyncImageLoader.IAsyncImageLoaderListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                // A null bitmap means the load failed. Either way the dialog is dismissed
                // afterwards.
                if (bitmap == null) {
                    Toast.makeText(UserProfileActivity.this, R.string.sapi_user_profile_download_failed, Toast.LENGTH_SHORT).show();
                } else {
                    portraitImage.setImageBitmap(bitmap);
                }
                dismissDialog();
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // After a successful pick, getPortrait runs again. With portraitUrl already set it
        // downloads from that URL, and the cache deletion above makes it fetch a fresh copy.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            getPortrait();
        } else if (requestCode == REQUEST_FILL_USERNAME && resultCode == RESULT_OK) {
            // Appends the current session's displayname to the success text.
            Toast.makeText(UserProfileActivity.this, getString(R.string.sapi_user_profile_fill_username_success) + SapiAccountManager.getInstance().getSession().displayname, Toast.LENGTH_SHORT).show();
        }
    }

}
