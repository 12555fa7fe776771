/*
 * Models each region of a bookstore channel page as a subclass of one sealed, parcelable type, and
 * GsonTypeAdapter picks that subclass from the JSON "style" field. After parsing, initTrack is run
 * on a top-level region to give it and its children track numbers, back-links to their group, and
 * shared book lists. Each region turns itself into flat DiffItem rows through uiList, which most
 * subclasses build lazily once. areItemsTheSame and areContentsTheSame let an old and a new region
 * be compared. During exposure and event reporting, onTrackEvent writes block-level keys into the
 * event params, and nested items defer to their group for those keys.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcelable
import app.bookstore.channel.ChannelRegionMightLikeHeaderUI
import app.bookstore.channel.ChannelRegionTitleUI
import app.bookstore.channel.DiffItem
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.torbedor.base.UiTrack
import com.torbedor.base.ExposedSource
import com.torbedor.base.banner.BannerItem
import app.config3.AppBuildInfo
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent

@Parcelize
sealed class ChannelRegionData : UiTrack.Exposable, Parcelable {
    /**
     * Style strings are compared with the JSON "style" field, both in GsonTypeAdapter and in the
     * subclasses' row-count and row-type choices. The REGION_TYPE_* values tag the rows built by
     * ChannelCategoryDataUI and ChannelRankDataUI.
     */
    companion object {
        /**标签流*/
        const val TAG_GROUP_HORIZON_FLOW = "TAG_STYLE_SINGLE_ROW"

        /**广告组*/
        const val BANNER_STYLE_GROUP = "ad_menu_os"
        /**广告滚动*/
        const val BANNER_STYLE_FLOW = "banner_abroad"

        /**横向滑动样式*/
        const val SECTION_STYLE_SINGLE_HORIZON_SLIDING = "SECTION_STYPE_SIDELIP_SMAALLPIC"
        /**横向滑动样式, 带说明文字*/
        const val SECTION_STYLE_SINGLE_HORIZON_SLIDING_DESC = "SECTION_STYPE_SIDELIP_BIGLPIC"
        /**单列滚动*/
        const val SECTION_STYLE_SINGLE_VERTICAL = "SECTION_STYPE_1COLUMN_FEED"
        /**横向2*4流*/
        const val SECTION_STYLE_2X4_BOOKS = "billboard_2_4_new"
        /**横向滑动1*N流*/
        const val SECTION_STYLE_1XN_BOOKS = "billboard_1_n_tag"
        /**分类1*N流*/
        const val SECTION_STYLE_1XN_BOOKS_CATEGORY = "billboard_1_n_abord"
        /**横向滑动2*N流*/
        const val SECTION_STYLE_2XN_BOOKS = "billboard_2_n_tag"
        /**横向滑动1+4流*/
        const val SECTION_STYLE_1X4_BOOKS = "billboard_1_4_abord"
        /**VIP 1+4流*/
        const val SECTION_STYLE_VIP_1_PLUS_4_BOOKS = "content_1_4_tag"
        /**VIP 2*N流*/
        const val SECTION_STYLE_VIP_2XN_BOOKS = "VIP_2_n_tag"
        /**feed流*/
        const val SECTION_STYLE_FEED = "class_bill_2nfeed_os"
        /**NEW feed*/
        const val SECTION_STYLE_NEW_FEED_BOOK = "content_feed_n_tag"
        /**分类 横向滑动 3*1流*/
        const val SECTION_STYLE_CATEGORY = "class_bill_3_1_os"
        /**分类横向流*/
        const val SECTION_STYLE_CATEGORY_4X1 = "class_bill_1_4_abord"
        /**分类横向流*/
        const val SECTION_STYLE_CATEGORY_4X2 = "class_bill_2_4_new"
        /**榜单, 横向滑动*/
        const val SECTION_STYLE_RANK_4X2 = "class_bill_rank_new"
        /**榜单类型*/
        const val SECTION_STYLE_RANK = "class_bill_ranking"
        /**2行4列类型*/
        const val SECTION_STYLE_2X3_BOOKS = "SECTION_STYPE_2ROWS_4COLUMNS"
        /**VIP 模块*/
        const val SECTION_STYLE_VIP_CARD = "ad_vip_user_hhb"

        /**分组类型 横向单列*/
        const val CATEGORY_GROUP_SINGLE_HORIZON_SLIDING = "CATEGORY_STYLE_SINGLE_ROW"

        /** 分组样式 rank */
        const val SECTION_GROUP_STYLE_RANK = "RANKING_STYLE_3ROWS"

        /**分组内的UI类型*/
        const val REGION_TYPE_HEADER = 3401
        /**
         * Row type for the tab bar of a category group or a rank group; both CategoryGroupData and
         * RankGroupData emit it as their second row.
         */
        const val REGION_TYPE_NAV = 3402
        /**
         * Row type for the second-level tag bar; only CategoryGroupData emits it, placed between
         * the nav row and the data row.
         */
        const val REGION_TYPE_TAG = 3403
        /**全量数据流*/
        const val REGION_TYPE_DATA = 3404
        /**全量数据Simple流*/
        const val REGION_TYPE_DATA_SIMPLE = 3405
        /** VIP 精选*/
        const val REGION_TYPE_VIP_FEATURED = 3406
        /**付费用户专属*/
        const val REGION_TYPE_VIP_EXCLUSIVE_CARD = 3407

        /** 获取模块名称 */
        fun ChannelRegionData.getRegionName(): String? {
            // Only five region kinds return a name here; RankGroupData, CategoryGroupData,
            // RankInfo and the rest fall to the empty string. The name fields of Section,
            // SectionGroup, TagGroup and CategoryGroup are nullable, so a Section without a name
            // yields null rather than "".
            return when (this) {
                is Section -> this.name
                is SectionGroup -> this.name
                is TagGroup -> this.name
                is CategoryGroup -> this.name
                is Banner -> this.name
                else -> ""
            }
        }
    }

    /** 模块的埋点序号 */
    @IgnoredOnParcel
    var regionTrackNum: Int = 0

    //region 曝光相关
    /**是否已经被曝光, Exposable接口的默认实现*/
    @IgnoredOnParcel
    @Transient
    override var isExposed = false

    /**曝光去重*/
    @IgnoredOnParcel
    @Transient
    var lastExposedSource: ExposedSource? = null

    /**
     * Rows drawn for this region, where an empty list means the region shows nothing. Where a
     * subclass builds the list with lazy, values read during building, such as selected indexes or
     * header flags, are fixed at first access and later changes do not reach this list.
     */
    abstract val uiList: List<DiffItem>

    /**
     * Identity test for diffing. Each subclass decides which runtime type and which id count as
     * the same region; two regions whose ids are both null compare equal on id.
     */
    abstract fun areItemsTheSame(other: Any?): Boolean

    /**
     * Every subclass except UnknowTypeData returns true here. A pair judged to be the same item is
     * therefore always treated as unchanged in content.
     */
    abstract fun areContentsTheSame(other: Any?): Boolean

    /**
     * Call this once the region is parsed and before any event reaches onTrackEvent, because
     * block_number comes from regionTrackNum. regionTrackNum is ignored on parcel, so a region
     * restored from a Parcel reads 0 until this runs again.
     */
    fun initTrack(regionTrackNum : Int ) {
        this.regionTrackNum = regionTrackNum
        // Section, RankInfo and CategoryTagInfo give every book a reference to the very list that
        // holds it. For example, a Section with books A, B and C sets channelBooks on each of them
        // to that same three-element list.
        when (this) {
            is Section -> this.bookList?.forEach { book -> book.channelBooks = this.bookList }
            is SectionGroup -> {
                // Children are numbered from 1 in list order, while the group keeps the number
                // passed in. A group with three sections gives them 1, 2 and 3.
                var i = 1
                this.sectionList?.forEach { section ->
                    section.sectionGroup = this
                    // The child is also a Section, so this call links each child's books to that
                    // child's own book list, after sectionGroup has been set.
                    section.initTrack(i)
                    i++
                }
            }
            is RankInfo -> {
                this.bookList?.forEach { book -> book.channelBooks = this.bookList }
            }
            is RankGroupData -> {
                var i = 1
                // Each RankInfo gets its numbering and a rankGroup back-link. onTrackEvent does
                // not read that link for a RankInfo.
                this.sectionList?.forEach { regionSection ->
                    regionSection.rankGroup = this
                    regionSection.initTrack(i)
                    i++
                }
            }
            is CategoryTagInfo -> {
                this.bookList?.forEach { book -> book.channelBooks = this.bookList }
            }
            is CategoryGroupData -> {
                // Numbering runs across all navs and does not restart per nav. Navs holding 3 and
                // 2 tags give their tags 1, 2, 3, 4 and 5. The CategoryNavInfo objects themselves
                // are never numbered and keep 0.
                var i = 1
                this.categoryList?.forEach { regionCategory ->
                    regionCategory.tagList?.forEach { notesLabel ->
                        notesLabel.initTrack(i)
                        i++
                    }
                }
            }
            else -> {
                // 其他类型无需处理
            }
        }
    }

    /**
     * Adds region keys to params and, in the shown paths, always returns false. A null params adds
     * nothing. Subclasses that override this (Banner, CategoryNavInfo, CategoryTagInfo, RankInfo)
     * replace the shared branches below.
     */
    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        if (params == null) return false

        // 添加模块参数
        when (this) {
            is Section -> {
                // A section that sits in a SectionGroup adds no block keys, so an event from it
                // carries the group's block_number rather than its own 1-based child number. That
                // holds only if the group's handler also sees the event.
                if (this.sectionGroup == null) {
                    putIfAbsent(params, "position", "block")
                    putIfAbsent(params, "block_number", regionTrackNum)
                    putIfAbsent(params, "block_id", this.id)
                    putIfAbsent(params, "block_name", this.name)
                    putIfAbsent(params, "block_type", this.style)
                }
            }
            is SectionGroup -> {
                putIfAbsent(params, "position", "block")
                putIfAbsent(params, "block_number", regionTrackNum)
                putIfAbsent(params, "block_id", this.id)
                putIfAbsent(params, "block_name", this.name)
                putIfAbsent(params, "block_type", this.style)
                // For the ranking style, the selected tab's id is added only when the event does
                // not come from an UiTrack whose trackable is this group, that is, when it
                // is raised by something nested inside. selectedIndex must lie inside sectionList,
                // or get throws.
                if (this.style == SECTION_GROUP_STYLE_RANK) {
                    if ((trackable as? UiTrack)?.trackable != this) {
                        this.sectionList?.get(this.selectedIndex)?.id?.let { tabId ->
                            putIfAbsent(params, "ranking_tabid", tabId)
                        }
                    }
                }
            }
            is RankGroupData -> {
                putIfAbsent(params, "position", "block")
                putIfAbsent(params, "block_number", regionTrackNum)
                putIfAbsent(params, "block_id", this.id)
                putIfAbsent(params, "block_name", this.name)
                putIfAbsent(params, "block_type", this.style)
                // Unlike SectionGroup, this branch adds the selected tab's id for every event,
                // including the group's own exposure. selectedIndex must be a valid index into
                // sectionList.
                this.sectionList?.get(this.selectedIndex)?.id?.let { tabId ->
                    putIfAbsent(params, "ranking_tabid", tabId)
                }
            }
            is CategoryGroupData -> {
                putIfAbsent(params, "position", "block")
                putIfAbsent(params, "block_number", regionTrackNum)
                putIfAbsent(params, "block_id", this.id)
                putIfAbsent(params, "block_name", this.name)
                putIfAbsent(params, "block_type", this.style)
                // For the three category styles, the selected nav's id is stored under
                // "ranking_tabid" and the selected tag's name under "tag", again only for events
                // not raised by this group itself. Both selectedNavIndex and selectedTagIndex must
                // be valid indexes, or get throws.
                if (this.style == SECTION_STYLE_CATEGORY ||
                    this.style == SECTION_STYLE_CATEGORY_4X1 ||
                    this.style == SECTION_STYLE_CATEGORY_4X2) {
                    if ((trackable as? UiTrack)?.trackable != this) {
                        this.categoryList?.get(this.selectedNavIndex)?.id?.let { tabId ->
                            putIfAbsent(params, "ranking_tabid", tabId)
                        }
                        this.categoryList?.get(this.selectedNavIndex)?.tagList?.get(this.selectedTagIndex)?.name?.let { tagString ->
                            putIfAbsent(params, "tag", tagString)
                        }
                    }
                }
            }
            is CategoryGroup -> {
                putIfAbsent(params, "position", "block")
                putIfAbsent(params, "block_number", regionTrackNum)
                putIfAbsent(params, "block_id", this.id)
                putIfAbsent(params, "block_name", this.name)
                putIfAbsent(params, "block_type", this.style)
            }
            is TagGroup -> {
                putIfAbsent(params, "position", "block")
                putIfAbsent(params, "block_number", regionTrackNum)
                putIfAbsent(params, "block_id", this.id)
                putIfAbsent(params, "block_name", this.name)
                putIfAbsent(params, "block_type", this.style)
            }
            else -> {}
        }

        return false
    }
    //endregion

    @Parcelize
    data class SectionGroup(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName("items")
        val sectionList: List<Section>? = null,
    ) : ChannelRegionData() , Parcelable {

        /**
         * Index of the selected tab in sectionList. It is passed to ChannelSectionItem when uiList
         * is first built, and it resets to 0 after parcelling.
         */
        @IgnoredOnParcel
        @Expose(serialize = false, deserialize = false)
        var selectedIndex: Int = 0

        /**
         * True only when other is a Section with the same id, so a SectionGroup compared with
         * another SectionGroup never matches.
         */
        override fun areItemsTheSame(other: Any?): Boolean {
            return (other is Section && id == other.id)
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        /**
         * A non-empty group always yields four rows in this order: header, tab, one
         * ChannelSectionItem holding every section, and footer. A null or empty sectionList yields
         * none.
         */
        @IgnoredOnParcel
        override val uiList: List<DiffItem> by lazy {
            val uiCount: Int = getUICount()
            if (uiCount == 0) {
                emptyList()
            } else {
                val groupData = this
                arrayListOf<DiffItem>().also { arrayList ->
                    if (isShowHeaderUI()) {
                        arrayList.add(HeaderUiItem(groupData))
                    }
                    if (isShowTabUI()) {
                        arrayList.add(TabUiItem(groupData))
                    }
                    arrayList += List(uiCount) { position ->
                        ChannelSectionItem(
                            data = groupData,
                            position = position,
                            selectedIndex = groupData.selectedIndex
                        )
                    }
                    if (isShowFooterUI()) {
                        arrayList.add(FooterUiItem(groupData))
                    }
                }
            }
        }

        /**
         * All sections share one row, so the count is 1 for any non-empty list and 0 otherwise.
         */
        private fun getUICount(): Int {
            return if (sectionList.isNullOrEmpty()) 0 else 1
        }

        private fun isShowFooterUI(): Boolean {
            return true
        }

        private fun isShowHeaderUI(): Boolean {
            return true
        }

        private fun isShowTabUI(): Boolean {
            return true
        }

        /**
         * Forwards forced exposure to every child section, and each child in turn forces its
         * books.
         */
        override fun forceExpose() {
            sectionList?.forEach { it.forceExpose() }
        }
    }

    @Parcelize
    data class Section(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("show_category")
        val showCategory: Boolean = false,
        @SerializedName("show_viewer_count")
        val showViewCount: Boolean = false,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName(value = "items", alternate = ["books"])
        var bookList: List<ChannelBook>? = null,
    ) : ChannelRegionData() , Parcelable {
        // 所属分组
        @IgnoredOnParcel
        @Expose(serialize = false, deserialize = false)
        var sectionGroup: SectionGroup? = null

        @IgnoredOnParcel
        @Transient
        var isShowNewFeedHeader = false // 是否展示 header

        /**
         * Read only for SECTION_STYLE_FEED. Because uiList is lazy, it must be set before uiList
         * is first read to have any effect.
         */
        @IgnoredOnParcel
        @Transient
        var isShowFeedHeader = false // 是否展示 header

        override fun areItemsTheSame(other: Any?): Boolean {
            return (other is Section && id == other.id)
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        /**
         * Row order is optional header, optional title, the book rows, then an optional footer. A
         * SECTION_STYLE_FEED section with isShowFeedHeader true and 3 books gives header plus 3
         * rows and no footer, 4 in all. A billboard_2_4_new section with 8 books gives 1 row plus
         * a footer.
         */
        @IgnoredOnParcel
        override val uiList: List<DiffItem> by lazy {
            val uiCount: Int = getUICount()
            if (uiCount == 0) {
                emptyList()
            } else {
                arrayListOf<DiffItem>().also { arrayList ->
                    if (isShowHeaderUI()) {
                        arrayList.add(ChannelRegionMightLikeHeaderUI(this))
                    }
                    if (isShowFeedHeaderUI()) {
                        arrayList.add(ChannelRegionTitleUI(this))
                    }
                    arrayList += List(uiCount) { position ->
                        SectionItem(
                            data = this,
                            position = position
                        )
                    }
                    if (isShowFooterUI()) {
                        arrayList.add(FooterUiItem(this))
                    }
                }
            }
        }

        /**
         * Grid styles draw every book inside a single row. Any other style gets one row per book.
         * These comparisons ignore case, whereas GsonTypeAdapter matches styles exactly.
         */
        private fun getUICount(): Int {
            if (bookList.isNullOrEmpty()){
                return 0
            }
            if (this.style.equals(SECTION_STYLE_2X3_BOOKS, true) ||
                this.style.equals(SECTION_STYLE_1X4_BOOKS, true) ||
                this.style.equals(SECTION_STYLE_2X4_BOOKS, true) ||
                this.style.equals(SECTION_STYLE_2XN_BOOKS, true) ||
                this.style.equals(SECTION_STYLE_1XN_BOOKS, true) ||
                this.style.equals(SECTION_STYLE_VIP_1_PLUS_4_BOOKS, true) ||
                this.style.equals(SECTION_STYLE_VIP_2XN_BOOKS, true) ||
                this.style.equals(SECTION_STYLE_1XN_BOOKS_CATEGORY, true)
            ){
                return 1
            }
            return bookList?.size ?: 0
        }

        /**
         * The footer is left out only for the 2-rows-4-columns style and the feed style; every
         * other style, including unknown ones, shows it.
         */
        private fun isShowFooterUI(): Boolean {
            return !SECTION_STYLE_2X3_BOOKS.equals(style, true) &&
                !SECTION_STYLE_FEED.equals(style, true)
        }

        private fun isShowHeaderUI(): Boolean {
            if (SECTION_STYLE_FEED.equals(style, true)) {
                return isShowFeedHeader
            }
            return false
        }

        /**
         * Only the new feed style gets the ChannelRegionTitleUI row. The older feed style relies
         * on isShowHeaderUI instead.
         */
        private fun isShowFeedHeaderUI(): Boolean {
            return SECTION_STYLE_NEW_FEED_BOOK.equals(style, true)
        }

        fun showCategory(): Boolean {
            return showCategory
        }

        override fun forceExpose() {
            bookList?.forEach { book -> book.forceExpose() }
        }
    }

    /** 分组样式 */
    @Parcelize
    data class TagGroup(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName("items")
        val tagList: List<TagInfo>? = null,
    ): ChannelRegionData(), Parcelable {

        /**
         * Matches another TagGroup with the same id.
         */
        override fun areItemsTheSame(other: Any?): Boolean {
            return (other is TagGroup && id == other.id)
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        /**
         * Always three rows: header, one ChannelTagItem and footer. This holds even when tagList
         * is null, because getUICount returns 1 unconditionally.
         */
        @IgnoredOnParcel
        override val uiList: List<DiffItem> by lazy {
            val uiCount: Int = getUICount()
            if (uiCount == 0) {
                emptyList()
            } else {
                val groupData = this
                arrayListOf<DiffItem>().also { arrayList ->
                    if (isShowHeaderUI()) {
                        arrayList.add(HeaderUiItem(groupData))
                    }
                    arrayList += List(uiCount) { position ->
                        ChannelTagItem(
                            data = groupData,
                            position = position
                        )
                    }
                    if (isShowFooterUI()) {
                        arrayList.add(FooterUiItem(groupData))
                    }
                }
            }
        }

        private fun getUICount(): Int {
            return 1
        }

        private fun isShowFooterUI(): Boolean {
            return true
        }

        private fun isShowHeaderUI(): Boolean {
            return true
        }

        override fun forceExpose() {
            tagList?.forEach { it.forceExpose() }
        }
    }

    @Parcelize
    data class Banner(
        @SerializedName("id")
        var id: String = "",
        @SerializedName("type")
        var type: Int = 0,
        @SerializedName("name")
        var name: String = "",
        @SerializedName("style")
        var style: String = "",
        @Transient
        var isDelete : Boolean = false,
        @SerializedName("items")
        var bannerItems: List<BannerItem>? = arrayListOf(),
    ) : ChannelRegionData(), Parcelable, UiTrack.Exposable {
        //region 曝光相关
        /**是否已经被曝光, Exposable接口的默认实现*/
        @IgnoredOnParcel
        override var isExposed = false
        /**
         * Forwards forced exposure to each banner item.
         */
        override fun forceExpose() {
            bannerItems?.forEach { it.forceExpose() }
        }

        override fun areItemsTheSame(other: Any?): Boolean {
            return (other is Banner && id == other.id)
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        /**
         * Overrides the shared handler and adds the five block keys for every event, with no check
         * on which tracker raised it. It always returns false.
         */
        override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
            if (params != null) {
                // 添加模块参数
                putIfAbsent(params, "position", "block")
                putIfAbsent(params, "block_number", regionTrackNum)
                putIfAbsent(params, "block_name", name)
                putIfAbsent(params, "block_type", style)
                putIfAbsent(params, "block_id", id)
            }
            return false
        }


        /**
         * At most one BannerItem2 row, at position 0, which carries the whole banner list.
         */
        @IgnoredOnParcel
        override val uiList: List<DiffItem> by lazy {
            val uiCount: Int = getUICount()
            if (uiCount == 0) {
                emptyList()
            } else {
                arrayListOf<DiffItem>().also { arrayList ->
                    arrayList += List(uiCount) { position ->
                        BannerItem2(
                            data = this,
                            position = position
                        )
                    }
                }
            }
        }

        // 只有列表为空时不展示, 列表为 null 时仍展示一项
        private fun getUICount() : Int {
            if (bannerItems?.isEmpty() == true){
                return 0
            }
            return 1
        }
    }

    @Parcelize
    data class CategoryGroup(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName("items")
        val categoryList: List<CategoryInfo>? = null,
    ) : ChannelRegionData(), Parcelable {
        /**
         * Always three rows: header, one CategoryGroupItem and footer, whatever categoryList
         * holds.
         */
        @IgnoredOnParcel
        override val uiList: List<DiffItem> by lazy {
            val uiCount: Int = getUICount()
            if (uiCount == 0) {
                emptyList()
            } else {
                val groupData = this
                arrayListOf<DiffItem>().also { arrayList ->
                    if (isShowHeaderUI()) {
                        arrayList.add(HeaderUiItem(groupData))
                    }
                    arrayList += List(uiCount) { position ->
                        CategoryGroupItem(
                            data = groupData,
                            position = position
                        )
                    }
                    if (isShowFooterUI()) {
                        arrayList.add(FooterUiItem(groupData))
                    }
                }
            }
        }

        /**
         * Matches another CategoryGroup with the same id.
         */
        override fun areItemsTheSame(other: Any?): Boolean {
            return (other is CategoryGroup && id == other.id)
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        private fun getUICount(): Int {
            return 1
        }

        private fun isShowFooterUI(): Boolean {
            return true
        }

        private fun isShowHeaderUI(): Boolean {
            return true
        }

        override fun forceExpose() {
            categoryList?.forEach { it.forceExpose() }
        }
    }

    /**
     * 分类页数据模型
     */
    @Parcelize
    data class CategoryGroupData(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName("items")
        val categoryList: List<CategoryNavInfo>? = null,
    ) : ChannelRegionData(), Parcelable {
        /** 当前选中的tab */
        @IgnoredOnParcel
        var selectedNavIndex: Int = 0

        /** 当前选中的tag */
        @IgnoredOnParcel
        var selectedTagIndex: Int = 0

        @IgnoredOnParcel
        var sectionCursor: String? = null // 下一页游标

        /**
         * Never matches, so every new list treats this region as a fresh item and does not pair it
         * with the old one.
         */
        override fun areItemsTheSame(other: Any?): Boolean {
            return false
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        /**
         * Builds the nav row, the tag row and the data row in that order. Each row gets the
         * selected nav and tag indexes as they are when the list is first built. A null or empty
         * categoryList yields no rows.
         */
        @IgnoredOnParcel
        override val uiList: List<DiffItem> by lazy {
            val uiCount: Int = getUICount()
            if (uiCount == 0) {
                emptyList()
            } else {
                val groupData = this
                arrayListOf<DiffItem>().also { arrayList ->
                    arrayList.add(
                        ChannelCategoryDataUI(
                            regionData = groupData,
                            position = groupData.selectedNavIndex,
                            selectedTagIndex = groupData.selectedTagIndex,
                            regionType = REGION_TYPE_NAV
                        )
                    )
                    arrayList.add(
                        ChannelCategoryDataUI(
                            regionData = groupData,
                            position = groupData.selectedNavIndex,
                            selectedTagIndex = groupData.selectedTagIndex,
                            regionType = REGION_TYPE_TAG
                        )
                    )
                    arrayList.add(
                        ChannelCategoryDataUI(
                            regionData = groupData,
                            position = groupData.selectedNavIndex,
                            selectedTagIndex = groupData.selectedTagIndex,
                            regionType = getDataListUIType()
                        )
                    )
                }
            }
        }

        private fun getUICount() : Int {
            if (categoryList.isNullOrEmpty()){
                return 0
            }
            return 1
        }

        /**
         * A style of class_bill_1_4_abord or class_bill_2_4_new gives REGION_TYPE_DATA_SIMPLE.
         * class_bill_3_1_os, or any other style, gives REGION_TYPE_DATA.
         */
        private fun getDataListUIType(): Int {
            return when (style) {
                SECTION_STYLE_CATEGORY_4X1,
                SECTION_STYLE_CATEGORY_4X2
                 -> REGION_TYPE_DATA_SIMPLE
                else -> REGION_TYPE_DATA
            }
        }

        override fun forceExpose() {
            categoryList?.forEach { it.forceExpose() }
        }
    }

    /**
     * 一级 Nav导航数据
     */
    @Parcelize
    data class CategoryNavInfo(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("items")
        val tagList: List<CategoryTagInfo>?,
    ) : ChannelRegionData(), UiTrack.Exposable, Parcelable {

        @IgnoredOnParcel
        var currentSelectedTagIndex: Int = 0

        @IgnoredOnParcel
        @Transient
        override var isExposed = false

        /**
         * True only when other is a Section with the same id, so one CategoryNavInfo never matches
         * another.
         */
        override fun areItemsTheSame(other: Any?): Boolean {
            return (other is Section && id == other.id)
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        /**
         * Reports the nav as a genre; a null id leaves genre_id out. It always returns false.
         */
        override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
            if (params == null) return false
            // 添加分类参数
            putIfAbsent(params, "position", "genre")
            putIfAbsent(params, "genre_id", id)
            putIfAbsent(params, "content", name)
            return false
        }

        /**
         * A nav draws no rows of its own; it is shown through the parent CategoryGroupData's rows.
         */
        override val uiList: List<DiffItem>
            get() = emptyList()

        override fun forceExpose() {
            tagList?.forEach { it.forceExpose() }
        }
    }

    /**
     * 二级 标签导航数据
     */
    @Parcelize
    data class CategoryTagInfo(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("books")
        var bookList: List<ChannelBook>?,
    ) : ChannelRegionData(), UiTrack.Exposable, Parcelable {

        @IgnoredOnParcel
        @Transient
        override var isExposed = false

        override fun areItemsTheSame(other: Any?): Boolean {
            return (other is Section && id == other.id)
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        /**
         * Same genre keys as CategoryNavInfo, taken from this tag's id and name. A null id leaves
         * genre_id out.
         */
        override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
            if (params == null) return false
            // 添加分类参数
            putIfAbsent(params, "position", "genre")
            putIfAbsent(params, "genre_id", id)
            putIfAbsent(params, "content", name)
            return false
        }

        override val uiList: List<DiffItem>
            get() = emptyList()

        override fun forceExpose() {
            bookList?.forEach { it.forceExpose() }
        }
    }

    /**
     * 榜单分组数据模型
     */
    @Parcelize
    data class RankGroupData(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName("items")
        val sectionList: List<RankInfo>? = null,
    ) : ChannelRegionData(), Parcelable {

        @IgnoredOnParcel
        @Expose(serialize = false, deserialize = false)
        var selectedIndex: Int = 0

        override fun areItemsTheSame(other: Any?): Boolean {
            return (other is Section && id == other.id)
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        /**
         * A non-empty rank group yields header, nav and data rows, each given selectedIndex as it
         * is at first access. A null or empty sectionList yields nothing.
         */
        @IgnoredOnParcel
        override val uiList: List<DiffItem> by lazy {
            val uiCount: Int = getUICount()
            if (uiCount == 0) {
                emptyList()
            } else {
                arrayListOf<DiffItem>().also { arrayList ->
                    arrayList.add(
                        ChannelRankDataUI(
                            regionData = this,
                            position = selectedIndex,
                            regionType = REGION_TYPE_HEADER
                        )
                    )
                    arrayList.add(
                        ChannelRankDataUI(
                            regionData = this,
                            position = selectedIndex,
                            regionType = REGION_TYPE_NAV
                        )
                    )
                    arrayList.add(
                        ChannelRankDataUI(
                            regionData = this,
                            position = selectedIndex,
                            regionType = getDataListUIType()
                        )
                    )
                }
            }
        }

        private fun getUICount() : Int {
            if (sectionList.isNullOrEmpty()){
                return 0
            }
            return 1
        }

        /**
         * class_bill_rank_new uses the simple data row, and class_bill_ranking uses the full one.
         */
        private fun getDataListUIType(): Int {
            return when (style) {
                SECTION_STYLE_RANK_4X2 -> REGION_TYPE_DATA_SIMPLE
                else -> REGION_TYPE_DATA
            }
        }

        /**
         * Forwards forced exposure to each RankInfo, which forwards it to its books.
         */
        override fun forceExpose() {
            sectionList?.forEach { it.forceExpose() }
        }
    }

    /**
     * 榜单数据
     */
    @Parcelize
    data class RankInfo(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("style")
        val style: String? = null,
        @SerializedName("more_title")
        val moreTitle: String? = null,
        @SerializedName("more_url")
        val moreUrl: String? = null,
        @SerializedName("books")
        val bookList: List<ChannelBook>? = null,
    ) : ChannelRegionData(), UiTrack.Exposable, Parcelable {

        @IgnoredOnParcel
        @Transient
        override var isExposed = false

        /** 记录上一次的滚动位置 */
        @IgnoredOnParcel
        var tmpLastPosition: Int = 0
        @IgnoredOnParcel
        var tmpLastOffset: Int = 0

        /** 所属榜单分组 */
        @IgnoredOnParcel
        @Expose(serialize = false, deserialize = false)
        var rankGroup: RankGroupData? = null

        override fun areItemsTheSame(other: Any?): Boolean {
            return (other is Section && id == other.id)
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return true
        }

        /**
         * Reports the rank as a genre using its own id and name. It overrides the shared block
         * handler, so no block keys are added here.
         */
        override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
            if (params == null) return false
            // 添加分类参数
            putIfAbsent(params, "position", "genre")
            putIfAbsent(params, "genre_id", id)
            putIfAbsent(params, "content", name)
            return false
        }


        override val uiList: List<DiffItem>
            get() = emptyList()

        override fun forceExpose() {
            bookList?.forEach { it.forceExpose() }
        }
    }

    /**
     * Builds a region from JSON in two passes: it reads the object as a tree to find its style,
     * then parses that tree with the given Gson into the chosen concrete class.
     */
    class GsonTypeAdapter constructor(val gson: Gson) : TypeAdapter<ChannelRegionData>() {

        override fun write(out: JsonWriter?, value: ChannelRegionData?) {
            // 不需要写出
        }

        override fun read(`in`: JsonReader?): ChannelRegionData? {
            if (`in` == null) return null
            // Reads the whole object from the reader. A missing or JSON-null "style" is read as
            // null and leads to UnknowTypeData.
            val jsonElement: JsonObject = JsonParser.parseReader(`in`).asJsonObject
            val style = jsonElement["style"]?.takeIf { !it.isJsonNull }?.asString
            // Matching is exact and case-sensitive. billboard_2_4_new becomes a Section and
            // class_bill_ranking becomes a RankGroupData. Styles with no branch, including
            // TAG_GROUP_HORIZON_FLOW and CATEGORY_GROUP_SINGLE_HORIZON_SLIDING, become
            // UnknowTypeData, so TagGroup, CategoryGroup and SectionGroup are never produced by
            // this adapter.
            val clazz: Class<out ChannelRegionData> = when(style) {
                SECTION_STYLE_1XN_BOOKS, // 1*n
                SECTION_STYLE_1XN_BOOKS_CATEGORY, // 1*n
                SECTION_STYLE_2X4_BOOKS, // 2X4 流
                SECTION_STYLE_2XN_BOOKS, // 2xn流
                SECTION_STYLE_1X4_BOOKS, // 1 + 4
                SECTION_STYLE_2X3_BOOKS, // 2行*4列
                SECTION_STYLE_VIP_1_PLUS_4_BOOKS, // vip 1 + 4
                SECTION_STYLE_VIP_2XN_BOOKS, // vip2xn
                SECTION_STYLE_FEED -> Section::class.java
                SECTION_STYLE_NEW_FEED_BOOK-> Section::class.java
                SECTION_STYLE_CATEGORY,// 分类 横向滑动 3*1流
                SECTION_STYLE_CATEGORY_4X1,// 分类 横向滑动 1*4流
                SECTION_STYLE_CATEGORY_4X2// 分类 横向滑动 2*4流
                -> CategoryGroupData::class.java
                SECTION_STYLE_RANK,
                SECTION_STYLE_RANK_4X2 ->  RankGroupData::class.java
                BANNER_STYLE_FLOW,
                BANNER_STYLE_GROUP -> Banner::class.java
                SECTION_STYLE_VIP_CARD -> ChannelVipData::class.java
                else -> UnknowTypeData::class.java
            }
            // The tree read above is parsed again with the chosen class, so the reader is not
            // consumed a second time.
            return clazz.let { gson.fromJson(jsonElement, it) }
        }

    }

    // 未知的类型使用, 防止 parse 的时候直接中断
    @Parcelize
    data class UnknowTypeData(
        @SerializedName("style")
        val type: String? = null
    ) : ChannelRegionData(), Parcelable {

        /**
         * Never matches and never reports equal contents, so each list rebuild treats an unknown
         * region as new.
         */
        override fun areItemsTheSame(other: Any?): Boolean {
            return false
        }

        override fun areContentsTheSame(other: Any?): Boolean {
            return false
        }

        @IgnoredOnParcel
        override val uiList: List<DiffItem> by lazy {
            // Debug builds show a single UnknowTypeDataItem placeholder row. Other builds get no
            // rows, so an unknown region takes no space.
            if (AppBuildInfo.debug()) {
                arrayListOf<DiffItem>().also { arrayList ->
                    arrayList += List(1) { position ->
                        UnknowTypeDataItem(
                            regionData = this,
                            position = position
                        )
                    }
                }
            } else {
                emptyList()
            }
        }
    }

}
