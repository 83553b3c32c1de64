/*
 * Names the keys under which the app stores settings, flags and cached server data, so that writer
 * and reader of an entry share one spelling. The groups are install and device data, location, the
 * user's profile fields, cache tokens for server responses, and true/false flags for guides
 * already shown. Values are compile-time constants copied into callers. Changing a value means
 * data saved under the old key is no longer found.
 */
package com.baidu.zuowen.common;

/**
 * Interface fields are implicitly public static final, so the bare String declarations are
 * constants just like the ones that spell the modifiers out.
 */
public interface PreferenceKeys {

    /**
     * 安装时间
     */
    String KEY_INSTALL_TIME = "install_time";

    /**
     * 设备CUID
     */
    String KEY_DEVICE_CUID = "device_cuid";

    /**
     * 源配置值
     */
    String KEY_TN_CONFIG_VALUE = "tn_config_value";

    /**
     * 检测版本更新开关
     */
    String VERSION_UPDATE_SWITCH = "VERSION_SWITCH";

    /**
     * 是否首次创建快捷方式
     */
    String KEY_CREATE_SHORTCUT_FIRST = "create_shortcut";

    /**
     * 通知栏条目的起始ID索引
     */
    String NOTIFICATION_ID_INDEX = "notification_id_index";

    /**
     * 通知栏上次发出声音的时间
     */
    String NOTIFICATION_SOUND_TIME = "notification_sound_time";

    /**
     * 经纬度信息
     */
    public static final String KEY_USER_LOCATION_LON = "key_user_location_lon";
    /**
     * Pairs with KEY_USER_LOCATION_LON. The two halves of a position live under separate keys, so
     * code that reads a position has to read both.
     */
    public static final String KEY_USER_LOCATION_LAT = "key_user_location_lat";

    /**
     * 地址信息
     */
    public static final String KEY_USER_LOCATION_ADDRESS = "key_user_location_address";

    /**
     * 判断是否是第一次启动
     */
    String FLAG_IS_FIRST_BOOT = "first_boot_";

    /**
     * 作文初始化版本标识
     */
    String FLAG_IS_COMPOSITION_INIT_VERTION = "composition_init_vertion";

    /**********************************个人基本信息******************************************/

    /**
     * 用户信息三级地区
     */
    String ID_USER_PROVINCE = "USER_PROVINCE"; // 用户省
    /**
     * Paired with USER_PROVINCE. These profile values are upper-case, unlike most keys here, and a
     * key must match exactly, case included.
     */
    String ID_USER_CITY = "USER_CITY"; // 用户市

    /**
     * 用户信息
     */
    String ID_USER_STAGE = "USER_STAGE"; // 用户年龄段(如：小学)
    /**
     * USER_GRADE holds the grade itself, while NAME_USER_GRADE holds its display name, so the two
     * are stored and read separately.
     */
    String ID_USER_GRADE = "USER_GRADE"; // 用户年级(如：三年级)
    /**
     * Class within the grade, such as 1班.
     */
    String ID_USER_CLASS = "USER_CLASS"; // 用户班级(如：1班)
    /**
     * Course, such as 语文.
     */
    String ID_USER_COURSE = "USER_COURSE"; // 用户课程(如：语文)

    /**
     * Display name for the grade under USER_GRADE. Both entries have to be written together, or
     * the shown name and the stored grade drift apart.
     */
    String NAME_USER_GRADE = "USER_GRADE_NAME"; // 用户年级名(如：三年级)

    /**
     * 首页分页数据缓存key
     */
    String TOKEN_HOMEPAGE_CACHE = "token_cache_homepage";
    /**
     * 圈子所有列表
     */
    String TOKEN_ALL_CIRCLE_LIST_CACHE = "token_cache_circlelist";
    /**
     * 用户基本信息
     */
    String TOKEN_USERBASEINFO_CACHE = "token_cache_userbaseInfo";
    /**
     * 用户其他信息
     */
    String TOKEN_USEROTHERINFO_CACHE = "token_cache_userotherInfo";

    /**
     * 用户本省三级地区选择
     */
    String USRE_SELECT_LOCATION_PROVINCE_CACHE = "user_select_location_cache_province";
    /**
     * City half of the cached location selection, kept apart from the profile city stored under
     * ID_USER_CITY.
     */
    String USRE_SELECT_LOCATION_CITY_CACHE = "user_select_location_cache_city";

    /**
     * 推送系统消息缓存
     */
    String TOKEN_SYSMSG_CACHE = "token_cache_sysmsg";

    /**
     * 公共基础数据
     */
    String TOKEN_COMMON_BASE_DATA = "token_cache_common_base_data";

    /**
     * 用户输入缓存数据
     */
    String TOKEN_USER_INPUT_CACHE = "token_cache_user_input";

    /**
     * 素材分类数据
     */
    String TOKEN_DATUM_LIST_CACHE = "token_cache_datumlist";

    /**
     * 公共基础数据TS
     */
    String TS_COMMON_BASE_DATA = "ts_common_base_data";

    /**
     * 申请乐豆标示
     */
    String FLAG_IS_REQUEST_GOLD = "is_request_gold";

    // 新手教引的标志位
    /**
     * 爆出新圈子标志(true:已经爆出，false:未爆出)
     */
    String FLAG_HAS_SHOW_CIRCLE_NEW = "has_shown_circle_new";
    /**
     * 爆出素材弹框标志(true:已经爆出，false:未爆出)
     */
    String FLAG_HAS_SHOWN_GUIDE_DATUMLIST = "has_shown_guide_datumlist";
    /**
     * 爆出板块详情弹框标志(true:已经爆出，false:未爆出)
     */
    String FLAG_HAS_SHOWN_GUIDE_BBSDETAIL = "has_shown_guide_bbsdetail";
    /**
     * 爆出圈子详情弹框标志(true:已经爆出，false:未爆出)
     */
    String FLAG_HAS_SHOWN_GUIDE_CIRCALDETAIL = "has_shown_guide_circledetail";
    /**
     * 爆出主界面弹框标志(true:已经爆出，false:未爆出)
     */
    String FLAG_HAS_SHOWN_GUIDE_MAIN = "has_shown_guide_main";
    /**
     * 灵感提示爆出标志(true:已经爆出，false:未爆出)
     */
    String FLAG_HAS_SHOWN_SOLUTION_TIP = "has_shown_solution_tip";
    /**
     * 爆出数据调研的标志位(true:已经爆出，false:未爆出)
     */
    String FLAG_HAS_SHOW_RESEARCH_TIP = "has_shown_research_tip";
}
