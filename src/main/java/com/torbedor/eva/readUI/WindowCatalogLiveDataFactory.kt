/*
 * Creates a new LiveData for chapter items, initially holding no value.
 */
package com.torbedor.eva.readUI

import androidx.lifecycle.MutableLiveData
import app.chapter.ChapterUiItem

val WindowCatalogLiveDataFactory: () -> MutableLiveData<List<ChapterUiItem>> =
    { MutableLiveData() }
