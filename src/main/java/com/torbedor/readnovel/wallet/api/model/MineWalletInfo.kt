/*
 * Groups the subscribe, recharge and wallet sections of a JSON response as Serializable. Each
 * defaults to a fresh instance but may be null.
 */
package com.torbedor.readnovel.wallet.api.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MineWalletInfo(
    @SerializedName("subscribe")
    var subscribe: Subscribe? = Subscribe(),
    @SerializedName("recharge")
    var recharge: Recharge? = Recharge(),
    @SerializedName("wallet")
    var wallet: Wallet? = Wallet()
) : Serializable
