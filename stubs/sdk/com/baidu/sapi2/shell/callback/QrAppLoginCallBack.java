// Stand-in for the outside sign-in SDK (com.baidu.sapi2): the answer to a QR code sign-in.
package com.baidu.sapi2.shell.callback;

import com.baidu.sapi2.shell.response.QrAppLoginResponse;

public interface QrAppLoginCallBack extends SapiCallBack<QrAppLoginResponse> {
    void onFinish();

    void onQrCodeInvalid();

    void onBdussInvalid();

    void onUserNotNormalized();
}
