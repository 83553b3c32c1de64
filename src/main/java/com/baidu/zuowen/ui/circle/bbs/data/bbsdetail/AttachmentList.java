/*
 * Accepts an attachment's JSON object but reads and keeps nothing from it.
 */
package com.baidu.zuowen.ui.circle.bbs.data.bbsdetail;

import org.json.JSONObject;

/**
 * 贴子的一个附件（图片）；附件的各项没有地方读取（图片在贴子的 H5 页里显示），所以什么也不留。
 */
public class AttachmentList {

    public void parseJson(JSONObject data) throws Exception {
    }
}
