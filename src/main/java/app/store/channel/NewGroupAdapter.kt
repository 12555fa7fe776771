/*
 * Fills a fixed grid of four tiles from a group item's banner entries, and each tile gets a title,
 * an image and a click handler. onBindViewHolder walks tile positions 0 to 3. It shows and fills a
 * tile when bannerItems has an entry at that position and hides the tile otherwise. Clicks go to
 * the ClickEventTracker with holder.exposeView, a 1-based tile position, the banner entry and the
 * group's style.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.binding.IconGridBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.BannerItem2
import image.loadImage
import tracker.ClickEventTracker
import app.config3.withDebounceClick

class NewGroupAdapter(
    private val onNewGroupClickListener: ClickEventTracker,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposeTrackingAdapter<BannerItem2, NewGroupAdapter.NewGroupViewHolder>() {

    /**
     * 显示群组
     */
    override fun onBindViewHolder(holder: NewGroupViewHolder, item: BannerItem2) {
        // The holder itself is tagged with item.data through UiTrack before binding.
        UiTrack.setUiTrackable(holder, item.data)

        val viewBinding = holder.viewBinding
        // When bannerItems is null it is treated as an empty list, so every tile is hidden for
        // this bind.
        item.data.bannerItems.orEmpty().apply {
            // The loop always runs four times whatever the list size, so entries past index 3
            // never appear: six banners fill tiles 1 to 4 and the last two are ignored.
            for (i in 0 until 4) {
                // size > i decides each tile on its own: with two banners, i = 0 and 1 are bound
                // while i = 2 and 3 go to the GONE branch.
                if (this.size > i) {
                    val bannerItem = this[i]
                    when (i) {
                        0 -> {
                            with(viewBinding) {
                                // The tile is set back to VISIBLE here because a reused holder may
                                // have hidden it in the else branch of an earlier bind.
                                itemFirst.visibility = View.VISIBLE
                                labelFirst.text = bannerItem.title
                                iconFirst.loadImage(bannerItem.image)
                                itemFirst.withDebounceClick {
                                    // The second argument is the tile's 1-based position, so index
                                    // 0 reports 1, and each lambda captures its own bannerItem.
                                    onNewGroupClickListener.invoke(holder.exposeView, 1, bannerItem, item.data.style)
                                }
                            }
                        }
                        1 -> {
                            with(viewBinding) {
                                itemSecond.visibility = View.VISIBLE
                                labelSecond.text = bannerItem.title
                                iconSecond.loadImage(bannerItem.image)
                                itemSecond.withDebounceClick {
                                    onNewGroupClickListener.invoke(holder.exposeView, 2, bannerItem, item.data.style)
                                }
                            }
                        }
                        2 -> {
                            with(viewBinding) {
                                itemThird.visibility = View.VISIBLE
                                labelThird.text = bannerItem.title
                                iconThird.loadImage(bannerItem.image)
                                itemThird.withDebounceClick {
                                    onNewGroupClickListener.invoke(holder.exposeView, 3, bannerItem, item.data.style)
                                }
                            }
                        }
                        3 -> {
                            with(viewBinding) {
                                itemFourth.visibility = View.VISIBLE
                                labelFourth.text = bannerItem.title
                                iconFourth.loadImage(bannerItem.image)
                                itemFourth.withDebounceClick {
                                    onNewGroupClickListener.invoke(holder.exposeView, 4, bannerItem, item.data.style)
                                }
                            }
                        }
                    }
                } else {
                    // GONE removes the tile from layout entirely, so the missing tiles take no
                    // space in the grid.
                    when (i) {
                        0 -> viewBinding.itemFirst.visibility = View.GONE
                        1 -> viewBinding.itemSecond.visibility = View.GONE
                        2 -> viewBinding.itemThird.visibility = View.GONE
                        3 -> viewBinding.itemFourth.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Passing false inflates against the parent's layout params without attaching the view, so the
     * holder's container attaches it.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NewGroupViewHolder {
        val viewBinding = IconGridBinding.inflate(inflater, parent, false)
        return NewGroupViewHolder(viewBinding)
    }

    class NewGroupViewHolder(val viewBinding: IconGridBinding) : ExposeViewHolder(viewBinding.root)
}
