// Stand-in for the outside update SDK (com.baidu.clientupdate): asks the app's server (stand-in) for the newest version and downloads it.
package com.baidu.clientupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.download.Download;
import com.baidu.clientupdate.download.DownloadState;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The check: GET {server}/clientupdate/check?package=P&versioncode=N&versionname=V,
 * {server} being the system property "zuowen.server" (ServerUrlConstant.SERVER_PROPERTY), N and
 * V the installed version. The server answers with the newest version in the app server's
 * envelope: {"status":{"code":0,"msg":""},"data":{"versioncode":2,"versionname":"1.1",
 * "url":"http://.../zuowen.apk","changelog":"...","force":"0"}} (changelog and force may be left
 * out; force "1" makes the update a must). The update is there when versioncode is greater than
 * the installed one (ClientUpdateInfo.mStatus "1", else "0").
 * The download fetches that url into the app's download folder and broadcasts, with the extra
 * "download" (a Download), STATUS_CHANGE when it starts (DOWNLOADING), ends (FINISH) or stops on
 * an error (PAUSE), and PROGRESS_CHANGE with the extra "progress" (0-100) as it goes.
 */
public class ClientUpdater {
    public static final String PROGRESS_CHANGE = "com.baidu.clientupdate.download.PROGRESS_CHANGE";
    public static final String STATUS_CHANGE = "com.baidu.clientupdate.download.STATUS_CHANGE";
    private static final String SERVER_PROPERTY = "zuowen.server";
    private static final AtomicLong downloadIds = new AtomicLong();
    private static ClientUpdater instance;

    private final Context context;

    private ClientUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClientUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new ClientUpdater(context);
        }
        return instance;
    }

    /** The server stand-in tells apps apart by package alone, so these settings are taken and left. */
    public void setOsName(String osName) {
    }

    public void setTypeId(String typeId) {
    }

    public void setFrom(String from) {
    }

    public void setCfrom(String cfrom) {
    }

    /** Runs the check on the calling thread, which must not be the main one. */
    public void checkUpdate(IClientUpdaterCallback callback) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) {
            callback.onException(error("no update server: " + SERVER_PROPERTY + " is not set"));
            return;
        }
        int versionCode;
        String versionName;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            callback.onException(error(e.toString()));
            return;
        }
        String url = Uri.parse(server + "/clientupdate/check").buildUpon()
                .appendQueryParameter("package", context.getPackageName())
                .appendQueryParameter("versioncode", String.valueOf(versionCode))
                .appendQueryParameter("versionname", versionName)
                .build().toString();
        String body;
        try {
            body = fetch(url);
        } catch (IOException e) {
            callback.onException(error(e.toString()));
            return;
        }
        try {
            JSONObject reply = new JSONObject(body);
            if (reply.getJSONObject("status").getInt("code") != 0) {
                callback.onError(reply);
                return;
            }
            callback.onFetched(reply);
            JSONObject newest = reply.getJSONObject("data");
            ClientUpdateInfo info = new ClientUpdateInfo();
            info.mStatus = newest.getInt("versioncode") > versionCode ? "1" : "0";
            info.mVersionName = newest.getString("versionname");
            info.mDownloadUrl = newest.getString("url");
            info.mChangelog = newest.optString("changelog", "");
            info.mIsForceUpdate = newest.optString("force", "0");
            callback.onCompleted(info, null, null);
        } catch (JSONException e) {
            callback.onError(error("bad reply: " + body));
        }
    }

    /** Downloads the newest version on a thread of its own; nothing happens without a URL. */
    public void startDownload(final ClientUpdateInfo info, String recommandDownload, String appSearchDownload) {
        if (info == null || info.mDownloadUrl == null) {
            return;
        }
        final Download download = new Download();
        download.mId = downloadIds.incrementAndGet();
        download.mSourceKey = context.getPackageName();
        download.mUrl = info.mDownloadUrl;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        download.mSavedPath = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        download.mFileName = context.getPackageName() + "_" + info.mVersionName + ".apk";
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(download);
            }
        }, "clientupdate-download").start();
    }

    private void download(Download download) {
        status(download, DownloadState.DOWNLOADING);
        File file = new File(download.mSavedPath, download.mFileName);
        int progress = -1;
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(download.mUrl).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        int now = total > 0 ? (int) (done * 100 / total) : 0;
                        if (now != progress) {
                            progress = now;
                            send(new Intent(PROGRESS_CHANGE).putExtra("download", copy(download, DownloadState.DOWNLOADING)).putExtra("progress", progress));
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            if (progress != 100) {
                send(new Intent(PROGRESS_CHANGE).putExtra("download", copy(download, DownloadState.DOWNLOADING)).putExtra("progress", 100));
            }
            status(download, DownloadState.FINISH);
        } catch (IOException e) {
            status(download, DownloadState.PAUSE);
        }
    }

    private void status(Download download, DownloadState state) {
        send(new Intent(STATUS_CHANGE).putExtra("download", copy(download, state)));
    }

    /** Each broadcast gets its own Download, as the receiver may read it after the next one. */
    private static Download copy(Download download, DownloadState state) {
        Download copy = new Download();
        copy.mId = download.mId;
        copy.mSourceKey = download.mSourceKey;
        copy.mUrl = download.mUrl;
        copy.mSavedPath = download.mSavedPath;
        copy.mFileName = download.mFileName;
        copy.mState = state;
        return copy;
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
