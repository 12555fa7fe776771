/*
 * Shows the home-page promotional popup described by a serializable config. showWithInstance
 * stores the config in the fragment arguments and shows the dialog. onViewCreated reads the config
 * back, loads its image, wires debounced close and popup clicks, and sends a pop_window tracking
 * event. Tapping the popup body opens the configured route when it is not blank, sends
 * click_window and dismisses. The dialog's tracking node consumes no events and hangs under the
 * parent fragment's view track.
 */
package dialog2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import image.loadImage
import app.route.RouteDispatcher
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent
import app.config3.withDebounceClick
import comment.BaseDialogFragment
import com.torbedor.readnovel.main.impl.model.OperateEventConfigModel
import org.json.JSONObject
import ui.binding.DialogOperateEventBinding

/**
 * 用于展示 首页 运营活动的弹窗
 */
internal class OperateEventDialog : BaseDialogFragment() {

    private lateinit var viewBinding: DialogOperateEventBinding
    private var configModel: OperateEventConfigModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = DialogOperateEventBinding.inflate(inflater, container, false)
        // 不向上层传递任何追踪事件
        val thisTrack = ViewTrackBase(viewBinding.root) { _, _, _ -> false }
        // This is null when there is no parent fragment or its view has not been created yet.
        val parentTrack = parentFragment?.view?.getViewTrack()
        thisTrack.appointParentNode = parentTrack
        return viewBinding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires arguments set by showWithInstance; a null value here fails the non-null cast.
        val data = arguments?.getSerializable(KEY_DIALOG_DATA) as OperateEventConfigModel
        configModel = data

        // 设置显示的内容
        viewBinding.ivHomePage.loadImage(data.pic)

        // 点击事件设置
        viewBinding.ivClose.withDebounceClick { onCloseClick(it) }
        // The whole root acts as the popup button, while taps on the close image are handled by
        // that image's own listener.
        viewBinding.root.withDebounceClick { onPopupClick(data, it) }

        // 显示事件追踪
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", windowName)
            putIfAbsent("window_type", windowType)
            putIfAbsent("window_id", data.id)
        })
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * 点击弹窗跳转
     */
    private fun onPopupClick(data: OperateEventConfigModel, view: View) {
        // 跳转
        if (data.routePath?.isNotBlank() == true) {
            RouteDispatcher.dispatch(data.routePath)
        }

        view.doTrackEvent("click_window", JSONObject().apply {
            putIfAbsent("window_name", windowName)
            putIfAbsent("window_type", windowType)
            putIfAbsent("window_id", data.id)
        })
        dismiss()
    }

    /**
     * These are the fixed tracking values sent with both pop_window and click_window. As property
     * initializers, they are set at construction, before onViewCreated uses them.
     */
    private val windowType: String = "弹窗"
    private val windowName: String = "activity_popup"


    companion object {
        internal const val KEY_DIALOG_DATA = "key_dialog_data"
        fun showWithInstance(fragmentManager: FragmentManager, data: OperateEventConfigModel): OperateEventDialog {
            val instance = OperateEventDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_DIALOG_DATA, data)
            instance.arguments = bundle
            // The dialog is shown with an empty tag. Callers keep the returned instance to dismiss
            // it later.
            instance.show(fragmentManager, "")
            return instance
        }
    }
}
