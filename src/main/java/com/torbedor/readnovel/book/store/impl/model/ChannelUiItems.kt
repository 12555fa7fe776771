/*
 * The rows a channel region turns into (ChannelRegionData.uiList). A row is the same item as
 * another row of its type built on an equal region at the same position.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcelable
import app.bookstore.channel.DiffItem
import com.google.gson.annotations.SerializedName
import com.torbedor.base.UiTrack
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent

@Parcelize
data class TagInfo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
) : Parcelable, UiTrack.Exposable {
    @IgnoredOnParcel
    @Transient
    override var isExposed = false

    override fun onTrackEvent(trackable: Trackable, event: String, jsonObject: JSONObject?): Boolean {
        jsonObject?.putIfAbsent("position", "tag")
        jsonObject?.putIfAbsent("tag_id", id)
        jsonObject?.putIfAbsent("tag_name", name)
        return false
    }
}

abstract class RegionRow(open val position: Int = 0) : DiffItem {
    val index: Int get() = position

    override fun areItemsTheSame(other: Any?): Boolean =
        other != null && other.javaClass == javaClass && (other as RegionRow).position == position &&
            (data as ChannelRegionData).areItemsTheSame(other.data)

    override fun areContentsTheSame(other: Any?): Boolean =
        other is RegionRow && (data as ChannelRegionData).areContentsTheSame(other.data)
}

class HeaderUiItem(override val data: ChannelRegionData) : RegionRow()

class TabUiItem(override val data: ChannelRegionData.SectionGroup) : RegionRow()

class FooterUiItem(override val data: ChannelRegionData) : RegionRow()

class ChannelSectionItem(
    override val data: ChannelRegionData.SectionGroup,
    override val position: Int,
    val selectedIndex: Int
) : RegionRow(position)

class SectionItem(override val data: ChannelRegionData.Section, override val position: Int) : RegionRow(position)

class ChannelTagItem(override val data: ChannelRegionData.TagGroup, override val position: Int) : RegionRow(position)

class BannerItem2(override val data: ChannelRegionData.Banner, override val position: Int) : RegionRow(position)

class CategoryGroupItem(override val data: ChannelRegionData.CategoryGroup, override val position: Int) : RegionRow(position)

class UnknowTypeDataItem(val regionData: ChannelRegionData.UnknowTypeData, override val position: Int) : RegionRow(position) {
    override val data get() = regionData
}

/** A category region row; regionType is one of ChannelRegionData.REGION_TYPE_*. */
class ChannelCategoryDataUI(
    val regionData: ChannelRegionData.CategoryGroupData,
    override val position: Int,
    var selectedTagIndex: Int,
    val regionType: Int
) : RegionRow(position) {
    override val data get() = regionData
    val categoryType get() = regionType
    /** The selected category tab, copied from the data on bind. */
    var selectedNavIndex = 0

    override fun areItemsTheSame(other: Any?): Boolean =
        super.areItemsTheSame(other) && (other as ChannelCategoryDataUI).regionType == regionType

    override fun areContentsTheSame(other: Any?): Boolean =
        other is ChannelCategoryDataUI && other.selectedTagIndex == selectedTagIndex && super.areContentsTheSame(other)
}

/** A rank region row; regionType is one of ChannelRegionData.REGION_TYPE_*. */
class ChannelRankDataUI(
    val regionData: ChannelRegionData.RankGroupData,
    override val position: Int,
    val regionType: Int
) : RegionRow(position) {
    override val data get() = regionData
    val rankDataType get() = regionType
    /** The selected rank tab, copied from the data on bind. */
    var selectedIndex = 0

    override fun areItemsTheSame(other: Any?): Boolean =
        super.areItemsTheSame(other) && (other as ChannelRankDataUI).regionType == regionType
}
