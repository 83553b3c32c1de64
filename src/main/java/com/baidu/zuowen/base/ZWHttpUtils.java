/*
 * Extends the shared HTTP client so that every download, asynchronous request and synchronous
 * request carries the same device, platform, login and screen query parameters. Each of the three
 * overridden entry points follows the same steps: it replaces a null parameter set with an empty
 * one, passes it through injectCommonParams, and only then hands it to the parent class. This way
 * the parameters are in place before the request is built. The keys are the private constants
 * below, and the values are read fresh on every call.
 */
package com.baidu.zuowen.base;

import com.baidu.commonx.base.HttpUtils;
import com.baidu.commonx.base.exception.HttpException;
import com.baidu.commonx.base.http.HttpHandler;
import com.baidu.commonx.base.http.RequestParams;
import com.baidu.commonx.base.http.ResponseStream;
import com.baidu.commonx.base.http.callback.RequestCallBack;
import com.baidu.commonx.base.http.client.HttpRequest;
import com.baidu.zuowen.common.sapi.utils.SapiInfoHelper;
import com.baidu.commonx.reader.utils.DeviceUtils;

import java.io.File;

/********************************************************
 * HttpUtils
 ********************************************************/
public class ZWHttpUtils extends HttpUtils {

    // 设备id
    private static final String COMMON_PARAM_KEY_DEVICEID = "deviceid";

    // 设备
    private static final String COMMON_PARAM_KEY_DEVICEMODEL = "devicemodel";

    // 平台ID
    private static final String COMMON_PARAM_KEY_PLATFORM = "p";

    // 平台版本号
    private static final String COMMON_PARAM_KEY_PLATFORMVER = "platformver";

    // 应用id
    private static final String COMMON_PARAM_KEY_APPID = "appid";

    // 登录凭证
    private static final String COMMON_PARAM_KEY_BDUSS = "bduss";

    // 经度坐标
    private static final String COMMON_PARAM_KEY_LONGITUDE = "longitude";

    // 纬度坐标
    private static final String COMMON_PARAM_KEY_LATITUDE = "latitude";

    // 应用版本号
    private static final String COMMON_PARAM_KEY_APPVER = "appver";

    // 屏幕宽度
    private static final String COMMON_PARAM_KEY_SCREENWIDTH = "sw";

    // 屏幕高度
    private static final String COMMON_PARAM_KEY_SCREENHEIGHT = "sh";

    // 屏幕密度
    private static final String COMMON_PARAM_KEY_SCREENDPI = "dpi";

    /**
     * Downloads to the target path after adding the common parameters. A RequestParams object
     * passed in by the caller is changed in place, so reusing one object across calls adds the
     * parameters again each time.
     */
    @Override
    public HttpHandler<File> download(String url, String target, RequestParams params, RequestCallBack<File> callback) {
        // Replacing null here means injectCommonParams never receives null, and a request with no
        // parameters of its own still carries the device and login fields.
        if (params == null) {
            params = new RequestParams();
        }
        injectCommonParams(params);
        return super.download(url, target, params, callback);
    }

    /**
     * Same steps as download, for an asynchronous request whose result type T is left to the
     * callback.
     */
    @Override
    public <T> HttpHandler<T> sendRequest(HttpRequest request, RequestParams params, RequestCallBack<T> callBack) {
        if (params == null) {
            params = new RequestParams();
        }
        injectCommonParams(params);
        return super.sendRequest(request, params, callBack);
    }

    /**
     * Blocking variant. Any HttpException from the parent class passes straight through, and by
     * then the common parameters have already been added to params.
     */
    @Override
    public ResponseStream sendSyncRequest(HttpRequest request, RequestParams params)
            throws HttpException {
        if (params == null) {
            params = new RequestParams();
        }
        injectCommonParams(params);
        return super.sendSyncRequest(request, params);
    }

    /**
     * Adds twelve query parameters, one per key constant. The login credential, system and app
     * versions, and screen size and density are looked up on each call, so whatever getBduss
     * returns at that moment is what gets sent. Device model, platform and app id are fixed
     * literals, and both coordinates are the float 1.0 turned into the string "1.0".
     */
    private void injectCommonParams(RequestParams params) {
        // 设备id
        params.addQueryStringParameter(COMMON_PARAM_KEY_DEVICEID,
                DeviceUtils.getDeviceId(MyBaseApplication.getInstance()));
        // 设备类型
        params.addQueryStringParameter(COMMON_PARAM_KEY_DEVICEMODEL, "android");
        // 平台ID
        params.addQueryStringParameter(COMMON_PARAM_KEY_PLATFORM, "3");

        // 平台版本号
        params.addQueryStringParameter(COMMON_PARAM_KEY_PLATFORMVER, DeviceUtils.getSystemVersion());
        // APPID
        params.addQueryStringParameter(COMMON_PARAM_KEY_APPID, "3");
        // 登录凭证
        params.addQueryStringParameter(COMMON_PARAM_KEY_BDUSS, SapiInfoHelper.getInstance().getBduss());
        // 经度坐标
        params.addQueryStringParameter(COMMON_PARAM_KEY_LONGITUDE, 1.0f + "");
        // 纬度坐标
        params.addQueryStringParameter(COMMON_PARAM_KEY_LATITUDE, 1.0f + "");
        // 应用版本号
        params.addQueryStringParameter(COMMON_PARAM_KEY_APPVER,
                DeviceUtils.getAppVersionCode(MyBaseApplication.getInstance()) + "");
        // 屏幕宽度
        params.addQueryStringParameter(COMMON_PARAM_KEY_SCREENWIDTH,
                DeviceUtils.getScreenWidthPx(MyBaseApplication.getInstance()) + "");
        // 屏幕高度
        params.addQueryStringParameter(COMMON_PARAM_KEY_SCREENHEIGHT,
                DeviceUtils.getScreenHeightPx(MyBaseApplication.getInstance()) + "");
        // 屏幕密度
        params.addQueryStringParameter(COMMON_PARAM_KEY_SCREENDPI,
                DeviceUtils.getScreenScal(MyBaseApplication.getInstance()) + "");
    }
}
