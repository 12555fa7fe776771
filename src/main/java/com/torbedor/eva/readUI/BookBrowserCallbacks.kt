package com.torbedor.eva.readUI

/** Hooks the reader fragment calls on its presenters once it and its settings are created. */
interface BookBrowserCallbacks {
    fun afterFragmentCreate()

    fun afterSettingCreate() {}
}
