// Stand-in for the outside sign-in SDK (com.baidu.sapi2): where a QR code sign-in came from.
package com.baidu.sapi2.shell.response;

public class QrAppLoginResponse extends SapiResponse {
    public String country;
    public String province;
    public String city;
}
