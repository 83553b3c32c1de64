/*
 * Drives the account pages by building each one directly from an intent. Fast registration ends
 * with an auth-success result. Verification finishes at once without a token, and with one it
 * binds the name just registered. A portrait goes from the gallery pick through cropping to the
 * account, and is then replaced by a recommended image. Robolectric records started activities
 * without running them, so each result is carried from the page that produced it to its caller by
 * hand with receiveResult. Tests that need a session sign in under their own name, and signOut
 * after every test ends it.
 */
package com.baidu.zuowen.common.sapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.activity.FastRegActivity;
import com.baidu.zuowen.common.sapi.v6.activity.ImageCropActivity;
import com.baidu.zuowen.common.sapi.v6.activity.ImagePickerActivity;
import com.baidu.zuowen.common.sapi.v6.activity.ImageRecommendActivity;
import com.baidu.zuowen.common.sapi.v6.activity.SocialLoginActivity;
import com.baidu.zuowen.common.sapi.v6.activity.UniteVerifyActivity;
import com.baidu.zuowen.ui.user.Me;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The login's fast registration and verification pages (job 4), and picking, cropping and setting a portrait (job 32). */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * One application for the whole run; start() builds every page's intent against it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        Me.servers();
    }

    @After
    public void signOut() {
        SignIn.out(); // also waits for the push client's replies
    }

    @Test
    public void theLoginsFastRegistrationAndVerificationPages() {
        Activity fastReg = start(FastRegActivity.class, null, null);
        webView(fastReg).submit("快注同学");
        // Submitting a name in the page's web view completes the registration, and the page
        // records auth success as its result code.
        assertEquals(SocialLoginActivity.RESULT_AUTH_SUCCESS, shadowOf(fastReg).getResultCode());

        // Without a verify token, the page finishes during setup and shows the error toast checked
        // next.
        assertTrue(start(UniteVerifyActivity.class, null, null).isFinishing());
        assertEquals("参数错误，无法绑定", ShadowToast.getTextOfLatestToast());
        Activity verify = start(UniteVerifyActivity.class, UniteVerifyActivity.EXTRA_VERIFY_TOKEN, "t1");
        // Relies on the registration above, so these two steps must stay in this order within the
        // test.
        assertTrue(webView(verify).submit("快注同学")); // the account just registered
        assertEquals("帐号快注同学绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPortraitIsPickedCroppedAndSetOrChosenFromTheRecommended() throws Exception {
        SignIn.as("头像同学");
        // The session token is captured now and used to fetch the user info once the portrait has
        // been set.
        String bduss = SapiInfoHelper.getInstance().getBduss();
        ImagePickerActivity picker = start(ImagePickerActivity.class, null, null);
        picker.findViewById(R.id.sapi_image_picker_item_pick_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // A 320×240 solid-colour PNG in the app's files dir acts as the picked gallery image,
        // returned as a file URI.
        File photo = new File(app.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A successful gallery result makes the picker start the crop page for a result, and that
        // intent builds the crop activity.
        ShadowActivity.IntentForResult cropping = shadowOf(picker).getNextStartedActivityForResult();
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropping.intent).setup().get();
        // The crop view's first child holds the image; waiting for its drawable means the picked
        // file has been decoded before save is pressed.
        ImageView shown = (ImageView) ((ViewGroup) crop.findViewById(R.id.sapi_image_crop_view)).getChildAt(0);
        Me.until(() -> shown.getDrawable() != null);
        crop.findViewById(R.id.image_corp_save).performClick();
        Me.until(crop::isFinishing);
        assertEquals("头像设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Feeding RESULT_OK back from the crop makes the picker finish with RESULT_OK itself.
        shadowOf(picker).receiveResult(cropping.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // A one-element array lets the anonymous callback pass the portrait path out to the test
        // thread, which polls it.
        String[] portrait = new String[1];
        SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
            public void onStart() {
            }

            public void onFinish() {
            }

            public void onSuccess(GetUserInfoResult result) {
                portrait[0] = result.portrait;
            }

            public void onFailure(GetUserInfoResult result) {
            }

            public void onBdussExpired(GetUserInfoResult result) {
            }
        }, bduss);
        Me.until(() -> portrait[0] != null);
        // The portrait is read as a local file, and its size after cropping is kept for comparison
        // with the recommended image.
        long cropped = new File(portrait[0]).length();
        assertTrue(cropped > 0);

        ImageRecommendActivity recommend = start(ImageRecommendActivity.class, null, null);
        GridView grid = (GridView) recommend.findViewById(R.id.sapi_image_recommend_gridView);
        // More than two items are required because position 2 is clicked below.
        Me.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
        // The confirm button starts out invisible, before any item is picked.
        assertEquals(View.INVISIBLE, recommend.findViewById(R.id.title_btn_right).getVisibility());
        grid.performItemClick(null, 2, 2);
        recommend.findViewById(R.id.title_btn_right).performClick();
        Me.until(recommend::isFinishing);
        assertEquals("头像设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(recommend).getResultCode());
        // Only a change in file length is checked, since the recommended image is written to the
        // same path as the cropped one.
        assertTrue(new File(portrait[0]).length() != cropped);
    }

    @Test
    public void anImageThatCannotBeReadClosesTheCropWithoutAResult() throws Exception {
        SignIn.as("头像乙");
        // A content URI with no data behind it; the crop page has to finish by itself with
        // RESULT_CANCELED.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class,
                new Intent(app, ImageCropActivity.class).setData(Uri.parse("content://media/external/images/404"))).setup().get();
        Me.until(crop::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    /**
     * Builds and sets up a page with at most one string extra; a null key adds none.
     */
    private <T extends Activity> T start(Class<T> page, String key, String value) {
        Intent intent = new Intent(app, page);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static SapiWebView webView(Activity activity) {
        return (SapiWebView) activity.findViewById(R.id.sapi_webview);
    }
}
