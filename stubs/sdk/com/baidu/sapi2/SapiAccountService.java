// Stand-in for the outside sign-in SDK (com.baidu.sapi2): the account service, answering from the session.
package com.baidu.sapi2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.GetPopularPortraitsCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SetPopularPortraitCallback;
import com.baidu.sapi2.dto.SetPopularPortraitDTO;
import com.baidu.sapi2.result.GetPopularPortraitsInfoResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SetPopularPortraitResult;
import com.baidu.sapi2.shell.callback.QrAppLoginCallBack;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request is answered only for the bduss of the current session. Portraits are files of the app:
 * the user's own one at files/sapi/portrait_UID (its absolute path is the portrait URL), the
 * popular ones plain single-colour images made on first use. Callbacks arrive on the main thread.
 */
public class SapiAccountService {
    /** The code for a bduss that is not the current session's. */
    private static final int BDUSS_INVALID = 160103;
    private static final int IMAGE_INVALID = 1605001;
    private static final int SYSTEM_ERROR = 1605002;
    private static final String SERIES = "default";
    private static final int[] POPULAR_COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFD54F, 0xFFBA68C8, 0xFF4DB6AC};

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    SapiAccountService() {
    }

    public void getUserInfo(final GetUserInfoCallback callback, String bduss) {
        final SapiAccount session = sessionOf(bduss);
        final GetUserInfoResult result = new GetUserInfoResult();
        if (session != null) {
            File portrait = portraitFile(session.uid);
            result.portrait = portrait.exists() ? portrait.getAbsolutePath() : "";
            result.secureMobile = "";
            result.secureEmail = "";
        } else {
            expired(result);
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                if (session != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onBdussExpired(result);
                }
                callback.onFinish();
            }
        });
    }

    /** Signing in by the device alone is not offered; the caller then ends its wait itself. */
    public boolean deviceLogin(SapiCallBack<SapiResponse> callback) {
        return false;
    }

    /** No sign-in QR code is ever shown by this stand-in, so none can be confirmed. */
    public void qrAppLogin(final QrAppLoginCallBack callback, String sign, String action) {
        final boolean login = SapiAccountManager.getInstance().isLogin();
        onMain(new Runnable() {
            @Override
            public void run() {
                if (login) {
                    callback.onQrCodeInvalid();
                } else {
                    callback.onBdussInvalid();
                }
                callback.onFinish();
            }
        });
    }

    /** Saves an uploaded image (JPEG or any decodable image) as the user's portrait. */
    public void setPortrait(final SapiCallBack<SapiResponse> callback, final String bduss, final String ptoken,
            final String stoken, final byte[] image, String portraitType) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final SapiAccount session = sessionOf(bduss);
                int error = 0;
                if (session == null || !session.ptoken.equals(ptoken) || !session.stoken.equals(stoken)) {
                    error = BDUSS_INVALID;
                } else if (image == null || BitmapFactory.decodeByteArray(image, 0, image.length) == null) {
                    error = IMAGE_INVALID;
                } else {
                    try {
                        Files.write(portraitFile(session.uid).toPath(), image);
                        preferences().edit().remove("portrait_" + session.uid).commit();
                    } catch (IOException e) {
                        error = SYSTEM_ERROR;
                    }
                }
                final int code = error;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            callback.onSuccess(new SapiResponse());
                        } else {
                            callback.onSystemError(code);
                        }
                    }
                });
            }
        });
    }

    public void getPopularPortraitsInfo(final GetPopularPortraitsCallback callback, final String bduss) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                SapiAccount session = sessionOf(bduss);
                final GetPopularPortraitsInfoResult result = new GetPopularPortraitsInfoResult();
                result.popularPortraitsInfoList = new ArrayList<GetPopularPortraitsInfoResult.PopularPortraitsInfo>();
                boolean ok = session != null;
                if (ok) {
                    String chosen = preferences().getString("portrait_" + session.uid, "");
                    try {
                        for (int num = 1; num <= POPULAR_COLORS.length; num++) {
                            GetPopularPortraitsInfoResult.PopularPortraitsInfo info = new GetPopularPortraitsInfoResult.PopularPortraitsInfo();
                            info.url = popularFile(num).getAbsolutePath();
                            info.series = SERIES;
                            info.num = num;
                            info.myItem = chosen.equals(SERIES + "/" + num) ? 1 : 0;
                            result.popularPortraitsInfoList.add(info);
                        }
                    } catch (IOException e) {
                        ok = false;
                        result.setResultCode(SYSTEM_ERROR);
                        result.setResultMsg("系统错误");
                    }
                } else {
                    expired(result);
                }
                final boolean success = ok;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                        if (success) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    public void setPopularPortrait(final SetPopularPortraitCallback callback, final SetPopularPortraitDTO dto) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                SapiAccount session = sessionOf(dto.bduss);
                final SetPopularPortraitResult result = new SetPopularPortraitResult();
                boolean ok = false;
                if (session == null) {
                    expired(result);
                } else if (!SERIES.equals(dto.series) || dto.num < 1 || dto.num > POPULAR_COLORS.length) {
                    result.setResultCode(IMAGE_INVALID);
                    result.setResultMsg("没有这个头像");
                } else {
                    try {
                        Files.write(portraitFile(session.uid).toPath(), Files.readAllBytes(popularFile(dto.num).toPath()));
                        preferences().edit().putString("portrait_" + session.uid, dto.series + "/" + dto.num).commit();
                        ok = true;
                    } catch (IOException e) {
                        result.setResultCode(SYSTEM_ERROR);
                        result.setResultMsg("系统错误");
                    }
                }
                final boolean success = ok;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                        if (success) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private static SapiAccount sessionOf(String bduss) {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        return session != null && session.bduss.equals(bduss) ? session : null;
    }

    private static void expired(com.baidu.sapi2.result.SapiResult result) {
        result.setResultCode(BDUSS_INVALID);
        result.setResultMsg("用户登录状态失效，请重新登录");
    }

    private static android.content.SharedPreferences preferences() {
        return SapiAccountManager.getInstance().getPreferences();
    }

    private static File dir() {
        File dir = new File(SapiAccountManager.getInstance().getConfiguration().context.getFilesDir(), "sapi");
        dir.mkdirs();
        return dir;
    }

    private static File portraitFile(String uid) {
        return new File(dir(), "portrait_" + uid);
    }

    /** A popular portrait: one plain colour, written the first time it is asked for. */
    private static File popularFile(int num) throws IOException {
        File file = new File(dir(), "popular_" + SERIES + "_" + num + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(POPULAR_COLORS[num - 1]);
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        }
        return file;
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
