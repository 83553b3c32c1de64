// Stand-in for the outside update SDK (com.baidu.clientupdate): the answer to an update check.
package com.baidu.clientupdate;

import com.baidu.clientupdate.appinfo.AppSearchInfo;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.appinfo.RecommandAppInfo;

import org.json.JSONObject;

public interface IClientUpdaterCallback {
    /** The server's reply as it came. */
    void onFetched(JSONObject result);

    void onCompleted(ClientUpdateInfo clientUpdateInfo, RecommandAppInfo recommandAppInfo, AppSearchInfo appSearchInfo);

    /** The server answered with something other than a version. */
    void onError(JSONObject error);

    /** The server could not be reached. */
    void onException(JSONObject error);
}
