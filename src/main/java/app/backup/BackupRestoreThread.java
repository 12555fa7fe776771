/*
 * Copies the main database, three shared-preference XML files and, when the pluginwebdiff_pdf
 * plugin is installed, a bookmark database between app storage and backupDir on its own thread.
 * The backup flag chooses the direction, and action only chooses the toast text. Each required
 * copy that fails shows a failure toast and ends the run early. Success sends a message to the
 * current handler and then calls showSuccessToast. A restore also makes sure a hidden shelf record
 * exists, and it rebuilds shelf items when the backup database has no shelfitem table.
 */
package app.backup;

import app.bookimport.FileMover;
import app.bookshelf.ShelfItemCreator;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.io.File;

public class BackupRestoreThread extends Thread
{
    /**
     * Only "bak" and "restore" pick a toast in the helpers; any other value shows none of those
     * toasts.
     */
    public String action;
    public boolean backup;
    /**
     * File names are appended directly, so this must end with a separator, e.g. "/sdcard/bak/" +
     * "iReader.db".
     */
    public String backupDir;

    public BackupRestoreThread(boolean backup, String backDir, String action)
    {
        super("Thread_BackAndRestore");
        this.backup = backup;
        this.backupDir = backDir;
        this.action = action;
    }

    /**
     * Chooses the failure message from action; for any other action it does nothing.
     */
    private void showFailToast()
    {
        if (action.equals("bak"))
        {
            APP.showToast(APP.getAppContext().getResources().getString(R.string.backup_data_fail));
        } else if (action.equals("restore"))
        {
            APP.showToast(APP.getAppContext().getResources().getString(R.string.restore_data_fail));
        }
    }

    /**
     * For a restore it also calls addOtherMagazine and, if an activity is in front, starts
     * HomeActivity with apply_skin_flag_about set; with no current activity only the toast and the
     * magazine step run.
     */
    private void showSuccessToast()
    {
        if (action.equals("bak"))
        {
            APP.showToast(APP.getAppContext().getResources().getString(R.string.backup_data_succ));
        } else if (action.equals("restore"))
        {
            APP.showToast(APP.getAppContext().getResources().getString(R.string.restore_data_succ));
            DBAdapter.getInstance().addOtherMagazine();
            Activity act = APP.getCurrActivity();
            if (act != null)
            {
                Intent intent = new Intent(act, HomeActivity.class);
                intent.putExtra("apply_skin_flag_about", true);
                act.startActivity(intent);
            }
        }
    }

