/*
 * Shows the privacy policy page, reusing the legal terms layout and filling only its first text
 * view 300 ms after creation; finishing slides the page out to the right and each resume sends a
 * screen event.
 */
package com.torbedor.iReader.app.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

/**
 * 隐私条款页
 */
public class ActivityPolicy extends ActivityBase {

    public TextView policyText;
    public ZYTitleBar titleBar;

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the legal terms page; the second text view in it is left untouched here.
        setContentView(R.layout.about_legalprovision);

        titleBar = (ZYTitleBar) findViewById(R.id.public_top);
        policyText = (TextView) findViewById(R.id.legalprovision);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        titleBar.setTitleText(R.string.login_bottom_text_third);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                policyText.setText(APP.getString(R.string.policy_content));
            }
        }, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported under its own screen name on every resume.
        BEvent.gaSendScreen("ActivityPolicy");
    }
}
