package com.torbedor.readnovel.push.api

/**
 * 自定义通知类型
 */
enum class CustomNotificationType(val value: String) {
    /**
     * 继续阅读
     */
    CONTINUE_READING("continue_reading"),
    /**
     * 领取奖励
     */
    CLAIM_REWARDS("claim_rewards")

}
