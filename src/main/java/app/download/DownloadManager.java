/*
 * Routes a request to read or fetch a book by its type: cartoon books (type 2) are opened or
 * queued without any request, and a book file already on disk is reopened or handed to the chapter
 * loader. Otherwise a signed POST to the trial download endpoint asks the server for download
 * data. An anonymous listener parses the JSON reply and starts a single-chapter task, a batch
 * chapter download or a whole-book task, depending on bookType and whether batch_url is present.
 * downloadBook aims to open the book, tryDownloadBook queues downloads and reports through app
 * messages, and toggleDownload pauses or resumes an existing task; all are reached through the
 * shared instance from getInstance.
 */
package app.download;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.http.HttpRequestBase;

import app.cartoon.BookDownloadHelper;

import app.net.HttpRequester;

import app.store2.PageTrackHelper;

import app.reader.ui.ReaderViewKeys;

import app.bookshelf2.InternalBookManager;

import app.chapter.ChapterLoader;

import app.chapter.ChapterBuyManager;

import app.backup2.DownloadInfo;

import fee.FeeWindowManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownloadManager {
	/**
	 * These values match the literal bookType checks below: 0 takes the .ebk3 branch, 1 the .epub
	 * branch and 2 the cartoon branch.
	 */
	public static final int TYPE_EBK3 = 0;
	public static final int TYPE_EPUB = 1;
	public static final int TYPE_READ = 2;
	public static final int DEFAULT_CHAPTER_COUNT = 10;
	public static final int MAX_CHAPTER_COUNT = 20;
	/**
	 * The instance is built when InstanceHolder is first touched, and the JVM's class
	 * initialization makes that happen once.
	 */
	public static DownloadManager getInstance() {
		return InstanceHolder.instance;
	}
	public boolean canDownload() {
		return FeeWindowManager.dismissAll();
	}
	public void openBook(Activity activity, int bookId, String bookName, String bookPath, int bookType, String pdfName, int chapId) {
		openBookWithTrack(activity, bookId, bookName, bookPath, bookType, pdfName, chapId, null);
	}
	/**
	 * The fee window's source is tagged as reading when the caller is the TXT reader activity and
	 * as book detail for any other activity; track may be null, as openBook passes.
	 */
	public void openBookWithTrack(Activity activity, int bookId, String bookName, String bookPath, int bookType, String pdfName, int chapId, String track) {
		if (activity instanceof Activity_BookBrowser_TXT) {
			FeeWindowManager.setCurrentSource("&from=reading");
		} else {
			FeeWindowManager.setCurrentSource("&from=bookdetail");
		}
		FeeWindowManager.showFeeWindow(activity, bookName, bookType, bookId, bookPath, pdfName, chapId, track);
	}
	/**
	 * Passes a null track, so no track parameter is appended to the URL or signed.
	 */
	public void downloadBookSimple(String bookId, String fileName, int bookType, int chapterId) {
		downloadBook(bookId, fileName, bookType, chapterId, null);
	}
	/**
	 * bookId must parse as an int; otherwise parseInt throws NumberFormatException before any file
	 * check or request is made.
	 */
	public void downloadBook(String bookId, String fileName, int bookType, int chapterId, String track) {
		String bookPath;
		// Any type other than 0 gets .epub; for fileName "abc", type 0 gives booksDir + "abc.ebk3"
		// and types 1 and 2 give "abc.epub".
		String filePath = PATH.getBooksDir() + fileName + (bookType == 0 ? ".ebk3" : ".epub");
		if (bookType == 2) {
			APP.hideProgressDialog();
			BookItem item = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
			if (item != null) {
				// A shelf record resumes at its stored position: element 0 of the parsed read
				// position is the chapter, element 1 the second open argument.
				int[] chapterTurnPos = BookDownloadHelper.parseReadPosition(item.mReadPosition);
				BookDownloadHelper.openCartoonWithTrack(Integer.parseInt(bookId), chapterTurnPos[0], chapterTurnPos[1], track);
				return;
			} else if (FILE.isExist(PATH.getEpubPath(String.valueOf(Integer.parseInt(bookId)), String.valueOf(chapterId)))) {
				BookDownloadHelper.openCartoonWithTrack(Integer.parseInt(bookId), chapterId, 1, track);
				return;
			} else {
				// Neither a record nor a local chapter: the net alert is marked checked before
				// opening, so opening goes ahead through the network path.
				CartoonHelper.setNetAlertChecked(true);
				BookDownloadHelper.openCartoonWithTrack(Integer.parseInt(bookId), chapterId, 1, track);
				return;
			}
		}
		// A book file with a temp companion counts as incomplete; with a network (net type not -1)
		// it and its cache are deleted so it is fetched again, while offline the partial file is
		// kept.
		if (FILE.isExist(filePath) && FILE.isExist(PATH.toTempPath(filePath))) {
			if (Device.getNetType() != -1) {
				FILE.delete(PATH.getBookCachePath(filePath));
				FILE.delete(filePath);
			}
		}
		// The shelf record's path wins over the computed path, so a book stored under another name
		// is still found.
		BookItem item2 = DBAdapter.getInstance().queryBookID(Integer.valueOf(bookId));
		if (item2 != null) {
			bookPath = item2.mFile;
		} else {
			bookPath = filePath;
		}
		if (FILE.isExist(bookPath)) {
			if (!APP.isNewBook(bookPath)) {
				APP.hideProgressDialog();
				return;
			} else {
				APP.setBookStatus(bookPath, 3);
				// Turns the one-based chapterId into a zero-based index: 5 gives index 4 with
				// dealWithSystem false, while 0 or 1 gives index 0 with true.
				int chapterIndex = chapterId > 0 ? chapterId - 1 : 0;
				boolean dealWithSystem = chapterId <= 1;
				ChapterLoader.sendChapterMessage(bookPath, chapterIndex, dealWithSystem);
				APP.hideProgressDialog();
				return;
			}
		}
		// Status 0 only hides the dialog and status 5 parses the reply; every other status returns
		// without action.
		HttpRequester httpRequester = new HttpRequester(new OnHttpEventListener() {
			@Override
			public void onHttpEvent(HttpRequestBase sender, int statusCode, Object data) {
				switch (statusCode) {
				case 0:
					APP.hideProgressDialog();
					return;
				case 5:
					APP.hideProgressDialog();
					if (data == null) {
						return;
					}
					String jsonData = (String) data;
					try {
						int returnCode;
						JSONObject jsonObject = new JSONObject(jsonData);
						returnCode = jsonObject.optInt("code");
						if (returnCode == 100011) {
							IreaderApplication.getInstance().getHandler().post(new Runnable() {
								@Override
								public void run() {
									APP.showToast(R.string.copyright_limit);
								}
							});
							return;
						}
						JSONObject body = jsonObject.optJSONObject("body");
						if (body != null) {
							// All fields are read with opt methods, so missing keys give false, 0
							// or an empty string instead of throwing.
							boolean getDRMAuth = body.optBoolean("is_need_drm");
							int bookVersion = body.optInt("drm_version");
							int fileSize = body.optInt("file_size");
							String key = body.optString("url");
							String batch_url = body.optString("batch_url");
							String fullFilePath;
							if (bookType == 0) {
								// Without batch_url only the requested chapter is fetched; if the
								// loader already has a task for that chapter path the user is
								// told, otherwise a progress view appears and the task starts with
								// the reply's url.
								if (TextUtils.isEmpty(batch_url)) {
									fullFilePath = PATH.getChapter2Path(Integer.parseInt(bookId), chapterId);
									if (ChapterLoader.getInstance().hasTask(fullFilePath)) {
										APP.showToast(R.string.book_download_complete_tip);
										return;
									} else {
										ChapterLoader.showDownloadProgress(APP.getAppContext().getResources().getString(R.string.opening_tip), fullFilePath);
										ChapterLoader.getInstance().startDownloadTask(Integer.parseInt(bookId), chapterId, bookPath, null, key);
										return;
									}
								}
								int start_chapter_id = body.optInt("start_chapter_id");
								int end_chapter_id = body.optInt("end_chapter_id");
								// Before a batch download a partial book file is removed under the
								// same rule as above, and only when a network is present.
								if (!TextUtils.isEmpty(bookPath) && FILE.isExist(PATH.toTempPath(bookPath)) && Device.getNetType() != -1) {
									FILE.delete(PATH.getBookCachePath(bookPath));
									FILE.delete(bookPath);
								}
								// The batch URL gets a source parameter for this book before
								// ChapterBuyManager downloads chapters start_chapter_id to
								// end_chapter_id into bookPath.
								String appendSrcParam = InternalBookManager.getInstance().appendSrcParam(batch_url, Integer.parseInt(bookId));
								if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
									APP.showToast(APP.getResources().getString(R.string.pack_accept_success));
								} else {
									APP.showProgressDialog(APP.getString(R.string.opening_tip));
								}
								ChapterBuyManager.getInstance().startDownload(Integer.parseInt(bookId), "", start_chapter_id, end_chapter_id, "", appendSrcParam, bookPath);
								return;
							} else if (bookType == 1) {
								// The DRM flag and version reach the book task through this ext
								// map.
								HashMap<String, Object> ext = new HashMap();
								ext.put("getDRMAuth", Boolean.valueOf(getDRMAuth));
								ext.put("bookVersion", Integer.valueOf(bookVersion));
								// An existing task for the same path is removed first, so
								// addBookTaskSync starts it fresh.
								if (app.chapter.DownloadManager.getInstance().hasTask(bookPath)) {
									app.chapter.DownloadManager.getInstance().removeTask(bookPath);
								}
								app.chapter.DownloadManager.getInstance().addBookTaskSync(Integer.parseInt(bookId), bookPath, fileSize, null, key, ext);
								return;
							} else {
								return;
							}
						}
						return;
					} catch (Exception e) {
						return;
					}
				default:
					return;
				}
			}
		});
		String PREPARE_DOWNLOAD_URL = "https://api.books.example/download/trial";
		String timestamp = String.valueOf(System.currentTimeMillis());
		Map<String, String> params = new HashMap();
		params.put("book_id", bookId);
		params.put("timestamp", timestamp);
		// When track is set, it is URL-encoded onto the address and also added raw to params, so
		// it is covered by the signature.
		if (!TextUtils.isEmpty(track)) {
			PREPARE_DOWNLOAD_URL = PageTrackHelper.appendTrackParam("https://api.books.example/download/trial", URLEncoder.encode(track));
			params.put("track", track);
		}
		// the request is signed over the sorted parameters
		String line = Util.getSortedParamStr(params);
		String sign = Security.hash(line);
		Map<String, String> header = new HashMap();
		// The timestamp header and the timestamp parameter share one string, so the signed value
		// and the header always agree.
		header.put("X-ZY-Sign", sign);
		header.put("X-ZY-Client", URL.buildCommonParams());
		header.put("X-ZY-Timestamp", timestamp);
		httpRequester.postWithHeadersAndParams(PREPARE_DOWNLOAD_URL, params, header);
		// The dialog is shown after the request is issued; the listener hides it on status 0 or 5.
		APP.showProgressDialog(APP.getString(R.string.dealing_tip));
	}
	/**
	 * Looks up the task by the computed books-dir path, not by any shelf record path. It returns
	 * false when there is no task or the status is 4; status 1 pauses and sends message 226, any
	 * other status starts and sends 225, and then true is returned.
	 */
	public boolean toggleDownload(String bookName, int bookType) {
		String filePath = PATH.getBooksDir() + bookName + (bookType == 0 ? ".ebk3" : ".epub");
		DownloadInfo downloadInfo = app.chapter.DownloadManager.getInstance().getDownloadInfo(filePath);
		if (downloadInfo == null) {
			return false;
		}
		if (downloadInfo.status == 4) {
			return false;
		}
		Message msg = Message.obtain();
		if (downloadInfo.status == 1) {
			app.chapter.DownloadManager.getInstance().pauseTask(filePath);
			APP.showToast(R.string.book_detail_download_pause);
			msg.what = 226;
			APP.sendMessage(msg);
		} else {
			app.chapter.DownloadManager.getInstance().startTask(filePath);
			APP.showToast(R.string.book_detail_download_start);
			msg.what = 225;
			APP.sendMessage(msg);
		}
		return true;
	}
	/**
	 * Returns true when the book was handled locally or queued at once. It returns false when a
	 * server request was sent; the outcome then arrives as message 222 (queued) or 223 (reply
	 * failed to parse), each carrying bookId.
	 */
	public boolean tryDownloadBook(String bookId, String fileName, int bookType, int chapterId, String track) {
		String bookPath;
		String filePath = PATH.getBooksDir() + fileName + (bookType == 0 ? ".ebk3" : ".epub");
		if (bookType == 2) {
			BookItem item = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
			if (item != null) {
				BookDownloadHelper.parseReadPosition(item.mReadPosition);
				return true;
			} else if (FILE.isExist(PATH.getEpubPath(String.valueOf(Integer.parseInt(bookId)), String.valueOf(chapterId)))) {
				return true;
			} else {
				CartoonHelper.setNetAlertChecked(true);
				// Neither a record nor a local chapter: the cartoon chapter is queued for download
				// rather than opened.
				BookDownloadHelper.addCartoonDownload(String.valueOf(Integer.parseInt(bookId)), chapterId, 1, fileName, "");
				Message msg = Message.obtain();
				msg.what = 222;
				msg.obj = bookId;
				APP.sendMessage(msg);
				return true;
			}
		}
		// A partial book file follows the same delete-when-online rule as in downloadBook.
		if (FILE.isExist(filePath) && FILE.isExist(PATH.toTempPath(filePath))) {
			if (Device.getNetType() != -1) {
				FILE.delete(PATH.getBookCachePath(filePath));
				FILE.delete(filePath);
			}
		}
		BookItem item2 = DBAdapter.getInstance().queryBookID(Integer.valueOf(bookId));
		if (item2 != null) {
			bookPath = item2.mFile;
		} else {
			bookPath = filePath;
		}
		if (FILE.isExist(bookPath)) {
			if (!APP.isNewBook(bookPath)) {
				return true;
			} else {
				APP.setBookStatus(bookPath, 3);
				// Unlike downloadBook, a new book always opens at index 0 whatever chapterId is.
				ChapterLoader.sendChapterMessage(bookPath, 0, true);
				return true;
			}
		}
		HttpRequester httpRequester = new HttpRequester(new OnHttpEventListener() {
			@Override
			public void onHttpEvent(HttpRequestBase sender, int statusCode, Object data) {
				switch (statusCode) {
				case 0:
					APP.hideProgressDialog();
					return;
				case 5:
					APP.hideProgressDialog();
					if (data == null) {
						return;
					}
					String jsonData = (String) data;
					try {
						int returnCode;
						JSONObject jsonObject = new JSONObject(jsonData);
						returnCode = jsonObject.optInt("code");
						if (returnCode == 100011) {
							// The toast is shown straight from the callback here, while
							// downloadBook posts it to the application handler.
							APP.showToast(R.string.copyright_limit);
							return;
						}
						JSONObject body = jsonObject.optJSONObject("body");
						if (body != null) {
							boolean getDRMAuth = body.optBoolean("is_need_drm");
							int bookVersion = body.optInt("drm_version");
							int fileSize = body.optInt("file_size");
							String key = body.optString("url");
							body.optString("batch_url");
							String fullFilePath;
							// Type 0 always queues a single-chapter pack download here; batch_url
							// plays no part.
							if (bookType == 0) {
								fullFilePath = PATH.getChapter2Path(Integer.parseInt(bookId), chapterId);
								if (ChapterLoader.getInstance().hasTask(fullFilePath)) {
									APP.showToast(R.string.book_download_complete_tip);
									return;
								} else {
									fullFilePath = PATH.getChapter2Path(Integer.parseInt(bookId), chapterId);
									app.chapter.DownloadManager.getInstance().addPackDownload(Integer.parseInt(bookId), fullFilePath, bookPath, "", key);
									Message msg = Message.obtain();
									msg.what = 222;
									msg.obj = bookId;
									APP.sendMessage(msg);
									return;
								}
							} else if (bookType != 1) {
								return;
							} else {
								HashMap<String, Object> ext = new HashMap();
								ext.put("getDRMAuth", Boolean.valueOf(getDRMAuth));
								ext.put("bookVersion", Integer.valueOf(bookVersion));
								// Unlike downloadBook, an existing task is kept; the user is told
								// it is already downloading and the toast text is logged.
								if (app.chapter.DownloadManager.getInstance().hasTask(bookPath)) {
									APP.showToast(R.string.downloadeding);
									ReaderViewKeys.logDebug("toast2Log", fileName + " " + APP.getString(R.string.downloadeding));
									return;
								}
								app.chapter.DownloadManager.getInstance().addBookTask(Integer.parseInt(bookId), bookPath, fileSize, null, key, ext);
								Message msg2 = Message.obtain();
								msg2.what = 222;
								msg2.obj = bookId;
								APP.sendMessage(msg2);
								return;
							}
						}
						return;
					} catch (Exception e) {
						// A reply that fails to parse is reported to the app as message 223 with
						// the book id.
						Message msg = Message.obtain();
						msg.what = 223;
						msg.obj = bookId;
						APP.sendMessage(msg);
						return;
					}
				default:
					return;
				}
			}
		});
		String PREPARE_DOWNLOAD_URL = "https://api.books.example/download/trial";
		String timestamp = String.valueOf(System.currentTimeMillis());
		Map<String, String> params = new HashMap();
		params.put("book_id", bookId);
		params.put("timestamp", timestamp);
		if (!TextUtils.isEmpty(track)) {
			PREPARE_DOWNLOAD_URL = PageTrackHelper.appendTrackParam("https://api.books.example/download/trial", URLEncoder.encode(track));
			params.put("track", track);
		}
		// the request is signed over the sorted parameters
		String line = Util.getSortedParamStr(params);
		String sign = Security.hash(line);
		Map<String, String> header = new HashMap();
		header.put("X-ZY-Sign", sign);
		header.put("X-ZY-Client", URL.buildCommonParams());
		header.put("X-ZY-Timestamp", timestamp);
		httpRequester.postWithHeadersAndParams(PREPARE_DOWNLOAD_URL, params, header);
		APP.showProgressDialog(APP.getString(R.string.dealing_tip));
		// False tells the caller the outcome will come later through the listener's messages.
		return false;
	}
	public static class InstanceHolder {
		public static DownloadManager instance = new DownloadManager();
	}
}
