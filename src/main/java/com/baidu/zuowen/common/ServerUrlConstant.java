/*
 * Collects the server endpoints the app calls: relative API paths, mostly under /zuowenapi and
 * /naapi, plus full page addresses for H5 views. Three static methods choose a base host. They
 * return the zuowen.server system property when it is set; otherwise a test host when
 * CommonSettings.DEBUG is true, else the production host. The full page addresses are built once,
 * at class initialization, by joining SERVER_BASE_URL_H5() with a path, so later changes to the
 * property or flag do not reach them. The relative paths carry no host; they start with a slash
 * and join to a base that has none at its end.
 */
package com.baidu.zuowen.common;

/**
 * Has no instance state; every member is static.
 */
public class ServerUrlConstant {

    /**
     * Parameter names such as ts are request keys, not paths, and this class does not join them to
     * any base.
     */
    public static final String PARAMS_KEY_TS = "ts";
    /**
     * 首页参数
     */
    public static final String PARAMS_KEY_HOMEPAGE_GRADE_ID = "grade_id";

    /**
     * Sent with grade_id as a home-page parameter.
     */
    public static final String PARAMS_KEY_HOMEPAGE_LOCATION_ID = "location_id";

    /**
     * Third home-page parameter, next to grade_id and location_id.
     */
    public static final String PARAMS_KEY_HOMEPAGE_STAGE_ID = "stage_id";

    /** 圈子详情请求参数 */
    public static final String PARAMS_KEY_CIRCLE_DETAIL_GROUP_ID = "group_id";

    /**
     * Second parameter of the circle-detail request, sent with group_id.
     */
    public static final String PARAMS_KEY_CIRCLE_DETAIL_TYPE = "type";

