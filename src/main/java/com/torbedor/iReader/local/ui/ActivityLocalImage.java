/*
 * Lists local directories and image files, and applies a chosen image either as a book's cover or
 * as the reader background. onCreate picks the scan suffixes and a start directory, reads the
 * BookPath extra, builds the list with an ImageListAdapter and starts loading files. After that,
 * work arrives through onHandleMessage. Message 802 installs a sorted file list and its sort type.
 * Message 808 refreshes apply buttons and passes the chosen path to applyCover. applyCover writes
 * the cover to the book's database record when bookPath is set; otherwise it scales the image to
 * the screen and stores it as the theme background through ConfigChanger. finish saves the current
 * directory so the next launch reopens there.
 */
package com.torbedor.iReader.local.ui;

import app.bookimport.AdapterDefaults;
import app.bookimport.BookListAdapter;
import app.bookimport.ImageListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.read.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import filebrowser.BookEntry;

import util.BitmapUtil;

public class ActivityLocalImage extends ActivityLocalBase
{
    /**
     * Last path passed to applyCover; onHandleMessage uses it to refresh the row of the previously
     * applied image before applying the new one.
     */
    public String   coverPath;//当前选择的cover图片
    /**
     * Taken from the BookPath intent extra and may be null or empty; in either case applyCover
     * sets the reader background instead of a book cover.
     */
    public String   bookPath;//当前选择的Book的路径

