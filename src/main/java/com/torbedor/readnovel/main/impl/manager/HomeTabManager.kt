/*
 * Builds the ordered list of bottom-navigation tabs once, on first access of the object, and
 * serves lookups on it. Server tab data is used when it passes validation; otherwise three
 * built-in tabs with flavor- and build-dependent keys are used. Each tab carries its type, key,
 * display name and icon. The reward tab's name and icon depend on the audit state, so
 * updateRewardIconResId rewrites them in place when that state changes.
 */
package com.torbedor.readnovel.main.impl.manager

import api.SettingsProvider
import appcontext.AppContextHolder
import com.torbedor.readnovel.main.impl.MainDrawableIds
import app.config3.AppBuildInfo
import app.config3.PutUserManager
import app.config2.HomeTabInfo
import app.res.StringIds

object HomeTabManager {

    private val homeTabs = mutableListOf<HomeTabInfo>()
    /**
     * Public and set elsewhere; only mappingOperateEventPosition reads it here.
     */
    var currentTab = "bookstore"
    /**
     * Holds the last server-given reward name that resolveRewardName accepted.
     */
    private var rewardNameCache: String? = null


    init {

        // A missing provider becomes an empty list, which fails validation and leads to the
        // default tabs.
        val serverList = SettingsProvider.instOrNull()?.getHomeTabData() ?: ArrayList()

        if (isTabListValid(serverList)) {
            // Server order is kept; entries whose type matches none of the five branches are
            // dropped without notice.
            serverList.forEach { data ->
                when (data.type) {
                    "bookstore" ->
                        homeTabs.add(
                            HomeTabInfo(
                                data.type,
                                data.navKey,
                                data.name.ifBlank {
                                    AppContextHolder.context.getString(
                                        StringIds.bottomTabNovel
                                    )
                                },
                                data.navNameI18n,
                                MainDrawableIds.bookstoreIcon
                            )
                        )

                    "bookshelf" ->
                        homeTabs.add(
                            HomeTabInfo(
                                data.type,
                                data.navKey,
                                data.name.ifBlank { AppContextHolder.context.getString(StringIds.bottomTabBookShelf) },
                                data.navNameI18n,
                                MainDrawableIds.bookshelfIcon
                            )
                        )

                    "mine" ->
                        homeTabs.add(
                            HomeTabInfo(
                                data.type,
                                data.navKey,
                                data.name.ifBlank { AppContextHolder.context.getString(StringIds.bottomTabMine) },
                                data.navNameI18n,
                                MainDrawableIds.mineIcon
                            )
                        )

                    "vip" ->
                        homeTabs.add(
                            HomeTabInfo(
                                data.type,
                                data.navKey,
                                data.name.ifBlank { AppContextHolder.context.getString(StringIds.bottomTabVip) },
                                data.navNameI18n,
                                MainDrawableIds.vipIcon
                            )
                        )

                    "reward" ->
                        homeTabs.add(
                            HomeTabInfo(
                                data.type,
                                data.navKey,
                                resolveRewardName(data.name),
                                data.navNameI18n,
                                getRewardIconResId()
                            )
                        )
                }
            }
        } else {
            // Server data missing or unusable: use the built-in tabs
            addDefaultTabs()
        }
    }

    /**
     * Accepts a list only if it is non-empty, has at least one known type, and has no entry with a
     * non-blank type but a blank key; for example one bookstore entry with an empty navKey rejects
     * the whole list.
     */
    private fun isTabListValid(list: List<HomeTabInfo>): Boolean {
        if (list.isEmpty()) return false
        val validTypes = setOf(
            "bookstore",
            "bookshelf",
            "reward",
            "vip",
            "mine"
        )
        val hasValid = list.any { it.type in validTypes }
        if (!hasValid) return false
        val allKeysValid = list.none { it.type.isNotBlank() && it.navKey.isBlank() }
        return allKeysValid
    }

    private fun getDefaultBookStoreKey(): String {
        return when (AppBuildInfo.flavor) {
            "moonstories" -> if (AppBuildInfo.debug()) "moon_book_ostd8s3xf" else "moon_book_osd8s3xf"
            "novelpack" -> if (AppBuildInfo.debug()) "nav_book_ostor0mdy" else "nav_book_osor0mdy"
            "fatednovel" -> "nav_book_osax5gd1"
            "tastenovel" -> if (AppBuildInfo.debug()) "nav_discover_ost7wlfh5" else "osrzioax_huayubao_discover"
            else -> if (AppBuildInfo.debug()) "moon_book_ostd8s3xf" else "moon_book_osd8s3xf"
        }
    }

