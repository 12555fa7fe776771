/*
 * Opens a book when the device is shaken. It tries the recently read book saved in preferences
 * first, then the first usable entry in the shelf cursor, and picks a reader screen from the
 * book's type or file format. A shake is ignored while the current activity is one of the reader
 * screens.
 */
package shake;

import app.bookshelf.OfficePluginInstaller;
import app.bookshelf.ShelfCursorWrapper;
import app.bookshelf.ShelfEntry;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.read.R;

import app.cartoon.BookDownloadHelper;

import java.io.File;

import filebrowser.BookEntry;
import bookitem.BookRecord;
import bookitem.DownloadState;

import office.OfficeBookOpener;

public class ShakeOpener {
	public Cursor cursor;
	public ShakeOpener(Cursor source) 
	{
		cursor = source;
	}
	
	public static void showAlreadyInBookstoreTip(Activity activity)
	{
		String msg = APP.getString(R.string.dialog_shake_already_in_bookstore);
		APP.showDialogWithArg(msg, R.array.btn_ok, null, null);
	}

	/**
	 * The PDF screen is matched by class name, the same name that openBook loads through the
	 * application class loader once the PDF plugin is loaded. The other reader screens are matched
	 * with instanceof.
	 */
	public static boolean canShakeOpen(Activity activity) {
		String pdfName = "com.torbedor.iReader.PDF2.ui.ActivityPDF2";
		boolean ret = !activity.getClass().getName().equals(pdfName);
		ret = ret && !(activity instanceof Activity_BookBrowser_TXT);
		ret = ret && !(activity instanceof ActivityCartoon);
		ret = ret && !(activity instanceof Activity_BookBrowser_HTML);
		ret = ret && !(activity instanceof ActivityFee);
		return ret;
	}

	public static void openBookStore(Activity activity)
	{
		Intent homeIntent = new Intent(activity, HomeActivity.class);
		homeIntent.putExtra("shake_to_book_store", true);
		activity.startActivity(homeIntent);
	}
	
	public void openTargetBook(Activity activity)
	{
		if(!canShakeOpen(activity))
		{
			return;
		}
		if(cursor.isClosed()){
			return;
		}
		BookRecord book = null;
		ShelfCursorWrapper sc = new ShelfCursorWrapper(cursor);
		try
		{
			// Any failure while reading the saved id or querying the book is treated as having no
			// recent book. When nothing was saved, the id defaults to -1.
			long recentBookId = SPHelperTemp.getInstance().getLong("shake_sort_rencent_book", -1);
			book = DBAdapter.getInstance().queryBookWithHolder(recentBookId);
		}
		catch (Throwable e)
		{
			book = null;
		}
		// If a recent book is opened, the shelf is not scanned and the cursor is left open.
		if (book != null)
		{
			openBook(activity, book);
			return;
		}
		
		int targetPos = 0;
		// Shelf rows are scanned in order, and the scan stops at the first row that yields a book.
		// A single book qualifies only if it has a database record and its download status is 0. A
		// folder yields the first book its query returns, without those checks.
		for(;targetPos < sc.getRowCount(); targetPos++)
		{
			ShelfEntry se = sc.getShelfItem(targetPos);
			// column 1: a single book, column 2: a shelf folder
			if(se.column == 1)
			{
				BookRecord shelfBook = DBAdapter.getInstance().queryBookWithHolder(se.row);
				if(shelfBook == null)
				{
					continue;
				}
				DownloadState ds = sc.getBookProgress(shelfBook.filePath);
				if(ds.status != 0)
				{
					continue;
				}
				book = shelfBook;
				break;
			}
			if(se.column == 2)
			{
				String fc = se.label;
				Cursor fcw = DBAdapter.getInstance().queryShelfItemBooks(fc, null, null);
				// An empty folder is skipped, and the folder cursor is closed on every path.
				if(!fcw.moveToFirst())
				{
					fcw.close();
					continue;
				}
				int index = fcw.getColumnIndex("_id");
				int bookId = fcw.getInt(index);
				fcw.close();
				// If the folder's first id has no book record, book stays null but the scan still
				// stops here.
				book = DBAdapter.getInstance().queryBookWithHolder(bookId);
				break;
			}					
		}
		// book is null when no row qualified, and openBook then returns without opening anything.
		openBook(activity, book);		
		try
		{
			// Any error while closing the cursor is ignored.
			cursor.close();
		}
		catch (Throwable e)
		{
			
		}
	}
	
	public static void openBook(Activity activity, BookRecord targetBook)
	{
		// This method is public and static, so it checks the current screen again for direct
		// callers.
		if(!canShakeOpen(activity))
		{
			return;
		}
		if(targetBook == null)
		{
			return;
		}
		// Comic books open through BookDownloadHelper at the two positions parsed from
		// readPosition. This happens before the file check, so no local file is needed.
		if(BookDownloadHelper.isCartoonBook(targetBook.type) == true)
		{
			int[] loadInfo = BookDownloadHelper.parseReadPosition(targetBook.readPosition);
			BookDownloadHelper.openCartoon(targetBook.bookId, loadInfo[0], loadInfo[1], 
				6);
			return;
		}
		// Every other book needs its file on disk; if the file is missing, nothing happens.
		File bookFile = new File(targetBook.filePath);
		if(!bookFile.exists())
		{
			return;
		}
		BookEntry be = new BookEntry(bookFile);
		Class targetActivity = null;
		// A PDF needs the PDF plugin. Without it, installation is requested and nothing opens.
		// Otherwise the newest plugin version is loaded and the reader class is fetched by name.
		// If that fetch fails, targetActivity stays null and the method returns at the null check.
		if (be.isPdf())
		{
			if(!PluginManager.isInstall("pluginwebdiff_pdf"))
			{
				OfficePluginInstaller.requestPdfPlugin();
				return;
			}
			PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
			try
			{
				targetActivity = IreaderApplication.getInstance()
					.getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}else if(be.isOffice())
		{
			// Office files open through OfficeBookOpener rather than an Intent, and a toast is
			// shown when it reports failure.
			if(!PluginFactory.createPlugin("plugin_office").isInstall(0.0, false))
			{
				OfficePluginInstaller.requestOfficePlugin();
				return;
			}
			if(OfficeBookOpener.open(be.file.getAbsolutePath()) == false)
			{
				APP.showToast(R.string.tip_openbook_fail);
			}
			return;
		}else if(be.isHtmlFormat() || be.isMarkupFormat())
		{
			targetActivity = Activity_BookBrowser_HTML.class;
		}else
		{
			// Any format not matched above goes to the text reader.
			targetActivity = Activity_BookBrowser_TXT.class;
		}
		if(targetActivity == null)
		{
			return;
		}
		Intent openIntent = new Intent(activity, targetActivity);
		// The reader gets the book path in the FilePath extra.
		openIntent.putExtra("FilePath", targetBook.filePath);
		activity.startActivity(openIntent);
	}
}
