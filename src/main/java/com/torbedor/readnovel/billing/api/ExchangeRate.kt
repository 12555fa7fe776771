package com.torbedor.readnovel.billing.api

/** A third-party pay method's local currency and its rate against the US dollar. */
data class ExchangeRate(val currencyCode: String, val rate: Float)
