/*
 * Link span whose click first offers the URL to UriRouter. Only when no route takes it does the
 * span open own-host URLs in the in-app online page and any other URL in the web navigator. The
 * Parcel constructor rebuilds the span from a parcel the same way URLSpan does.
 */
package com.torbedor.iReader.feedback.util;

import app.core.UriRouter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.text.style.URLSpan;
import android.view.View;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;

import web.WebNavigator;

public class InnerWebURLSpan extends URLSpan {
    public InnerWebURLSpan(String url) {
        super(url);
    }

    public InnerWebURLSpan(Parcel src) {
        super(src);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        Activity activity;
        Context context = view.getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            // A view whose context is not an Activity, such as a wrapped context, falls back to
            // the current activity that APP tracks.
            activity = APP.getCurrActivity();
        }

        String url = getURL();
        // A false result means the router did not handle the URL, so one of the two fallbacks
        // opens it.
        if (!UriRouter.openUri(url, "URLSpan", false)) {
            if (URL.isOwnHost(url)) {
                Online.startOnlineURL(activity, url, false);
            } else {
                WebNavigator.openWeb(activity, url);
            }
        }
    }
}
