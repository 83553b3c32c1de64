// Stand-in for the outside sign-in SDK (com.baidu.sapi2): the social accounts a user may sign in with.
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    WEIXIN(1), QQ(2);

    private final int type;

    SocialType(int type) {
        this.type = type;
    }

    /** The number a page sends as Message.what. */
    public int getType() {
        return type;
    }

    public static SocialType getSocialType(int type) {
        for (SocialType socialType : values()) {
            if (socialType.type == type) {
                return socialType;
            }
        }
        return null;
    }
}
