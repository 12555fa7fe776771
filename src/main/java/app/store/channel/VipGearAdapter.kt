/*
 * Renders the VIP channel card in a store list: a header showing the user's VIP state, a
 * horizontal paged row of purchasable gears, and "more" controls. Each bind builds a fresh
 * MultiTypeAdapter and layout manager for the inner row, replaces the previous snap helper, and
 * fills the row through a diff against the new gear list. A gear click re-marks selection across
 * the inner items, then refreshes and scrolls the row in a coroutine guarded by one adapter-wide
 * mutex, and forwards the click with the card's data. Card sizing and "more" listeners are
 * reapplied on every bind.
 */
package app.store.channel

import common.ScreenUtils
import gear.GearUI
import com.drakeet.multitype.MultiTypeAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.bookstore.channel.ChannelVipUI
import app.res.StringIds
import app.view.binding.VipPageBinding
import com.torbedor.base.ActivityBase
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelVipData
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.VipGearUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import callback.TriFunction
import app.config3.withDebounceClick
import payprovider.VipProvider
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import util.dpToPx

public class VipGearAdapter(
    private val onMoreClickListener: ((View) -> Unit),
    private val vipGearClicked: TriFunction<View, PayGear, ChannelVipData, Unit>,
    private val itemViewExposedListener: ((View, ExposedSource) -> Unit),
) :
    ExposeTrackingAdapter<ChannelVipUI, VipGearAdapter.GearViewHolder>() {

    public override fun onBindViewHolder(holder: GearViewHolder, item: ChannelVipUI) {
        UiTrack.setUiTrackable(holder, item.data)
        // A missing provider instance counts as non-VIP, so the header shows the default
        // description text; a VIP with no provider instance gets an empty deadline string.
        val isVip = VipProvider.instOrNull()?.isVip() ?: false
        holder.viewBinding.userView.bindView(
            isVip,
            if (isVip) VipProvider.instOrNull()?.getVipDeadLineDescribe(holder.itemView.context)
                ?: ""
            else holder.itemView.context.getString(StringIds.vipDefaultDesc)
        )
        // Read before the branch because the container widths below are set in both the filled and
        // the empty case.
        val screenWidth = ScreenUtils.getScreenWidth(holder.itemView.context)
        // With an empty gear list the label, both "more" controls and the row are hidden and the
        // bottom bar loses its 16dp top margin; otherwise all are shown with that margin.
        if (item.data.vipList.isNotEmpty()) {
            holder.viewBinding.labelOne.visibility = View.VISIBLE
            holder.viewBinding.ivStoreBookVipMore.visibility = View.VISIBLE
            holder.viewBinding.tvStoreBookVipMore.visibility = View.VISIBLE
            holder.viewBinding.listLayout.visibility = View.VISIBLE
            (holder.viewBinding.bottomBar.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                0, 16.dpToPx(), 0, 0
            )

            // The inner layout manager and adapter are replaced on every bind, so no row state
            // carries over from an earlier item.
            val linearLayoutManager = LinearLayoutManager(
                holder.itemView.context,
                RecyclerView.HORIZONTAL,
                false
            )

            val gearAdapter = MultiTypeAdapter().apply {
                register(
                    VipGearUI::class.java,
                    VipGearAdapter2(itemViewExposedListener) { view: View, it: PayGear ->
                        val gears = mutableListOf<GearUI>()
                        // Stays -1 when no VipGearUI matches the clicked gear's id, and the scroll
                        // is skipped; clicking the second of items [A, B, C] gives 1.
                        var selectedPosition = -1
                        items.forEachIndexed { index, any ->
                            if (any is VipGearUI) {
                                if (any.data?.id == it.id) {
                                    selectedPosition = index
                                    any.isSelected = true
                                } else {
                                    any.isSelected = false
                                }
                                any.isSelected = any.data?.id == it.id
                                gears.add(any)
                            }
                        }
                        (holder.itemView.context as ActivityBase).lifecycleScope.launch(Dispatchers.Main) {
                            // The holder's context must be an ActivityBase. Refresh-and-scroll
                            // runs under the mutex shared by all holders, so quick repeated clicks
                            // are applied one at a time.
                            mutex.withLock {
                                notifyDataSetChanged()
                                if (selectedPosition != -1) {
                                    holder.viewBinding.listLayout.smoothScrollToPosition(
                                        selectedPosition
                                    )
                                }
                            }
                        }

                        // Runs right after the refresh is scheduled, without waiting for it; the
                        // card's whole data object is passed as the third argument.
                        vipGearClicked.invoke(view, it, item.data)
                    })
            }
            holder.viewBinding.listLayout.layoutManager = linearLayoutManager
            holder.viewBinding.listLayout.adapter = gearAdapter
            // Detach the snap helper left over from a previous bind
            if (holder.viewBinding.listLayout.onFlingListener != null) {
                (holder.viewBinding.listLayout.onFlingListener as SnapHelper).attachToRecyclerView(null)
            }
            // A RecyclerView accepts only one fling listener and a SnapHelper throws if one is
            // already set, which is why the previous one is detached first.
            PagerSnapHelper().attachToRecyclerView(holder.viewBinding.listLayout)
            holder.viewBinding.listLayout.disallowParentInterceptTouchEvent = true

            // The inner adapter was just created, so its old item list is empty and the diff
            // amounts to inserting every gear.
            val diffResult = DiffUtil.calculateDiff(GearDiffCallback(gearAdapter.items, item.data.vipList))
            gearAdapter.items = item.data.vipList
            diffResult.dispatchUpdatesTo(gearAdapter)

        } else {
            holder.viewBinding.labelOne.visibility = View.GONE
            holder.viewBinding.ivStoreBookVipMore.visibility = View.GONE
            holder.viewBinding.tvStoreBookVipMore.visibility = View.GONE
            holder.viewBinding.listLayout.visibility = View.GONE
            (holder.viewBinding.bottomBar.layoutParams as? ConstraintLayout.LayoutParams)?.setMargins(
                0, 0, 0, 0
            )
        }
        // Seven 12dp gaps are taken from the screen width and the rest is split four ways; if the
        // width is 1080px and 12dp is 36px, that gives (1080 - 252) / 4 = 207px per container.
        val dynamicWidth =
            ((screenWidth - 12.dpToPx() - 12.dpToPx() - 12.dpToPx() - 12.dpToPx() - 12.dpToPx() - 12.dpToPx() - 12.dpToPx()) / 4.0f).toInt()
        holder.viewBinding.topContainer.layoutParams.width = dynamicWidth
        holder.viewBinding.secondContainer.layoutParams.width = dynamicWidth
        holder.viewBinding.thirdContainer.layoutParams.width = dynamicWidth
        holder.viewBinding.fourthContainer.layoutParams.width = dynamicWidth
        // Both "more" controls are re-registered on each bind and lead to the same callback.
        holder.viewBinding.tvStoreBookVipMore.withDebounceClick { onVipMoreTextClick(holder, it) }
        holder.viewBinding.ivStoreBookVipMore.withDebounceClick {  onVipMoreIconClick(holder, it)}
    }

    private fun onVipMoreIconClick(holder: GearViewHolder, view: View) {
        // Passes the holder's expose view, not the tapped view, so both controls report the same
        // view.
        onMoreClickListener.invoke(holder.exposeView)
    }

    private fun onVipMoreTextClick(holder: GearViewHolder, view: View) {
        onMoreClickListener.invoke(holder.exposeView)
    }

    public override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): GearViewHolder {
        val inflate = VipPageBinding.inflate(inflater, parent, false)
        return GearViewHolder(inflate)
    }

    /**
     * The binding's root serves as the view used for exposure tracking.
     */
    public class GearViewHolder(public val viewBinding: VipPageBinding) : ExposeViewHolder(viewBinding.root)

    /**
     * One instance for the whole adapter, shared by every card's click coroutines.
     */
    private val mutex = Mutex()
    private class GearDiffCallback(
        private val oldItems: List<Any>?,
        private val newItems: List<Any>
    ) : DiffUtil.Callback() {
        /**
         * A null old list is treated as empty.
         */
        override fun getOldListSize() = oldItems?.size ?: 0
        override fun getNewListSize() = newItems.size

        /**
         * Because no old and new positions ever match, DiffUtil reports every old row removed and
         * every new row inserted.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return false
        }

        /**
         * DiffUtil consults this only for pairs that areItemsTheSame accepted, so it never runs
         * here.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return false
        }
    }
}
