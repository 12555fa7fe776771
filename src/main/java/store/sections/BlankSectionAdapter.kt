/*
 * Shows a section whose BlankSectionBinding layout is inflated once and never changed by binding,
 * so each item only adds that layout to the list.
 */
package store.sections

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.BlankSectionBinding
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposeTrackingAdapter
import vip.VipBlankUI

class BlankSectionAdapter :
    ExposeTrackingAdapter<VipBlankUI, BlankSectionAdapter.BlankViewHolder>() {

    class BlankViewHolder(val viewBinding: BlankSectionBinding) :
        ExposeViewHolder(viewBinding.root)

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BlankViewHolder {
        return BlankViewHolder(BlankSectionBinding.inflate(inflater, parent, false))
    }

    /**
     * Nothing is read from VipBlankUI, so rebinding leaves the view exactly as inflated.
     */
    override fun onBindViewHolder(holder: BlankViewHolder, item: VipBlankUI) {

    }


}
