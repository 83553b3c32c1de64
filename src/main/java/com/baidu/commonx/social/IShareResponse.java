package com.baidu.commonx.social;

/**
 * 第三方服务请求结果
 * 
 */
public interface IShareResponse {
    /**
     * 用户点击了取消按钮
     */
    public void onCancel();
    
    /**
     * 发生了未知错误，比如网络问题，基本是发生了异常
     * 
     * @param error
     */
    public void onError(String error);
    
    /**
     * 请求成功
     * 
     * @param result
     * 
     */
    public void onComplete(String result);
}
