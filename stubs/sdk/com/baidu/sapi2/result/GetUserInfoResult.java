// Stand-in for the outside sign-in SDK (com.baidu.sapi2): a user's info.
package com.baidu.sapi2.result;

public class GetUserInfoResult extends SapiResult {
    /** The portrait's URL, "" when the user has none. */
    public String portrait;
    public String secureMobile;
    public String secureEmail;
}
