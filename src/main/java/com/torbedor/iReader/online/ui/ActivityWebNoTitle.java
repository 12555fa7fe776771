package com.torbedor.iReader.online.ui;

import android.os.Bundle;

/**
 * Web page screen without the title bar (Online.startWebNoTitle).
 */
public class ActivityWebNoTitle extends ActivityWeb {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("showHeader", false);
        super.onCreate(savedInstanceState);
    }
}
