package reader.dialog

/**
 * One step of a dialog chain run by DialogManagerProvider.showDialog: loadDialogData runs off the
 * main thread, and false skips to the next task; show returns whether a dialog went up;
 * forceDismiss closes it when a later task takes over.
 */
interface DialogTask {
    suspend fun loadDialogData(): Boolean

    fun show(): Boolean

    fun forceDismiss()
}

/**
 * A dialog task whose content is handed in before the chain runs.
 */
interface DetainmentController<T> : DialogTask {
    fun setParams(params: T)
}

/**
 * A dialog task that reports user actions ("update_curfragment", "close_dialog_by_usr") back to
 * the page that queued it.
 */
interface SubscribeDialogCallback : DialogTask {
    fun setCallBack(callBack: ((String) -> Unit)?)
}
