/*
 * Defines the string identifiers for user-interaction events, one constant per tracked tap or
 * screen action. The constants are grouped by screen: articles, personal center, search, home
 * page, 乐豆 rewards, circles, push, inspiration, diary, material and welcome. Every value is a
 * compile-time String constant, so each caller gets a copy in its own class file at build time and
 * must be rebuilt after a value changes. Field names and values do not always match: the
 * ENCOURAGE_ values start with my_center_, and HOME_GOTO_CHARGEVIEW carries _v5 only in its value.
 * Code that compares strings must therefore use the values. The trailing _vN keeps events from
 * different tracking rounds apart, and one screen can carry several suffixes, such as _v1 and _v5
 * on the home page.
 */
package com.baidu.zuowen.common;

/**
 * Holds constants only. Being an interface, every field is implicitly public static final, which
 * the explicit modifiers below repeat. A class may implement it to use the names unqualified.
 */
public interface MTJConstans {

	// 文章-收藏
	public static final String ARTICLE_FAV_V1 = "article_fav_v1";
	// 文章-取消收藏
	public static final String ARTICLE_UNFAV_V1 = "article_unfav_v1";
	// 我的收藏
	public static final String MY_CENTER_FAV_V1 = "my_center_fav_v1";
	// 作文反馈
	public static final String MY_CENTER_FEEDBACK_V1 = "my_center_feedback_v1";
	// 选择年级
	public static final String MY_CENTER_GRADE_V1 = "my_center_grade_v1";
	// 我的立意
	public static final String MY_CENTER_IDEA_V1 = "my_center_idea_v1";
	// 朋友圈
	public static final String MY_CENTER_INVITE_MOMENT_V1 = "my_center_invite_moment_v1";
	// QQ
	public static final String MY_CENTER_INVITE_QQ_V1 = "my_center_invite_QQ_v1";
	// QQ空间
	public static final String MY_CENTER_INVITE_QZONE_V1 = "my_center_invite_qzone_v1";
	// 更多
	public static final String MY_CENTER_INVITE_V1 = "my_center_invite_v1";
	// 微信
	public static final String MY_CENTER_INVITE_WECHAT_V1 = "my_center_invite_wechat_v1";
	// 微博
	public static final String MY_CENTER_INVITE_WEIBO_V1 = "my_center_invite_weibo_v1";
	// 登录
	public static final String MY_CENTER_LOGIN_V1 = "my_center_login_v1";
	// 退出登录
	public static final String MY_CENTER_LOGOUT_V1 = "my_center_logout_v1";
	// 修改头像
	public static final String MY_CENTER_MODIFY_V1 = "my_center_modify_v1";
	// 昵称设置
	public static final String MY_CENTER_NICKNAME_V1 = "my_center_nickname_v1";
	// 地区设置
	public static final String MY_CENTER_REGION_V1 = "my_center_region_v1";
	// 设置
	public static final String MY_CENTER_SETTING_V1 = "my_center_setting_v1";
	// 通知栏-系统消息-点击消息
	public static final String MESSAGE_SYS_CLICK_V1 = "message_sys_click_v1";
	// 搜索-搜索标题
	public static final String SEARCH_ALL_V1 = "search_all_v1";
	// 搜索-搜索范文时点击时间
	public static final String SEARCH_ARTICLE_AGE_V1 = "search_article_age_v1";
	// 搜索-搜索范文时点击字数
	public static final String SEARCH_ARTICLE_LENGTH_V1 = "search_article_length_v1";
	// 搜索-搜索范文时点击文体
	public static final String SEARCH_ARTICLE_TYPE_V1 = "search_article_type_v1";
	// 搜索-搜索范文时
	public static final String SEARCH_ARTICLE_V1 = "search_article_v1";
	// 搜索-搜索反馈
	public static final String SEARCH_FEEDBACK_V1 = "search_feedback_v1";
	// 搜索-搜索历史
	public static final String SEARCH_HISTORY_V1 = "search_history_v1";
	// 搜索-搜索历史删除
	public static final String SEARCH_HISTORY_CLEAR_V1 = "search_history_clear_v1";
	// 搜索-搜索标题-查看更多范文
	public static final String SEARCH_MORE_ARTICLE_V1 = "search_more_article_v1";
	// 搜索-搜索范文-查看更多标题
	public static final String SEARCH_MORE_TITLE_V1 = "search_more_title_v1";
	// 搜索-搜索时提示下拉列表
	public static final String SEARCH_SUGGESTION_V1 = "search_suggestion_v1";
	// 搜索-搜索范文
	public static final String SEARCH_TITLE_V1 = "search_title_v1";
	// 首页-查看范文
	public static final String HOME_INDEX_V5 = "home_index_v5";
	// 首页-圈子
	public static final String HOME_CIRCLE_V5 = "home_circle_v5";
						// 首页-我的消息
	public static final String HOME_MESAGE_V1 = "home_mesage_v1";
	// 瀑布流-热门模式
	public static final String HOME_HOT_V1 = "home_hot_v1";
	// 首页-点击更换话题（最强大脑）
	public static final String HOME_HOT_SWITCH_V1 = "home_hot_switch_v1";
	// 首页-运营位
	public static final String HOME_OP_V1 = "home_op_v1";
	// 首页-个人资料
	public static final String HOME_PROFILE_V1 = "home_profile_v1";
	// 首页-瀑布流-灵感模式
	public static final String HOME_IDEA_V1 = "home_idea_v1";
	// 首页-瀑布流-灵感模式-更换灵感标题
	public static final String HOME_IDEA_SWITCH_V1 = "home_idea_switch_v1";
	// 首页-搜索
	public static final String HOME_SEARCH_V1 = "home_search_v1";
	// 我的乐豆-关闭“勤奋好学”弹框
	public static final String ENCOURAGE_COLOSE_ALERT_V1 = "my_center_close_alert_v1";
	// 我的乐豆-关闭“乐豆不足”弹框
	public static final String ENCOURAGE_COLOSE_ALERT_NOCOIN_V1 = "my_center_close_nocoin_alert_v1";
	// 我的乐豆-将乐豆兑换现金
	public static final String ENCOURAGE_EXCHANGE_MONEY_V1 = "my_center_exchange_gold_v1";
	// 我的乐豆-兑换现金申请解决
	public static final String ENCOURAGE_EXCHANGE_SOLUTION_V1 = "my_center_exchange_solution_v1";
	// 我的乐豆-乐豆规则
	public static final String ENCOURAGE_GOLD_RULE_V1 = "my_center_gold_rule_v1";
	// 我的乐豆-如何获得乐豆
	public static final String ENCOURAGE_HOW_MONEY_V1 = "my_center_how_gold_v1";
	// 我的乐豆-赚更多乐豆-自己分享
	public static final String ENCOURAGE_MORE_IDEA_V1 = "my_center_more_idea_v1";
	// 我的乐豆-赚更多乐豆-分享QQ
	public static final String ENCOURAGE_MORE_QQ_V1 = "my_center_more_qq_v1";
	// 我的乐豆-赚更多乐豆-分享QQ空间
	public static final String ENCOURAGE_MORE_QZONE_V1 = "my_center_more_qzone_v1";
	// 我的乐豆-赚更多乐豆-我的乐豆
	public static final String ENCOURAGE_MY_MONEY_V1 = "my_center_my_gold_v1";
	//我的乐豆-赚更多乐豆-不再提醒
	public static final String ENCOURAGE_NO_ALERT_V1 = "my_center_no_disturb_v1";
	//我的乐豆-赚更多乐豆-原来乐豆不多啊
	public static final String ENCOURAGE_NO_MONEY_V1 = "my_center_no_gold_v1";
	//左侧滑菜单-我的收藏
	public static final String MYCENTER_FAV_ESSAY_ONCLICK_V3 = "my_center_fav_modelessay_click_v3";
	//左侧滑菜单-我的收藏-题目作文
	public static final String MYCENTER_FAV_TITLE_ONCLICK_V3 = "my_center_fav_title_click_v3";
	//左侧滑菜单-我的灵感
	public static final String MYCENTER_SOLUTION_ONCLICK_V3 = "my_center_solution_click_v3";
	//设置-年级点击
	public static final String SETTINGS_GRADE_ONCLICK_V3 = "settings_grade_click_v3";
	//右侧菜单 - 板块 - 悬浮板块
	public static final String CIRCLE_BBS_CLICK_V5 = "circle_bbs_click_v5";
	//右侧菜单 - 板块 - 悬浮板块 - 添加
	public static final String CIRCLE_WRITE_BBS_V5 = "circle_write_bbs_v5";
	//右侧菜单 - 板块 - 板块详情 - 只看楼主
	public static final String CIRCLE_BBS_DETAIL_ONLY_LZ_V5 = "circle_bbs_detail_only_lz_v5";
	//右侧菜单 - 板块 - 板块详情 - 分享
	public static final String CIRCLE_BBS_DETAIL_SHARE_V5 = "circle_bbs_detail_share_v5";
	//右侧菜单 - 板块 - 板块详情 - 回复
	public static final String CIRCLE_BBS_DETAIL_REPLY_V5 = "circle_bbs_detail_reply_v5";
	//右侧菜单 - 板块 - 板块详情 - 举报
	public static final String CIRCLE_BBS_DETAIL_REPORT_V5 = "circle_bbs_detail_report_v5";
	//右侧菜单 - 板块 - 一周热门推荐 - 用户头像点击
	public static final String CIRCLE_OTHERINFO_CLICK_V5 = "circle_otherinfo_click_v5";
	
