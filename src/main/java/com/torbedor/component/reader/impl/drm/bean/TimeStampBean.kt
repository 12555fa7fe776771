package com.torbedor.component.reader.impl.drm.bean

import com.google.gson.annotations.SerializedName

class TimeStampBean {
    @SerializedName("timestamp")
    var timeStamp: String? = null
}
