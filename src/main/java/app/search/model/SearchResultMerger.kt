/*
 * Accumulates paged search responses into one running result.
 */
package app.search.model

/** Appends [other]'s results to this one's; page info and recommendations come from [other]. */
operator fun SearchResultInfo?.plus(other: SearchResultInfo): SearchResultInfo {
    val list = this?.searchResultList
    // A null receiver or a null list returns other itself, uncopied.
    return if (list != null) other.copy(
        searchResultList = list + (other.searchResultList ?: emptyList())
    ) else other
}
