/*
 * Shows a dialog with a close icon and a button that opens the notification settings page, and
 * reports exposure and click events through the view tracking helpers. onCreateView attaches
 * tracking to the root, using a callback that tags events with window_name "push_permission", and
 * also to the button. onViewCreated then wires debounced clicks and sends "pop_window".
 */
package com.torbedor.readnovel.push.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import comment.BaseDialogFragment
import databinding.NotificationPermissionDialogBinding
import org.json.JSONObject
import permission.PermissionManager
import reader.chapter.Trackable
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent
import app.config3.withDebounceClick

class NotificationPermissionDialog : BaseDialogFragment() {

    private lateinit var viewBinding: NotificationPermissionDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = NotificationPermissionDialogBinding.inflate(inflater, container, false)
        ViewTrackBase(viewBinding.root, PushPermissionTrackCallback).apply {
            // Puts this dialog's tracking node under the parent fragment's node when there is a
            // parent fragment; otherwise the value is null.
            appointParentNode = parentFragment?.view?.getViewTrack()
            setViewTrack(this)
        }
        ViewTrackBase(viewBinding.tvDialogNotificationPermission, DefaultTrackCallback)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.ivDialogNotificationPermissionClose.withDebounceClick {
            onCloseClick(it)
        }
        viewBinding.tvDialogNotificationPermission.withDebounceClick {
            onPermissionClick(it)
        }
        viewBinding.root.doTrackEvent("pop_window", JSONObject())
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Opens the settings page first, then records "click_window" with the button text as content,
     * then closes the dialog. The TextView cast holds because this handler is set only on
     * tvDialogNotificationPermission.
     */
    private fun onPermissionClick(view: View) {
        PermissionManager.instOrNull()?.toNotifyPermissionSetPage(activity)
        JSONObject().apply {
            putIfAbsent("content", (view as TextView).text)
        }.let {
            view.doTrackEvent("click_window", it)
        }
        dismiss()
    }

    private object PushPermissionTrackCallback : (Trackable, String, JSONObject?) -> Boolean {
        override fun invoke(trackNode: Trackable, eventName: String, params: JSONObject?): Boolean {
            params?.putIfAbsent("window_name", "push_permission")
            return false
        }

    }

    private object DefaultTrackCallback : (Trackable, String, JSONObject?) -> Boolean {
        override fun invoke(trackNode: Trackable, eventName: String, params: JSONObject?): Boolean {
            return false
        }
    }

    companion object {
        fun showWithInstance(fragmentManager: FragmentManager): NotificationPermissionDialog {
            val dialog = NotificationPermissionDialog()
            // The dialog is shown with an empty tag and returned so the caller can dismiss it
            // later.
            dialog.show(fragmentManager, "")
            return dialog
        }
    }
}
