/*
 * Combines several presenters for a short-book reader fragment into one browser presenter. The
 * statistics, fee-order and download-warning presenters are added to the inherited
 * subPresenterList when the object is built, so they are in the list before any lookup runs. Fold,
 * parent-selection and report pause/resume callbacks are all forwarded to the statistics
 * presenter. The fee listeners and callbacks come from the fee presenter.
 */
package jalmefen

import app.trace.download.BookChapDownloadPresenter
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.IFeePageListener
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.eva.readUI.braneto.BraneToFragment
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback
import reader.fee.AdPresenterListener
import reader.presenter.PresenterCallbacks

/**
 * Each default sub-presenter is built from the same fragment. warnEventPresenter is not stored as
 * a property, so after init it can only be reached through subPresenterList.
 */
class BookBrowserComposite constructor(
    private val bookBrowserFragment: BraneToFragment,
    private val statisticsPresenter: StatisticsPresenter = StatisticsPresenter(bookBrowserFragment),
    private val feePresenter: FeeOrderPresenter = FeeOrderPresenter(bookBrowserFragment),
    warnEventPresenter: BookChapDownloadPresenter = BookChapDownloadPresenter(bookBrowserFragment)
) : BrowserPresenter(bookBrowserFragment), PresenterCallbacks, AdPresenterListener {

    init {
            subPresenterList.add(statisticsPresenter)
            subPresenterList.add(feePresenter)
            subPresenterList.add(warnEventPresenter)
        }

        /**
         * Walks the list in insertion order and returns the first FeeOrderPresenter, or null when
         * there is none. Because it reads the list at call time, it can return a different object
         * from the feePresenter field if the list has changed.
         */
        fun getFeePresenter(): FeeOrderPresenter? {
            if (subPresenterList.isEmpty()) {
                return null
            }
            for (basePresenter in subPresenterList) {
                if (basePresenter is FeeOrderPresenter) {
                    return basePresenter
                }
            }
            return null
        }

    /**
     * Uses the same scan as getFeePresenter, with the first match winning. This is the only
     * accessor for the warning presenter.
     */
    fun getWarnEventPresenter(): BookChapDownloadPresenter? {
        if (subPresenterList.isEmpty()) {
            return null
        }
        for (basePresenter in subPresenterList) {
            if (basePresenter is BookChapDownloadPresenter) {
                return basePresenter
            }
        }
        return null
    }

    override fun onFoldStatusChange(fold: Boolean) {
        statisticsPresenter.onFoldStatusChange(fold)
    }

    /**
     * These getters read feePresenter on every access instead of caching, so callers always get
     * the fee presenter's current listener objects.
     */
    override fun getFeeOrderDrawListener(): IAdDrawListener = feePresenter.feeOrderDrawListener

    override fun getFeeOrderPageCallback(): JNIAdItemCallback = feePresenter.feeOrderPageCallback

    override fun getFeePageListener(): IFeePageListener = feePresenter.feePageListener

    override fun onParentSelectChange(show: Boolean) {
        statisticsPresenter.onParentSelectChange(show)
    }

    /**
     * Only forwards the call. Whether the tracker actually pauses depends on
     * StatisticsPresenter.canReport.
     */
    override fun pauseReport() {
        statisticsPresenter.pauseReport()
    }

    override fun resumeReport() {
        statisticsPresenter.resumeReport()
    }
}