	//范文中心搜索-标题
	public static final String TITLE_ANALYZE_V1 = "title_analyze_v1";
	//范文中心搜索-范文
	public static final String TITLE_ARTICLE_V1 = "title_article_v1";
	//范文中心搜索-我的收藏
	public static final String TITLE_FAV_V1 = "title_fav_v1";
	//灵感中心搜索-历史
	public static final String TITLE_IDEA_V1 = "title_idea_v1";
	//灵感中心搜索-更多灵感
	public static final String TITLE_MORE_IDEA_V1 = "title_more_idea_v1";
	//灵感中心搜索-更多灵感最热
	public static final String TITLE_MORE_IDEA_HOT_V1 = "title_more_idea_hot_v1";
	//灵感中心搜索-更多灵感最新
	public static final String TITLE_MORE_IDEA_NEW_V1 = "title_more_idea_new_v1";
	//灵感中心搜索-发布新灵感
	public static final String TITLE_NEW_IDEA_V1 = "title_new_idea_v1";
	//灵感中心搜索-分享我的灵感
	public static final String TITLE_SHARE_IDEA_V1 = "title_share_idea_v1";
	//灵感中心搜索-点赞
	public static final String TITLE_THUMB_UP_V1 = "title_thumb_up_v1";
	
	/**
	 * Push counts come in pairs: an ID_ value in lowercase ASCII and a TAG_ value that is a
	 * readable Chinese label for the same count. For example, ID_PUSH_RECEIVE_SUC_NORMAL pairs
	 * with TAG_PUSH_RECEIVE_NORMAL. Each count is split into a normal kind and a yunying kind,
	 * giving four IDs and four labels.
	 */
	public static final String ID_PUSH_RECEIVE_SUC_NORMAL = "push_receive_suc_normal"; // push成功接收量-普通
	/**
	 * Differs from the normal receive ID only in its last segment. The four ID_ values follow one
	 * push_<receive|open>_suc_<kind> pattern.
	 */
	public static final String ID_PUSH_RECEIVE_SUC_YUNYING = "push_receive_suc_yunying"; // push
																							// 成功接收量-运营
	public static final String ID_PUSH_OPEN_SUC_NORMAL = "push_open_suc_normal"; // push
																					// 点击打开量-普通
	public static final String ID_PUSH_OPEN_SUC_YUNYING = "push_open_suc_yunying"; // push
																					// 点击打开量-运营

