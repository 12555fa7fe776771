/*
 * Gson maps a page of recommended books from "list" into recommendList and from "page" into
 * pageInfo; either is null when it is absent.
 */
package braneto.model

import com.google.gson.annotations.SerializedName
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.readUI.braneto.bean.PageInfo

data class BraneToBrowserData(
    @SerializedName("list")
    val recommendList: List<RecommendBean> ?= null,
    @SerializedName("page")
    val pageInfo: PageInfo ?= null
)
