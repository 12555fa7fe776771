/*
 * Base of the list row binders registered with MultiTypeAdapter: creates a row's holder from the
 * inflater and binds one item to it.
 */
package adapter

import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder

abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder> : ItemViewBinder<T, VH>()
