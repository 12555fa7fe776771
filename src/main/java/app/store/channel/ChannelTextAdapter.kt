/*
 * Renders channel feed entries as plain multi-line text for debugging. Each bound item gets a
 * TextView whose text is built from the item's runtime type, and the row is hidden entirely when
 * the debug-log flag is off. describeItem picks a template for each item class. The private
 * formatter objects turn each element of a nested list into a short label, and the labels are
 * joined into one line. The class is abstract, so a subclass is needed to use it.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.bookstore.channel.DiffItem
import app.config3.AppBuildInfo
import app.view.binding.TextLinearBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.UiTrack
import com.torbedor.base.banner.BannerItem
import com.torbedor.readnovel.book.store.impl.model.CategoryGroupItem
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.readnovel.book.store.impl.model.BannerItem2
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.ChannelSectionItem
import com.torbedor.readnovel.book.store.impl.model.ChannelTagItem
import com.torbedor.readnovel.book.store.impl.model.SectionItem
import com.torbedor.readnovel.book.store.impl.model.TagInfo

/**
 * 纯文本渲染
 */
abstract class ChannelTextAdapter : ExposeTrackingAdapter<DiffItem, ChannelTextAdapter.TextViewHolder>() {

    companion object {

        /**
         * Read once when the companion is first initialized, so every bind in the process sees the
         * same value.
         */
        private val logEnabled = AppBuildInfo.debugWithLog()

    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): TextViewHolder {
        val viewBinding = TextLinearBinding.inflate(inflater, parent, false)
        return TextViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: TextViewHolder, item: DiffItem) {
        // Visibility is set on every bind, which keeps the row collapsed when logging is off. The
        // tracking tag and text are filled in only when the row is shown.
        holder.itemView.isVisible = logEnabled
        if (!logEnabled) {
            return
        }
        // Tags the holder with the item's data for UI tracking before the text is written.
        UiTrack.setUiTrackable(holder, item.data as? UiTrack.Exposable)
        holder.viewBinding.textView.text = describeItem(item)
    }

    /**
     * Picks a template by the item's runtime class, and positions are 1-based, so index 0 prints
     * 位置：1. A null list prints its count and contents as "null" through the safe calls. Any type
     * not listed falls back to the item's toString.
     */
    private fun describeItem(item: DiffItem): String {
        return when (item) {
            is SectionItem -> """
                    类型：榜单 - ${item.data.type}
                    位置：${item.index + 1}
                    标题：${item.data.name}
                    样式：${item.data.style}
                    数量：${item.data.bookList?.size} 本书
                """.trimIndent()

            is ChannelSectionItem -> """
                    类型：榜单分类 - ${item.data.type}
                    位置：${item.index + 1}
                    标题：${item.data.name}
                    样式：${item.data.style}
                    数量：${item.data.sectionList?.size} 个榜单
                    子榜单：${item.data.sectionList?.joinToString("；", transform = SectionFormatter)}
                """.trimIndent()

            is ChannelTagItem -> """
                    类型：标签 - ${item.data.type}
                    位置：${item.index + 1}
                    标题：${item.data.name}
                    样式：${item.data.style}
                    数量：${item.data.tagList?.size} 个标签
                    标签列表：${item.data.tagList?.joinToString("；", transform = TagFormatter)}
                """.trimIndent()

            is CategoryGroupItem -> """
                    类型：分类 - ${item.data.type}
                    位置：${item.index + 1}
                    标题：${item.data.name}
                    样式：${item.data.style}
                    数量：${item.data.categoryList?.size} 个分类
                    分类列表：${item.data.categoryList?.joinToString("；", transform = CategoryFormatter)}
                """.trimIndent()
            is BannerItem2 -> """
                    类型：榜单 - ${item.data.type}
                    位置：${item.index + 1}
                    标题：${item.data.name}
                    样式：${item.data.style}
                    数量：${item.data.bannerItems?.size} 个图
                    分类列表：${item.data.bannerItems?.joinToString("；", transform = BannerFormatter)}
                """.trimIndent()
            else -> {
                "不支持的类型：$item"
            }
        }
    }

    /**
     * Function object passed as the transform of joinToString. A section with three books prints
     * as its name followed by ：3 本书, or ：null 本书 when its list is null.
     */
    private object SectionFormatter : (ChannelRegionData.Section) -> CharSequence {
        override fun invoke(section: ChannelRegionData.Section): CharSequence {
            return "${section.name}：${section.bookList?.size} 本书"
        }
    }
    /**
     * Uses only the tag's name, and string templating turns a null name into "null".
     */
    private object TagFormatter : (TagInfo) -> CharSequence {
        override fun invoke(tag: TagInfo): CharSequence {
            return "${tag.name}"
        }
    }

    /**
     * Same shape as TagFormatter, showing only the category name.
     */
    private object CategoryFormatter : (CategoryInfo) -> CharSequence {
        override fun invoke(category: CategoryInfo): CharSequence {
            return "${category.name}"
        }
    }
    /**
     * Shows each banner's title, joined to the other titles with the full-width semicolon.
     */
    private object BannerFormatter : (BannerItem) -> CharSequence {
        override fun invoke(banner: BannerItem): CharSequence {
            return "${banner.title}"
        }
    }

    /**
     * Holder that exposes the inflated TextLinearBinding so the adapter can write the description
     * text.
     */
    class TextViewHolder(
        private val binding: TextLinearBinding,
    ) : ExposeViewHolder(binding.root) {

        val viewBinding get() = binding

    }

}
