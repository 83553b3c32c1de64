/*
 * Result callback: failures carry task type, code and payload; successes carry task type and
 * result.
 */
package com.baidu.zuowen;

public interface IBaseCallback {
    void onFail(int taskType, int code, Object obj);
    void onSuccess(int taskType, Object obj);
}
