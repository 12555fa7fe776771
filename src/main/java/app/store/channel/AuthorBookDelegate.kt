/*
 * Binds one author book card. The bound item is handed to bookView, and a debounced click reports
 * the item along with the holder's exposeView. Exposure reporting comes from the
 * ExposeTrackingAdapter base through the viewExposedListener given in the constructor.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config3.withDebounceClick
import app.view.binding.AuthorBookBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.readnovel.book.store.impl.model.AuthorBookInfo

open class AuthorBookDelegate(
    val onBookClickListener: (AuthorBookInfo, View) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposeTrackingAdapter<AuthorBookInfo, AuthorBookDelegate.AuthorBookViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AuthorBookViewHolder {
        val viewBinding = AuthorBookBinding.inflate(inflater, parent, false)
        return AuthorBookViewHolder(viewBinding)
    }


    override fun onBindViewHolder(holder: AuthorBookViewHolder, item: AuthorBookInfo) {
        with(holder.viewBinding) {
            // Each bind sets the root to VISIBLE, so a recycled holder that was hidden elsewhere
            // shows again.
            root.visibility = View.VISIBLE
            bookView.bindData(item)
            // The listener is replaced on every bind so it captures the current item; it reports
            // holder.exposeView instead of the clicked view.
            root.withDebounceClick { view -> onBookClickListener.invoke(item, holder.exposeView) }
        }
    }

    class AuthorBookViewHolder(val viewBinding: AuthorBookBinding) : ExposeViewHolder(viewBinding.root)
}
