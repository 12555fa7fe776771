/*
 * The ad unit an ad object loads from.
 */
package ads.api

data class AdConfig(val adUnitId: String)
