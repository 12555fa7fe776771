/*
 * Merges history pages by appending the new page's list to the accumulated list, keeping the new
 * page's other fields.
 */
package consumption

operator fun RechargeHistoryInfo?.plus(other: RechargeHistoryInfo): RechargeHistoryInfo {
    // If the receiver or its list is null, other is returned as is.
    if (this != null && this.rechargeHistoryList != null) {
        return other.copy(rechargeHistoryList = this.rechargeHistoryList!! + (other.rechargeHistoryList ?: emptyList()))
    }
    return other
}

/**
 * Does the same merge as plus, but on infoList.
 */
fun RechargeHistoryInfo?.add(other: RechargeHistoryInfo): RechargeHistoryInfo {
    if (this?.infoList != null) {
        return other.copy(infoList = this.infoList!! + (other.infoList ?: emptyList()))
    }
    return other
}
