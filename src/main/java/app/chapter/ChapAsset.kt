/*
 * Maps a chapter number to its entitlement, using a list of typed chapter ranges. Most lookups
 * take the first range in list order that covers the chapter and has a non-null type. They then
 * return that raw type or turn it into a display label. Exceptions are logged and replaced by a
 * fallback value.
 */
package app.chapter

import com.google.gson.annotations.SerializedName
import log.Logger

data class ChapAsset(
    @SerializedName("asset_list")
    val assetList: List<Asset> = listOf(),
    @SerializedName("is_asset")
    val isAsset: Boolean = false,
) {
    companion object

    /**
     * Bounds are inclusive; a range whose start exceeds its end matches no chapter.
     */
    data class Asset(
        @SerializedName("end")
        val end: Int,
        @SerializedName("start")
        val start: Int,
        @SerializedName("type")
        val type: String?,
    )

    /**
     * Short label: vip and asset both read as unlocked, and unknown types give an empty string. A
     * chapter with no covering range gets the not-unlocked label.
     */
    fun getChapterShortUnlockType(chapterNum: Int): String {
        try {
            val unlockType = assetList
                .filter { chapterNum in it.start..it.end }
                .mapNotNull { it.type } // 调用mapNotNull扩展函数过滤出非空type
            return if (unlockType.isNotEmpty()) {
                when (unlockType.first()) {
                    "free" -> "免费"
                    "free_limit" -> "免费"
                    "vip" -> "已解锁"
                    "chapter_begin" -> "免费章"
                    "asset" -> "已解锁"
                    else -> ""
                }
            } else {
                "未解锁"
            }
        } catch (e: Exception) {
            Logger.d("ChapAsset", "${e.message}")
            return "未解锁"
        }
    }

    /**
     * Same lookup as the short label, but vip and asset get separate labels, and an uncovered
     * chapter yields an empty string.
     */
    fun getChapterUnlockType(chapterNum: Int): String {
        try {
            val unlockType = assetList
                .filter { chapterNum in it.start..it.end }
                .mapNotNull { it.type } // 调用mapNotNull扩展函数过滤出非空type
            return if (unlockType.isNotEmpty()) {
                when (unlockType.first()) {
                    "free" -> "免费"
                    "free_limit" -> "免费"
                    "vip" -> "VIP"
                    "chapter_begin" -> "免费章"
                    "asset" -> "消费解锁"
                    else -> ""
                }
            } else {
                ""
            }
        } catch (e: Exception) {
            Logger.d("ChapAsset", "${e.message}")
            return ""
        }
    }

    fun getChapterAssetType(chapterNum: Int): String {
        try {
            val unlockType = assetList
                .filter { chapterNum in it.start..it.end }
                .mapNotNull { it.type } // 调用mapNotNull扩展函数过滤出非空type
            return if (unlockType.isNotEmpty()) {
                unlockType.first()
            } else {
                ""
            }
        } catch (e: Exception) {
            Logger.d("ChapAsset", "${e.message}")
            return ""
        }
    }

    /**
     * Checks the chapter after chapterNum. For example, chapterNum 4 with a range 1..5 of type
     * free gives true. Only the first covering range's type counts, so a null or blank type there
     * gives false even if a later range covers the chapter.
     */
    fun chapterCanRead(chapterNum: Int): Boolean {
        try {
            val unlockType = assetList
                .filter { (chapterNum + 1) in it.start..it.end }
                .firstOrNull()?.type ?: ""
            return unlockType.isNotBlank()
        } catch (e: Exception) {
            Logger.d("ChapAsset", "${e.message}")
            return false
        }
    }

    /**
     * Returns the end of the first range whatever its type, or 1 for an empty list.
     */
    fun getLastFreeChapter(): Int {
        return if (assetList.isEmpty()) {
            1
        } else {
            assetList[0].end
        }
    }

    /**
     * Returns the end of the first chapter_begin range, or 1 when none exists.
     */
    fun getLockingChapter(): Int {
        try {
            val unlockType = assetList
                .firstOrNull { it.type == "chapter_begin" }
                ?.end ?: 1
            return unlockType
        } catch (e: Exception) {
            Logger.d("ChapAsset", "${e.message}")
            return 1
        }
    }

    /**
     * 获取章节的权益状态
     */
    fun getChapterStatus(chapterNum: Int): List<String> {
        // Returns every non-null covering type, e.g. [free, asset] for chapter 3 under ranges 1..5
        // free and 3..3 asset. Gives not_purchase when no type applies.
        val chapterStatus = try {
            assetList
                .filter { chapterNum in it.start..it.end }
                .mapNotNull { it.type } // 调用mapNotNull扩展函数过滤出非空type
                .takeIf { it.isNotEmpty() }
                ?: listOf("not_purchase")
        } catch (e: Exception) {
            Logger.d("ChapAsset", "${e.message}")
            listOf("not_purchase")
        }
        return chapterStatus
    }
}
