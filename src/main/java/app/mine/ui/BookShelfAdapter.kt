/*
 * Shows the viewing history as rows with cover, label, name, author, last viewed time and a shelf
 * icon, with exposure reported through viewExposedListener. A row tap, the shelf icon and the
 * delete icon each call their own callback with the holder's exposeView and the row's IBookItemUI,
 * so the caller decides what to open, add or remove.
 */
package app.mine.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.account.ImageRes
import app.config3.withDebounceClick
import app.res.DrawableIds
import app.res.StringIds
import book.info.BookFlags
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.account.impl.model.IBookItemUI
import databinding.ItemViewedBookBinding
import image.loadImage
import common.ToastUtils
import util.DateFormatHelper

/**
 * 浏览记录列表适配器
 *
 * @param clickDeleteViewed 点击删除浏览记录事件
 * @param clickAddBookShelf 点击添加书架事件
 * @param clickToBookBrowser 点击跳转书籍详情页事件
 * @param viewExposedListener 曝光后回调
 */
class BookShelfAdapter(
    private val clickDeleteViewed: (View, IBookItemUI) -> Unit,
    private val clickAddBookShelf: (View, IBookItemUI) -> Unit,
    private val clickToBookBrowser: (View, IBookItemUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposeTrackingAdapter<IBookItemUI, BookShelfAdapter.BookShelfViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BookShelfViewHolder {
        return BookShelfViewHolder(ItemViewedBookBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(
        holder: BookShelfViewHolder,
        iBookItemUI: IBookItemUI
    ) {
        // Links the holder to this row's item for UI tracking; it runs on every bind since holders
        // are reused for other items.
        UiTrack.setUiTrackable(holder, iBookItemUI)
        // iBookItem may be null, so cover, name and author are read with safe calls and become
        // null for a missing book.
        holder.viewBinder.bookCover.loadImage(iBookItemUI.iBookItem?.coverUrl) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        (iBookItemUI.iBookItem as? BookFlags)?.run {
            holder.viewBinder.bookLabel.setLabelProvider(this)
        }
        holder.viewBinder.bookName.text = iBookItemUI.iBookItem?.name
        holder.viewBinder.bookAuthor.text = iBookItemUI.iBookItem?.author
        // The last read time is turned into a short date by DateFormatHelper and put into the
        // settingsViewedTime format string.
        holder.viewBinder.viewedTime.text = String
            .format(
                holder.viewBinder.root.context.getString(StringIds.settingsViewedTime),
                iBookItemUI.iBookItem?.let {
                    DateFormatHelper.getDateShortStr(it.lastReadTime)
                }
            )
        // Only inShelf exactly true shows the in-shelf icon; false or a missing book shows the add
        // icon.
        holder.viewBinder.addBookShelf.setImageResource(
            if (iBookItemUI.iBookItem?.inShelf == true)
                ImageRes.inShelfIcon
            else
                ImageRes.addShelfIcon
        )
        holder.viewBinder.root.withDebounceClick {
            clickToBookBrowser(holder.exposeView, iBookItemUI)
        }
        holder.viewBinder.addBookShelf.withDebounceClick {
            // Acts only when inShelf is exactly false, so a tap on a shelved book or a missing one
            // does nothing; the toast shows as soon as the callback returns, without checking any
            // result.
            if (iBookItemUI.iBookItem?.inShelf == false) {
                clickAddBookShelf(holder.exposeView, iBookItemUI)
                ToastUtils.showShort(
                    holder.viewBinder.addBookShelf.context.getString(StringIds.addedToShelf)
                )
            }
        }
        holder.viewBinder.deleteBook.withDebounceClick {
            clickDeleteViewed(holder.exposeView, iBookItemUI)
        }
    }

    class BookShelfViewHolder(val viewBinder: ItemViewedBookBinding) : ExposeViewHolder(viewBinder.root)
}
