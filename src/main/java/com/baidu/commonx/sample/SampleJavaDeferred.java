/*
 * Shows how to wait for two jdeferred promises at once. It creates two deferreds whose values are
 * JSONObjects, whose failures are Strings and whose progress is an Integer. A
 * DefaultDeferredManager merges them with when, and the merged promise gets two done callbacks.
 * These run only after both promises resolve.
 */
package com.baidu.commonx.sample;

import com.baidu.commonx.util.LogUtil;

import org.jdeferred.Deferred;
import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.MultipleResults;
import org.json.JSONObject;

/**
 * Java 版本 jdeferred 的使用参考
 * 
 */
public class SampleJavaDeferred {

    public void sample() {
        Deferred<JSONObject, String, Integer> json1 = new DeferredObject<JSONObject, String, Integer>();
        Promise<JSONObject, String, Integer> promise1 = json1.promise();

        Deferred<JSONObject, String, Integer> json2 = new DeferredObject<JSONObject, String, Integer>();
        Promise<JSONObject, String, Integer> promise2 = json2.promise();

        DeferredManager deferredManager = new DefaultDeferredManager();
        // The result order follows the arguments to when, so index 0 holds promise1's value and
        // index 1 holds promise2's.
        deferredManager.when(promise1, promise2).then(new DoneCallback<MultipleResults>() {
            @Override
            public void onDone(MultipleResults result) {
                LogUtil.d("xxx", "onDone1 result:" + result.toString());
                JSONObject ret1 = (JSONObject)result.get(0).getResult();
                JSONObject ret2 = (JSONObject)result.get(1).getResult();
                
                // Changes the resolved JSONObjects themselves, removing each one's "data" key.
                ret1.remove("data");
                ret2.remove("data");
            }
        }).done(new DoneCallback<MultipleResults>() {
            @Override
            public void onDone(MultipleResults result) {
                LogUtil.d("xxx", "onDone2 result:" + result.toString());
            }
        });
    }
}