	public static final String TAG_PUSH_RECEIVE_NORMAL = "push成功接收量-普通"; // push_receive_nomal
	/**
	 * Label for ID_PUSH_RECEIVE_SUC_YUNYING. The TAG_ values contain Chinese characters, so this
	 * file must be compiled with the encoding it was saved in, such as UTF-8, or the labels come
	 * out altered.
	 */
	public static final String TAG_PUSH_RECEIVE_YUNYING = "push成功接收量-运营"; // push_receive_yunying
	/**
	 * Label for ID_PUSH_OPEN_SUC_NORMAL, the open count for normal pushes.
	 */
	public static final String TAG_PUSH_OPEN_NORMAL = "push点击打开量-普通"; // push_open_nomal
	/**
	 * Label for ID_PUSH_OPEN_SUC_YUNYING, the last of the four push labels.
	 */
	public static final String TAG_PUSH_OPEN_YUNYING = "push点击打开量-运营"; // push_open_yunying

	// IDEA
	public static final String SOLUTION_DETAIL_REPLY_CLICK_V3 = "idea_detail_reply_send_v3";// 详情页回复框
	/**
	 * The three reply events record where on the detail page a reply started: the reply box, the
	 * bottom button, or the 立意评论 entry in the middle. The field names say SOLUTION, but the values
	 * all use the idea_detail_ prefix.
	 */
	public static final String SOLUTION_DETAIL_REPLY_BOTTOM_V3 ="idea_detail_reply_bottom_v3";//底部按钮点击评论
	/**
	 * The middle entry, the third place a reply can start from. Its value differs from the bottom
	 * one only in the segment before _v3.
	 */
	public static final String SOLUTION_DETAIL_REPLY_MIDDLE_V3 ="idea_detail_reply_middle_v3";//“立意评论”点击评论 
	
