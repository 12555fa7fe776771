/*
 * Keeps a ReadTimeTracker running only while the book view is both shown in its parent and
 * unfolded. The isFold and isShowed flags record those two states, and canReport combines them.
 * Fold changes, selection changes and lifecycle events each update a flag and then pause or resume
 * the tracker. The tracker exists only between onBookOpen and close or destroy, and the null-safe
 * calls make every event outside that span a no-op.
 */
package jalmefen

import app.reading.ReadTimeTracker
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.eva.readUI.braneto.BraneToFragment
import reader.chapter.Trackable
import reader.presenter.PresenterCallbacks

class StatisticsPresenter constructor(
    private val bookFragment: BraneToFragment
) : IBrowserPresenter, PresenterCallbacks {
    /**
     * Stays null unless the opened book has a positive id.
     */
    var readTimeReporter: ReadTimeTracker? = null

    var isFold = true

    var isShowed = false

    /**
     * For example, isShowed true with isFold true gives false, so nothing resumes.
     */
    fun canReport(): Boolean = isShowed && !isFold

    override fun onBookClose() {
        super.onBookClose()
        readTimeReporter?.pause()
        readTimeReporter = null
    }

    override fun onBookOpen() {
        super.onBookOpen()
        this.isFold = bookFragment.isFold
        // At open, an unfolded view is treated as already shown.
        this.isShowed = !isFold
        val bookId: Int = bookFragment.mBookId
        if (bookId > 0) {
            // The lambdas read the fragment on each call, so the tracker always sees the current
            // chapter; index 0 is reported as 1.
            readTimeReporter = ReadTimeTracker(bookId, {
                bookFragment as? Trackable
            }, {
                bookFragment.currentChapIndex + 1
            }, !isFold, bookFragment.browserData.getBookName())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        readTimeReporter?.pause()
        readTimeReporter = null
    }

    override fun onFoldStatusChange(fold: Boolean) {
        this.isFold = fold
        if (this.isFold) {
            readTimeReporter?.pause()
        } else if (this.canReport()) {
            readTimeReporter?.resume()
        }
    }

    /**
     * Hiding always pauses. Showing resumes only when the view is also unfolded.
     */
    override fun onParentSelectChange(show: Boolean) {
        this.isShowed = show
        if (isShowed) {
            if (!isFold) {
                readTimeReporter?.resume()
            }
        } else {
            readTimeReporter?.pause()
        }
    }

    override fun onPause() {
        super.onPause()
        readTimeReporter?.pause()
    }

    override fun onResume() {
        super.onResume()
        if (this.canReport()) {
            readTimeReporter?.resume()
        }
    }

    /**
     * If the view is already hidden or folded, the tracker is treated as paused and the call does
     * nothing.
     */
    override fun pauseReport() {
        if (this.canReport()) {
            readTimeReporter?.pause()
        }
    }

    override fun resumeReport() {
        if (this.canReport()) {
            readTimeReporter?.resume()
        }
    }

    override fun setView(view: IBrowserViewBase) {

    }
}
