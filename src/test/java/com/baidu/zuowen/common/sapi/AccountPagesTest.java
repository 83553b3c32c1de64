package com.baidu.zuowen.common.sapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.kspush.server.PushServer;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.zuowen.R;
import com.baidu.zuowen.SignIn;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.zuowen.common.sapi.v6.activity.FastRegActivity;
import com.baidu.zuowen.common.sapi.v6.activity.ForgetPwdActivity;
import com.baidu.zuowen.common.sapi.v6.activity.ImageCropActivity;
import com.baidu.zuowen.common.sapi.v6.activity.ImagePickerActivity;
import com.baidu.zuowen.common.sapi.v6.activity.ImageRecommendActivity;
import com.baidu.zuowen.common.sapi.v6.activity.LoginActivity;
import com.baidu.zuowen.common.sapi.v6.activity.LoginWithUsernameActivity;
import com.baidu.zuowen.common.sapi.v6.activity.ModifyPwdActivity;
import com.baidu.zuowen.common.sapi.v6.activity.OperationRecordActivity;
import com.baidu.zuowen.common.sapi.v6.activity.QuickUserRegActivity;
import com.baidu.zuowen.common.sapi.v6.activity.RegisterActivity;
import com.baidu.zuowen.common.sapi.v6.activity.SinaSSOLoginActivity;
import com.baidu.zuowen.common.sapi.v6.activity.SmsLoginActivity;
import com.baidu.zuowen.common.sapi.v6.activity.SocialLoginActivity;
import com.baidu.zuowen.common.sapi.v6.activity.UniteBindActivity;
import com.baidu.zuowen.common.sapi.v6.activity.UniteVerifyActivity;
import com.baidu.zuowen.common.sapi.v6.activity.UserProfileActivity;
import com.baidu.zuowen.common.sapi.v6.activity.VoiceLicenseActivity;
import com.baidu.zuowen.common.sapi.v6.activity.accountmgr.AccountMgrActivity;
import com.baidu.zuowen.server.ZuowenServer;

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
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The sign-in SDK's account pages, and picking, cropping and setting a portrait. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        ZuowenServer.shared();
        PushServer.shared();
    }

    @Test
    public void eachAccountPageOpensForTheSignedInUser() {
        SignIn.as("页面同学");
        String bduss = SapiInfoHelper.getInstance().getBduss();

        UserProfileActivity profile = start(UserProfileActivity.class, null, null);
        assertEquals("帐号资料", text(profile, R.id.title));
        assertEquals("页面同学", text(profile, R.id.sapi_username));

        AccountMgrActivity accounts = start(AccountMgrActivity.class, null, null);
        ListView list = (ListView) accounts.findViewById(R.id.account_list);
        assertEquals(2, list.getAdapter().getCount()); // the account and the "add" footer
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("页面同学", ((TextView) row.findViewById(R.id.label_username)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.icon_cur_account).getVisibility());
        list.performItemClick(null, 1, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());

        for (Class<? extends Activity> page : Arrays.asList(OperationRecordActivity.class,
                VoiceLicenseActivity.class, ForgetPwdActivity.class)) {
            Activity shown = start(page, "EXTRA_BDUSS", bduss);
            assertFalse(page.getSimpleName(), shown.isFinishing());
        }
        Activity verify = start(UniteVerifyActivity.class, UniteVerifyActivity.EXTRA_VERIFY_TOKEN, "t1");
        assertTrue(webView(verify).submit("页面同学"));
        assertEquals("帐号页面同学绑定成功", ShadowToast.getTextOfLatestToast());

        Activity password = start(ModifyPwdActivity.class, ModifyPwdActivity.EXTRA_BDUSS, bduss);
        assertTrue(webView(password).submit("新密码"));
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(SapiInfoHelper.getInstance().isLogin());
        assertTrue(password.isFinishing());
    }

    @Test
    public void pagesThatNeedTheSessionRefuseWithoutIt() {
        for (Class<? extends Activity> page : Arrays.asList(ModifyPwdActivity.class, OperationRecordActivity.class)) {
            assertTrue(start(page, null, null).isFinishing());
            assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        }
        for (Class<? extends Activity> page : Arrays.asList(UniteBindActivity.class, UniteVerifyActivity.class)) {
            assertTrue(start(page, null, null).isFinishing());
            assertEquals("参数错误，无法绑定", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theSdkSignInPagesSignInAndClose() {
        for (Class<? extends Activity> page : Arrays.asList(RegisterActivity.class, SmsLoginActivity.class,
                QuickUserRegActivity.class, SinaSSOLoginActivity.class, LoginWithUsernameActivity.class)) {
            SapiAccountManager.getInstance().logout();
            Activity shown = start(page, null, null);
            assertTrue(page.getSimpleName(), webView(shown).submit(page.getSimpleName()));
            assertEquals(page.getSimpleName(), SapiAccountManager.getInstance().getSession().displayname);
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            assertTrue(shown.isFinishing());
        }
        Activity fastReg = start(FastRegActivity.class, null, null);
        webView(fastReg).submit("快注同学");
        assertEquals(SocialLoginActivity.RESULT_AUTH_SUCCESS, shadowOf(fastReg).getResultCode());
    }

    @Test
    public void aPortraitIsPickedCroppedAndSetOrChosenFromTheRecommended() throws Exception {
        SignIn.as("头像同学");
        String bduss = SapiInfoHelper.getInstance().getBduss();
        ImagePickerActivity picker = start(ImagePickerActivity.class, null, null);
        picker.findViewById(R.id.sapi_image_picker_item_pick_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File photo = new File(app.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult cropping = shadowOf(picker).getNextStartedActivityForResult();
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropping.intent).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) crop.findViewById(R.id.sapi_image_crop_view)).getChildAt(0);
        waitFor(() -> shown.getDrawable() != null);
        crop.findViewById(R.id.image_corp_save).performClick();
        waitFor(crop::isFinishing);
        assertEquals("头像设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(picker).receiveResult(cropping.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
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
        waitFor(() -> portrait[0] != null);
        long cropped = new File(portrait[0]).length();
        assertTrue(cropped > 0);

        ImageRecommendActivity recommend = start(ImageRecommendActivity.class, null, null);
        GridView grid = (GridView) recommend.findViewById(R.id.sapi_image_recommend_gridView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 2);
        assertEquals(View.INVISIBLE, recommend.findViewById(R.id.title_btn_right).getVisibility());
        grid.performItemClick(null, 2, 2);
        recommend.findViewById(R.id.title_btn_right).performClick();
        waitFor(recommend::isFinishing);
        assertEquals("头像设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(recommend).getResultCode());
        assertTrue(new File(portrait[0]).length() != cropped);
    }

    @Test
    public void anImageThatCannotBeReadClosesTheCropWithoutAResult() throws Exception {
        SignIn.as("头像乙");
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class,
                new Intent(app, ImageCropActivity.class).setData(Uri.parse("content://media/external/images/404"))).setup().get();
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    private <T extends Activity> T start(Class<T> page, String key, String value) {
        Intent intent = new Intent(app, page);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static SapiWebView webView(Activity activity) {
        SapiWebView view = (SapiWebView) activity.findViewById(R.id.sapi_webview);
        if (view == null) { // LoginWithUsernameActivity builds its web view in code
            view = (SapiWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        }
        assertNotNull(view);
        return view;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
