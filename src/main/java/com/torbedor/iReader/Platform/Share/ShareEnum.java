package com.torbedor.iReader.Platform.Share;

/*
 * 分享枚举
 */
public enum ShareEnum
{
    WEIBO, // 新浪微博
    QQ, // qq
    QQ_ZONE, // qq空间
    WEIXIN, // 微信聊天
    WEIXIN_FRIEND, // 微信朋友圈
    SMS, // 短信
    ALIPAY,
    FB,
    GPLUS,
    LINE,
    /**
     * TW, NONE and NOTE reach the default branch in Share.onShare.
     */
    TW,
    NONE,
    OTHER,
    INVITE,
    NOTE
}
