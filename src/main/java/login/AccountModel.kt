/*
 * Maps a full account JSON record onto non-null fields, each falling back to an empty string,
 * false or type 1.
 */
package login

import com.google.gson.annotations.SerializedName

data class AccountModel(

        @SerializedName("user_name")
        val name: String = "",

        @SerializedName("type")
        val type: Int = 1,

        @SerializedName("zysid")
        val zysid: String = "",

        @SerializedName("zyeid")
        var zyeid: String = "",

        @SerializedName("nick")
        val nick: String = "",

        @SerializedName("avatar")
        val avatar: String = "",

        @SerializedName("is_email_bind")
        val isBindEmail: Boolean = false)
