/*
 * Shows shelf books in an exposure-tracking list and switches each row between normal and edit
 * (selection) display. The base adapter inflates rows through onCreateViewHolder and fills them
 * through onBindViewHolder. Each bind sets checkbox, checked-mark and label visibility from
 * editMode and checked, writes the name and a one-decimal read percentage, and then loads or
 * requests the cover. Row taps and checkbox taps both reach the same click callback with the
 * adapter position.
 */
package app.banner

import shelfbinding.ShelfItemBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.bookshelf.inner.ShelfBookUI
import app.config3.withDebounceClick
import app.res.StringIds
import book.info.BookFlags
import bookshelf.DrawableIds
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import image.loadImage
import model.BookItem

class ShelfItemAdapter (
    val click: (Int, ShelfBookUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
): ExposeTrackingAdapter<ShelfBookUI, ShelfItemAdapter.ShelfItemViewHolder>() {

    class ShelfItemViewHolder(val binding: ShelfItemBinding): ExposeViewHolder(binding.root) {
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ShelfItemViewHolder {
        val binding = ShelfItemBinding.inflate(inflater, parent, false)
        return ShelfItemViewHolder(binding)
    }

    private fun onShelfItemClicked(holder: ShelfItemViewHolder, item: ShelfBookUI, view: View) {
        // bindingAdapterPosition is read when the tap happens, not at bind time. RecyclerView
        // returns NO_POSITION (-1) once the holder is unbound, and that value is passed on
        // unchanged.
        click(holder.bindingAdapterPosition, item)
    }

    private fun onEditCheckClicked(holder: ShelfItemViewHolder, item: ShelfBookUI, view: View) {
        // Uses the same callback and arguments as a row tap, so the receiver cannot tell the two
        // apart.
        click(holder.bindingAdapterPosition, item)
    }

    // Read progress in percent; 0 when the book has no chapters.
    private fun calcReadProgress(bookItem: BookItem): Float = when  {
        // The zero check runs first so the division never has a zero divisor; for example,
        // readChapId 3 with chapCount 12 gives 3 * 100 / 12 = 25.0.
        bookItem.chapCount == 0 -> 0.0f
        else -> bookItem.readChapId * 100.0f / bookItem.chapCount
    }

    override fun onBindViewHolder(holder: ShelfItemViewHolder, item: ShelfBookUI) {
        UiTrack.setUiTrackable(holder, item)
        val binding = holder.binding
        val shelfItem = item.shelfItem

        when {
            // Edit mode hides the label and shows the checkbox, and the checkbox icon and overlay
            // mark both follow checked.
            item.editMode -> {
                binding.ivShelfItemEditCheckbox.visibility = View.VISIBLE
                binding.labelView.visibility = View.GONE
                when {
                    item.checked -> {
                        binding.ivShelfItemEditCheckbox.setImageResource(DrawableIds.checkboxChecked)
                        binding.checkedMark.visibility = View.VISIBLE
                    }
                    else -> {
                        binding.ivShelfItemEditCheckbox.setImageResource(DrawableIds.checkboxUnchecked)
                        binding.checkedMark.visibility = View.GONE
                    }
                }
            }
            else -> {
                binding.checkedMark.visibility = View.GONE
                binding.ivShelfItemEditCheckbox.visibility = View.GONE
                // The cast throws ClassCastException if bookItem does not implement BookFlags.
                binding.labelView.setLabelProvider(item.shelfItem.bookItem as BookFlags)
            }
        }
        binding.name.text = shelfItem.name
        // "%.1f" uses the default locale, so 25.0 appears as "25.0" or "25,0" depending on device
        // settings.
        binding.progress.text = binding.root.context.getString(StringIds.readProgress, "%.1f".format(calcReadProgress(shelfItem.bookItem)))
        when {
            // A missing cover triggers requestCover(false), and no image is loaded on this bind.
            shelfItem.cover == null -> {
                shelfItem.requestCover(false)
            }
            else -> {
                binding.cover.loadImage(shelfItem.cover, ShelfCoverPlaceholder)
            }
        }
        binding.root.withDebounceClick {
            onShelfItemClicked(holder, item, it)
        }
        binding.ivShelfItemEditCheckbox.withDebounceClick {
            onEditCheckClicked(holder, item, it)
        }
    }
}