    public void run()
    {
        FileMover fm = new FileMover();

        String restFileName;
        // Path of the backup copy of the database, which hasShelfTable inspects after a restore.
        restFileName = backupDir + "iReader.db";

        if (backup)
        {
            // 开始备份

            // 备份数据库
            if (!fm.copyFile(new File(PATH.getDatabasesPath() + "iReader.db"),
                    new File(backupDir + "iReader.db")))
            {
                // A failed database copy ends the backup before any settings file is touched.
                APP.showToast(APP.getAppContext().getResources().getString(R.string.backup_data_fail));
                return;
            }

            // 备份ReadSetting（源文件不存在时删除备份中的旧文件）
            File sFile = new File(PATH.getSharedPrefsDir()
                    + "ReadSetting.xml");
            File dFile = new File(backupDir
                    + "ReadSetting.xml");
            // Each settings file follows the same rule: copy it if it exists and stop on a failed
            // copy; if the source is missing, delete the old copy in the backup so a stale file
            // isn't restored later.
            if (sFile.exists() && !fm.copyFile(sFile, dFile))
            {
                showFailToast();
                return;
            }
            if (!sFile.exists())
            {
                fm.deleteFile(dFile);
            }

            // 备份Theme_user
            sFile = new File(PATH.getSharedPrefsDir()
                    + "theme_user.xml");
            dFile = new File(backupDir + "theme_user.xml");

            if (sFile.exists() && !fm.copyFile(sFile, dFile))
            {
                showFailToast();
                return;
            }

            if (!sFile.exists())
            {
                fm.deleteFile(dFile);
            }

            // 备份GeneralSetting
            sFile = new File(PATH.getSharedPrefsDir()
                    + "GeneralSetting.xml");
            dFile = new File(backupDir
                    + "GeneralSetting.xml");

            if (sFile.exists() && !fm.copyFile(sFile, dFile))
            {
                showFailToast();
                return;
            }

            if (!sFile.exists())
            {
                fm.deleteFile(dFile);
            }

            // 备份书签数据库
            if (PluginManager.isInstall("pluginwebdiff_pdf"))
            {
                fm.copyFile(new File(PATH.getDatabasesPath() + "db_local_bookmarks"),
                        new File(backupDir + "db_local_bookmarks"));
            }

            // Message 2005 is sent only when a current handler is registered.
            Handler handler = APP.getCurrHandler();
            if (handler != null)
                handler.sendEmptyMessage(2005);
            showSuccessToast();
        } else
        {
            // 开始还原
            // 覆盖数据库
            File targetFile = new File(PATH.getDatabasesPath()
                    + "iReader.db");
            // The live database is overwritten first, and a failure here leaves every settings
            // file unchanged.
            if (!fm.copyFile(new File(backupDir + "iReader.db"), targetFile))
            {
                showFailToast();
                return;
            }

            // 覆盖ReadSetting文件
            targetFile = new File(PATH.getSharedPrefsDir()
                    + "ReadSetting.xml");
            File fileFrom = new File(backupDir
                    + "ReadSetting.xml");
            if (fileFrom.exists() && !fm.copyFile(fileFrom, targetFile))
            {
                showFailToast();
                return;
            }
            // When the backup has no ReadSetting.xml, the current reading configuration is reset
            // instead of being replaced.
            if (!fileFrom.exists())
            {
                ConfigMgr.getInstance().getReadConfig().reset();
            }

            // 覆盖Theme_user文件
            targetFile = new File(PATH.getSharedPrefsDir()
                    + "theme_user.xml");
            File fileFromUser = new File(backupDir
                    + "theme_user.xml");

            if (fileFromUser.exists()
                    && !fm.copyFile(fileFromUser, targetFile))
            {
                showFailToast();
                return;
            }
            // When theme_user.xml is missing from the backup, the theme is reset through the
            // general config.
            if (!fileFromUser.exists())
            {
                ConfigMgr.getInstance().getGeneralConfig().resetTheme();
            }

            // 覆盖GeneralSetting文件
            targetFile = new File(PATH.getSharedPrefsDir()
                    + "GeneralSetting.xml");
            fileFrom = new File(backupDir
                    + "GeneralSetting.xml");
            // GeneralSetting.xml is copied only when present; if it is absent, the current file
            // stays as it is.
            if (fileFrom.exists() && !fm.copyFile(fileFrom, targetFile))
            {
                showFailToast();
                return;
            }

            // 覆盖书签数据库
            if (PluginManager.isInstall("pluginwebdiff_pdf"))
            {
                fm.copyFile(new File(backupDir + "db_local_bookmarks"),
                        new File(PATH.getDatabasesPath()
                                + "db_local_bookmarks"));
            }

            // Builds a hidden record keyed by "Net_Book_Path" (type 13, weight -1000). It is
            // inserted if the restored database lacks it; otherwise the existing row gets the same
            // weight and hidden flag.
            BookItem point_Item = new BookItem();
            point_Item.mFile = "Net_Book_Path";
            point_Item.mType = 13;
            point_Item.mShelfOrderWeight = -1000;
            point_Item.mShelfHide = true;

            BookItem temp = DBAdapter.getInstance().queryBook(
                    point_Item.mFile);
            if (temp == null)
            {
                DBAdapter.getInstance().insertBook(point_Item);
            } else
            {
                temp.mShelfOrderWeight = -1000;
                temp.mShelfHide = true;
                DBAdapter.getInstance().updateBook(temp);
            }

            // Inspects the backup file, not the restored copy; if shelfitem is missing or the
            // check fails, the shelf items are created anew.
            boolean result = hasShelfTable(restFileName);
            if (!result)
            {
                ShelfItemCreator shelfItemCreator = new ShelfItemCreator();
                shelfItemCreator.createShelfItems();
            }
            Handler handler = APP.getCurrHandler();
            if (handler != null)
                handler.sendEmptyMessage(2004);
            showSuccessToast();
        }
    }

    /**
     * Opens the file read-only and counts sqlite_master rows of type table named shelfitem. Count
     * stays -1 on any exception, e.g. an unreadable file, giving false; a count of 1 gives true
     * and 0 gives false.
     */
    private synchronized boolean hasShelfTable(String restoreFileName)
    {
        Cursor cursor = null;
        int count = -1;
        boolean result = false;
        SQLiteDatabase db = null;
        try
        {
            db = SQLiteDatabase.openDatabase(restoreFileName, null,
                    SQLiteDatabase.OPEN_READONLY);
            cursor = db
                    .rawQuery(
                            "select count(*) from sqlite_master where type == ? and name == ?",
                            new String[]{"table", "shelfitem"});
            if (cursor.moveToNext())
            {
                count = cursor.getInt(0);
            }
            cursor.close();

        } catch (Exception e)
        {
            LOG.E("SQL", e.getMessage());
        } finally
        {
            // Runs on both paths and closes the cursor and database even when the open or the
            // query threw.
            Util.close(cursor);
            if (db != null)
            {
                db.close();
            }
        }
        if (count > 0)
        {
            result = true;
        }
        return result;
    }
}
