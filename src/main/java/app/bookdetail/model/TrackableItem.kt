/*
 * A row of the book detail page: reported once when shown, and again after forceExpose.
 */
package app.bookdetail.model

import com.torbedor.base.UiTrack

abstract class TrackableItem : UiTrack.Exposable
