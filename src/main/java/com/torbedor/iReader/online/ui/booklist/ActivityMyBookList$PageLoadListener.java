/*
 * Receives the HTTP result of one tab's page request and routes it. A failure posts the error
 * runnable to the activity handler, and a status-5 body goes to the activity's parser.
 */
package com.torbedor.iReader.online.ui.booklist;

import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;

/**
 * Callback for page load requests.
 */
public class ActivityMyBookList$PageLoadListener implements OnHttpEventListener {
    public final ActivityMyBookList activity;
    public final int loadType;

    public ActivityMyBookList$PageLoadListener(ActivityMyBookList activity, int loadType) {
        this.activity = activity;
        this.loadType = loadType;
    }

    @Override
    public void onHttpEvent(HttpRequestBase request, int status, Object data) {
        // The tab's can-load flag is reopened on every response, whatever its status, so loadPage
        // may send this tab's next request.
        if (loadType == 1) {
            activity.collectCanLoad = true;
        } else if (loadType == 2) {
            activity.myCanLoad = true;
        }
        switch (status) {
            case 0:
                activity.mHandler.post(new ActivityMyBookList$PageLoadListener$LoadErrorRunnable(this));
                break;
            case 5:
                // A status-5 response with no body is dropped without touching the footer.
                if (data == null) {
                    return;
                }
                ActivityMyBookList.parseBookListsOf(activity, (String) data, loadType);
                break;
        }
    }
}
