package app.banner2

import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter

/**
 * 轮播图页面的 adapter，页面类型由各卡片在 onAdapterCreated 中注册
 * 多于一张时无限循环：位置对真实数量取模
 */
class BannerAdapter : MultiTypeAdapter() {

    override fun getItemCount() = if (items.size > 1) Int.MAX_VALUE else items.size

    override fun getItemViewType(position: Int) = super.getItemViewType(position % items.size)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) =
        super.onBindViewHolder(holder, position % items.size, payloads)
}
