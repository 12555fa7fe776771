/*
 * Gson-mapped cursor paging data; both the rank and the next flag stay strings, and toString
 * prints them.
 */
package consumption

import com.google.gson.annotations.SerializedName

data class Page(
	@SerializedName("last_rank")
	val last_rank: String? = null,
	@SerializedName("has_next")
	val has_next: String? = null
){
	override fun toString(): String {
		return "Page(last_rank=$last_rank, has_next=$has_next)"
	}
}
