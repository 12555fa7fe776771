/*
 * Shows a selectable list of interface languages, saves the chosen one and announces the change.
 * onCreate finds the views, then fills the list with a leading system-default entry followed by
 * the entries of lang, marks the saved choice, and registers a local receiver that closes the
 * screen. A click stores the language code, marks the navigation config dirty and sends
 * FINISH_ACTIVITY_ACTION. This screen closes itself only when FINISH_ACTIVITY_LANG_ACTION arrives,
 * and onDestroy removes that receiver.
 */
package com.torbedor.iReader.setting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import language.LanguageAdapter;
import language.LanguageItem;

import app.store.NavConfigManager;

import java.util.ArrayList;
import java.util.List;

import app.stats.LanguageUtil;

/**
 * * 设置语言
 *
 */
public class ActivitySettingLanguage extends ActivityBase {
    /**
     * Local broadcast action sent after a language is picked.
     */
    public final static String FINISH_ACTIVITY_ACTION = "com.torbedor.iReader.setting.finish_activity";
    /**
     * Local broadcast action this screen listens for in order to close itself.
     */
    public final static String FINISH_ACTIVITY_LANG_ACTION = "com.torbedor.iReader.setting.finish_activity_lang";
    /**
     * Display names shown after the system entry; each one is also its own stored value, so its
     * list position is its index here plus one.
     */
    public String[] lang = new String[]{
            "English",
            "ไทย",
            "简体中文",
            "繁體中文"
    };

    public ListView mListView;
    public LanguageAdapter mAdapter;
    public BroadcastReceiver mFinishReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_langguage);
        // Must run before the list is built, because the adapter is attached to the mListView
        // found here.
        initViews();
        clearCurrentActivity();
        checkLanguageChange();
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this,
                R.anim.push_right_in, R.anim.push_right_out);
    }

    private void initViews() {
        ZYTitleBar mTitleBar = findViewById(R.id.public_top);
        mListView = findViewById(R.id.setting_langguage_listview);
        Util.setContentDesc(mTitleBar.getLeftIconView(), "back_button");
        mTitleBar.setTitleRes(R.string.choose_language);
    }

    /**
     * Builds the adapter list: position 0 carries the value "system", then comes one item per lang
     * entry, so "ไทย" (index 1) ends up at position 2.
     */
    private void clearCurrentActivity() {
        List<LanguageItem> mList = new ArrayList<>();
        LanguageItem mLanguageItem = new LanguageItem();
        mLanguageItem.setName(getResources().getString(R.string.language_from_system));
        mLanguageItem.setValue("system");
        mList.add(mLanguageItem);
        for (String s : lang) {
            mLanguageItem = new LanguageItem();
            mLanguageItem.setName(s);
            mLanguageItem.setValue(s);
            mList.add(mLanguageItem);
        }
        mAdapter = new LanguageAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Highlights the tapped row at once, before the choice is saved.
                mAdapter.setSelectedPosition(i);
                mAdapter.notifyDataSetChanged();
                // The item's value, either "system" or a display name, goes through toLanguageCode
                // and the result is saved.
                LanguageUtil.saveLanguage(LanguageUtil.toLanguageCode(((LanguageItem) mAdapter.getItem(i)).getValue()));
                NavConfigManager.getInstance().markDirty();
                LocalBroadcastManager.getInstance(ActivitySettingLanguage.this).sendBroadcast(new Intent(FINISH_ACTIVITY_ACTION));
            }
        });
        selectCurrentLanguage();
    }

    private void checkLanguageChange() {
        mFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(FINISH_ACTIVITY_LANG_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mFinishReceiver, mIntentFilter);
    }

    /**
     * Maps the saved code back to a row. An empty value or "system" keeps row 0; otherwise each
     * lang entry is converted with toLanguageCode, and a match at index i selects row i + 1, so a
     * code equal to that of "简体中文" (index 2) selects row 3. No match also falls back to row 0, and
     * if several entries share a code the last one wins.
     */
    private void selectCurrentLanguage() {
        String savedLang = LanguageUtil.getSavedLanguage();
        int selectedPosition = 0;
        if (!TextUtils.isEmpty(savedLang)) {
            if (!savedLang.equals("system")) {
                for (int i = 0; i < lang.length; i++) {
                    if (savedLang.equals(LanguageUtil.toLanguageCode(lang[i]))) {
                        selectedPosition = i + 1;
                    }
                }
            }
        }
        mAdapter.setSelectedPosition(selectedPosition);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ActivitySettingLanguage");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a second call and drops the reference after unregistering so the receiver
        // is not kept.
        if (mFinishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishReceiver);
            mFinishReceiver = null;
        }
    }
}
