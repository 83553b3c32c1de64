/*
 * String parameter keys, action values and integer action ids shared by the statistics service and
 * its callers. The file holds only constants and has no logic. Each string value is the key or
 * value sent with an event, so changing a string changes what gets sent, while renaming a constant
 * only affects the code that refers to it.
 */
package com.baidu.common.nlog;

/**
 * 统计参数常量
 */
public class BdStatisticsConstants {

    /**
     * Parameter key "memo". Like the other BD_STATISTICS_PARAM_* keys, it is used by callers as
     * the name half of a key/value pair in event arguments.
     */
    public static final String BD_STATISTICS_PARAM_MEMO = "memo";

    // 用户进入文库的来源类型
    public static final String BD_STATISTICS_PARAM_ENTER_TYPE = "enter_type";

    // 操作
    public static final String BD_STATISTICS_PARAM_ACT = "act";
    
    // 操作id
    public static final String BD_STATISTICS_PARAM_ACT_ID = "act_id";

    // PAGE_READ
    public static final String BD_STATISTICS_ACT_PAGE_READ = "page_read";

    // PAGE
    public static final String BD_STATISTICS_ACT_SCREENCOUNT = "page";

    // DURATION
    public static final String BD_STATISTICS_ACT_DURATION = "duration";
    
    // upgrade
    public static final String BD_STATISTICS_ACT_UPGRADE = "upgrade";

    // 旧版本
    public static final String BD_STATISTICS_PARAM_OLD_VER = "pav";

    // shutdown
    public static final String BD_STATISTICS_ACT_SHUTDOWN = "shutdown";

    /**
     * Value of the same kind as the BD_STATISTICS_ACT_* strings, despite its differently spelled
     * prefix. Callers refer to it by this exact constant name.
     */
    public static final String BD_STATISITCS_ACT_PUSH_SID = "push_sid";

    // PATH
    public static final String BD_STATISTICS_PARAM_PATH = "path";

    // FROM_TYPE
    public static final String BD_STATISTICS_FROM_TYPE = "from_page";
    
    // 时间字段
    public static final String BD_STATISTICS_PARAM_TIME = "t";
    
    // 启动
    public static final int ACT_ID_START = 2001;
    
    // 退出
    public static final int ACT_ID_EXIT = 2002;
    
    // 升级
    public static final int ACT_ID_UPGRADE = 2003;
    
    // 搜索
    public static final int ACT_ID_SEARCH = 2104;
    
    // 普通push
    public static final int ACT_ID_PUSH_NORMAL = 2201;
    
    // Sid普通push
    public static final int ACT_ID_PUSH_YUNYING = 2202;
    
    // 普通push点击
    public static final int ACT_ID_PUSH_NORMAL_OPNE = 2203;
    
    // sid push点击
    public static final int ACT_ID_PUSH_YUNYING_OPEN = 2204;

    /******************************************** 登陆与注销 ************************************************/
    public static final int ACT_ID_LOGIN = 1030;

    /**
     * The login and logout ids sit in the 1030 range, apart from the 2000-series lifecycle, search
     * and push ids above. Keep every id distinct, because the service compares act_id values as
     * integers, for example against ACT_ID_START in its report listener.
     */
    public static final int ACT_ID_LOGOUT = 1031;
}
