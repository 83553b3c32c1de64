package com.baidu.zuowen.ui.message.data.getnotice;

import org.json.JSONObject;

/**
 * 一条消息：发送人、时间、内容、是否已读，以及点开后交给 URICenter 的 uri（JSON 文本）。
 */
public class List {
    private Integer id;
    private String nickname;
    private String avatarImageUrl;
    private String time;
    private String content;
    private String subContent;
    private boolean hasRead;
    private String uri;

    public void parseJson(JSONObject data) throws Exception {
        id = data.optInt("id");
        nickname = data.optString("nickname");
        avatarImageUrl = data.optString("avatar_image_url");
        time = data.optString("time");
        content = data.optString("content");
        subContent = data.optString("sub_content");
        hasRead = data.optBoolean("has_read");
        uri = data.optString("uri");
    }

    public Integer getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarImageUrl() {
        return avatarImageUrl;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getSubContent() {
        return subContent;
    }

    public boolean getHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public String getUri() {
        return uri;
    }
}
