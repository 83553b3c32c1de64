// Stand-in for the outside sign-in SDK (com.baidu.sapi2): the code and message of an answer.
package com.baidu.sapi2.result;

public class SapiResult {
    private int resultCode;
    private String resultMsg = "";

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
