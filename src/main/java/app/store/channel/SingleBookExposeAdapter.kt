/*
 * Single-book binding and click handling are reused unchanged; only the exposure listener handed
 * to the base class is supplied, so exposures of single-book rows reach the caller.
 */
package app.store.channel

import android.view.View
import com.torbedor.base.ExposedSource
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

class SingleBookExposeAdapter(onBookClickListener: (ChannelBook, View) -> Unit, override val viewExposedListener: (View, ExposedSource) -> Unit) :
    SingleBookAdapter2(onBookClickListener) {

}
