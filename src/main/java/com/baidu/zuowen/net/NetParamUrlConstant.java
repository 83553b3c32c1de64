package com.baidu.zuowen.net;

/**
 * 拼接url时的参数键值
 */

public class NetParamUrlConstant {
    /**
     * 设备id
     */
    public static final String COMMON_PARAM_KEY_DEVICEID = "did";
    /**
     * 用户设备型号
     */
    public static final String COMMON_PARAM_KEY_DEVICEMODEL = "dm";
    /**
     * 平台
     */
    public static final String COMMON_PARAM_KEY_PLATFORM = "p";
    /**
     * 客户端操作系统版本
     */
    public static final String COMMON_PARAM_KEY_OS_VERSION = "ov";
    /**
     * 接入产品id
     */
    public static final String COMMON_PARAM_KEY_APPID = "aid";
    /**
     * 权限认证
     */
    public static final String COMMON_PARAM_KEY_BDUSS = "bduss";
    /**
     * 百度经度坐标
     */
    public static final String COMMON_PARAM_KEY_LONGITUDE = "lng";
    /**
     * 百度纬度坐标
     */
    public static final String COMMON_PARAM_KEY_LATITUDE = "lat";
    /**
     * 版本号
     */
    public static final String COMMON_PARAM_KEY_APPVER = "av";
    /**
     * 屏幕宽度
     */
    public static final String COMMON_PARAM_KEY_SCREENWIDTH = "sw";
    /**
     * 屏幕高度
     */
    public static final String COMMON_PARAM_KEY_SCREENHEIGHT = "sh";
    /**
     * 屏幕密度
     */
    public static final String COMMON_PARAM_KEY_SCREENDPI = "dpi";
    /**
     * 激活设备类型
     */
    public static final String COMMON_PARAM_KEY_DEVICETYPE = "dt";

}
