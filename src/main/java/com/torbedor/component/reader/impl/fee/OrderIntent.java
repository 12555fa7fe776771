/*
 * A keyed fee intent whose constructor only forwards its key to KeyedFeeIntent. toIntent always
 * returns null, so no Android Intent is built from it. The KEY_ constants are string keys exposed
 * to other code.
 */
package com.torbedor.component.reader.impl.fee;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.torbedor.readFunc.fee.manager.KeyedFeeIntent;

public class OrderIntent extends KeyedFeeIntent{
	
	public final static String KEY_ORDER_DOWNLOAD_BEAN = "KEY_OrderDownloadBean";
	public final static String KEY_FEE_INTENT_KEY = "KEY_FeeIntentKey";
	public final static String KEY_FEE_URL = "KEY_FeeUrl";

	public OrderIntent(@NonNull String key) {
		super(key);
	}

	@Override
	public Intent toIntent(Context ctx) {
		return null;
	}

}
