/*
 * Updates a LiveData only on change unless forced, using setValue on main thread and postValue
 * elsewhere.
 */
package app.config3

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.fastUpdateValue(newValue: T, force: Boolean = false) {
    if (value == newValue && !force) return
    if (isMainThread()) {
        value = newValue
    } else {
        postValue(newValue)
    }
}
