package com.torbedor.readnovel.billing.api

/** Thrown when the store gives no local prices for the cashier's products. */
class LocalCurrencyException : Exception("local currency unavailable")
