/*
 * Appends one history page to another with +, so paged results build up.
 */
package consumption

operator fun ConsumptionHistoryInfo?.plus(other:ConsumptionHistoryInfo):ConsumptionHistoryInfo
{
	if(this?.consumptionHistoryList == null)
	{
		return other
	}

	val historyList:MutableList<ConsumptionHistoryItem> = this.consumptionHistoryList!!.toMutableList()
	if(other.consumptionHistoryList != null)
	{
		historyList+=other.consumptionHistoryList!!
	}

	// Records and page info come from other; only the data lists are concatenated.
	return other.copy(consumptionHistoryList = historyList)
}
