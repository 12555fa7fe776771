package com.torbedor.iReader.account;

/**
 * Which screen or action started the login screen; the login screen returns there when done.
 */
public enum LauncherByType {
    Unknow,
    Welcome,
    Person,
    Cloud,
    AppLock,
    OnlineShop,
    SEARCH,
    QRCode,
    AUTOBUY,
    ExitApp,
    OpenAuthor,
    JSAuthor,
    JSBindPhone,
    JSChangePwd,
    JSSwitchUser
}
