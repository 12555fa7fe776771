/*
 * Implements DialogManagerProvider by passing every call, unchanged, to the DialogTaskManager
 * singleton.
 */
package dialog

import reader.dialog.DialogManagerProvider
import reader.dialog.DialogTask

import androidx.fragment.app.FragmentActivity

class DialogTaskManagerDelegate : DialogManagerProvider {
    /**
     * This holds the object itself, so every delegate instance shares its queue, current dialog
     * and running job.
     */
    private val dialogTaskManager = DialogTaskManager

    override fun showCommonProgressDialog(activity: FragmentActivity?, tag: String, firstText: Int, secondText: Int) {
        dialogTaskManager.showCommonProgressDialog(activity, tag, firstText, secondText)
    }

    override fun hideCommonProgressDialog() {
        dialogTaskManager.hideCommonProgressDialog()
    }

    override fun showDialog(activity: FragmentActivity, dialogList: List<DialogTask>) {
        dialogTaskManager.showDialog(activity, dialogList)
    }
}
