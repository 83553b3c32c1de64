// Stand-in for the outside sign-in SDK (com.baidu.sapi2): the answer to taking a popular portrait.
package com.baidu.sapi2.result;

public class SetPopularPortraitResult extends SapiResult {
}
