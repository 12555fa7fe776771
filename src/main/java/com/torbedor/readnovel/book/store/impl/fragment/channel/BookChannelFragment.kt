/*
 * Connects a book-store channel list to its click and exposure handlers, picks a binder class for
 * each section, tag-group and category-group item from its style string, and prepares new channel
 * data for display. Before a list update, VIP pay information from the wallet service can be
 * copied into every VIP module of the incoming data. A DiffUtil result is then computed between
 * the adapter's current items and the new ui list. Because each callback property has a getter,
 * every read builds a fresh function reference rather than caching one.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import channelbinder.BigPicSlideAdapter
import channelbinder.BillboardListAdapter
import channelbinder.BookGridAdapter
import channelbinder.CategoryBillFeedAdapter
import channelbinder.CategoryGridAdapter
import app.store.channel.CategoryRowAdapter
import channelbinder.ContentFeedAdapter
import channelbinder.ContentTagAdapter
import channelbinder.FallbackSectionAdapter
import channelbinder.SingleColumnFeedAdapter
import channelbinder.SmallPicSlideAdapter
import app.store.channel.TagFlowAdapter
import channelbinder.TagRowAdapter
import channelbinder.VipTagAdapter
import channelclick.ChannelClickHandler
import app.bookstore.channel.ChannelVipItem
import com.torbedor.base.ExposedSource
import com.torbedor.readnovel.book.store.impl.model.CategoryGroupItem
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelData
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionTagGroupUI
import com.torbedor.readnovel.book.store.impl.model.ChannelVipData
import com.torbedor.readnovel.book.store.impl.model.SectionItem
import com.torbedor.readnovel.book.store.impl.model.TagInfo
import com.torbedor.readnovel.vip.model.PayGear
import itemadapter.TypedListAdapter
import kotlinx.coroutines.coroutineScope
import walletservice.WalletService
import kotlin.reflect.KClass

class BookChannelFragment {

    // ==================== 点击与曝光回调 ====================

    private val onBookClickCallback: (View, ChannelBook) -> Unit
        get() = clickHandler::onBookClick

    /**
     * Being a getter, each read binds to whatever clickHandler refers to at that moment, so
     * binders always reach the current handler.
     */
    private val onCategoryClickCallback: (View, CategoryInfo) -> Unit
        get() = clickHandler::onCategoryClick

    private val onSectionTagClickCallback: (View, Int, ChannelRankDataUI) -> Unit
        get() = clickHandler::onSectionTagClick

    /**
     * Exposure, tag and VIP callbacks go to this class's own methods rather than to clickHandler.
     */
    private val onViewExposedCallback: (View, ExposedSource) -> Unit
        get() = ::onViewExposed

    private val onTagClickCallback: (View, TagInfo, ChannelRegionTagGroupUI) -> Unit
        get() = ::onTagClick

    private val onVipMoreClickCallback: (View) -> Unit
        get() = ::onVipMoreClick

    private val onVipGearClickCallback: (View, PayGear, ChannelVipData) -> Unit
        get() = ::onVipGearClicked

    // ==================== 多 ItemType 路由 ====================

    /** 按模块样式选择对应的 Binder，样式为空或未知时使用默认 Binder */
    private val sectionLinker: (Int, SectionItem) -> KClass<*> = { _, data ->
        when (data.data.style) {
            "SECTION_STYPE_1COLUMN_FEED" -> SingleColumnFeedAdapter::class
            "VIP_2_n_tag" -> VipTagAdapter::class
            "billboard_1_n_tag" -> BillboardListAdapter::class
            "billboard_1_n_abord" -> BillboardListAdapter::class
            "billboard_1_4_abord" -> BookGridAdapter::class
            "content_1_4_tag" -> ContentTagAdapter::class
            "billboard_2_4_new" -> BookGridAdapter::class
            "billboard_2_n_tag" -> BillboardListAdapter::class
            "content_feed_n_tag" -> ContentFeedAdapter::class
            "class_bill_2nfeed_os" -> CategoryBillFeedAdapter::class
            "SECTION_STYPE_SIDELIP_BIGLPIC" -> BigPicSlideAdapter::class
            "SECTION_STYPE_2ROWS_4COLUMNS" -> BookGridAdapter::class
            "SECTION_STYPE_SIDELIP_SMAALLPIC" -> SmallPicSlideAdapter::class
            else -> FallbackSectionAdapter::class
        }
    }

    /** 标签组：单行样式与多行样式使用不同 Binder */
    private val tagGroupLinker: (Int, ChannelRegionTagGroupUI) -> KClass<*> = { _, data ->
        if (data.data.style == "TAG_STYLE_SINGLE_ROW") TagRowAdapter::class else TagFlowAdapter::class
    }

    /** 分类组：单行样式与网格样式使用不同 Binder */
    private val categoryGroupLinker: (Int, CategoryGroupItem) -> KClass<*> = { _, data ->
        if (data.data.style == "CATEGORY_STYLE_SINGLE_ROW") CategoryRowAdapter::class else CategoryGridAdapter::class
    }

    // ==================== VIP 数据 ====================

    /** 请求书城会员信息，并写入渠道数据中的所有 VIP 模块；无服务或无数据时返回 null */
    private suspend fun loadVipInfo(data: ChannelData): Unit? = coroutineScope {
        // If the wallet service instance is absent or returns no pay info, the let block is
        // skipped and the whole function yields null; otherwise it yields Unit, even when the list
        // holds no VIP items.
        val info = WalletService.instOrNull()?.requestPayInfoForBookStore()
        info?.let {
            // The same pay info is written into every ChannelVipItem in the list, so two VIP
            // modules end up showing identical gears and pay method.
            for (item in data.uiList) {
                if (item is ChannelVipItem) {
                    // A new list is assigned before adding, so calling this twice on the same data
                    // does not double the gears, and any list object previously held by the item
                    // is left unchanged.
                    item.data.vipList = ArrayList()
                    item.data.vipList.addAll(it.vipList)
                    item.data.schemeId = it.schemeId
                    item.data.payMethodName = it.payMethodName
                    item.data.payMethodType = it.payMethodType
                    item.data.payMethodToken = it.payMethodToken
                }
            }
        }
    }

    /** 计算当前列表与新渠道数据之间的差异 */
    private suspend fun calculateChannelDiff(adapter: TypedListAdapter, data: ChannelData): DiffUtil.DiffResult =
        coroutineScope {
            // The old side is the adapter's current items and the new side is data.uiList.
            // coroutineScope does not switch dispatcher, so the diff runs on the caller's thread.
            DiffUtil.calculateDiff(ChannelDiffCallback(adapter.items, data.uiList, true))
        }
}
