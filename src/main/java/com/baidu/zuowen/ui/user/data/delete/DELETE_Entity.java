package com.baidu.zuowen.ui.user.data.delete;

/**
 * 退出圈子（我的圈子里删除）的返回，只读状态：与其它删除类接口的返回相同。
 */
public class DELETE_Entity extends com.baidu.zuowen.ui.user.data.collect.delete.DELETE_Entity {
}
