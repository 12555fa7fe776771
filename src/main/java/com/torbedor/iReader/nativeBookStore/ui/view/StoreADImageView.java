package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A banner picture of a store row; it fills its width and keeps the row's height.
 */
public class StoreADImageView extends AppCompatImageView {

    public StoreADImageView(Context context) {
        this(context, null);
    }

    public StoreADImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
