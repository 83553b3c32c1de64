/*
 * Builds request URLs and WebView cookies that carry the app's common client values: device,
 * account, location, version and screen. Each instance pairs a base url with mParams. mParams is
 * usually prefilled by buildCommonParams and then extended through chained putParam calls. The
 * getters either join url and mParams.toString() for a GET, or hand the two back separately for a
 * POST. setWebViewCookie is static and puts the same values into a map for WKHWebView.initCookie
 * instead of a query string.
 */
package com.baidu.zuowen.net;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.commonx.hybrid.component.WKHWebView;
import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.commonx.reader.utils.DeviceUtils;
import com.baidu.zuowen.commonentity.LocationEntity;
import com.baidu.zuowen.utils.MTJUtil;

import java.util.HashMap;
import java.util.Locale;

public class H5RequestEntity {

    /**
     * Starts as "", so a constructor that never assigns it leaves url empty rather than null.
     */
    private String url = "";

    private RequestParams mParams;

    public H5RequestEntity(String url) {
        mParams = new RequestParams();
        buildCommonParams();
        this.url = url;
    }

    /**
     * Keeps url only when both url and appendString are non-empty. If either is empty, url stays
     * "", unlike the one-argument constructor, which keeps url as given.
     */
    public H5RequestEntity(String url, String appendString) {
        mParams = new RequestParams();
        buildCommonParams();
        if (!TextUtils.isEmpty(appendString) && !TextUtils.isEmpty(url)) {
            this.url = url;
            this.url += appendString;
        }
    }

    /**
     * Passing false skips buildCommonParams, so mParams holds only what putParam adds later.
     */
    public H5RequestEntity(String url, boolean isBuildCommon) {
        mParams = new RequestParams();
        if (isBuildCommon) {
            buildCommonParams();
        }
        this.url = url;
    }

    /**
     * No url is given, so url grows from "": an appendString of "/page" becomes the whole url.
     */
    public H5RequestEntity(boolean withCommonParams, String appendString) {
        mParams = new RequestParams();
        if (withCommonParams) {
            buildCommonParams();
        }
        if (!TextUtils.isEmpty(appendString)) {
            url = url + appendString;
        }
    }

