/*
 * Gson-mapped history entry that also serves exposure tracking and book-flag queries. The integer
 * flags is_vip and is_free count as true only when they equal 1. Tracking calls add the book id
 * and name to the event JSON without replacing keys that are already there.
 */
package consumption

import book.info.BookFlags
import com.google.gson.annotations.SerializedName
import com.torbedor.base.UiTrack
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent

data class ConsumptionHistoryItem(
	@SerializedName("order_id")
	val orderId: String? = null,
	@SerializedName("book_id")
	val bookId: Int? = null,
	@SerializedName("book_name")
	val bookName: String? = null,
	@SerializedName("book_img")
	val bookImg: String? = null,
	@SerializedName("title")
	val title: String? = null,
	@SerializedName("gift_type_name")
	val giftTypeName: String? = null,
	@SerializedName("icon")
	val icon: String? = null,
	@SerializedName("amount")
	val amount: Int = 0,
	@SerializedName("create_time")
	val createTime: Long = 0L,
	@SerializedName("coin_amount")
	val coinAmount: Int = 0,
	@SerializedName("voucher_amount")
	val voucherAmount: Int = 0,
	@SerializedName("isBraneTo")
	val isBraneTo: Boolean = false,
	@SerializedName("is_vip")
	val isVip: Int = 0,
	@SerializedName("is_free")
	val isFree: Int = 0
):UiTrack.Exposable,
	BookFlags {
	/**
	 * Declared outside the constructor, so equals, hashCode and copy ignore it.
	 */
	override var isExposed:Boolean = false

	override fun forceExpose()
	{
		// Clearing the flag marks the item as not yet exposed.
		isExposed = false
	}

	override fun isFreeBook(): Boolean {
		return isFree == 1
	}

	override fun isVipBook(): Boolean {
		return isVip == 1
	}

	override fun onTrackEvent(
		trackable: Trackable,
		event: String,
		jsonObject: JSONObject?,
	): Boolean {

		// With null JSON nothing is written.
		if (jsonObject != null){
			jsonObject.putIfAbsent("book_id", bookId?.toString())
			jsonObject.putIfAbsent("book_name", bookName)
		}
		// Returns false in every case, after any fields are added.
		return false
	}

	override fun shortStory(): Boolean {
		return isBraneTo
	}

}
