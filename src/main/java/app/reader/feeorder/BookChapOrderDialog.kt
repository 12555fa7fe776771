/*
 * Shows a bottom-sheet dialog that hosts a chapter purchase view for one chapter of a book. The
 * book id, name, chapter index and entry position travel through fragment arguments. onCreateView
 * builds a FrameLayout root, inflates the loading and error overlay into it and stores its
 * binding, then creates the order view and inserts it beneath that overlay. The order view drives
 * the overlay through StatusControl callbacks. After a successful payment the dialog asks the
 * activity-scoped view model to download the bought chapters, reload the chapter and record the
 * auto-order choice, then dismisses itself.
 */
package app.reader.feeorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding2.LoadingProgressBinding
import app.config3.withDebounceClick
import app.reader.browser.ReaderPanel
import app.res.ColorIds
import app.res.DrawableIds
import app.res.StringIds
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.component.reader.books.Book_SerialEPUB
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.theme.ReadTheme
import com.torbedor.eva.readUI.ui.fee.FeeChapOrderView
import comment.BaseBottomSheetDialog
import log.Logger
import org.json.JSONObject
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent

class BookChapOrderDialog: BaseBottomSheetDialog(){
    /**
     * Set in onCreateView before createOrderView runs; while it is null the status callbacks do
     * nothing.
     */
    private var binding: LoadingProgressBinding? = null
    companion object{
        /**
         * Packs the four values into the arguments bundle so they survive fragment recreation; the
         * getters below read them back from it.
         */
        fun newInstance(bookId: Int, bookName:String?, chapIndex:Int,position: String):BookChapOrderDialog{
            return BookChapOrderDialog().apply {
                arguments = bundleOf(
                    "book_id" to bookId,
                    "book_name" to bookName,
                    "chap_index" to chapIndex,
                    "position" to position
                )
            }
        }

        fun show(
            fragment: Fragment,
            bookId: Int,
            bookName:String?,
            chapIndex: Int,
            position: String,
        ){
            val dialog = newInstance(bookId, bookName, chapIndex,position)
            // Registered on the given fragment's child fragment manager, so parentFragment is that
            // fragment when onCreateView looks up its view track.
            dialog.show(fragment.childFragmentManager, "book_chap_order")
        }
    }

