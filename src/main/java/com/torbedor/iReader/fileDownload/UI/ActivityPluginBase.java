/*
 * Base activity for the download screens. On create it loads a default list layout, reads the
 * "downloads" string array from the launch intent, and binds the title bar's back icon to finish.
 * Handler messages with what 99999 that carry a task are passed to refreshItem, which subclasses
 * implement. Long-press menus depend on status: status 4 gets a menu chosen by task type, and any
 * other status gets a cancel menu. Their choices call onCancelItem or onDeleteItem, which are
 * empty here so subclasses can override them.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import app.install.DownloadTask;
import download.OnUpdateListener;

public abstract class ActivityPluginBase extends ActivityBase
{
    public String[]         downloadKeys;
    public float            density;
    public View.OnClickListener      backClickListener = new View.OnClickListener()
                                                              {
                                                                  @Override
                                                                  public void onClick(View v)
                                                                  {
                                                                      finish();
                                                                  }
                                                              };

    public ListView         listView;

    public ZYTitleBar        titleBar;

    public OnUpdateListener updateListener;

    public ActivityPluginBase()
    {
    }

    /**
     * initViews must run after setContentView, because it looks up views in the current layout. A
     * subclass that sets another layout has to call initViews again.
     */
    public void clearCurrentActivity()
    {
        setContentView(R.layout.plugin_list_manager);

        density = DeviceInfor.displayDensity(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null)
        {
            downloadKeys = intent.getStringArrayExtra("downloads");
        }

        initViews();
    }
    public abstract void refreshItem(DownloadTask task);

    public void checkLanguageChange()
    {
        // Binds the title bar from the current layout and makes its icon close the activity.
        titleBar = (ZYTitleBar) findViewById(R.id.public_title);
        titleBar.setIconOnClickListener(backClickListener);
    }

    public void initViews()
    {
        checkLanguageChange();
        listView = (ListView) findViewById(R.id.plugin_main_list);
    }

    @Override
    public void onHandleMessage(Message msg)
    {
        // Runs the base handling first; only what 99999 with a non-null obj is treated as a
        // DownloadTask and passed on.
        super.onHandleMessage(msg);
        switch (msg.what)
        {
        // 下载任务更新
        case 99999:
            if (msg.obj != null)
            {
                DownloadTask task = (DownloadTask) msg.obj;
                refreshItem(task);
            }
            break;
        }
    }

    /**
     * 显示操作菜单：「取消下载」，「卸载插件」或「删除文件」
     */
    public void showItemActions(View anchor, final DownloadTask task)
    {
        // A null task opens no menu. Status 4 gets the type-specific item menu, and any other
        // status gets the cancel menu.
        if (task == null)
            return;

        int status = task.downloadInfo.status;
        if (status == 4)
        {// 下载完成可以删除
            showItemMenu(anchor, task);
        }
        else
        {
            showCancelMenu(anchor, task);
        }
    }

    public void setTitle(String title)
    {
        // titleBar stays null until initViews has run, so this must come after it.
        titleBar.setTitleText(title);
    }

    @Override
    public void finish()
    {
        super.finish();

        // Applied right after super.finish so the closing animation replaces the default
        // transition.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        clearCurrentActivity();
    }

    /**
     * Empty default; a subclass supplies the cancel behaviour.
     */
    public void onCancelItem(View v, DownloadTask task)
    {

    }

    public void onDeleteItem(View v, DownloadTask task)
    {

    }

    private void showCancelMenu(View anchor, final DownloadTask task)
    {
        // A single-item menu. The click handler compares the item id against a fixed numeric
        // constant, and only a match calls onCancelItem.
        ZYMenuPopWindow m = new ZYMenuPopWindow(new int[] { R.string.cancel_download });
        m.setOnItemClick(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (id == 2131755417L)
                {
                    onCancelItem(view, task);
                }
            }

        });
        m.show(anchor);
    }

    private void showItemMenu(View anchor, final DownloadTask task)
    {
    	ZYMenuPopWindow m = new ZYMenuPopWindow();
        // Task type 17 gets the uninstall item and type 6 gets the delete-file item. Any other
        // type leaves the menu with no items set here.
        int f = task.type;
        switch (f)
        {
        case 17:
            m.setMenus(R.string.plugin_uninstall);
            break;
        case 6:
            m.setMenus(R.string.market_delete_file);
            break;
        }

        m.setOnItemClick(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The uninstall and delete-file item ids lead to onDeleteItem, and subclasses
                // decide per task type what the delete does.
                if (id == 2131756244L || id == R.string.plugin_uninstall || id == R.string.market_delete_file)
                {
                    onDeleteItem(view, task);
                }
            }

        });
        m.show(anchor);
    }
}
