/*
 * Re-sorts the view model's window catalog by chapter id whenever the sort flag changes, ascending
 * when true and descending when false, on the IO dispatcher.
 */
package com.torbedor.eva.readUI

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.config3.fastUpdateValue

class SortCatalogOnChange(
    private val model: BookBrowserViewModel,
) : (Boolean) -> Unit {

    override fun invoke(sort: Boolean) {
        model.viewModelScope.launch(Dispatchers.IO) {
            // A null or empty catalog is left as it is, so no update is posted.
            model.windowCatalogData.value
                ?.takeIf { it.isNotEmpty() }
                ?.let { oldList ->
                    val newList = if (sort) {
                        oldList.sortedBy { it.chapterItem.id }
                    } else {
                        oldList.sortedByDescending { it.chapterItem.id }
                    }
                    model.windowCatalogData.fastUpdateValue(newList)
                }
        }
    }

}
