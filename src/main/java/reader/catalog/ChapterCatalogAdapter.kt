/*
 * Fills chapter catalog rows in the reader with the name, a colour from reading or download state
 * and a lock icon for locked chapters. Tapping a row jumps to the chapter through the view model's
 * navigator and hides the catalog window and the menu.
 */
package reader.catalog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseRecyclerAdapter
import app.binding2.TitleIconBinding
import app.chapter.ChapterUiItem
import app.config3.withDebounceClick
import app.res.ColorIds
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.readnovel.reader.ui.ReaderDrawableIds

class ChapterCatalogAdapter(
    val viewModel: BookBrowserViewModel,
) :
    BaseRecyclerAdapter<ChapterUiItem, ChapterCatalogAdapter.ChapterViewHolder>() {
    class ChapterViewHolder(val binding: TitleIconBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChapterViewHolder {
        return ChapterViewHolder(TitleIconBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: ChapterViewHolder, item: ChapterUiItem) {
        holder.binding.title.text = item.chapterItem.name
        // Reading takes precedence over downloaded, so a chapter that is both gets the reading
        // colour.
        if (item.isReading) {
            holder.binding.title.setTextColor(holder.binding.root.context.getColor(ColorIds.chapterReading))
        } else if (item.isDownloaded) {
            holder.binding.title.setTextColor(holder.binding.root.context.getColor(ColorIds.chapterDownloaded))
        } else {
            holder.binding.title.setTextColor(holder.binding.root.context.getColor(ColorIds.chapterNormal))
        }

        // Both branches set visibility because holders are recycled; a row reused from a locked
        // chapter would otherwise keep its lock icon.
        if (!item.isUnlocked) {
            holder.binding.icon.visibility = View.VISIBLE
            holder.binding.icon.setImageResource(ReaderDrawableIds.chapterLocked)
        } else {
            holder.binding.icon.visibility = View.GONE
        }

        holder.binding.root.withDebounceClick {
            // If browserData or mNavigate is null the jump is skipped, yet both menus below are
            // still hidden.
            viewModel.browserData?.mNavigate?.onGotoChap(item.chapterItem.id)
            viewModel.windowCatalogStatus
                .postValue(BookBrowserViewModel.MenuStatus.Hide)

            viewModel.menuStatus
                .postValue(BookBrowserViewModel.MenuStatus.Hide)
        }
    }

}
