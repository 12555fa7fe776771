/*
 * What listeners learn about a loaded or shown ad: its ids and the revenue it earned.
 */
package ad.data

data class SimpleAdData(val id: String?, val adUnitId: String?, val revenue: Double)
