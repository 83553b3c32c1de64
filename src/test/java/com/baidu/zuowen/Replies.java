package com.baidu.zuowen;

import com.baidu.zuowen.base.BaseModel;
import com.baidu.zuowen.ui.user.Me;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Test helper: a model's callback that keeps what it is handed ("fail CODE MSG" for a failure). */
public class Replies implements IBaseCallback {
    public final List<Object> got = new ArrayList<Object>();

    @Override
    public void onSuccess(int taskType, Object result) {
        try {
            // Results are read by reflection because their type varies. A result without getStatus
            // fails the test.
            if (result.getClass().getMethod("getStatus").invoke(result) == null) {
                return; // an empty disk cache read before the server's reply
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        got.add(result);
    }

    @Override
    public void onFail(int taskType, int code, Object msg) {
        got.add("fail " + code + " " + msg);
    }

    /** Sends one request through the model and returns what its callback is handed (waits up to 10 s). */
    @SuppressWarnings("unchecked")
    public <T> T next(BaseModel model, int type, String... params) throws Exception {
        HashMap<String, String> map = new HashMap<String, String>();
        // Params are key, value pairs. An odd count throws before any request is sent.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // The size is taken before sending, so the reply is the first entry added after it. This
        // holds only while one request is out at a time.
        int count = got.size();
        model.getDataFromServerByType(type, map);
        Me.until(() -> got.size() > count);
        return (T) got.get(count);
    }
}
