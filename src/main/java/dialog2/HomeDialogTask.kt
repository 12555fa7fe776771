/*
 * Runs the home popup as one task in a dialog chain. setParams stores a position; loadDialogData
 * fetches a config for it; show displays OperateEventDialog on the top activity. The order
 * matters: loadDialogData returns false while the position is unset, and show does nothing until a
 * config has been stored.
 */
package dialog2

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.config.MainConfig
import reader.dialog.DetainmentController
import log.Logger
import common.ActivityStack
import com.torbedor.readnovel.main.impl.manager.OperateEventManager
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel

/**
 * 首页弹窗
 */
internal class HomeDialogTask : DetainmentController<Any?> {

    /**
     * The value -1 means no position has been set yet.
     */
    private var position: Int = -1

    private var config: OperateEventConfigModel? = null

    private var dialog: DialogFragment? = null


    override fun setParams(params: Any?) {
        // The untyped params must be an Int, which is passed to the Int overload.
        setParams(params as Int)
    }

    override fun forceDismiss() {
        dialog?.dismiss()
    }

    override suspend fun loadDialogData(): Boolean {
        if (position < 0) return false
        // 这里进行首页是否展示首页弹窗的逻辑
        val config = OperateEventManager.loadHomeDialogData(position)
        // For example, position 2 with config positions [1, 3] is rejected, and the previously
        // stored config is left as it was.
        if (config != null && !config.position.contains(position)) {
            Logger.d(TAG, "id = ${config.id} 的弹窗没有通过position校验，不展示")
            Logger.d(TAG, "不展示资源位弹窗")
            return false
        }
        this.config = config
        return config != null
    }

    override fun show(): Boolean {
        // 展示首页弹窗
        config?.let {
            // 展示首页弹窗
            val activity = ActivityStack.getInstance().topActivity as FragmentActivity
            if (!activity.isFinishing) {
                Logger.w(TAG, "展示 id = ${config?.id} 的弹窗")
                Logger.e(TAG, "展示资源位弹窗，弹窗链结束")
                // The show time is recorded just before the dialog is created.
                MainConfig.homePageDialogShowTime = System.currentTimeMillis()
                dialog = OperateEventDialog.showWithInstance(
                    activity.supportFragmentManager, it
                )
                OperateEventManager.onEventShown(it.id, 1)
            }
        }
        // This stays false when there is no config or the activity is finishing and no earlier
        // dialog was kept.
        return dialog != null
    }

    fun setParams(position: Int) {
        this.position = position
    }

    companion object {
        private const val TAG = "dialog_task_home"
    }
}
