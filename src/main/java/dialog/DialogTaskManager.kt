/*
 * Shows a progress dialog and a chain of task dialogs, with all state held in one shared
 * singleton. The progress path picks an Activity, checks that it can host fragments, and then, on
 * the UI thread, replaces any earlier ProgressDialogFragment. The task path copies the list into
 * dialogQueue and walks it in a lifecycleScope coroutine. Each task loads its data on the IO
 * dispatcher, and the first one that both loads and shows becomes currentTask.
 */
package dialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import common.ActivityStack
import core.UiThread
import reader.dialog.DialogManagerProvider
import reader.dialog.DialogTask

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

object DialogTaskManager : DialogManagerProvider {
    // 即将显示的弹窗任务队列
    private val dialogQueue = mutableListOf<DialogTask>()

    // 当前的dialog
    private var currentDialog: ProgressDialogFragment? = null

    // 当前弹窗
    private var currentTask: DialogTask? = null

    // 遍历弹窗的Job
    private var showJob: Job? = null

    /**
     * Activity 有效性检查
     */
    private fun isActivityValid(activity: FragmentActivity?): Boolean {
        // A null activity gets past this line but fails the equality check below. Only a
        // non-finishing Activity that sits on top of ActivityStack counts as valid.
        if (activity?.isFinishing == true) return false

        val topActivity = ActivityStack.getInstance().topActivity ?: return false
        return topActivity == activity
    }

    override fun showCommonProgressDialog(activity: FragmentActivity?, tag: String, firstText: Int, secondText: Int) {
        // 默认使用栈顶 Activity，传入的 activity 优先
        var topActivity: Activity? = ActivityStack.getInstance().topActivity
        // An explicit activity takes priority; a null argument falls back to the top of
        // ActivityStack.
        if (activity != null) topActivity = activity
        if (topActivity == null || topActivity.isFinishing) {
            Logger.d("dialog_task_manager", "通用loading弹窗，Activity isFinishing,不弹窗")
            return
        }
        // Only a FragmentActivity has the supportFragmentManager that showDialogFragment casts to.
        if (topActivity !is FragmentActivity) {
            Logger.d("dialog_task_manager", "通用loading弹窗，topActivity isn't FragmentActivity,不弹窗")
            return
        }

        UiThread.runOnUiThread {
            showDialogFragment(firstText, secondText, topActivity, tag)
        }
    }

    override fun showDialog(activity: FragmentActivity, dialogList: List<DialogTask>) {
        if (dialogList.isEmpty()) {
            Logger.d("dialog_task_manager", "传入的弹窗列表为空,本轮不执行")
            return
        }
        // Pending tasks from an earlier call are dropped, not merged.
        dialogQueue.clear()
        dialogQueue.addAll(dialogList)

        showNextDialog(activity)
    }

    override fun hideCommonProgressDialog() {
        UiThread.runOnUiThread {
            dismissCurrentDialog()
        }
    }

    private fun dismissCurrentDialog() {
        if (currentDialog != null) {
            currentDialog!!.dismissAllowingStateLoss()
        }
    }

    private fun showDialogFragment(firstText: Int, secondText: Int, topActivity: Any?, tag: String) {
        try {
            // 关闭旧弹窗
            currentDialog?.dismiss()

            // A new fragment is made on every call, and only this latest one is kept, so
            // hideCommonProgressDialog dismisses just this one.
            currentDialog = ProgressDialogFragment()

            // 将 resId 放入 Bundle 中
            val args = Bundle()
            args.putInt("FIRST_RES_ID", firstText)
            args.putInt("SECOND_RES_ID", secondText)
            currentDialog?.arguments = args

            currentDialog?.show((topActivity as FragmentActivity).supportFragmentManager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 依次显示弹窗
     */
    private fun showNextDialog(activity: FragmentActivity?) {
        if (dialogQueue.isEmpty()) {
            Logger.d("dialog_task_manager", "当前弹窗列表为空: 弹窗链结束")
            return
        }

        if (!isActivityValid(activity)) return

        // Cancelling the old job means a newer call stops an earlier chain step. Launching in
        // lifecycleScope also ends the chain when the Activity is destroyed.
        showJob?.cancel()
        showJob = activity?.lifecycleScope?.launch {
            // 取出并移除第一个弹窗任务
            val dialogTask = dialogQueue.removeAt(0)
            // Data loads off the main thread, and the coroutine resumes on the lifecycleScope
            // dispatcher before it touches any dialogs. A false result skips to the next queued
            // task.
            val loadResult = withContext(Dispatchers.IO) {
                dialogTask.loadDialogData()
            }
            if (!loadResult) {
                Logger.d("dialog_task_manager", "loadDialogData = false: javaClass")
                showNextDialog(activity)
                return@launch
            }

            // 显示当前弹窗
            if (!isActivityValid(activity)) return@launch

            Logger.d("dialog_task_manager", "forceDismiss: javaClass")
            try {
                // The task shown before is closed first, so at most one task dialog is up at a
                // time.
                currentTask?.forceDismiss()
            } catch (e: IllegalStateException) {
                Logger.d("dialog_task_manager", "${e.message}")
            }

            // Starting at false makes a thrown IllegalStateException count as a failed show, which
            // moves on to the next task.
            var showResult = false
            try {
                showResult = dialogTask.show()
            } catch (e: IllegalStateException) {
                Logger.d("dialog_task_manager", "${e.message}")
            }
            if (!showResult) {
                Logger.d("dialog_task_manager", "show() = false: javaClass")
                showNextDialog(activity)
                return@launch
            }
            // With [A, B, C], if A fails to load and B shows, B becomes currentTask and the loop
            // stops. C waits in dialogQueue until the next showDialog call clears it.
            currentTask = dialogTask
            Logger.d("dialog_task_manager", "dialogTask.show() = true javaClass")
        }
    }
}