    /**
     * Resolved from the activity on every access, so the dialog shares the reader's view model
     * instance; reading it before the fragment is attached throws from requireActivity.
     */
    private inline val viewModel: BookBrowserViewModel
        get() = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(
            requireActivity().application
        ))[BookBrowserViewModel::class.java]
    /**
     * Accepts an Int or a numeric String. A missing argument, another type or an unparsable string
     * yields 0: "12" gives 12, "x" gives 0.
     */
    private val bookId: Int
        get() {
            return when (val value = arguments?.get("book_id")) {
                is Int -> value
                is String -> value.toIntOrNull() ?: 0
                else -> 0
            }
        }

    /**
     * A missing or non-String value becomes an empty string; position below follows the same rule.
     */
    private val bookName: String
        get() {
            return when (val value = arguments?.get("book_name")) {
                is String -> value
                else -> ""
            }
        }

    /**
     * Parsed the same way as bookId; tracking reports it plus one, so index 0 is sent as cid "1".
     */
    private val chapIndex: Int
        get() {
            return when (val value = arguments?.get("chap_index")) {
                is Int -> value
                is String -> value.toIntOrNull() ?: 0
                else -> 0
            }
        }

    private val position: String
        get() {
            return when (val value = arguments?.get("position")) {
                is String -> value
                else -> ""
            }
        }

    private fun createOrderView(contentView: FrameLayout): FeeChapOrderView {
        val feeView = FeeChapOrderView()

        // Only a serial EPUB book can report that the chapter still needs downloading. Any other
        // book type, missing browser data or an exception counts as no download needed.
        val  needDownload = try {
            val book = viewModel.browserData?.mBook as? Book_SerialEPUB
            book?.needDownloadChap(chapIndex) == true
        } catch (_: Exception) {
            false
        }
        // This fragment serves as lifecycle, dialog frame and context owner for the order view.
        val initInfo = ReaderPanel.InitInfo(
            fragment = this,
            bookId = bookId,
            bookName = bookName,
            chapIndex = chapIndex,
            chapIndexSingleDown = needDownload,
            form = 2,
            position = position,
            vmStoreOwner = this,
            lifecycleOwner = this,
            price = 0f,
            originalPrice = 0f,
            statusControl = object : ReaderPanel.StatusControl{
                // Loading state shows overlayFrame and hides the error container.
                override fun showStatusLoading() {
                    binding?.let { vb ->
                        vb.overlayFrame.isVisible = true
                        vb.progressContainer.isGone = true
                    }
                }

                override fun showStatusError(
                    message: String?,
                    onError: ((View) -> Unit)?
                ) {
                    // The error state hides the overlay and shows the error container with the
                    // message. A null or empty message falls back to the default load-error
                    // string, and retry clicks reach onError through a debounce.
                    binding?.let { vb ->
                        vb.overlayFrame.isGone = true
                        vb.progressContainer.isVisible = true
                        if (!message.isNullOrEmpty()) {
                            vb.hintText.text = message
                        } else {
                            vb.hintText.text = vb.hintText.context.getString(StringIds.loadErrorDefault)
                        }
                        vb.errorBtn.withDebounceClick {
                            onError?.invoke(it)
                        }
                    }
                }

                override fun hideStatusView() {
                    binding?.let { vb ->
                        vb.overlayFrame.isGone = true
                        vb.progressContainer.isGone = true
                    }
                }

            },
            chapPaySuccessBlock = {chapId, fullUrl, packUrl ->
                Logger.i(tag = "BB_FeeChapDialog",msg = "【${chapIndex}】消费成功")
                val pieceLastIndex = chapId - 1
                Logger.i(tag = "BB_FeeChapDialog",msg = "最大Download章节数：${pieceLastIndex}")
                if (needDownload && !fullUrl.isNullOrBlank()){
                    // The last index to download is chapId minus one. Example: chapIndex 5 and
                    // chapId 9 give last index 8. Chapter 5 then downloads from the single-chapter
                    // URL and chapters 6 to 8 from the pack URL.
                    Logger.i(tag = "BB_FeeChapDialog",msg = "Download单章：${fullUrl}")
                    viewModel.downloadChap(chapIndex,fullUrl)
                    if (chapIndex+1 <= pieceLastIndex && !packUrl.isNullOrBlank()){
                        Logger.i(tag = "BB_FeeChapDialog",msg = "Download后续${pieceLastIndex - (chapIndex+1)}章：${packUrl}")
                        viewModel.downloadPack(chapIndex+1,pieceLastIndex,packUrl)
                    }
                }else if (!packUrl.isNullOrBlank()){
                    // Reached when no single download is needed or fullUrl is blank; the pack then
                    // covers chapIndex through the last index. If packUrl is also blank, nothing
                    // is downloaded.
                    Logger.i(tag = "BB_FeeChapDialog", msg = "Download多章：${packUrl}")
                    viewModel.downloadPack(chapIndex,pieceLastIndex,packUrl)
                }
                viewModel.loadOriginChapterAssetIfNeed(reloadBalance = true)
                viewModel.updateBookConsumptionRecord(feeView.autoOrder)
                dismiss()
            },//购买章节
            theme = viewModel.browserSettingTheme.value?: ReadTheme.DEF_THEME.theme,
            onPurchaseFinished = null,
            onClickClose = {
                //点击关闭
                val body = JSONObject()
                body.putIfAbsent("position","read_consume_cancel")
                contentView.doTrackEvent(event =  "click_read_content",jsonObject = body)
                dismiss()
            }
        )

        // Hands the init info to the view before onCreateView asks it for its view.
        feeView.onInit(initInfo = initInfo)
        return feeView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        with(inflater) {
            val context = inflater.context
            val rootView = FrameLayout(context)

            //埋点参数
            val viewTrack = ViewTrackBase(
                trackView = rootView,
                action = { _, _, paramList ->
                    if (paramList != null) {
                        // Adds the chapter number, book name, id and entry position to each
                        // tracking parameter list; the lambda always returns false after filling.
                        paramList.putIfAbsent("cid", (chapIndex+1).toString())
                        paramList.putIfAbsent("book_name", bookName)
                        paramList.putIfAbsent("book_id", bookId.toString())
                        paramList.putIfAbsent("position_from", position)
                    }
                    false
                }
            )


            // The parent fragment's view track becomes the appointed parent node; it is null when
            // there is no parent fragment or view.
            viewTrack.appointParentNode = parentFragment?.view?.getViewTrack()

            val progressBinding = LoadingProgressBinding.inflate(
                /* inflater = */ LayoutInflater.from(context),
                /* parent = */ rootView
            ).also {vb->
                vb.progressContainer.setBackgroundResource(DrawableIds.statusPanelBackground)
                // Stored here, before createOrderView below, so the status callbacks can reach the
                // overlay.
                binding = vb
            }

            binding?.progressBar?.setBallColor(ColorIds.loadingBallFirst, ColorIds.loadingBallSecond)
            val orderView = createOrderView(rootView)

            val view = orderView.onCreateView(rootView).also {

                // Applies the current reader theme, or the default when none is set, as soon as
                // the view exists.
                val readTheme = viewModel.browserSettingTheme.value?: ReadTheme.DEF_THEME.theme
                orderView.onReadThemeChanged(readTheme)
            }
            // Inserting at index 0 keeps the loading and error overlay, added earlier, drawn above
            // the order view.
            rootView.addView(view, 0)
            return rootView
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume: light status and navigation bar content on the configured bar
        // colors, with the status bar hidden.
        ImmersionBar.with(this).apply {
            statusBarColor(ColorIds.statusBarBackground)
            statusBarDarkFont(false)
            navigationBarColor(ColorIds.navigationBarBackground)
            navigationBarDarkIcon(false)
            hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
        }.init()
    }
}
