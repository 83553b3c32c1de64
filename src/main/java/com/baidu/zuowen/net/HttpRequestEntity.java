/*
 * Describes one HTTP request for the commonx RequestParams client. It holds a url, optionally
 * extended by appendString, and parameters split into two kinds. Query-string entries come from
 * the common values and from the string putParam. Body entries come from files and streams.
 * Callers chain putParam and then read getUrl, getParamsMap or the whole getRequestParams object.
 * getUploadFileUrl builds its own query from fresh values and ignores mParams.
 */
package com.baidu.zuowen.net;

import android.text.TextUtils;

import com.baidu.zuowen.ZuowenApplication;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.commonx.reader.utils.DeviceUtils;
import com.baidu.zuowen.commonentity.LocationEntity;
import com.baidu.zuowen.utils.MTJUtil;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequestEntity {

    private String url;

    private com.baidu.commonx.base.http.RequestParams mParams;

    /**
     * Always adds the common parameters. appendString is added only when non-empty, so an empty
     * one leaves url exactly as passed.
     */
    public HttpRequestEntity(String url, String appendString) {
        this.url = url;
        mParams = new com.baidu.commonx.base.http.RequestParams();
        buildCommonParams();
        if (!TextUtils.isEmpty(appendString)) {
            this.url += appendString;
        }
    }

    /**
     * Handles url as the two-argument constructor does, but the common parameters are optional.
     */
    public HttpRequestEntity(String url, boolean withCommonParams, String appendString) {
        this.url = url;
        mParams = new com.baidu.commonx.base.http.RequestParams();
        if (withCommonParams) {
            buildCommonParams();
        }
        if (!TextUtils.isEmpty(appendString)) {
            this.url += appendString;
        }
    }

    /**
     * String values go into the query string. Empty keys and null values are dropped, and this is
     * returned for chaining.
     */
    public HttpRequestEntity putParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            mParams.addQueryStringParameter(key, value);
        }
        return this;
    }

    /**
     * Files are added as body parameters, so they are absent from the list getParamsMap returns.
     */
    public HttpRequestEntity putParam(String key, File value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            mParams.addBodyParameter(key, value);
        }
        return this;
    }

    /**
     * byteCount is passed along with the stream unchanged. A null stream is ignored, but the count
     * itself is not checked here.
     */
    public HttpRequestEntity putParam(String key, InputStream stream, long byteCount) {
        if (!TextUtils.isEmpty(key) && stream != null) {
            mParams.addBodyParameter(key, stream, byteCount);
        }
        return this;
    }

    /**
     * 添加通用参数
     */
    private void buildCommonParams() {
        // Reads each value when the constructor runs, so an instance keeps the account and
        // location of its creation time.
        mParams.addQueryStringParameter(NetParamUrlConstant.COMMON_PARAM_KEY_DEVICEID, MTJUtil.getCuid());
        mParams.addQueryStringParameter(NetParamUrlConstant.COMMON_PARAM_KEY_DEVICEMODEL, "mac:" + DeviceUtils.getWifiMacAddress(ZuowenApplication.instance()) + " imei:"
                + DeviceUtils.getDeviceId(ZuowenApplication.instance()));
        mParams.addQueryStringParameter(NetParamUrlConstant.COMMON_PARAM_KEY_PLATFORM, "3");
        mParams.addQueryStringParameter(NetParamUrlConstant.COMMON_PARAM_KEY_OS_VERSION, DeviceUtils.getSystemVersion());
        mParams.addQueryStringParameter(NetParamUrlConstant.COMMON_PARAM_KEY_APPID, "4");
        mParams.addQueryStringParameter(NetParamUrlConstant.COMMON_PARAM_KEY_BDUSS, SapiInfoHelper.getInstance().getBduss());
        mParams.addQueryStringParameter(NetParamUrlConstant.COMMON_PARAM_KEY_LONGITUDE, "" + LocationEntity.getInstance().longitude);
        mParams.addQueryStringParameter(NetParamUrlConstant.COMMON_PARAM_KEY_LATITUDE, "" + LocationEntity.getInstance().latitude);
        mParams.addQueryStringParameter(NetParamUrlConstant.COMMON_PARAM_KEY_APPVER, "" + DeviceUtils.getAppVersionCode(ZuowenApplication.instance()));
        mParams.addQueryStringParameter(NetParamUrlConstant.COMMON_PARAM_KEY_SCREENWIDTH, "" + DeviceUtils.getScreenWidthPx(ZuowenApplication.instance()));
        mParams.addQueryStringParameter(NetParamUrlConstant.COMMON_PARAM_KEY_SCREENHEIGHT, "" + DeviceUtils.getScreenHeightPx(ZuowenApplication.instance()));
        mParams.addQueryStringParameter(NetParamUrlConstant.COMMON_PARAM_KEY_SCREENDPI, "" + DeviceUtils.getScreenScal(ZuowenApplication.instance()));
        mParams.addQueryStringParameter(NetParamUrlConstant.COMMON_PARAM_KEY_DEVICETYPE, "3");
    }

    public String getUrl() {
        return url;
    }

    public String getPOSTBody() {
        return mParams.toString();
    }

    /**
     * Returns only the query-string entries; body files and streams are not in this list.
     */
    public List<NameValuePair> getParamsMap() {
        return mParams.getQueryStringParams();
    }

    /**
     * Hands out the live object, so additions made through it change this request too.
     */
    public com.baidu.commonx.base.http.RequestParams getRequestParams() {
        return mParams;
    }

    /**
     * 上传文件专用
     */
    public String getUploadFileUrl() {
        // A fresh parameter set, so nothing from putParam or the constructors reaches the upload
        // url.
        com.baidu.commonx.base.http.RequestParams params = new com.baidu.commonx.base.http.RequestParams();
        // Here did is the DeviceUtils device id and dm is the fixed "android", whereas
        // buildCommonParams sends the cuid and the mac/imei string. dpi and dt are not sent at
        // all.
        params.addQueryStringParameter("did", DeviceUtils.getDeviceId(ZuowenApplication.instance()));
        params.addQueryStringParameter("dm", "android");
        params.addQueryStringParameter("p", "3");
        params.addQueryStringParameter("ov", DeviceUtils.getSystemVersion());
        params.addQueryStringParameter("aid", "4");
        params.addQueryStringParameter("bduss", SapiInfoHelper.getInstance().getBduss());
        params.addQueryStringParameter("lng", "" + LocationEntity.getInstance().longitude);
        params.addQueryStringParameter("lat", "" + LocationEntity.getInstance().latitude);
        params.addQueryStringParameter("av", "" + DeviceUtils.getAppVersionCode(ZuowenApplication.instance()));
        params.addQueryStringParameter("sw", "" + DeviceUtils.getScreenWidthPx(ZuowenApplication.instance()));
        params.addQueryStringParameter("sh", "" + DeviceUtils.getScreenHeightPx(ZuowenApplication.instance()));
        // As in H5RequestEntity.getGETUrl, '?' is inserted unconditionally.
        return url + "?" + params.toString();
    }
}
