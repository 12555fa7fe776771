package com.torbedor.googlebilling.local

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import billing.LocalCurrencyProvider as ILocalCurrencyProvider

/**
 * Tells observers once LocalCurrencyCache has worked out the Google exchange rate.
 */
class LocalCurrencyProvider : ILocalCurrencyProvider {

    companion object {
        val onGoogleExchange = MutableLiveData<Boolean>()
    }

    override fun getOnGoogleExchange(): LiveData<Boolean> = onGoogleExchange
}
