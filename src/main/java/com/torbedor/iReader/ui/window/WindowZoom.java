/*
 * A bottom pop-up for zoom settings. build inflates a layout holding a row of zoom choices and a
 * switch whose starting state comes from mEnableChmZoom in the read config, and gives each the
 * listener stored earlier. The listeners and disableZoomSwitchOn must be set before build, because
 * build reads them only once. The switch can be hidden entirely instead.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.View.box.Line_Aliquots;
import com.torbedor.iReader.View.box.Line_SwitchButton;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import listener.AliquotListener;

import listener.SwitchCheckListener;

public class WindowZoom extends WindowBase {
	public SwitchCheckListener zoomChangeListener;
	public AliquotListener aliquotListener;
	public Line_Aliquots zoomAliquots;
	public Line_SwitchButton disableZoomSwitch;
	public boolean disableZoomFlag = false;

	public WindowZoom(Context context) {
		super(context);
	}
	
	/**
	 * 隐藏禁用Zoom开关
	 */
	public void disableZoomSwitchOn() {
		disableZoomFlag = true;
	}

	@Override
	public void build(int orientation_Set) {
		super.build(orientation_Set);
		enableAnimation();
		ViewGroup vg = (ViewGroup) mInflater.inflate(R.layout.pop_zoom, null);

		zoomAliquots = (Line_Aliquots) vg.findViewById(R.id.zoom_layout);
		disableZoomSwitch = (Line_SwitchButton) vg
				.findViewById(R.id.setting_read_disable_zoom_id);
		// If disableZoomSwitchOn was called, the switch is removed from the layout; otherwise it
		// starts checked or unchecked from mEnableChmZoom, with a content description ending in
		// /on or /off.
		if(!disableZoomFlag){
			disableZoomSwitch.setTextAndDefaults(APP.getString(R.string.setting_disablezoom));
			boolean checked = ConfigMgr.getInstance().getReadConfig().mEnableChmZoom;
			disableZoomSwitch.setChecked(checked);
			if(checked){
				Util.setContentDesc(disableZoomSwitch, "zoom_two_finger_disable/on");			
			}else{
				Util.setContentDesc(disableZoomSwitch, "zoom_two_finger_disable/off");	
			}
			
			// The listener is read here, so a listener set after build never reaches the switch.
			disableZoomSwitch.setListenerCheck(zoomChangeListener);
		}
		else{
			disableZoomSwitch.setVisibility(View.GONE);
		}
		// Old items are cleared before the zoom set is added, so the row holds only those choices,
		// and it is enabled.
		zoomAliquots.clearItems();
		zoomAliquots.addItems(IMenu.initAliquotZOOM());
		zoomAliquots.setDisable(false);
		zoomAliquots.setListenerAliquot(aliquotListener);

		addButtom(vg);
	}

	public void setListenerAliquot(AliquotListener listener) {
		aliquotListener = listener;
	}

	public void setListenerCheck(SwitchCheckListener listener) {
		zoomChangeListener = listener;
	}

	public WindowZoom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindowZoom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
