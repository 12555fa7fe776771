package reader.presenter

/** Calls the short-book pager makes on each page's presenter. */
interface PresenterCallbacks {
    fun onFoldStatusChange(fold: Boolean)

    fun onParentSelectChange(show: Boolean)

    fun pauseReport()

    fun resumeReport()
}
