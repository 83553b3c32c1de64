// Stand-in for the outside social share SDK (com.baidu.cloudsdk): how a share ended.
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IBaiduListener {
    void onComplete();

    void onComplete(JSONObject response);

    void onComplete(JSONArray response);

    void onCancel();

    void onError(BaiduException exception);
}
