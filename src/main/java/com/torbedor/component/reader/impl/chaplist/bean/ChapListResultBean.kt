/*
 * Gson-mapped result holding a numeric type code and a nullable string payload.
 */
package com.torbedor.component.reader.impl.chaplist.bean

import com.google.gson.annotations.SerializedName

class ChapListResultBean {
    @SerializedName("type")
    var type = 0

    @SerializedName("data")
    var data: String? = null
}
