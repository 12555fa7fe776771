package com.torbedor.eva.read.fee.model

import com.google.gson.annotations.SerializedName
import com.torbedor.component.reader.impl.fee.bean.FeeResultBean

/**
 * 计费数据，带看广告解锁的信息
 */
class NewFeeResultBean : FeeResultBean() {
    @SerializedName("ad_info")
    var adInfo: FeeAdBean? = null
}
