package dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import stateview.StateView

// A modal loading spinner; FIRST_RES_ID / SECOND_RES_ID carry its two color resources
class ProgressDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val stateView = StateView(inflater.context)
        val first = arguments?.getInt("FIRST_RES_ID") ?: 0
        val second = arguments?.getInt("SECOND_RES_ID") ?: 0
        if (first != 0 && second != 0) stateView.showLoading(first, second) else stateView.showLoading()
        return stateView
    }
}