    /**
     * H5的USER_AGENT
     */
    public static final String H5_USERAGENT = "zuowenbao";
    /**
     * 获取保存的范文信息(是否收藏)
     */
    public static final String GET_FAV_STATUS = "/zuowenapi/getfavstatus";
    /**
     * 收藏
     */
    public static final String COLLECT_METHOD = "/zuowenapi/fav";
    /**
     * 取消收藏
     */
    public static final String MYCOLLECT_DELETE_METHOD = "/zuowenapi/unfav";
    /**
     * 灵感列表
     */
    public static final String IDEA_NEW_LIST = "/zuowenapi/getsolutionlist";
    /**
     * 灵感点击阅读
     */
    public static final String READ_SOLUYION_METHOD = "/zuowenapi/readsolution";
    /**
     * 地址信息设置
     */
    public static final String LOCATION_INFO_MATHOD = "/zuowenapi/locationat";
    /**
     * 卸载反馈
     */
    public static final String UNINSTALL_FEEDBACK = SERVER_BASE_URL_H5() + "/util/uninstall_feedback";
    /**
     * 首页数据请求地址
     */
    public static final String INDEX_DATA_METHOD = "/zuowenapi/getindexdata";
    /**
     * 优秀范文列表
     */
    public static final String GET_MODEL_ESSAY_METHOD = "/zuowenapi/getfullmarks";
    /**
     * 优秀日记列表
     */
    public static final String GET_MODEL_DIARY_METHOD = "/zuowenapi/getdiaries";
    /**
     * 立意发布
     */
    public static final String PUBLISH_IDEA_METHOD = "/zuowenapi/createsolution";
    /**
     * 判断设备是否领取过礼包
     */
    public static final String IS_DEVICE_RECEIVED_GIFT = "/zuowenapi/isdevicereceivedgift";
    /**
     * push消息绑定
     */
    public static final String PUSH_BIND_METHOD = "/zuowenapi/regtoken";
    /**
     * 全部圈子相关
     */
    public static final String CIRCLE_ALL_CIRCLE_LIST_METHOD = "/naapi/getallrecgrouplist";
    /**
     * 圈子详情
     */
    public static final String CIRCLE_DETAIL_METHOD = "/naapi/getgroupdata";
    /**
     * 加入、退出圈子
     */
    public static final String METHOD_JOIN_CIRCLE = "/naapi/joingroup";
    /**
     * Same path as MYGROUP_REMOVE_METHOD, so quitting from either screen reaches one endpoint.
     */
    public static final String METHOD_QUIT_CIRCLE = "/naapi/quitgroup";
    /**
     * 我的圈子相关
     */
    public static final String MYGROUP_REC_METHOD = "/naapi/getmyrecgrouplist";
    /**
     * Lists circles the user has joined, while MYGROUP_REC_METHOD returns recommendations.
     */
    public static final String MYGROUP_GROUPLIST_METHOD = "/naapi/getmyjoinedgrouplist";
    /**
     * Identical to METHOD_JOIN_CIRCLE. Changing only one would send the two screens to different
     * endpoints.
     */
    public static final String MYGROUP_ADD_METHOD = "/naapi/joingroup";
    /**
     * Identical to METHOD_QUIT_CIRCLE.
     */
    public static final String MYGROUP_REMOVE_METHOD = "/naapi/quitgroup";
    /**
     * 我的板块相关
     */
    public static final String MYBBS_SEND_METHOD = "/naapi/getmypostlist";
    /**
     * My replies, the counterpart of MYBBS_SEND_METHOD, which lists my posts. The two delete paths
     * below follow the same split.
     */
    public static final String MYBBS_REPLY_METHOD = "/naapi/getmyreplylist";
    /**
     * Deletes from the reply list.
     */
    public static final String MYBBS_DELETE_REPLY_METHOD = "/naapi/deletemyreplies";
    /**
     * Deletes from the post list.
     */
    public static final String MYBBS_DELETE_SEND_METHOD = "/naapi/deletemyposts";
    /**
     * 我的立意相关
     */
    public static final String MYSOLUTION_LIST_METHOD = "/zuowenapi/getmysolutionlist";
    /**
     * Deletes one of the user's solutions, the counterpart of the list path above.
     */
    public static final String MYSOLUTION_DELETE_METHOD = "/zuowenapi/deletesolution";
    /**
     * 我的收藏相关
     */
    public static final String MYCOLLECT_LIST_METHOD = "/zuowenapi/getmyfavlist";
    /**
     * 系统消息相关
     */
    public static final String SYSMSG_GETLIST_METHOD = "/zuowenapi/getnoticelist";
    /**
     * Deletes a notice from the list returned by getnoticelist.
     */
    public static final String SYSMSG_DELETE_NOTICE_METHOD = "/zuowenapi/deletenotice";
    /**
     * 获得乐豆相关
     */
    public static final String GET_GOLD_STATE = "/zuowenapi/getgoldstat";
    /**
     * Transfers 乐豆, while GET_GOLD_STATE reads their status.
     */
    public static final String TRANSFER_GOLD_METHOD = "/zuowenapi/transfergold";
    /**
     * 搜索建议
     */
    public static final String GETSUG_LIST_METHOD = "/zuowenapi/sug";
    /**
     * 素材列表分类相关
     */
    public static final String MATERIAL_TAB_LIST_METHOD = "/zuowenapi/gethotmateriallist";
    /**
     * 素材详情
     */
    public static final String MATERIAL_DETAIL_METHOD = "/zuowenapi/getmaterialdetail";
    /**
     * 板块详情
     */
    public static final String BBS_DETAILINFO_METHOD = "/naapi/getdiscussiondata";
    /**
     * 板块收藏
     */
    public static final String BBS_COLLECT_METHOD = "/naapi/fav";
    /**
     * 作文详情
     */
    public static final String GET_COMPOSITION_DETAIL = "/zuowenapi/getcompositiondetail";
    /**
     * 未读消息数
     */
    public static final String GET_UNREAD_MSG_COUNT = "/zuowenapi/getunreadcount";
    /**
     * 获得app共同基础数据
     */
    public static final String COMMON_BASE_DATA_METHOD = "/zuowenapi/getallbasedata";
    /**
     * 用户信息保存与获取
     */
    public static final String USERINFO_UPDATEINFO_METHOD = "/zuowenapi/savemyinfo";
    /**
     * Read counterpart of savemyinfo under /zuowenapi. USERINFO_GET_UERINFO_METHOD has the same
     * last segment under /naapi, so the prefix alone decides which service answers.
     */
    public static final String USERINFO_GETINFO_METHOD = "/zuowenapi/getmyinfo";
    /**
     * 用户信息获取的接口(naapi)
     */
    public static final String USERINFO_GET_UERINFO_METHOD = "/naapi/getmyinfo";
    /**
     * 回复帖子
     */
    public static final String BBS_REPLY_METHOD = "/naapi/reply";
    /**
     * 发帖
     */
    public static final String BBS_SEND_METHOD = "/naapi/post";
    /**
     * 板块举报
     */
    public static final String BBS_REPORT_METHOD = "/naapi/report";

