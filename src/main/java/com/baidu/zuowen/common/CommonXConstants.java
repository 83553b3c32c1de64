/*
 * Holds the UTF-8 encoding name, the SAPI domain choices and the login request code; the domain
 * fields are reassignable.
 */
package com.baidu.zuowen.common;

import com.baidu.sapi2.utils.enums.Domain;

public class CommonXConstants {
    public static final String ENCODING_UTF8 = "utf-8";
    // Sapi配置
    public static Domain SAPI_CONFIG_ONLINE = Domain.DOMAIN_ONLINE;
    public static Domain SAPI_CONFIG_QA = Domain.DOMAIN_QA;
    public static Domain SAPI_CONFIG_RD = Domain.DOMAIN_RD;

    public final static int REQ_CODE_BAIDU_LOGIN = 5;
}
