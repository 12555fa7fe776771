package comment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import reader.chapter.ViewTrack

/**
 * 居中弹窗基类：透明窗口背景，宽高由子类决定
 */
abstract class BaseDialogFragment : DialogFragment() {

    open fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * The dialog's own tracking node, set by subclasses from onCreateView.
     */
    var mViewTrack: ViewTrack? = null
        private set

    fun setViewTrack(viewTrack: ViewTrack) {
        mViewTrack = viewTrack
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(getDialogWidth(), getDialogHeight())
            setGravity(Gravity.CENTER)
        }
    }
}