    /**
     * Drops an empty key or a null value but still stores an empty-string value. It returns this
     * either way, so calls chain as putParam(a, x).putParam(b, y).
     */
    public H5RequestEntity putParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    /**
     * Reads the same sources as buildCommonParams but needs no instance. context is only passed on
     * to initCookie, while the device values come from ZuowenApplication.instance().
     */
    public static void setWebViewCookie(Context context, WKHWebView webview) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(NetParamUrlConstant.COMMON_PARAM_KEY_DEVICEID, MTJUtil.getCuid());
        // The dm value is "mac:" plus the Wi-Fi MAC, then " imei:" plus the device id, in one
        // string.
        map.put(NetParamUrlConstant.COMMON_PARAM_KEY_DEVICEMODEL, "mac:" + DeviceUtils.getWifiMacAddress(ZuowenApplication.instance()) + " imei:"
                + DeviceUtils.getDeviceId(ZuowenApplication.instance()));
        map.put(NetParamUrlConstant.COMMON_PARAM_KEY_PLATFORM, "3");
        map.put(NetParamUrlConstant.COMMON_PARAM_KEY_OS_VERSION, DeviceUtils.getSystemVersion());
        map.put(NetParamUrlConstant.COMMON_PARAM_KEY_APPID, "4");
        // Only here is the bduss key upper-cased with the default locale, so the cookie is named
        // "BDUSS" while the query parameter keeps "bduss".
        map.put(NetParamUrlConstant.COMMON_PARAM_KEY_BDUSS.toUpperCase(Locale.getDefault()), SapiInfoHelper.getInstance().getBduss());
        map.put(NetParamUrlConstant.COMMON_PARAM_KEY_LONGITUDE, "" + LocationEntity.getInstance().longitude);
        map.put(NetParamUrlConstant.COMMON_PARAM_KEY_LATITUDE, "" + LocationEntity.getInstance().latitude);
        map.put(NetParamUrlConstant.COMMON_PARAM_KEY_APPVER, "" + DeviceUtils.getAppVersionCode(ZuowenApplication.instance()));
        map.put(NetParamUrlConstant.COMMON_PARAM_KEY_SCREENWIDTH, "" + DeviceUtils.getScreenWidthPx(ZuowenApplication.instance()));
        map.put(NetParamUrlConstant.COMMON_PARAM_KEY_SCREENHEIGHT, "" + DeviceUtils.getScreenHeightPx(ZuowenApplication.instance()));
        map.put(NetParamUrlConstant.COMMON_PARAM_KEY_SCREENDPI, "" + DeviceUtils.getScreenScal(ZuowenApplication.instance()));
        map.put(NetParamUrlConstant.COMMON_PARAM_KEY_DEVICETYPE, "3");
        WKHWebView.initCookie(context, map);
    }

    /**
     * 添加通用参数
     */
    private void buildCommonParams() {
        // Every value is read when the constructor runs, so a later login or location change does
        // not reach an existing instance.
        mParams.put(NetParamUrlConstant.COMMON_PARAM_KEY_DEVICEID, MTJUtil.getCuid());
        mParams.put(NetParamUrlConstant.COMMON_PARAM_KEY_DEVICEMODEL, "mac:" + DeviceUtils.getWifiMacAddress(ZuowenApplication.instance()) + " imei:"
                + DeviceUtils.getDeviceId(ZuowenApplication.instance()));
        mParams.put(NetParamUrlConstant.COMMON_PARAM_KEY_PLATFORM, "3");
        mParams.put(NetParamUrlConstant.COMMON_PARAM_KEY_OS_VERSION, DeviceUtils.getSystemVersion());
        mParams.put(NetParamUrlConstant.COMMON_PARAM_KEY_APPID, "4");
        mParams.put(NetParamUrlConstant.COMMON_PARAM_KEY_BDUSS, SapiInfoHelper.getInstance().getBduss());
        mParams.put(NetParamUrlConstant.COMMON_PARAM_KEY_LONGITUDE, "" + LocationEntity.getInstance().longitude);
        mParams.put(NetParamUrlConstant.COMMON_PARAM_KEY_LATITUDE, "" + LocationEntity.getInstance().latitude);
        mParams.put(NetParamUrlConstant.COMMON_PARAM_KEY_APPVER, "" + DeviceUtils.getAppVersionCode(ZuowenApplication.instance()));
        mParams.put(NetParamUrlConstant.COMMON_PARAM_KEY_SCREENWIDTH, "" + DeviceUtils.getScreenWidthPx(ZuowenApplication.instance()));
        mParams.put(NetParamUrlConstant.COMMON_PARAM_KEY_SCREENHEIGHT, "" + DeviceUtils.getScreenHeightPx(ZuowenApplication.instance()));
        mParams.put(NetParamUrlConstant.COMMON_PARAM_KEY_SCREENDPI, "" + DeviceUtils.getScreenScal(ZuowenApplication.instance()));
        mParams.put(NetParamUrlConstant.COMMON_PARAM_KEY_DEVICETYPE, "3");
    }

    /**
     * Always inserts '?' between url and the parameter string, so url must not already carry a
     * query.
     */
    public String getGETUrl() {
        return url + "?" + mParams.toString();
    }

    /**
     * Appends a path segment and leaves mParams out entirely.
     */
    public String getGETUrl(String pathSegment) {
        return url + "/" + pathSegment;
    }

    /**
     * Works on the url argument, not the stored one, attaching this instance's parameters to
     * another address.
     */
    public String addParams(String url) {
        url = url + "?" + mParams.toString();
        return url;
    }

    /**
     * Returns url with no parameters; those travel separately through getPOSTBody.
     */
    public String getPOSTUrl() {
        return url;
    }

    public String getPOSTBody() {
        return mParams.toString();
    }

}
