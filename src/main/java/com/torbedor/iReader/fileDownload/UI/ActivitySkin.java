/*
 * Shows reader skins in a list and lets the user download or apply them. A header row stands for a
 * fixed built-in skin, the other rows come from the type 2 tasks held by PluginManager2, and
 * clicking the footer fetches the list through OnUpdateListener, whose result is stored in
 * PluginManager2 and then rebound. Task updates arrive in refreshItem, which redraws the matching
 * visible row. Applying a skin saves it to the general config and restarts HomeActivity.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import util.BitmapUtil;
import app.install.DownloadTask;
import download.OnUpdateListener;
import app.install.PluginManager2;
import app.backup2.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivitySkin extends ActivityPluginBase {
    /**
     * Intent extra that applySkin reports as the "pos" value of the selection event, 0 when
     * absent.
     */
    public static final String SKIN_POS_KEY = "skin_pos";
    /**
     * Read from the general config once in initViews2; rows whose name equals it show as selected.
     * applySkin reads the config again rather than this field.
     */
    public String readerSkin;
    /**
     * Code 5 shows the list-end toast, stores the returned tasks and hides the progress dialog;
     * code 0 shows the network error toast and hides it; any other code is ignored.
     */
    public OnUpdateListener.UpdateCallback loadCallback = new OnUpdateListener.UpdateCallback() {

        @Override
        public void onUpdate(int code, ArrayList<DownloadTask> result) {

            switch (code) {
                case 5:
                    APP.showToast(R.string.skin_list_over);
                    persistSkins(result);
                    APP.hideProgressDialog();
                    break;
                case 0:
                    APP.showToast(R.string.tip_net_error);
                    APP.hideProgressDialog();
                    break;
            }
        }


    };
    public View.OnClickListener loadMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadSkins();
        }
    };
    public View.OnClickListener classicSkinListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            applySkin("经典木纹");
        }
    };
    public SkinAdapter adapter3;
    /**
     * Current loader, kept so the progress dialog's cancel callback can stop it; replaced on each
     * fetch.
     */
    public OnUpdateListener adapter;

    /**
     * Adds a header row for the fixed skin and a footer that fetches on click, sets the skin
     * adapter, then binds or fetches through refreshSkinList(false).
     */
    private void initViews2() {

        setTitle(getString(R.string.title_skin));
        readerSkin = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;

        final Context context = getApplicationContext();
        listView.setDividerHeight(Util.dipToPixel(context, 10));

        View headView = View.inflate(context, R.layout.skin_list_item_layout, null);
        View footView = View.inflate(this, R.layout.list_footer_load_more_layout, null);

        listView.addHeaderView(headView);
        listView.addFooterView(footView);

        footView.setOnClickListener(loadMoreListener);


        adapter3 = new SkinAdapter();
        listView.setAdapter(adapter3);
        SkinItemHolder holder = new SkinItemHolder();
        holder.findViews(headView);
        // The header reuses the row layout and holder with status 4 and zero progress, and never
        // gets a skinItem.
        holder.setItemState("经典木纹", "", 0, 4);

        // setItemState has just installed the row clickListener, which reads skinItem; the
        // header's holder has none, so these calls must come after it to replace that listener.
        holder.statusView.setOnClickListener(classicSkinListener);
        holder.iconView.setOnClickListener(classicSkinListener);


        // The tag lets refreshItem reach this holder, and its null skinItem makes refreshItem skip
        // it.
        headView.setTag(holder);
        refreshSkinList(false);
    }

    /**
     * Shows a cancellable progress dialog and starts a new loader for type 2, the same value
     * passed to getTasks and checked in refreshItem; results arrive in loadCallback.
     */
    private void loadSkins() {

        APP.showProgressWithCallback(getString(R.string.dealing_tip), new APP.ResultCallback() {

            @Override
            public void onResult(Object cookie) {
                if (adapter != null) adapter.cancel();
            }
        }, null);
        adapter = new OnUpdateListener(loadCallback);
        adapter.load(2);
    }

    /**
     * On first show, a null or empty local list starts a network fetch instead of binding.
     * needPlusOne false (first show) scrolls to the current skin's row, and true (after a fetch)
     * leaves the position alone.
     */
    private void refreshSkinList(boolean needPlusOne) {


        List<DownloadTask> list = PluginManager2.getInstance().getTasks(2);

        // After a fetch (needPlusOne true) an empty list is still bound instead of fetched again,
        // so persistSkins can't start a fetch loop.
        if ((list == null || list.isEmpty()) && !needPlusOne) {
            loadSkins();
        } else {
            adapter3.setItems(list);
            adapter3.notifyDataSetChanged();
        }

        if (!needPlusOne) {
            int size = list == null ? 0 : list.size();
            for (int i = 0; i < size; i++) {
                if (list.get(i).name.equals(readerSkin)) {
                    // The header takes list position 0, so skin index i sits at i + 1; e.g. the
                    // current skin at index 2 is selected at position 3.
                    listView.setSelection(i + 1);
                    break;
                }
            }
        }
    }

    public class SkinAdapter extends BaseAdapter {
        public List<DownloadTask> items;


        private void setItems(List<DownloadTask> items) {
            this.items = items;
        }

        @Override
        public int getCount() {

            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and the holder in its tag when given, else inflates a row with a new
         * holder; either way the holder is rebound to this position's task.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            SkinItemHolder holder = null;
            if (convertView == null) {
                view = View.inflate(getApplicationContext(), R.layout.skin_list_item_layout, null);
                holder = new SkinItemHolder();
                holder.findViews(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (SkinItemHolder) view.getTag();
            }
            holder.bindSkinData((DownloadTask) getItem(position));
            return view;
        }


    }

    public class SkinItemHolder {
        public TextView nameView;
        public TextView sizeView;
        public UIDownloadStatuTextView statusView;
        public UIDownloadIconImageView iconView;
        public DownloadTask skinItem;

        private void findViews(View root) {
            nameView = (TextView) root.findViewById(R.id.download_item_Name);
            iconView = (UIDownloadIconImageView) root.findViewById(R.id.download_item_icon);
            statusView = (UIDownloadStatuTextView) root.findViewById(R.id.download_item_Status);
            sizeView = (TextView) root.findViewById(R.id.download_item_Size);
            // Sets the icon height in its existing layout params to a third of the display width,
            // e.g. 1080 px wide gives 360 px.
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            params.height = DeviceInfor.DisplayWidth() / 3;
        }


        private void bindSkinData(DownloadTask item) {
            // Set before the null check so a row rebound to no task drops the old one, and
            // refreshItem then skips it.
            this.skinItem = item;
            if (item == null) return;
            sizeView.setVisibility(View.VISIBLE);
            String sizeString = getString(R.string.skin_list_skin_size) + skinItem.size;
            double pro = DownloadInfo.calcRatio(skinItem.downloadInfo.totalSize, skinItem.downloadInfo.resumeOffset);

            // Name, size, status and the default icon are reset before the icon loads, so a
            // recycled row never shows the previous skin's image.
            setItemState(skinItem.name, sizeString, pro, skinItem.downloadInfo.status);

            final String iconFile = FileDownloadConfig.getIconPath(skinItem.iconName);

            VolleyLoader.getInstance().get(getApplicationContext(), R.drawable.software_skin_default);
            VolleyLoader.getInstance().get(item.iconUrl, iconFile, new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // Recomputed from the holder's skinItem at callback time, so a late response
                    // for a task this row no longer shows has a different cache key and is
                    // dropped.
                    String file = FileDownloadConfig.getIconPath(skinItem.iconName);
                    if (!(BitmapUtil.isInvalid(response.bitmap)) && response.cacheKey.equals(file)) {
                        iconView.setImageBitmap(response.bitmap);

                        iconView.postInvalidate();
                    }
                }


                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        }

        /**
         * Applies the skin when its status is 4 and its skin folder exists; otherwise hands the
         * task's save path to PluginManager2.download.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (skinItem.downloadInfo.status == 4 && FILE.isDirExist(FileDownloadConfig.getSkinDir(skinItem.name))) {
                    applySkin(skinItem.name);
                } else {
                    PluginManager2.getInstance().download(skinItem.downloadInfo.savePath);
                }
            }
        };

        private void setItemState(String itemName, String itemSize, double pc, int status) {
            nameView.setText(itemName);
            sizeView.setText(itemSize);
            statusView.setStatus(status, pc, itemName.equals(readerSkin));
            iconView.setBackgroundResource(R.drawable.software_skin_default);
            iconView.setImageResource(R.drawable.software_skin_default);

            statusView.setOnClickListener(clickListener);
            iconView.setOnClickListener(clickListener);
        }

        /**
         * Recomputes progress from the task's current download info and redraws only the status
         * view; expects skinItem to be set.
         */
        private void refreshStatus() {
            double pro = DownloadInfo.calcRatio(skinItem.downloadInfo.totalSize, skinItem.downloadInfo.resumeOffset);
            statusView.setStatus(skinItem.downloadInfo.status, pro, skinItem.name.equals(readerSkin));
        }


    }

    /**
     * Ignores an empty name or the skin already in the config; otherwise reports a skin_select
     * event with the position extra and the name, passes 17 to addFeatureTask, saves the skin and
     * reopens HomeActivity with apply_skin_flag set.
     */
    public void applySkin(String skinName) {

        if (TextUtils.isEmpty(skinName)) {
            return;
        }
        String cur_skin = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;
        if (cur_skin.equals(skinName)) {
            return; //选择了当前的皮肤,就不用做任何事情了
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pos", String.valueOf(getIntent().getIntExtra(SKIN_POS_KEY, 0)));
        map.put("val", skinName);
        BEvent.event("skin_select", map);

        TaskMgr.getInstance().addFeatureTask(17);

        ConfigMgr.getInstance().getGeneralConfig().setReaderSkin(skinName);

        Intent intent = new Intent();
        intent.setClass(ActivitySkin.this, HomeActivity.class);

        intent.putExtra("apply_skin_flag", true);
        // When the app is not active the home screen starts in a fresh task that clears the old
        // one.
        if (!APP.isAppActive) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
        startActivity(intent);


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews2();
    }


    /**
     * Adds each returned task to PluginManager2 on the UI thread, then rebinds with true so no
     * second fetch or scroll happens; a null result adds nothing.
     */
    private void persistSkins(final ArrayList<DownloadTask> result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int size = result == null ? 0 : result.size();
                for (int i = 0; i < size; i++) {
                    DownloadTask info = result.get(i);
                    PluginManager2.getInstance().addTask(info);
                }

                refreshSkinList(true);

            }
        });
    }

    @Override
    public void refreshItem(DownloadTask event) {

        // Walks only the rows attached to the list, skips views without a holder tag (the footer)
        // or without a task (the header), and refreshes the first row whose save path matches;
        // rows off screen get the new state when getView rebinds them.
        if (event == null || event.type == 2) {
            int childCount = listView.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View v = listView.getChildAt(i);
                Object tag = v.getTag();
                if (tag == null) continue;
                SkinItemHolder holder = (SkinItemHolder) tag;
                if (holder.skinItem == null
                        || !holder.skinItem.downloadInfo.savePath.equals(event.downloadInfo.savePath)) {
                    continue;
                }
                holder.refreshStatus();
                break;
            }
        }

    }
}
