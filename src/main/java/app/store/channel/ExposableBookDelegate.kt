/*
 * Reuses SingleBookAdapter2 with the click callback, which takes the book first, and adds a
 * caller-supplied exposure listener.
 */
package app.store.channel

import android.view.View
import com.torbedor.base.ExposedSource
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

class ExposableBookDelegate(
    onBookClickListener: (ChannelBook, View) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : SingleBookAdapter2(onBookClickListener)
