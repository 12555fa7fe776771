/*
 * Chooses the display class for a rank entry by its rankDataType, ignoring the list index
 * argument.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import app.store.channel.RankBookAdapter2
import app.store.channel.RankGroupAdapter
import app.store.channel.RankTabAdapter
import app.store.channel.SectionMoreAdapter
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import kotlin.reflect.KClass

// 根据 rankDataType 选择对应的展示类
internal object RankDataTypeClassLambda : (Int, ChannelRankDataUI) -> KClass<*> {
    override fun invoke(index: Int, data: ChannelRankDataUI): KClass<*> {
        // Only three codes have their own class, so any other value, such as the nav row 3402,
        // falls back to RankTabAdapter; for example, 3405 gives RankBookAdapter2.
        return when (data.rankDataType) {
            3401 -> SectionMoreAdapter::class
            3404 -> RankGroupAdapter::class
            3405 -> RankBookAdapter2::class
            else -> RankTabAdapter::class
        }
    }
}
