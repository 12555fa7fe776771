/*
 * Links a plus and a minus button to a Slider, so each tap moves it by one sixteenth of its range,
 * held within its minimum and maximum.
 */
package com.torbedor.iReader.ui.window;

import android.view.View;

import com.torbedor.iReader.ui.extension.view.Slider;

/**
 * 
 * 通用方法
 *
 */
public class OptionUtils {


	public static void initSeekBarIcon(final View mBtnMinusTextSize,
			final View mBtnAddTextSize, final Slider mBright_seekBar) {
		final int max = mBright_seekBar.getMaxValue();
		final int min = mBright_seekBar.getMinValue();
		// Integer step: a range of 0 to 255 gives 255/16 = 15, and a range under 16 gives 0.
		final int step=(max-min)/16;
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any view other than the add button counts as minus.
				if (v==mBtnAddTextSize) {
					// At 250 of 255, a plus tap sets 255 rather than 265.
					if (mBright_seekBar.getValue()+step>max) {
						mBright_seekBar.setValue(max, true, true);
					}else {
						mBright_seekBar.setValue(mBright_seekBar.getValue()+step, true, true);
					}
				}else {
					if (mBright_seekBar.getValue()-step<min) {
						mBright_seekBar.setValue(min, true, true);
					}else {
						mBright_seekBar.setValue(mBright_seekBar.getValue()-step, true, true);
					}
				}
				
			}
		};
		mBtnAddTextSize.setOnClickListener(onClick);
		mBtnMinusTextSize.setOnClickListener(onClick);
	}

	
}
