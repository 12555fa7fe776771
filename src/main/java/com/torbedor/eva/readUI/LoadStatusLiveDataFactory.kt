/*
 * Creates a new LiveData whose status starts as Loading.
 */
package com.torbedor.eva.readUI

import androidx.lifecycle.MutableLiveData
import com.torbedor.base.api.LoadStatus

val LoadStatusLiveDataFactory: () -> MutableLiveData<LoadStatus> =
    { MutableLiveData(LoadStatus.Loading) }
