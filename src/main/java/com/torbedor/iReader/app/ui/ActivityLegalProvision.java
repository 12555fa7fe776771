/*
 * Shows the legal terms page as two text views under a title bar with a labelled back icon. The
 * two text resources are set 300 ms after onCreate through mHandler, finishing slides the page out
 * to the right, and each resume reports a screen event.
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
 * 版权声明
 */
public class ActivityLegalProvision extends ActivityBase
{

    public TextView           legalProvisionText;
    public TextView           legalProvisionSecondText;
    public ZYTitleBar titleBar;

    /*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#finish()
	 */
    @Override
    public void finish()
    {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in,  R.anim.push_right_out);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_legalprovision);

        legalProvisionText = findViewById(R.id.legalprovision);
        legalProvisionSecondText=findViewById(R.id.legalprovision2);
        titleBar = findViewById(R.id.public_top);
        // Gives the back icon the accessibility description back_button.
        Util.setContentDesc(titleBar.getLeftIconView(),"back_button");
        titleBar.setTitleText(R.string.about_legal_provision);
        // The long texts are filled 300 ms later on the handler, not inline in onCreate, so the
        // page first appears with both views empty.
        mHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                legalProvisionText.setText(APP.getString(R.string.LegalTerms_Content));
                legalProvisionSecondText.setText(APP.getString(R.string.LegalTerms_Content2));
            }
        }, 300);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this page reports the screen again.
        BEvent.gaSendScreen("ActivityLegalProvision");
    }
}
