/*
 * Implements FeeResultCreator by wrapping the given fee status in a new FeeResult on each call.
 */
package com.torbedor.component.reader.impl

import api.FeeResultCreator

import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.readFunc.fee.manager.AbsFeeResult

class FeeStructCreator : FeeResultCreator {
    override fun createFeeResult(status: AbsFeeResult.FeeStatus): AbsFeeResult = FeeResult(status)
}