	/**
	 * The value marks the detail page's more button, per its comment. The QQ and QQ-space shares
	 * that follow are separate events.
	 */
	public static final String SOLUTION_DETAIL_SHARE_V3 = "idea_detail_share_v3"; // 灵感详情页更多按钮

	/**
	 * Unlike the other SOLUTION_DETAIL_ values, this one and the QQ-space value have no
	 * idea_detail_ prefix. Code that selects detail-page events by that prefix will not pick up
	 * these two shares.
	 */
	public static final String SOLUTION_DETAIL_MORE_QQ_V3 = "share_qq_v3"; // QQ
																			// 分享

	public static final String SOLUTION_DETAIL_MORE_QZONE_V3 = "share_qzone_v3"; // QQ空间分享

	/**
	 * Collecting on the inspiration detail page, kept apart from article_fav_v1 and
	 * material_detail_collect_v6, which record favouriting on other screens.
	 */
	public static final String SOLUTION_DETAIL_COLLECT_V3 = "idea_detail_collect_v3"; // 收藏

	/**
	 * Tap on the topic (本题) entry of the inspiration detail page, the last of the v3 idea-detail
	 * events.
	 */
	public static final String SOLUTION_DETAIL_SUBJECT_CLICK_V3 = "idea_detail_subject_click_v3"; // 灵感详情页——本题点击

