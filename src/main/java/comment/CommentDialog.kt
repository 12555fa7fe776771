/*
 * Shows a general-purpose dialog whose title, description, cancel text and OK text travel in the
 * fragment arguments bundle filled by Factory.create. The fields read that bundle lazily, and
 * onViewCreated reveals only the sections whose value is non-null. Cancel and OK pass taps to
 * callbacks the caller sets, while only the close button dismisses the dialog. The binding is
 * assigned in onCreateView, so every show method must run after it.
 */
package comment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import databinding.CommentDialogBinding
import dimens.DimenIds
import app.res.ColorIds
import app.config3.withDebounceClick
import common.ScreenUtils

/**
 * 通用的弹窗
 */
class CommentDialog : BaseDialogFragment() {
    private val title by lazy { arguments?.getString("comment_title") }
    private val description by lazy { arguments?.getString("comment_desc") }
    /**
     * Styled description; when both it and the plain description are given, it is applied second
     * and replaces the plain text.
     */
    private val descriptionBuilder by lazy { arguments?.getCharSequence("comment_desc_builder") }
    private val cancelText by lazy { arguments?.getString("comment_cancel") }
    private val okText by lazy { arguments?.getString("comment_ok") }
    /**
     * Set by the caller after create; while a listener is null, tapping its button does nothing.
     */
    var onCancelClickListener: (() -> Unit)? = null
    var onOkClickListener: (() -> Unit)? = null
    private lateinit var mBinding: CommentDialogBinding

    /**
     * Screen width minus the dialog margin on each side, e.g. a 1080 px screen with a 48 px margin
     * gives 984 px.
     */
    override fun getDialogWidth(): Int {
        val margin = requireContext().resources.getDimensionPixelSize(DimenIds.dialogMargin)
        return ScreenUtils.getScreenWidth(context) - margin * 2
    }

    override fun getDialogHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = CommentDialogBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // run only executes for a non-null value, so a missing argument leaves that view as the
        // layout defines it.
        title?.run { showTitle(this) }
        description?.run { showDescription(this) }
        descriptionBuilder?.run { showDescriptionWithLinks(this) }
        cancelText?.run { showCancelButton(this) }
        okText?.run { showOkButton(this) }
        // close button
        mBinding.close.withDebounceClick {
            handleCloseClick(it)
        }
    }

    private fun showCancelButton(cancelButtonText: String) {
        mBinding.cancel.visibility = View.VISIBLE
        mBinding.cancel.withDebounceClick {
            handleCancelClick(it)
        }
        mBinding.cancel.text = cancelButtonText
    }

    private fun handleCancelClick(view: View) {
        onCancelClickListener?.invoke()
    }

    private fun showOkButton(okButtonText: String) {
        mBinding.ok.visibility = View.VISIBLE
        mBinding.ok.withDebounceClick {
            handleOkClick(it)
        }
        mBinding.ok.text = okButtonText
    }

    /**
     * Only forwards the tap; the dialog is not dismissed here.
     */
    private fun handleOkClick(view: View) {
        onOkClickListener?.invoke()

    }

    private fun handleCloseClick(view: View) {
        dismiss()
    }

    private fun showDescriptionWithLinks(description: CharSequence) {
        mBinding.description.visibility = View.VISIBLE
        mBinding.description.text = description
        // LinkMovementMethod lets clickable spans in the text react to taps, and the highlight
        // color sets the tint shown while one is pressed.
        mBinding.description.movementMethod = LinkMovementMethod.getInstance()
        mBinding.description.highlightColor = resources.getColor(ColorIds.colorN0)
    }

    private fun showDescription(description: String) {
        mBinding.description.visibility = View.VISIBLE
        mBinding.description.text = description
    }

    private fun showTitle(title: String) {
        mBinding.title.visibility = View.VISIBLE
        mBinding.title.text = title
    }

    companion object Factory {
        fun create(
            title: String,
            description: String?,
            descriptionBuilder: SpannableStringBuilder?,
            cancelText: String?,
            okText: String?
        ): CommentDialog {
            return CommentDialog().apply {
                // Nullable values are stored as null, so the lazy getters return null and
                // onViewCreated skips those sections.
                arguments = bundleOf(
                    "comment_title" to title,
                    "comment_desc" to description,
                    "comment_desc_builder" to descriptionBuilder,
                    "comment_cancel" to cancelText,
                    "comment_ok" to okText
                )
            }
        }
    }
}
