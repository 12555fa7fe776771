/*
 * Binds one category tile. It loads the category picture into the cover, shows the name, registers
 * the holder for UI tracking, and sets a debounced click that passes the holder's exposed view and
 * the category to the constructor callback. CategoryRowAdapter registers it for CategoryInfo items
 * in its horizontal list.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config3.withDebounceClick
import image.loadImage
import app.view.binding.ImageTitleItemBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo

class CategoryAdapter2(
    private val onCategoryClickListener: ((View, CategoryInfo) -> Unit),
) : ExposeTrackingAdapter<CategoryInfo, CategoryAdapter2.CategoryViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CategoryViewHolder {
        val binding = ImageTitleItemBinding.inflate(inflater, parent, false)
        return CategoryViewHolder(binding)
    }

    private fun handleCategoryClick(holder: CategoryViewHolder, item: CategoryInfo, view: View) {
        // The clicked view is ignored; the callback always gets exposeView, the view that exposure
        // tracking uses.
        onCategoryClickListener.invoke(holder.exposeView, item)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, item: CategoryInfo) {
        UiTrack.setUiTrackable(holder, item)

        val binding = holder.viewBinding

        binding.coverImage.apply {
            loadImage(item.pic)
        }
        binding.titleView.text = item.name
        binding.root.withDebounceClick {
            handleCategoryClick(holder, item, it)
        }
    }

    class CategoryViewHolder(
        val viewBinding: ImageTitleItemBinding
    ) : ExposeViewHolder(viewBinding.root)
}
