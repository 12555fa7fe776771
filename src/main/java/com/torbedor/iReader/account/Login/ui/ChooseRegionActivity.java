/*
 * Lets the user pick a region from RegionManager's table and returns the choice to the caller.
 * onCreate turns the region map into a list of code and name items, shows it through
 * RegionAdapter, and marks the entry whose code matches the caller's region_code extra, or +886
 * when none is given. Tapping a row finishes with RESULT_OK, carrying that row's code and country
 * name.
 */
package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import app.login.RegionManager;
import app.login.Region2;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import language.LanguageAdapter;
import language.LanguageItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseRegionActivity extends ActivityBase {
    public ListView regionListView;
    public List<LanguageItem> regions;
    public RegionAdapter regionAdapter;
    public ZYTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_region_layout);
        regionListView = (ListView) findViewById(R.id.region_list);
        titleBar = (ZYTitleBar) findViewById(R.id.top_view);
        titleBar.setTitleText(R.string.region_title);

        // Must run before the adapter is created, because regions is null until this fills it.
        clearCurrentActivity();

        regionAdapter = new RegionAdapter(this, regions);
        regionListView.setAdapter(regionAdapter);

        regionListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            // region_code and region are the extras the caller reads, taken from the tapped
            // position.
            intent.putExtra("region_code", regions.get(position).getCode());
            intent.putExtra("region", regions.get(position).getName());
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        String currentRegion = getIntent().getStringExtra("region_code");
        if (TextUtils.isEmpty(currentRegion)) {
            // +886 is the region preselected when the caller passes no code.
            currentRegion = "+886";
        }
        // The first matching code is marked; if none matches, no row is preselected.
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).getCode().equals(currentRegion)) {
                regionAdapter.setSelectedPosition(i);
                break;
            }
        }
    }

    private void clearCurrentActivity() {
        // List order follows the map's key iteration order; an entry whose region is null gets a
        // code but no name.
        regions = new ArrayList<>();
        Map<String, Region2> allRegions = RegionManager.getRegions();
        Set<String> keys = allRegions.keySet();
        for (String key : keys) {
            LanguageItem LanguageItem = new LanguageItem();
            LanguageItem.setCode(key);
            Region2 region = allRegions.get(key);
            if (null != region) {
                LanguageItem.setName(region.getCountryName());
            }
            regions.add(LanguageItem);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The custom transition is applied after finish, on both the selection path and the back
        // path.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ChooseRegionActivity");
    }

    /**
     * Adds no behaviour to LanguageAdapter; it only gives region lists their own adapter type.
     */
    public static class RegionAdapter extends LanguageAdapter {
        public RegionAdapter(Context context, List<LanguageItem> languages) {
            super(context, languages);
        }
    }
}
