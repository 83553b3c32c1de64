// Stand-in for the outside sign-in SDK (com.baidu.sapi2): the service environment.
package com.baidu.sapi2.utils.enums;

public enum Domain {
    DOMAIN_ONLINE, DOMAIN_QA, DOMAIN_RD
}
