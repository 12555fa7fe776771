package com.torbedor.readnovel.wallet.impl.model

import java.io.Serializable

/**
 * @Description:  记录类型 分为以下几种
 */
enum class RecordBean: Serializable {
    /** 得到金币 */
    ACQUIRED_COINS,
    /** 得到赠币 */
    ACQUIRED_BONUS,
    /** 使用金币 */
    USED_COINS,
    /** 使用赠币 */
    USED_BONUS,
    /** 赠币过期 */
    EXPIRED_BONUS,
    /** 得到积分 */
    ACQUIRED_POINTS,
    /** 使用积分 */
    USED_POINTS,
    /** 积分过期 */
    EXPIRED_POINTS,
    /** 默认 */
    DEFAULT
}
