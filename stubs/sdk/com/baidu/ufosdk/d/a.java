// Stand-in for the outside feedback SDK (com.baidu.ufosdk): the client id and the FAQ page, asked of its service.
package com.baidu.ufosdk.d;

import android.content.Context;
import android.net.Uri;

import com.baidu.android.common.util.CommonParam;
import com.baidu.ufosdk.UfoSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The service is the server setting (system property "zuowen.server", as for the update SDK):
 * GET {server}/ufosdk/clientid?cuid=D gives this device's client id in the app server's envelope
 * ({"status":{"code":0,..},"data":{"clientid":".."}}), GET {server}/ufosdk/faq?clientid=C&username=N
 * the FAQ page (HTML). Without a setting or an answer the client id stays "" and the page is null,
 * which leaves the FAQ screen's "no network" view.
 */
public class a {
    private static final String SERVER_PROPERTY = "zuowen.server";

    /** Finds this device's client id at the service; runs on the calling thread, not the main one. */
    public static void a(Context context) {
        if (UfoSDK.clientid.length() == 0) {
            String body = fetch(Uri.parse(System.getProperty(SERVER_PROPERTY) + "/ufosdk/clientid").buildUpon()
                    .appendQueryParameter("cuid", CommonParam.getCUID(context)).build().toString());
            try {
                JSONObject reply = body == null ? null : new JSONObject(body);
                if (reply != null && reply.getJSONObject("status").getInt("code") == 0) {
                    UfoSDK.clientid = reply.getJSONObject("data").getString("clientid");
                }
            } catch (JSONException e) {
                // no client id from a bad answer
            }
        }
    }

    /** The FAQ page, or null without a client id or an answer. */
    public static String c(Context context) {
        if (UfoSDK.clientid.length() == 0) {
            return null;
        }
        Uri.Builder url = Uri.parse(System.getProperty(SERVER_PROPERTY) + "/ufosdk/faq").buildUpon()
                .appendQueryParameter("clientid", UfoSDK.clientid);
        if (UfoSDK.currentUserName != null) {
            url.appendQueryParameter("username", UfoSDK.currentUserName);
        }
        return fetch(url.build().toString());
    }

    private static String fetch(String url) {
        if (System.getProperty(SERVER_PROPERTY) == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return new String(in.readAllBytes(), "UTF-8");
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
