/*
 * Shows the signed-in account's id, nickname and avatar on a titled page, and copies the id to the
 * clipboard when it is tapped. The binding is created in createView and then filled in
 * onViewCreated from the current account. Each resume sends a page-enter tracking event.
 */
package account.ui

import account.binding.ProfileBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.account.ImageRes
import base.BaseFragment2
import app.config3.withDebounceClick
import image.loadImage
import app.res.StringIds
import common.ToastUtils
import com.torbedor.base.PageEvents
import com.torbedor.readnovel.common.account.account
import org.json.JSONObject
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import util.copy2ClipBoard

class ProfileFragment : BaseFragment2(), PageTrackable {

    companion object {
        fun newInstance() = ProfileFragment()
    }

    /**
     * Set in createView, so it is valid only after the view has been created.
     */
    private lateinit var profileViewBinding: ProfileBinding

    override val pageName = "个人信息"

    override val pageType = "information"

    override fun onCreateContentView(inflater: LayoutInflater, container: LinearLayout, savedInstanceState: Bundle?): View {
        profileViewBinding = ProfileBinding.inflate(inflater, container, false)
        return profileViewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, so coming back from another screen counts as a new page entry.
        doTrackEvent(PageEvents.getEnterPageEvent("information"), JSONObject())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(StringIds.personal_info_title))

        // Account values are read once when the view is created; later account changes do not
        // refresh these views.
        account().also {
            profileViewBinding.userId.text = it.name
            profileViewBinding.userId.withDebounceClick {
                copyUserId(it)
            }
            profileViewBinding.userNick.text = it.nick
            // The placeholder is shown until the avatar image loads.
            profileViewBinding.userPhoto.loadImage(it.avatar) {
                placeholder(ImageRes.avatar_placeholder)
            }
        }
    }

    // Copies the shown user id to the clipboard and confirms with a toast
    private fun copyUserId(view: View) {
        // Reads the text from the view rather than from the account, so it copies exactly what is
        // on screen. The view argument is not used.
        val text = profileViewBinding.userId.text
        text.copy2ClipBoard()
        // When the fragment has no context, the message passed to the toast is null.
        ToastUtils.showShort(context?.getString(StringIds.copied_to_clipboard))
    }

}
