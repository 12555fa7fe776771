/*
 * Keeps a reading-time tracker for a book page while a book is open. Opening creates the tracker,
 * pause and resume are passed on to it, and closing drops it, so these calls do nothing before
 * open or after close.
 */
package reader.presenter

import app.reading.ReadTimeTracker
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.ui.BookFragment
import reader.chapter.Trackable

/**
 * 书页的Presenter
 *
 */
class BookFragmentPresenter(private val bookFragment: BookFragment<out BrowserPresenter>) :
    IBrowserPresenter {

    override fun setView(view: IBrowserViewBase) {
        // empty
    }

    var readTimeReporter: ReadTimeTracker? = null

    override fun onBookClose() {
        super.onBookClose()
        readTimeReporter?.pause()
        readTimeReporter = null
    }

    override fun onBookOpen() {
        super.onBookOpen()
        val bookId = bookFragment.mBookId
        // An id of zero or below creates no tracker. The reporter stays null, so later pause and
        // resume calls are skipped.
        bookId.takeIf { id -> id > 0 }?.let {
            readTimeReporter = ReadTimeTracker(
                bookId = it,
                getTrackable = { (bookFragment as? Trackable) },
                getCid = { bookFragment.currentChapIndex + 1 }
            )
        }
    }

    override fun onPause() {
        super.onPause()
        readTimeReporter?.pause()
    }

    override fun onResume() {
        super.onResume()
        readTimeReporter?.resume()
    }
}
