/*
 * A channel page for a single topic that swaps in a TopicDetailPresenter and titles the page with
 * the subject string. Its channel loader is a BookCommentPresenter set to the "subject" channel
 * with pages of five items.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.read.R;

import app.bookstore.BookCommentPresenter;
import app.bookstore.BookStorePresenter;
import app.bookstore.TopicDetailPresenter;

import app.analytics.UMengEvents;

public class SubjectDetailFragment extends StoreChannelView {
    @Override
    public BookStorePresenter createPresenter() {
        return new TopicDetailPresenter(this);
    }

    @Override
    public BookCommentPresenter getChannelLoader() {
        // Created lazily once per fragment; the page_show event carrying the topic id fires only
        // on that first call.
        if (channelLoader == null) {
            channelLoader = new BookCommentPresenter(this, channelId);
            channelLoader.setChannel("subject");
            channelLoader.setPageSize(5);
            BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "store_topic_second_page",
                    "topic_id", String.valueOf(channelId)));
        }
        return channelLoader;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set after the base setup so that it replaces whatever the parent put there.
        titleBar.setTitleRes(R.string.subject);
    }
}