    /**
     * The system property that points the app at a server of this machine; when unset the hosts
     * below are used.
     */
    public static final String SERVER_PROPERTY = "zuowen.server";

    /**
     * Base for H5 pages. The static URL fields call it while the class initializes, so the value
     * it returns at that moment is fixed into all of them.
     */
    public static String SERVER_BASE_URL_H5() {
        // The conditional operator groups to the right, so this reads: property set gives the
        // property; otherwise DEBUG gives the test host; otherwise the production host. The
        // property is read twice, once for the null test and once for the result.
        return System.getProperty(SERVER_PROPERTY) != null ? System.getProperty(SERVER_PROPERTY) :
                CommonSettings.DEBUG ? "http://test-pool.example:8031/zwb"
                : "http://zuowen.example";
    }

    /**
     * Base for API calls, using the same three-way choice with its own hosts. No field here calls
     * it, so each call reads the property and the flag afresh.
     */
    public static String SERVER_BASE_URL() {
        // When the property is set, all three bases return the same value, so H5, API and
        // suggestion requests go to one server.
        return System.getProperty(SERVER_PROPERTY) != null ? System.getProperty(SERVER_PROPERTY) :
                CommonSettings.DEBUG ? "http://test-pool.example:8082" :
                "http://api.zuowen.example";
    }

    /**
     * Base for the suggestion service. Outside debug it returns the same production host as
     * SERVER_BASE_URL; only the debug host differs.
     */
    public static String SERVER_SUG_URL() {
        return System.getProperty(SERVER_PROPERTY) != null ? System.getProperty(SERVER_PROPERTY) :
                CommonSettings.DEBUG ? "http://sug-test.example:8177" :
                        "http://api.zuowen.example";
    }