    /**
     * Order here is the display order: bookshelf, bookstore, mine. The bookshelf key is left
     * empty.
     */
    private fun addDefaultTabs() {
        homeTabs.add(
            HomeTabInfo(
                "bookshelf",
                "",
                AppContextHolder.context.getString(StringIds.bottomTabBookShelf),
                resId = MainDrawableIds.bookshelfIcon
            )
        )
        homeTabs.add(
            HomeTabInfo(
                "bookstore",
                getDefaultBookStoreKey(),
                AppContextHolder.context.getString(StringIds.bottomTabNovel),
                resId = MainDrawableIds.bookstoreIcon
            )
        )
        homeTabs.add(
            HomeTabInfo(
                "mine",
                getDefaultPersonalKey(),
                AppContextHolder.context.getString(StringIds.bottomTabMine),
                resId = MainDrawableIds.mineIcon
            )
        )

    }

    private fun getDefaultPersonalKey(): String {
        return when (AppBuildInfo.flavor) {
            "moonstories" -> if (AppBuildInfo.debug()) "channel_1a736e9f" else "channel_968fc92a"
            "novelpack" -> if (AppBuildInfo.debug()) "channel_c04777bf" else "channel_13eed489"
            "fatednovel" -> if (AppBuildInfo.debug()) "channel_59668ad3" else "channel_2bf3444b"
            "tastenovel" -> if (AppBuildInfo.debug()) "channel_71353772" else "osrzioax_huayubao_mine"
            else -> if (AppBuildInfo.debug()) "channel_1a736e9f" else "channel_968fc92a"
        }
    }

    /**
     * Blank name: an audit or genres string resource by audit state. Non-blank name: kept and
     * cached only in audit mode, otherwise replaced by the genres string.
     */
    private fun resolveRewardName(name: String?): String {
        val isSafeAudit = PutUserManager.isSafeAudit()
        return if (name.isNullOrBlank()) {
            if (isSafeAudit)
                AppContextHolder.context.getString(StringIds.bottomTabRewardAudit)
            else
                AppContextHolder.context.getString(StringIds.bottomTabGenres)
        } else if (isSafeAudit) {
            rewardNameCache = name
            name
        } else {
            AppContextHolder.context.getString(StringIds.bottomTabGenres)
        }
    }

    private fun getRewardIconResId(): Int {
        return if (PutUserManager.isSafeAudit())
            MainDrawableIds.rewardIconSafe
        else
            MainDrawableIds.rewardIconNormal
    }

    /**
     * Scans the whole list, so with duplicate types the last match is returned; null when none
     * matches.
     */
    fun findDataByType(homeTabType: String): HomeTabInfo? {
        if (homeTabs.isEmpty()) return null
        var item: HomeTabInfo? = null
        homeTabs.forEach { if (it.type == homeTabType) item = it }
        return item
    }

    /**
     * Like findDataByType, yields the index of the last match, or -1 when the list is empty or has
     * no such type.
     */
    fun findIndexByType(homeTabType: String): Int {
        if (homeTabs.isEmpty()) return -1
        var index = -1
        homeTabs.forEachIndexed { i, data -> if (data.type == homeTabType) index = i }
        return index
    }

    /**
     * The last bookstore entry wins; a missing entry or blank key falls back to the flavor
     * default.
     */
    fun getBookStoreKey(): String {
        var tabKey = ""
        homeTabs.forEach {
            when (it.type) {
                "bookstore" -> tabKey = it.navKey
            }
        }
        if (tabKey.isBlank()) tabKey = getDefaultBookStoreKey()
        return tabKey
    }

    /**
     * Same rule as getBookStoreKey, for the mine tab.
     */
    fun getPersonalKey(): String {
        var tabKey = ""
        homeTabs.forEach {
            when (it.type) {
                "mine" -> tabKey = it.navKey
            }
        }
        if (tabKey.isBlank()) tabKey = getDefaultPersonalKey()
        return tabKey
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter the tabs every other
     * method sees.
     */
    fun getTypeList(): MutableList<HomeTabInfo> {
        return homeTabs
    }

    /**
     * Unknown types map to 1, the same as the bookstore; no tab maps to 3.
     */
    fun mappingOperateEventPosition(): Int {
        return when (currentTab) {
            "bookstore" -> 1
            "reward" -> 2
            "mine" -> 4
            "bookshelf" -> 5
            "vip" -> 6
            else -> 1
        }
    }

    /**
     * Mutates the shared HomeTabInfo objects in place; holders of getTypeList see the new name and
     * icon without refetching.
     */
    fun updateRewardIconResId() {
        homeTabs.forEach { data ->
            if (data.type == "reward") {
                data.name = resolveRewardName(rewardNameCache)
                data.resId = getRewardIconResId()
            }
        }
    }
}
