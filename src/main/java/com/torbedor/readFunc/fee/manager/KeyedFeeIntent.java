/*
 * Base for fee requests that are identified by a string key and can build an Android Intent for a
 * given Context.
 */
package com.torbedor.readFunc.fee.manager;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public abstract class KeyedFeeIntent {
    protected String mFeeIntentKey;

    public KeyedFeeIntent(@NonNull String feeIntentKey) {
        mFeeIntentKey = feeIntentKey;
    }

    public abstract Intent toIntent(Context context);
}