    // 文章预览
    public static final String BBS_PREVIEW_URL_PREFFIX1 = "/docpreview/view/";
    /**
     * Calls a method, so unlike the path constants this is not a compile-time constant: callers
     * read it at run time instead of copying it at build time. It ends in a slash, unlike the
     * other prefixes.
     */
    public static final String BBS_PREVIEW_URL1 = SERVER_BASE_URL_H5() + BBS_PREVIEW_URL_PREFFIX1;
    // 板块详情
    public static final String BBS_LOAD_URL_PREFFIX = "/post/detail";
    /**
     * Static fields initialize top to bottom, each calling SERVER_BASE_URL_H5() itself. Setting
     * zuowen.server after the class has loaded leaves every page address unchanged.
     */
    public static final String BBS_LOAD_URL = SERVER_BASE_URL_H5() + BBS_LOAD_URL_PREFFIX;
    // 关键词搜索
    private static final String SEARCH_KEYWORD_URL_PREFFIX = "/fullsearch";
    /**
     * Private prefix, public full address. For example, with zuowen.server set to a base B before
     * loading, this holds B followed by /fullsearch.
     */
    public static final String SEARCH_KEYWORD_LOAD_URL = SERVER_BASE_URL_H5() + SEARCH_KEYWORD_URL_PREFFIX;
    // 素材搜索
    private static final String SEARCH_KEYWORD_MATERIAL_URL_PREFFIX = "/material/list";
    /**
     * Material search page on the H5 base.
     */
    public static final String SEARCH_KEYWORD_MATERIAL_URL = SERVER_BASE_URL_H5()
            + SEARCH_KEYWORD_MATERIAL_URL_PREFFIX;
    // 专题搜索
    private static final String SEARCH_KEYWORD_SUBJECT_URL_PREFFIX = "/subject/list";
    /**
     * /subject/list, whereas LOAD_SUBJECT_DETAIL_URL and DETAIL_SUBJECT_LOAD_URL hold
     * /subject/detail and /subject on the same base.
     */
    public static final String SEARCH_KEYWORD_SUBJECT_URL = SERVER_BASE_URL_H5() + SEARCH_KEYWORD_SUBJECT_URL_PREFFIX;
    // 作文搜索
    private static final String SEARCH_KEYWORD_COMPOSITION_URL_PREFFIX = "/composition/list";
    /**
     * Composition search page on the H5 base.
     */
    public static final String SEARCH_KEYWORD_COMPOSITION_URL = SERVER_BASE_URL_H5()
            + SEARCH_KEYWORD_COMPOSITION_URL_PREFFIX;
    // 搜索历史统一入口
    private static final String LOAD_SEARCH_HISTORY_URL_PREFFIX = "/search";
    /**
     * One search-history entry shared by the search tabs, per its comment.
     */
    public static final String LOAD_SEARCH_HISTORY_URL = SERVER_BASE_URL_H5() + LOAD_SEARCH_HISTORY_URL_PREFFIX;
    // h5的专题详情
    private static final String LOAD_SUBJECT_DETAIL_URL_PREFFIX = "/subject/detail";
    /**
     * Detail counterpart of SEARCH_KEYWORD_SUBJECT_URL.
     */
    public static final String LOAD_SUBJECT_DETAIL_URL = SERVER_BASE_URL_H5() + LOAD_SUBJECT_DETAIL_URL_PREFFIX;

    // 用户协议
    public final static String USER_AGREENMENT_URL = SERVER_BASE_URL_H5() + "/util/agreement";

    // 乐币规则
    public final static String USER_INTEGRAL_RULES_URL = SERVER_BASE_URL_H5() + "/coin/rule";
    // 我的乐币
    private static final String LOAD_MYMONEY_URL_PREFFIX = "/coin/record";
    /**
     * Coin record page, built on the same H5 base as the rules page above.
     */
    public static final String LOAD_MYMONEY_URL = SERVER_BASE_URL_H5() + LOAD_MYMONEY_URL_PREFFIX;

    // 灵感详情
    private static final String LOAD_SOLUTIONDETAIL_URL_PREFFIX = "/solution/detail";
    /**
     * Inspiration detail page on the H5 base.
     */
    public static final String LOAD_SOLUTIONDETAIL_URL = SERVER_BASE_URL_H5() + LOAD_SOLUTIONDETAIL_URL_PREFFIX;

    // 充电站详情
    private static final String LOAD_CHARGEDETAIL_URL_PREFFIX = "/activity/yati2015";
    /**
     * Charge-station page, with the path taken as it stands.
     */
    public static final String LOAD_CHARGEDETAIL_URL = SERVER_BASE_URL_H5() + LOAD_CHARGEDETAIL_URL_PREFFIX;

    // 排行榜
    private static final String LOAD_RANK_URL_PREFFIX = "/util/xueba_rank";
    /**
     * Ranking page on the H5 base.
     */
    public static final String LOAD_RANK_URL = SERVER_BASE_URL_H5() + LOAD_RANK_URL_PREFFIX;
    // 专题详情页
    private static final String DETAIL_SUBJECT_URL_PREFFIX = "/subject";
    /**
     * Last field initialized. Like the rest, it takes whatever base SERVER_BASE_URL_H5() returned
     * during class initialization.
     */
    public static final String DETAIL_SUBJECT_LOAD_URL = SERVER_BASE_URL_H5() + DETAIL_SUBJECT_URL_PREFFIX;
}
