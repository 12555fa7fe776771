/*
 * A standalone version of the story list with its own layout, a floating write button and
 * AppsFlyer event tracking. In onCreate, sourceTag is taken from the "fromPage" argument, or
 * "unknow" when it is missing or empty. This runs before the views are built, so the adapter and
 * both tracked events carry the same tag.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.read.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 情节故事单页
 */

public class StorySinglePageFragment extends StoryPageFragment {

    public FloatingActionButton writeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sourceTag = bundle.getString("fromPage");
            if (TextUtils.isEmpty(sourceTag)) {
                sourceTag = "unknow";
            }
        } else {
            sourceTag = "unknow";
        }
        // The list event is logged once for each fragment creation, tagged with the resolved
        // source.
        trackStoryList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports its own screen name; the parent's onResume also reports its name when the title
        // bar is shown.
        if (isCurrentPage()) {
            BEvent.gaSendScreen("StorySinglePageFragment");
        }
    }

    @Override
    public void initViews() {
        // Bound before super.initViews runs. A click opens the chat story screen through
        // PluginFactory and then logs both a GA event and an AppsFlyer write event.
        writeButton = findView(R.id.store_chat_write_fab);
        writeButton.setTag(1);
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginFactory.openChatStory(getActivity(), 2, null);
                BEvent.gaEvent("ChatStory", "clickpersonal", null, null);
                trackStoryWrite();
            }
        });
        super.initViews();
    }

    @Override
    public String getLogTag() {
        return "StorySinglePageFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.store_story_single_page_layout;
    }

    /**
     * Sends sourceTag as af_content_type with the "ChatStoryList" event; trackStoryWrite does the
     * same with "ChatStoryWrite".
     */
    private void trackStoryList() {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_content_type", sourceTag);
        AppsFlyerLib.getInstance().logEvent(APP.getAppContext(), "ChatStoryList", eventValues);
    }

    private void trackStoryWrite() {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_content_type", sourceTag);
        AppsFlyerLib.getInstance().logEvent(APP.getAppContext(), "ChatStoryWrite", eventValues);
    }
}
