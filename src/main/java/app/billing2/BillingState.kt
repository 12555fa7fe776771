/*
 * Sealed base type, so a when over billing states can be exhaustive.
 */
package app.billing2

sealed class BillingState
