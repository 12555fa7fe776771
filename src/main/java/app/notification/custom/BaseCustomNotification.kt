/*
 * Posts a custom notification built from two RemoteViews layouts, one collapsed and one expanded,
 * on one high-importance channel. Subclasses supply the layout ids, notification id and type, and
 * fill the views in configureRemoteViews. show creates the channel if needed, inflates both
 * layouts and passes them to configureRemoteViews, and the notification is built and posted only
 * when that method runs the callback it was given. The channel flag lives in the companion object,
 * so every subclass instance in the process shares it.
 */
package app.notification.custom

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.res.MipmapIds
import log.Logger

/**
 * 基础自定义通知类
 */
abstract class BaseCustomNotification(
    private val context: Context,
    private val customData: Map<String, Any>
) {
    /**
     * Posting again with the same id replaces the notification already shown under it instead of
     * adding another.
     */
    abstract fun getNotificationId(): Int
    abstract fun getNotificationType(): String

    protected fun getContext(): Context = context
    protected fun getCustomData(): Map<String, Any> = customData

    companion object {
        /**
         * Volatile so that a read outside the lock sees the write made inside it.
         */
        @Volatile
        private var channelCreated = false

        private const val CHANNEL_ID = "read_novel_custom_notification_id"
        private const val CHANNEL_NAME = "read_novel_custom_notification_name"
    }

    private fun ensureChannel(context: Context) {
        // Before API 26 there are no channels, so the builder ignores CHANNEL_ID and nothing needs
        // creating.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        // The flag is checked before and again inside the lock, so a thread that waited on the
        // lock does not create the channel a second time.
        if (!channelCreated) {
            synchronized(BaseCustomNotification::class.java) {
                if (!channelCreated) {
                    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    manager.createNotificationChannel(
                        NotificationChannel(
                            CHANNEL_ID,
                            CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_HIGH
                        )
                    )
                    channelCreated = true
                }
            }
        }
    }

    /**
     * 显示通知
     */
    @Throws(ClassNotFoundException::class)
    fun show(context: Context) {
        // 确保通道已创建
        ensureChannel(context)

        val collapsedView = RemoteViews(context.packageName, getCollapsedLayoutId())
        val expandedView = RemoteViews(context.packageName, getExpandedLayoutId())

        // 允许子类修改RemoteViews
        configureRemoteViews(collapsedView, expandedView) {
            // The notification is built only inside this callback, so an override that never calls
            // it posts nothing. Errors while building or posting are logged and swallowed, while
            // anything configureRemoteViews throws before calling back reaches the caller of show.
            try {
                val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(getSmallIconId())
                    .setCustomContentView(collapsedView)
                    .setCustomBigContentView(expandedView)
                    .setPriority(getPriority())
                    .setAutoCancel(isAutoCancel())
                    .setCategory(getCategory())
                    .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                    .build()

                Logger.d("BaseCustomNotification", "Showing ${getNotificationType()} notification with custom views")
                NotificationManagerCompat.from(context).notify(getNotificationId(), notification)
            } catch (e: Exception) {
                Logger.e("BaseCustomNotification", "configureRemoteViews invoke exception: ${e.message}")
            }
        }
    }

    /**
     * 子类实现：获取折叠状态布局ID
     */
    abstract fun getCollapsedLayoutId(): Int

    /**
     * 子类实现：获取展开状态布局ID
     */
    abstract fun getExpandedLayoutId(): Int

    /**
     * 可选重写：配置RemoteViews内容
     */
    @Throws(ClassNotFoundException::class)
    open fun configureRemoteViews(collapsedView: RemoteViews, expandedView: RemoteViews, callback: (() -> Unit)? = null) {
        // By default this runs the callback at once and posts the layouts unchanged. Overrides
        // decide whether and when that happens.
        callback?.invoke()
    }

    /**
     * 获取应用是否处于暗黑模式
     * @return Boolean true表示暗黑模式，false表示非暗黑模式
     */
    protected fun isDarkMode(): Boolean {
        // Reads the constructor's context, not the one given to show. For example, uiMode 0x21
        // (normal type plus night yes) masked with 0x30 leaves 0x20, which equals
        // UI_MODE_NIGHT_YES, so the result is true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val configuration = context.resources.configuration
                // 检查uiMode标志位中是否包含夜间模式标志
                (configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == 
                    android.content.res.Configuration.UI_MODE_NIGHT_YES
            } catch (e: Exception) {
                // If reading the configuration fails, light mode is assumed.
                Logger.e("BaseCustomNotification", "Failed to detect dark mode: ${e.message}")
                false
            }
        } else {
            // Android 10以下版本不检测暗黑模式
            false
        }
    }

    /**
     * 可选重写：获取小图标ID
     */
    open fun getSmallIconId(): Int = MipmapIds.notificationSmallIcon

    /**
     * 可选重写：获取优先级
     */
    open fun getPriority(): Int = NotificationCompat.PRIORITY_HIGH

    /**
     * 可选重写：是否自动取消
     */
    open fun isAutoCancel(): Boolean = true

    /**
     * 可选重写：获取类别
     */
    open fun getCategory(): String = NotificationCompat.CATEGORY_MESSAGE
}
