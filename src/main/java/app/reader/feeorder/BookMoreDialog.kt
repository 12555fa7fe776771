package app.reader.feeorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.lifecycle.ViewModelProvider
import app.binding2.SwitchItemBinding
import app.config3.ViewUtils
import app.reader.order.BookOrderViewModel
import app.res.ColorIds
import app.res.StringIds
import comment.BaseBottomSheetDialog
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.eva.readUI.BookBrowserViewModel

class BookMoreDialog : BaseBottomSheetDialog() {
    private lateinit var binding: SwitchItemBinding
    private var bookBrowserViewModel: BookBrowserViewModel? = null

    /**
     * Returns 0 when there are no arguments, no "book_id" key, or a value that is neither a String
     * nor an Int, so callers always get a number.
     */
    private fun getBookId() : Int {
        val arguments = arguments?:return 0
        if(!arguments.containsKey("book_id")) return 0
        val value = arguments.get("book_id")
        // A book id passed as text is parsed; an unparsable one counts as missing
        if (value is String) {
            return try { value.toInt() } catch (e: Exception) { 0 }
        }
        // newInstance stores the id with putInt, so this Int branch is the usual path.
        return value as? Int ?: 0
    }

    /**
     * The provider is keyed to the host activity, so every call here, and any other screen of that
     * activity asking for BookOrderViewModel, gets the same instance and its state.
     */
    private fun getOrderViewModel() : BookOrderViewModel {
        val owner = requireActivity()
        val factory = ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
        val provider = ViewModelProvider(owner, factory)
        return provider.get(BookOrderViewModel::class.java)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Runs only when the switch's checked state changes, then sends that state with the current
     * book id to the shared order view model.
     */
    private fun onAutoOrderChanged(button: CompoundButton, checked: Boolean) {
        binding.switchView.isChecked = checked
        getOrderViewModel().checkAutoOrderState(getBookId(), checked)
    }

    /**
     * If setBookBrowserViewModel was never called, the detail row only dismisses the dialog.
     */
    private fun onDetailClicked(view: View) {
        bookBrowserViewModel?.gotoBookDetail()
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SwitchItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Reapplied on every resume so the dialog's bar colours and hidden status bar are set again
     * after returning to it.
     */
    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.colorN0)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorIds.colorY)
            .navigationBarDarkIcon(false)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rowBinding = binding.rowBinding

        rowBinding.root.apply {
            visibility = View.VISIBLE
        }
        rowBinding.title.apply {
            text = getString(StringIds.stringD0)
            setTextColor(context.getColor(ColorIds.colorL0))
        }

        // Wiring happens here rather than in onCreateView because binding is assigned there and
        // must exist first.
        ViewUtils.withDebounceClick(rowBinding.close){ onCloseClicked(it) }
        binding.switchView.setOnCheckedChangeListener { button, checked ->
            onAutoOrderChanged(button, checked)
        }
        ViewUtils.withDebounceClick(binding.labelView) { onDetailClicked(it) }

        // Keeps the switch in step with the stored auto-order state whenever the view model
        // publishes a new value.
        getOrderViewModel()._bookAutoOrder.observe(this) { binding.switchView.isChecked = it }
    }

    /**
     * Held only in this field, not in the arguments bundle.
     */
    fun setBookBrowserViewModel(bookBrowserViewModel: BookBrowserViewModel) {
        this.bookBrowserViewModel = bookBrowserViewModel
    }

    companion object Factory {
        /**
         * The id goes in as an Int, matching what getBookId reads back.
         */
        fun newInstance(bookId : Int) : BookMoreDialog {
            val dialog = BookMoreDialog()
            val bundle = Bundle()
            bundle.putInt("book_id", bookId)
            dialog.arguments = bundle
            return dialog
        }
    }
}
