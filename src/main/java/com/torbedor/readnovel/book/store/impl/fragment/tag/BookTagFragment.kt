/*
 * Shows a list of books for either a tag or a section, driven by fragment arguments that onCreate
 * copies into the controller's data repository. Loaded pages are diffed off the main thread and
 * applied to a MultiTypeAdapter whose ChannelBook rows report exposures back through
 * onViewExposed. Exposure callbacks reach the controller only for measured rows overlapping the
 * list. Exposure is rechecked on resume after a pause, and every tracked event gets block and tab
 * fields added before the base class handles it.
 */
package com.torbedor.readnovel.book.store.impl.fragment.tag

import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.store.channel.ExposableBookDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.getEnterPageEvent
import com.torbedor.readnovel.book.store.impl.model.BookListData
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import org.json.JSONObject
import app.repository.BaseListFragment
import app.res.StringIds
import reader.chapter.PageTrackable
import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import app.book.tag.BookTagController

class BookTagFragment : BaseListFragment<BookListData>(), PageTrackable {

    private val viewModel by viewModels<BookTagController>()

    /**
     * Each argument getter reads the bundle on every access and falls back to the default when the
     * key is missing or its value is not a String.
     */
    private val channelKey: String
        get() = arguments?.get("param_channel_key") as? String ?: ""

    private val channelName: String
        get() = arguments?.get("param_channel_name") as? String ?: ""

    private val dataType: String
        get() = arguments?.get("param_data_type") as? String ?: ""

    private val blockId: String
        get() = arguments?.get("param_id") as? String ?: ""

    /**
     * Defaults to "-1" so that toInt in onTrackEvent yields -1 when the argument is absent.
     */
    private val position: String
        get() = arguments?.get("param_position") as? String ?: "-1"

    private val blockType: String
        get() = arguments?.get("param_type") as? String ?: ""

    private val tagId: String
        get() = arguments?.get("param_tag_id") as? String ?: ""

    private var title: CharSequence? = null
        @JvmName("setTitleValue") set(value) {
            field = value
            setTitle(value)
        }

    /**
     * Cached so dataResultLiveData hands out the same LiveData instance on every access.
     */
    private val resultLiveData by lazy {
        viewModel.dataRepo.dataResultLiveData
    }

    override val pageType: String
        get() = "discovermore"

    override val pageName: String
        get() = "榜单详情页"

    override fun getDataLoader(): Loadable =
        viewModel.dataRepo

    override fun getDataResultLiveData(): LiveData<LoadResult?> =
        resultLiveData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Copies the query arguments into the repository that is also exposed to the base class as
        // dataLoader.
        viewModel.dataRepo.apply {
            this.dataType = this@BookTagFragment.dataType
            this.tagId = this@BookTagFragment.tagId
            this.sectionId = this@BookTagFragment.blockId
        }
        // Any dataType other than "section" or "tag" leaves openBookSource unchanged.
        when (dataType) {
            "section" -> {
                viewModel.openBookSource = "book_section"
            }

            "tag" -> {
                viewModel.openBookSource = "book_tag"
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when (dataType) {
            "tag" -> {
                // Without a title argument, tags show their id and sections show a string
                // resource.
                title = arguments?.get("param_title") as? String ?: tagId
            }

            "section" -> {
                title = arguments?.get("param_title") as? String
                    ?: view.context.getString(StringIds.store_fragment_more_title)
                titleBar()?.titleTV?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
        // Creates the list layout's exposure helper, which onViewExposed and onResume later look
        // up through ExposeHelper.
        ExposeHelper(refreshList.listLayout)
    }

    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        (adapter as? MultiTypeAdapter)?.register(
            ChannelBook::class.java, ExposableBookDelegate(
                onBookClickListener = viewModel::onBookClick, viewExposedListener = ::onViewExposed
            )
        )
    }

    /**
     * 用于曝光事件通知
     */
    fun onViewExposed(view: View, exposedSource: ExposedSource) {
        // The list rect is the visible area that row rects are tested against.
        val refreshListRect = ExposeHelper.getExpose(refreshList.listLayout).locationRect

        val expose = ExposeHelper.getExpose(view)
        // Refreshes the row rect if it is marked dirty, so the test uses its current position.
        expose.updateExposeRectIfDirty()
        val exposeRect = expose.locationRect
        if (exposeRect.width() == 0 || exposeRect.height() == 0) {
            Logger.d("BookSection_Fragment", "View 未测量完成，不产生曝光")
            return
        }

        // For example, a row at (0,2000,1080,2300) against a list at (0,0,1080,1900) does not
        // intersect, so no exposure is reported.
        if (!Rect.intersects(refreshListRect, exposeRect)) {
            return
        }
        viewModel.onViewExposed(view, exposedSource)
    }

    override fun onResume() {
        super.onResume()
        // Posted so the check runs later on the main thread, after work already queued on the
        // view.
        view?.post {
            // needExpose is only set by onPause, so the first resume skips this check and each
            // later resume rechecks once with a fresh page-resume source.
            if (needExpose) {
                needExpose = false
                ExposeHelper.getExposeHelper(refreshList.listLayout)?.checkExpose(
                    ExposedSource.generateRandomPageResume()
                )
            }
            mViewTrack.doTrackEvent(getEnterPageEvent(pageType), JSONObject())
        }
    }

    /**
     * Set on pause and cleared by the next posted resume check.
     */
    private var needExpose = false
    override fun onPause() {
        super.onPause()
        this.needExpose = true
    }

    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        // putIfAbsent keeps values the caller already supplied; nothing is added when params is
        // null.
        params?.apply {
            putIfAbsent("block_id", blockId)
            putIfAbsent("block_type", blockType)
            when (dataType) {
                "section" -> {
                    // Sections report the displayed title, while tags report their id.
                    putIfAbsent("block_name", title)
                }

                "tag" -> {
                    putIfAbsent("block_name", tagId)
                }
            }
            putIfAbsent("top_tab", channelName)
            putIfAbsent("top_tab_id", channelKey)
            putIfAbsent("block_number", position.toInt())
        }
        return super.onTrackEvent(trackable, event, params)
    }

    override suspend fun notifyListBindData(data: BookListData) {
        val adapter = adapter as? MultiTypeAdapter ?: return

        // A null dataList is treated as empty, which diffs into removal of every current row.
        val newData = data.dataList ?: emptyList()

        // The diff runs on IO, then the updates are dispatched and the items replaced together on
        // Main so notifications and contents stay in step.
        withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(
                DiffCallback(
                    oldList = adapter.items,
                    newList = newData
                )
            )
        }.run {
            withContext(Dispatchers.Main) {
                dispatchUpdatesTo(adapter)
                adapter.items = newData
            }
        }
    }

    /**
     * Compares the adapter's untyped current items with the new ChannelBook list.
     */
    class DiffCallback(private val oldList: List<*>?, private val newList: List<ChannelBook>) :
        DiffUtil.Callback() {

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            // A null old list counts as empty, so every new item is reported as an insertion.
            return oldList?.size ?: 0
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Items match by id; old entries that are not ChannelBook cast to null.
            val oldItem = oldList?.getOrNull(oldItemPosition) as? ChannelBook
            val newItem = newList.getOrNull(newItemPosition)
            return newItem?.id == oldItem?.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) as? ChannelBook
            // Content equality depends on ChannelBook's equals.
            return oldItem == newList.getOrNull(newItemPosition)
        }
    }

    companion object
}
