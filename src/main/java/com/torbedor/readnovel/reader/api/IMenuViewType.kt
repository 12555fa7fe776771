/*
 * Enumerates the reader menu entries, pairing each constant with the Chinese label text held in
 * viewType.
 */
package com.torbedor.readnovel.reader.api

enum class IMenuViewType(val viewType:String) {
    /** 返回 */
    BACK("返回"),
    /** 添加书架 */
    ADD_BOOK_SHELF("添加书架"),
    /** 购买 */
    PURCHASE("批量购买"),
    /** 更多 */
    MORE("更多"),
    /** 目录 */
    CATALOG("目录"),
    /** 日间模式 */
    DAY_MODEL("日间模式"),
    /** 夜间模式 */
    NIGHT_MODEL("夜间模式"),
    /** 设置 */
    SETTING("设置"),
    /** 会员入口 */
    VIPENTRANCE("订阅角标"),
}
