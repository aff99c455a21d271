/*
 * A plain stand-in, written for this project, for the share SDK, which is a service that is not
 * rebuilt here. Each platform carries the name shown on the share board.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("朋友圈"),
    WEIXIN_FAVORITE("微信收藏"),
    WXWORK("企业微信"),
    SINA("新浪微博"),
    QQ("QQ"),
    QZONE("QQ空间"),
    ALIPAY("支付宝"),
    MORE("更多");

    private final String displayName;

    SHARE_MEDIA(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
