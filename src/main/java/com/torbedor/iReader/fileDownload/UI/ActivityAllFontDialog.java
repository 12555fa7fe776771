/*
 * Shows the font screen as a bottom panel over the reader. The panel's top margin is derived from
 * the display height and orientation, and it closes when a touch both starts and ends outside the
 * content. Progress messages are suppressed, and the list item, footer and tab background use the
 * dialog layouts. Its load listener stores results like the base listener but shows no toast on
 * completion.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.read.R;

import install.DownloadLoader;
import app.install.DownloadTask;

import java.util.ArrayList;

import reader.settings.ReaderLayoutHelper;

import app.stats.TabLayoutHelper;

public class ActivityAllFontDialog extends ActivityAllFont {
    public Rect  visibleRect         = new Rect();
    public boolean touchStartedOutside = false;
    public ZYShadowLinearLayout contentLayout;

    /**
     * Uses a zero divider height, so list rows sit with no gap.
     */
    @Override
    public void initMargin() {
        margin = Util.dipToPixel(APP.getAppContext(),0);
    }

    /**
     * In multi-window mode touches pass straight through. Otherwise, on a touch down it records
     * whether the touch began outside the content's global visible rectangle, which uses the same
     * screen coordinates as getRawX and getRawY. It finishes on touch up only if the touch also
     * ended outside, so a drag that starts inside never closes the panel. Every event is still
     * dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(APP.isInMultiWindow()){
            return super.dispatchTouchEvent(ev);
        }
        contentLayout.getGlobalVisibleRect(visibleRect);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchStartedOutside = !visibleRect.contains((int) ev.getRawX(),
                        (int) ev.getRawY());
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (touchStartedOutside
                        && !visibleRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    finish();
                }
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Applies the bottom slide animation after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    public DownloadLoader.LoadCallback createDownloadListener(int type) {
        return new FontDialogDownloadListener(type);
    }

    /**
     * An immersive reading config swaps the force-not-fullscreen flag for fullscreen. The
     * "orientation" extra defaults to 1. A value of 0 places the content at one third of the
     * display height and any other value at height / 1.8. For example, a 1800 px display gives 600
     * px for 0 and 1000 px otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ConfigMgr.getInstance().getReadConfig().isImmersive()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        final int direction = getIntent().getIntExtra("orientation", 1);
        int topMargin = (direction == 0) ?
                DeviceInfor.DisplayHeight() / 3 : (int) (DeviceInfor.DisplayHeight() / 1.8F);

        contentLayout = (ZYShadowLinearLayout) this.findViewById(R.id.themell_skin_and_font);
        contentLayout.hideShadow();
        contentLayout.setBackgroundColor(getResources().getColor(R.color.read_menu_bg));

        setGuestureEnable(false);
        findViewById(R.id.public_title).setVisibility(View.GONE);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.topMargin = topMargin;
        contentLayout.setLayoutParams(lp);
        // Clicks on the parent container outside the content also close the panel.
        if (contentLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentLayout.getParent()).setOnClickListener(view -> finish());
        }

        ReaderLayoutHelper.applyViewPadding(contentLayout, ReaderLayoutHelper.getScreenDirection());
        findViewById(R.id.tablayout_below_line).setVisibility(View.VISIBLE);
        // The 50dp height is applied to both the tab container and the tab layout.
        LinearLayout.LayoutParams tab_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(), 50));
        findViewById(R.id.tab_params).setLayoutParams(tab_params);
        tabLayout.setLayoutParams(tab_params);
        TabLayoutHelper.applyTabColors(tabLayout,getResources().getColor(R.color.read_menu_bg),getResources().getColor(R.color.public_white),getResources().getColor(R.color.font_tablout_textcolor),getResources().getColor(R.color.font_tablout_textcolor));
    }

    /**
     * These empty overrides suppress the base class's progress message and dialog in this panel.
     */
    @Override
    public void showProgressMessage(String message) {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public boolean isCanInitStatusBar() {
        return false;
    }

    @Override
    public int getItemBackgroundResource() {
        return R.drawable.read_setting_tablayout_selector;
    }

    @Override
    public int getLayoutId() {
        return R.layout.download_list_status_item_dialog_layout;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.list_drak_footer_load_more_layout;
    }

    /**
     * Matches the base listener except that state 5 shows no toast. State 0 still reports a
     * network error and hides the progress dialog.
     */
    public class FontDialogDownloadListener implements DownloadLoader.LoadCallback {
        public int tabType;

        public FontDialogDownloadListener(int type){
            tabType = type;
        }

        @Override
        public void onListLoaded(int state, ArrayList<DownloadTask> data) {
            switch (state) {
                case 5:
                    storeItems(getItems(tabType), pageOf(tabType));
                    APP.hideProgressDialog();
                    break;
                case 0:
                    APP.showToast(R.string.tip_net_error);
                    APP.hideProgressDialog();
                    break;
            }
        }
    }
}
