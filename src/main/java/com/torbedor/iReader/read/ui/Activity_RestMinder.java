/*
 * Shows a rest reminder screen. Its confirm button closes the screen, and when the "no remind" box
 * is ticked it first sets the rest reminder time to 0 through ConfigChanger. When night mode is
 * on, images and the background change to night variants. Both volume keys are swallowed while the
 * screen is open, and a screen view is reported on each resume.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

/**
 * 阅读休息时间触发页面
 */
public class Activity_RestMinder extends Activity {
    public CheckBox noRemindCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_restminder);

        noRemindCheckBox = (CheckBox) findViewById(R.id.restminder_no_id);

        ImageView yesBtn = (ImageView) findViewById(R.id.yes_btn_id);
        yesBtn.setOnClickListener(v -> {
            if (noRemindCheckBox.isChecked()) {
                // Only when the box is ticked; otherwise the stored time is kept.
                new ConfigChanger().setRestMindTime(0);
            }
            finish();
        });

        // The night theme is chosen once in onCreate, so switching modes while the screen is open
        // does not restyle it.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            yesBtn.setImageResource(R.drawable.remind_night_switch_0);
            noRemindCheckBox.setBackgroundResource(R.drawable.switch_remain_night_selector);
            ((ImageView) findViewById(R.id.rest_cup)).setImageResource(R.drawable.restreminder_cup_night);
            findViewById(R.id.bg_remain).setBackgroundColor(APP.getResources().getColor(R.color.color_read_tip_night));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true for both key down and key up consumes the volume keys, so the volume does
        // not change here.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        return super.onKeyUp(keyCode, event);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only on first creation.
        BEvent.gaSendScreen("Activity_RestMinder");
    }
}
