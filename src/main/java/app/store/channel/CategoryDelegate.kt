/*
 * Binds one category cell: it loads the cover image, shows the name and sends a debounced click
 * with the bound CategoryInfo to the supplied callback. Holders extend ExposeViewHolder so that
 * the exposure-tracking base adapter can track them.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.ViewGroup
import app.config3.withDebounceClick
import app.view.binding.CategoryItemBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import image.loadImage

class CategoryDelegate(private val onCategoryClickListener: (CategoryInfo) -> Unit) : ExposeTrackingAdapter<CategoryInfo, CategoryDelegate.CategoryViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CategoryViewHolder {
        val viewBinding = CategoryItemBinding.inflate(inflater, parent, false)
        return CategoryViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, item: CategoryInfo) {
        val viewBinding = holder.viewBinding
        viewBinding.cover.loadImage(item.pic)
        viewBinding.name.text = item.name
        // The click handler is set again on every bind, so a recycled cell reports the item it
        // shows now.
        viewBinding.root.withDebounceClick {
            onCategoryClickListener(item)
        }
    }

    class CategoryViewHolder(val viewBinding: CategoryItemBinding) : ExposeViewHolder(viewBinding.root)
}