	//分享page
	public static final String BBSDETAIL_SHARE_CLICK_V6 ="bbsdetail_share_click_v6";
	//日记列表-选择数量
	public static final String DIARY_LIST_NUM_V6 ="diary_list_choose_num_v6";
	//年级选择
	public static final String DIARY_LIST_GRADE_V6 ="diary_list_choose_grade_v6";
	//右侧列表中,点击单个item事件
	public static final String DIARY_LIST_CLICK_V6 ="diary_list_click_v6";
	//搜索tab点击-素材
	public static final String SEARCH_TAB_MATERIAL_CLICK_V6="search_tab_material_click_v6";
	//搜索tab点击-专题
	public static final String SEARCH_TAB_SUBJECT_CLICK_V6="search_tab_subject_click_v6";
	//搜索tab点击-构思写作
	public static final String SEARCH_TAB_COMPOSITION_CLICK_V6="search_tab_compositionclick_v6";
	//欢迎页选择年级
	public static final String WELCOME_SET_GRADE_V6="welcome_set_grade_v6";
	//欢迎页选择地区
	public static final String WELCOME_SET_LOCATION_V6="welcome_set_location_v6";
	//欢迎页点击"跳过"
	public static final String WELCOME_SKIP_CLICK_V6="welcome_skip_click_v6";
	//欢迎页点击"开启写作宝"
	public static final String WELCOME_START_CLICK_V6="welcome_start_click_v6";
	//个人中心-头像点击
	public static final String MY_CENTER_AVATAR_V1="my_center_avatar_v1";
	//榜单点击
	public static final String MY_CENTER_RANK_CLICK_V6="mycenter_rank_click_v6";
	//我的内容-消息板块点击
	public static final String MY_CENTER_MYBBS_CLICK_V6="mycenter_mybbs_click_v6";
	//我的内容-消息板块回复点击
	public static final String MY_CENTER_MYBBS_REPLY_CLICK_V6="mycenter_mybbs_reply_click_v6";
	//首页-素材点击
	public static final String HOME_MATERIAL_V6="home_material_v6";
	//首页-日记点击
	public static final String HOME_DIARY_V6="home_diary_v6";
	//素材-素材弹窗-分类点击
	public static final String MATERIAL_TAB_LIST_CLICK_V6 ="material_tab_list_click_v6";
	//素材-素材弹窗-热门榜单点击
	public static final String MATERAIL_HOT_LIST_CLICK_V6 ="material_hot_list_click_v6";
	//素材-素材弹窗-热门换一换
	public static final String MATERIAL_HOT_LIST_CHANGE_CLICK_V6="material_hot_list_change_v6";
	//素材-素材详情页-收藏
	public static final String MATERIAL_DETAIL_COLLECT_V6 ="material_detail_collect_v6";
	//素材-素材弹窗-分类按钮点击
	public static final String MATERIAL_TAB_GRIDVIEW_CLICK_V6="material_tab_gridview_click_v6";
	//首页充电站
	public static final String HOME_GOTO_CHARGEVIEW = "home_goto_chargeview_v5";
	//首页充电站-点击QQ图标
	public static final String HOME_CHARGEVIEW_QQ_V5 = "home_chargeview_QQ_v5";
	//首页充电站-点击QZONE图标
	public static final String HOME_CHARGEVIEW_QZONE_V5 = "home_chargeview_QZONE_v5";
	//首页充电站-点击微信图标
	public static final String HOME_CHARGEVIEW_WEIXIN_TIMELINE_V6="home_chargeview_weixin_timeline_v6";
	//首页充电站-点击分享图标
	public static final String HOME_CHARGEVIEW_SHARE_V5 = "home_chargeview_share_v5";
	
	//关闭"问卷调研"的点击量
	public final static String HOME_RESEARCH_CLOSE="home_research_closeshow_v4";
	//放弃填写"问卷调研"的点击量
	public final static String HOME_RESEARCH_NOSHOW="home_research_noshow_v4";
	//热门换一换
	public final static String HOME_HOT_SWITCH_ONE_V2="home_hot_switch_ONE_v2";
	//热门换一换
	public final static String HOME_HOT_SWITCH_TWO_V2="home_hot_switch_TWO_v2";
	//热门换一换
	public final static String HOME_HOT_SWITCH_OTHER_V2="home_hot_switch_OTHER_v2";
	//话题作文定位
	public final static String TAG_FULLMARK_LOCATION_V2 ="tag_fullmark_location_v2";
	//话题作文获取作文数量
	public final static String TAG_FULLMARK_NUM_V2="tag_fullmark_num_v2";
	//话题作文获取年份
	public final static String TAG_FULLMARK_YEAR_V2="tag_fullmark_year_v2";
	//话题作文数据加载失败
	public final static String FULLMARK_DATA_INITFAIL_V2 ="fullmark_data_init_fail_v2";
	//话题作文文章点击
	public final static String FULLMARK_ARTICLE_CLICK_V1 ="fullmark_article_click_v1";
	//无乐豆弹框　写灵感
	public final static String TAG_NEW_IDEA_NOCOIN_V2 = "tag_new_idea_nocoin_v2";
	//无乐豆弹框　写作文
	public final static String TAG_NEW_IDEA_NOCOIN_WRITE = "tag_new_idea_nocoin_write_v1";
	//灵感兑换成功
	public final static String TAG_IDEA_EXCHANGE_SUC_V2 = "tag_exchange_suc_idea_v2";
	//查看立意
	public final static String TAG_IDEA_SOLUTION_CLICK_V2 = "tag_idea_solution_click_v2";
}
