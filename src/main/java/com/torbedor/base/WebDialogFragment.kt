/*
 * Full-screen bottom sheet that shows a title in its toolbar and an HTML string in a WebView
 * created in code. show packs the title, the content and the reward flag into the arguments.
 * onCreateView adds the WebView to webContainer, and onViewCreated sizes the content area, sets
 * the title and loads the HTML. If creating the WebView throws, the container is left empty and
 * the content is not shown.
 */
package com.torbedor.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentManager
import com.gyf.immersionbar.ImmersionBar
import databinding.FragmentDialogBinding
import device.DeviceInfo2
import comment.BaseBottomSheetDialog
import app.res.ColorIds
import app.res.StyleIds
import app.config3.withDebounceClick

/**
 * 展示标题和HTML内容的对话框
 */
class WebDialogFragment : BaseBottomSheetDialog() {

    companion object {
        fun show(
            fragmentManager: FragmentManager, title: String, content: String,
            fromReward: Boolean = false,
        ) {
            // Showing after the manager has saved its state throws IllegalStateException. That
            // exception is caught and printed, so the dialog just does not appear.
            try {
                buildArguments(title, content, fromReward).show(fragmentManager, null)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        private fun buildArguments(
            title: String, content: String, fromReward: Boolean,
        ): WebDialogFragment {
            return WebDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(Key.TITLE, title)
                    putString(Key.CONTENT, content)
                    putBoolean(Key.FROM_REWARD, fromReward)
                }
            }
        }
    }

    private object Key {
        const val TITLE: String = "__title__"
        const val CONTENT: String = "__content__"
        const val FROM_REWARD: String = "__from_reward__"
    }

    override fun getThemeStyle(): Int = StyleIds.webDialog

    override fun isFullScreen(): Boolean = true

    private lateinit var viewBinding: FragmentDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment attaches the returned root itself.
        viewBinding = FragmentDialogBinding.inflate(inflater, container, false)

        try {
            val webView = WebView(viewBinding.root.context)
            val settings = webView.settings
            settings.setSupportZoom(false)
            settings.builtInZoomControls = false
            settings.displayZoomControls = false
            webView.setBackgroundResource(ColorIds.pageBackground)
            viewBinding.webContainer.addView(webView)
        } catch (e: Exception) {
            // WebView加载失败了，异常捕获后，移除掉WebView
            viewBinding.webContainer.removeAllViews()
        }

        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, with light status-bar text and navigation icons, unlike the
        // dark ones used by BaseActivity.
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.statusBar)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorIds.dialogNavigationBar)
            .navigationBarDarkIcon(false)
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val contentViewLayoutParams = viewBinding.contentView.layoutParams
        val args = arguments
        // Reward dialogs take three quarters of the display height and others take half; on a 2000
        // px display that is 1500 versus 1000.
        val use3Of4 = args?.getBoolean(Key.FROM_REWARD) == true
        contentViewLayoutParams.height = if (use3Of4) {
            (DeviceInfo2.device().displayHeight * 3 / 4.0f).toInt()
        } else {
            (DeviceInfo2.device().displayHeight / 2.0f).toInt()
        }

        if (args != null) {
            val title = args.getString(Key.TITLE)
            val content = args.getString(Key.CONTENT)

            // A blank or missing title keeps the layout's default toolbar text.
            if (!title.isNullOrBlank()) {
                viewBinding.toolBar.title.text = title
            }

            // The child check skips loading when the WebView could not be created. The content is
            // loaded as inline HTML with no base URL.
            if (content != null && viewBinding.webContainer.childCount > 0) {
                val webView = viewBinding.webContainer.getChildAt(0) as? WebView
                webView?.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
            }
        }

        viewBinding.toolBar.close.withDebounceClick { onCloseClicked(it) }
    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }
}
