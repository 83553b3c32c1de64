// Stand-in for the outside sign-in SDK (com.baidu.sapi2): a successful account request.
package com.baidu.sapi2.shell.response;

public class SapiResponse {
}
