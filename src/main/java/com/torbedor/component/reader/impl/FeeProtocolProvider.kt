/*
 * Implements FeeProcessor by forwarding each fee result and intent, with the optional callback, to
 * one FeeProtocol instance created along with the provider.
 */
package com.torbedor.component.reader.impl

import feecore.ChannelViewModel

import com.torbedor.component.reader.impl.fee.FeeProtocol
import com.torbedor.component.reader.impl.fee.bean.FeeResultBean

import fee.FeeIntent

class FeeProtocolProvider : ChannelViewModel<FeeResultBean, FeeIntent> {
    var mFeeProtocol = FeeProtocol()
    override fun doProcess(
        data: FeeResultBean,
        intent: FeeIntent,
        callback: ChannelViewModel.ProtocolCallback?
    ) {
        mFeeProtocol.doProcess(data, intent, callback)
    }
}
