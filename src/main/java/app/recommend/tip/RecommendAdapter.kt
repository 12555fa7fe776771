/*
 * Binds recommendation beans to reader recommend views and tags each row for exposure tracking.
 * onCreateViewHolder builds the view in code. onBindViewHolder first attaches a
 * RecommendHolderTracker to the holder, then binds the bean with the lifecycle owner. The unlock
 * flag is fixed for the adapter, so every row reports the same purchase state.
 */
package app.recommend.tip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.read.recommend.model.RecommendHolderTracker
import com.torbedor.eva.readUI.ui.view.ReaderRecommendView

class RecommendAdapter(
    val lifecycle: LifecycleOwner,
    val unlock: Boolean,
    override val viewExposedListener: (view: View, source: ExposedSource) -> Unit,
) : ExposeTrackingAdapter<RecommendBean, RecommendAdapter.RecommendViewHolder>() {

    class RecommendViewHolder(val view: ReaderRecommendView) : ExposeViewHolder(view)

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecommendViewHolder {
        val view = ReaderRecommendView(inflater.context).apply {
            // Full width, with height following the content.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return RecommendViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecommendViewHolder,
        item: RecommendBean
    ) {
        // view.bookId is read for the tracker before bindData runs, so it is the view's value at
        // that moment. A null bean bookId is reported as an empty string.
        val view = holder.view
        // 曝光埋点：当前书id、推荐书id、解锁状态
        UiTrack.setUiTrackable(
            holder,
            RecommendHolderTracker(
                view.bookId.toString(),
                item.bookId.orEmpty(),
                if (unlock) "已解锁" else "未购买"
            )
        )
        view.bindData(item, lifecycle)
    }
}
