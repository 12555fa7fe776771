package com.torbedor.read.kt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.core.GooglePlayPayManager
import com.torbedor.iReader.nativeBookStore.model.RechargeListBean
import com.torbedor.read.R

/**
 * The subscription page of ActivityRechargeWithPack: the pack's description and one button per
 * subscription item; a tap buys that item as a Google Play subscription.
 */
class FragmentRechargePack : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_recharge_pack, container, false)
        val vipItem = arguments?.getSerializable("PARAM_PAY_LIST") as? RechargeListBean.VipItem
        root.findViewById<TextView>(R.id.pack_desc).text = vipItem?.desc
        val list = root.findViewById<LinearLayout>(R.id.pack_list)
        vipItem?.item_list?.forEach { item ->
            list.addView(Button(requireContext()).apply {
                text = if (item.desc.isNullOrEmpty()) item.price_show else "${item.price_show}  ${item.desc}"
                setOnClickListener { GooglePlayPayManager.getInstance().purchase(true, item.fee_id, item.amount) }
            })
        }
        return root
    }
}
