/*
 * Shows the claim-rewards notification. Both layouts get a claim button that opens MainActivity on
 * the reward tab with a local-push marker, plus the button labels. When customData holds
 * reward_bonus, the reward text is coloured for night mode and filled with that value. Only in
 * that case is the base callback invoked, so without reward_bonus nothing is posted.
 */
package app.notification.custom

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.impl.PushLayoutIds
import com.torbedor.readnovel.push.impl.PushViewIds
import app.res.ColorIds
import app.res.StringIds

/**
 * 领取奖励通知
 */
class ClaimRewardsNotification(context: Context, customData: Map<String, Any>) : BaseCustomNotification(context, customData) {

    companion object {
        /**
         * Because this id is fixed, each new claim-rewards notification replaces the previous one.
         */
        private const val NOTIFICATION_ID = 1002
    }
    override fun getNotificationType(): String = CustomNotificationType.CLAIM_REWARDS.value


    override fun getCollapsedLayoutId(): Int = PushLayoutIds.claimRewardsCollapsed

    override fun getExpandedLayoutId(): Int = PushLayoutIds.claimRewardsExpanded

    override fun getNotificationId(): Int = NOTIFICATION_ID

    override fun configureRemoteViews(collapsedView: RemoteViews, expandedView: RemoteViews, callback: (() -> Unit)?) {
        val context = getContext()
        // 构建跳转意图：携带本地push来源及首页奖励tab参数
        val deepLinkIntent = Intent(context, MainActivity::class.java).apply {
            // NEW_TASK lets the activity start from a notification outside any task. CLEAR_TOP
            // removes activities above an existing MainActivity in its task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("intent_from", "intent_from_local_push")
            putExtra("home_tab_type", "reward")
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, a later call updates the extras of a
        // matching pending intent already issued. FLAG_IMMUTABLE stops the sender from altering
        // it.
        val pendingIntent = PendingIntent.getActivity(
            getContext(),
            0,
            deepLinkIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // 设置按钮点击事件，确保点击时跳转到奖励页
        collapsedView.setOnClickPendingIntent(PushViewIds.claimButton, pendingIntent)
        expandedView.setOnClickPendingIntent(PushViewIds.claimButton, pendingIntent)

        // 设置按钮文本
        collapsedView.setTextViewText(PushViewIds.claimButton, context.getString(StringIds.claimRewardsButtonCollapsed))
        expandedView.setTextViewText(PushViewIds.claimButton, context.getString(StringIds.claimRewardsButtonExpanded))

        // 使用 key 获取奖励数值
        val rewardBonus = getCustomData()["reward_bonus"]
        // Only the key's presence is checked. The value may be of any type and is passed as is to
        // the format string.
        if (rewardBonus != null) {

            // 根据暗黑模式设置文本颜色
            val textColor = if (isDarkMode()) {
                ContextCompat.getColor(context, ColorIds.rewardTextDark) // 暗黑模式颜色
            } else {
                ContextCompat.getColor(context, ColorIds.rewardTextLight) // 普通模式颜色
            }

            // 设置奖励文本的颜色
            collapsedView.setTextColor(PushViewIds.rewardText, textColor)
            expandedView.setTextColor(PushViewIds.rewardText, textColor)

            // Both layouts get the same text: the notificationClaimRewards pattern with
            // rewardBonus as its only argument.
            collapsedView.setTextViewText(PushViewIds.rewardText, String.format(context.getString(StringIds.notificationClaimRewards), rewardBonus))
            expandedView.setTextViewText(PushViewIds.rewardText, String.format(context.getString(StringIds.notificationClaimRewards), rewardBonus))
            callback?.invoke()
        }
    }
}
