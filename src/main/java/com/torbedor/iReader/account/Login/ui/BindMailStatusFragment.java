/*
 * Shows a tip formatted with a mail address and closes the host activity with RESULT_OK. The
 * address comes from the mailAccount argument read in onCreate and is put into the tip string in
 * initViews; the confirm button and the back key both close the host the same way.
 */
package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class BindMailStatusFragment extends LoginMailBaseFragment  {    
    public static final String TAG = "BindMailStatusFragment";
    public TextView tipView;
    public Button confirmButton;
    /**
     * Stays empty when the fragment has no arguments bundle.
     */
    public String mailAccount="";
    
    /**
     * Sets no arguments, so the caller must attach a bundle with the mailAccount key to show an
     * address.
     */
    public static BindMailStatusFragment newInstance() {
        BindMailStatusFragment fragment = new BindMailStatusFragment();
        return fragment;
    }
    
    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        titleBar.setTitleText(R.string.account_mail_bind_title);
        tipView = (TextView) rootView.findViewById(R.id.bind_status_tip1);
        confirmButton = (Button) rootView.findViewById(R.id.bind_status_confirm);
        // The bind_mail_status_tip1 string is used as a format pattern, with mailAccount as its
        // only argument.
        tipView.setText(String.format(APP.getString(R.string.bind_mail_status_tip1),mailAccount));
        confirmButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }


    @Override
    public void finishActivity() {
        
        // Does nothing when no host activity is set; otherwise the caller always receives
        // RESULT_OK.
        if(activity != null){
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        finishActivity();
        // Returning true marks the back key as handled after closing the host.
        return true;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            mailAccount = bundle.getString("mailAccount");
        }
    }

    @Override
    public String getFragmentTag(){
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bind_mail_status_layout;
    }

    @Override
    public String getPageName() {
        return null;
    }

}
