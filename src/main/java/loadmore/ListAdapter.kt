/*
 * Footer of a paged list: it shows loading, no more data, or a clickable error, each with its tip.
 */
package loadmore

import android.view.View

interface ListAdapter {
    val view: View
    var loadingTipText: CharSequence?
    var noMoreTipText: CharSequence?
    var errorTipText: CharSequence?

    fun onLoading()

    fun onNoMore()

    fun onError()

    fun onErrorClick(call: (ListAdapter) -> Unit)
}
