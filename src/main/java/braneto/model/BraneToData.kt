/*
 * Wraps one BraneToBrowserParam as the data for a short book.
 */
package braneto.model

data class BraneToData(val param: BraneToBrowserParam)
