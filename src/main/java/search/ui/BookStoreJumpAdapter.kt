/*
 * Displays rows that each hold a button that switches the main screen to the book store tab. The
 * bound item's contents are never read, so every row looks and behaves the same.
 */
package search.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseRecyclerAdapter
import app.main.route.MainTabProvider
import app.search.model.BookStoreJumpItem
import app.ui.binding.LinearTextBinding
import app.config3.withDebounceClick

class BookStoreJumpAdapter : BaseRecyclerAdapter<BookStoreJumpItem, BookStoreJumpAdapter.JumpViewHolder>() {
    class JumpViewHolder(val viewBinder: LinearTextBinding) :
        RecyclerView.ViewHolder(viewBinder.root)

    override fun onBindViewHolder(
        holder: JumpViewHolder,
        item: BookStoreJumpItem
    ) {

        holder.viewBinder.jumpToBookStore.withDebounceClick {
            // When insOrNull yields null because no main holder instance exists, the tap does
            // nothing.
            MainTabProvider.insOrNull()?.gotoTab("bookstore")
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): JumpViewHolder {
        return JumpViewHolder(
            LinearTextBinding.inflate(
                inflater,
                parent,
                false
            )
        )
    }

}