    /**
     * 刷新apply按键
     */
    private void updateApplyButtons(String selectedPath,int btnId)
    {
        // Only rows currently attached to the list are walked, so a row scrolled off screen is not
        // touched here; every row's tag is cast to BookEntry.
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup item = (ViewGroup) listView.getChildAt(i);
            BookEntry entry = (BookEntry) item.getTag();
            // Label rows are skipped; for the matching entry, the button's checked state and its
            // text both follow entry.selected.
            if (entry.getPath().equals(selectedPath) && (!entry.isLabel())) {
                CompoundButton_EX applyButton = (CompoundButton_EX) item.findViewById(btnId);
                applyButton.setChecked(entry.selected);
                if (entry.selected) {
                    applyButton.setText(APP.getResources().getString(R.string.btn_apply_ed));
                } else {
                    applyButton.setText(APP.getResources().getString(R.string.btn_apply));
                }
                applyButton.invalidate();
            }
        }
    }

    /**
     * 返回
     */
    @Override
    public void goBack()
    {
        super.goBack();
    }

    @Override
    public void initAdapter()
    {
        listView.setListenerLabelCall(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                selectedFile = null;
                BookListAdapter fileAdapter = (BookListAdapter) listView.getAdapter();
                selectedFile = (BookEntry) fileAdapter.getItem(position);
                // The first visible position is stored under the directory being left, before any
                // navigation, so that directory's scroll point is kept in positionHistory.
                positionHistory.put(currentPath, listView.getFirstVisiblePosition());
                // A label row opens the sort popup and a directory is scanned in place; a tap on a
                // plain image file does nothing here, since applying an image goes through
                // onHandleMessage.
                if (selectedFile.isLabel()) {
                    showSortPopup();
                } else {

                    // 当选择为目录
                    if (selectedFile.isDirectory()) {
                        String path = selectedFile.file.getAbsolutePath();
                        scanDirectory(path, scanSuffixes, false);
                    }

                }

            }
        });
        //长按事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id)
            {
                BookListAdapter fileAdapter = (BookListAdapter) listView.getAdapter();

                selectedFile = (BookEntry) fileAdapter.getItem(position);
                // Only directories consume the long press and open the context menu; returning
                // false for files leaves the event to the list's default handling.
                if (selectedFile.isDirectory()) {

                    openContextMenu(listView);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 设置adapter
     */
    @Override
    public void setFileList(ArrayList<BookEntry> fileList)
    {
        super.setFileList(fileList);
    }

    /**
     * 设置Cover
     *
     * @param coverpath
     */
    public void applyCover(String coverpath)
    {
        coverPath = coverpath;
        // With a book path, the image becomes that book's cover in the database; without one, it
        // becomes the reader background. For example, an empty coverpath with bookPath set resets
        // the book to PATH.getCoverImageForName(book.mFile).
        if (!(bookPath == null || bookPath.equals(""))) {
            BookItem book = DBAdapter.getInstance().queryBook(bookPath);
            if (coverpath == null || coverpath.equals("")) {
                book.mCoverPath = PATH.getCoverImageForName(book.mFile);
            } else {
                book.mCoverPath = coverpath;
            }
            //保存到数据库
            DBAdapter.getInstance().updateBook(book);
        } else {
            ConfigChanger configChanger = new ConfigChanger();
            if (coverpath == null || coverpath.equals("")) {
                //恢复系统默认的封面
                configChanger.setBgImage((String) null);
            } else {
                String path;
                // The image is scaled to the screen's pixel size and saved to a fixed file name in
                // the skins directory, with height passed before width.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay()
                        .getMetrics(dm);
                int mWidth = dm.widthPixels;
                int mHeight = dm.heightPixels;
                String saveFile = PATH.getSkinsDir()
                        + "user_Reader_theme_bg";
                try {
                    path = BitmapUtil.scaleAndSave(
                            getApplicationContext(), coverpath,
                            saveFile, mHeight, mWidth);
                } catch (IOException e) {
                    // A failed scale leaves path empty, so the background and theme stay
                    // unchanged.
                    e.printStackTrace();
                    path = "";
                }
                if (!path.equals("")) {
                    VolleyLoader.getInstance().addCache(path, null);
                    configChanger.setBgImage(path);
                    configChanger.setThemeName("theme_user");
                }
            }
        }
    }


    @Override
    public void finish()
    {
        // The current directory is saved under LastlocalCoverPath, which onCreate reads to reopen
        // the browser there; the exit animation is set after super.finish.
        BEvent.event("ps010201");
        SPHelper.getInstance().setString("LastlocalCoverPath", currentPath);
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 移动到指定位置
     *
     * @param position
     */
    @Override
    public void scrollToPosition(int position)
    {
        ListView view = listView;
        // listView is only assigned in onCreate, so a call before that is ignored.
        if (view != null) {
            view.setSelection(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser_image);

        // Suffixes that are already set take priority; otherwise image suffixes are scanned.
        if (scanSuffixes == null || scanSuffixes.length <= 0) {
            scanSuffixes = AdapterDefaults.IMAGE_SUFFIX;
        }
        useExternal = true;
        // Start directory order: the saved last directory, defaulting to the cover directory, then
        // the storage root when that path is missing or unreadable.
        if (currentPath == null || currentPath.equals("")) {
            currentPath = PATH.getCoverDir();
            currentPath = SPHelper.getInstance().getString("LastlocalCoverPath",
                    currentPath);
            File file = new File(currentPath);
            if (!file.exists() || !file.canRead()) {
                currentPath = SDCARD.getStorageDir();
            }
        }
        bookPath = "";
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null when the extra is absent, which applyCover treats like an
            // empty path.
            bookPath = intent.getStringExtra("BookPath");
        }
        initViews();

        listView = (LocalListView) findViewById(R.id.file_browser_list_id);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setCacheColorHint(0);
        listView.setSmoothScrollbarEnabled(true);
        listView.setFastScrollEnabled(true);
        //设置adapter
        fileAdapter = new ImageListAdapter(getApplicationContext(), mHandler, null,
                1);
        listView.setAdapter(fileAdapter);
        // Must follow the listView assignment, since initAdapter installs its listeners on that
        // list.
        initAdapter();

        loadFiles();
        //长按出现的context menu
        registerForContextMenu(listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (selectedFile != null && selectedFile.isDirectory()) {
        	// Only directories get the dialog. A keyCode of 2 returns with no change, and a true
        	// keyEvent saves the directory under localSettingImagePath.
        	APP.showDialogWithTitle(APP.getString(R.string.dialog_menu_setting), APP.getString(R.string.local_file_dir), new ListenerDialogEvent() {
				@Override
				public void onEvent(int keyCode, Object keyEvent, Object msg,
						int msgType) {
					if(keyCode==2)
						return;
					if((Boolean)keyEvent){
                        SPHelper.getInstance().setString("localSettingImagePath",selectedFile.getPath());
						APP.showToast(R.string.file_tip_setting_path_ok);
					}
				}
			}, null);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public void onHandleMessage(Message msg)
    {
        switch (msg.what) {
            case 802:
                // The sort type is set before the list is replaced, so LocalListView draws the
                // pinned label for the new type; both loading dialogs are then closed.
                listView.setSortType(msg.arg1);
                setFileList((ArrayList<BookEntry>) msg.obj);
                dismissLoadingDialog();
                dismissProgressDialog();
                break;
            case 808://应用选择的封面
                if (msg.obj instanceof String) {
                    // Runs before applyCover, so coverPath still holds the previously applied path
                    // and that row's button is refreshed; arg2 gives the button's view id.
                    updateApplyButtons(coverPath, msg.arg2);
                    applyCover(String.valueOf(msg.obj));
                }
                break;
            default:
                break;
        }
        // Every message, handled or not, is passed on to the base class.
        super.onHandleMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
