/*
 * Base for a row holding a banner pager. Creating a holder inflates the layout, attaches exposure
 * tracking to the pager's inner RecyclerView, and builds a BannerAdapter through onCreateAdapter.
 * It then hands that adapter to onAdapterCreated, and the holder attaches it to the pager. When
 * the row is exposed, the row is reported first and then the inner list is rechecked, so banner
 * pages get their own exposure checks.
 */
package app.store.channel

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.banner2.BannerAdapter
import app.view.binding.ViewPagerBinding
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource

abstract class ViewPagerAdapter<T> : ExposeTrackingAdapter<T, ViewPagerAdapter.ViewPagerViewHolder>() {
    abstract fun onAdapterCreated(adapter: BannerAdapter)

    open fun onCreateAdapter(context: Context): BannerAdapter {
        return BannerAdapter()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewPagerViewHolder {
        val viewBinding = ViewPagerBinding.inflate(inflater, parent, false)
        onViewBindingCreated(viewBinding)

        val context = inflater.context
        val adapter = onCreateAdapter(context)
        onAdapterCreated(adapter)
        return ViewPagerViewHolder(viewBinding, adapter)
    }

    open fun onViewBindingCreated(viewBinding: ViewPagerBinding) {
        // Assumes the pager's first child is its RecyclerView, the same view that exposeInnerList
        // reads later.
        val innerRecyclerView: RecyclerView = viewBinding.bannerView.viewPager?.getChildAt(0) as RecyclerView
        ExposeHelper(innerRecyclerView)
    }

    class ViewPagerViewHolder(
        val viewBinding: ViewPagerBinding,
        val adapter: BannerAdapter
    ) : ExposeViewHolder(viewBinding.root) {
        init {
            viewBinding.bannerView.setAdapter(adapter)
        }
    }

    override fun onExposeViewHolder(holder: ViewPagerViewHolder, source: ExposedSource) {
        exposeInnerList(holder, source)
    }

    protected open fun exposeInnerList(
        holder: ViewPagerViewHolder,
        source: ExposedSource
    ) {
        // The outer row's own exposure is reported before the inner list is checked with the same
        // source.
        super.onExposeViewHolder(holder, source)

        val pager2 = holder.viewBinding.bannerView.viewPager
        val rvInner = pager2?.getChildAt(0) as RecyclerView
        with(ExposeHelper) {
            // 嵌套的内部列表需要标记为脏
            getExpose(rvInner).exposeRectIsDirty = true
            getExposeHelper(rvInner)?.checkExpose(source)
        }
    }
}
