/*
 * Builds outgoing invites and handles incoming invite links. Outgoing invites take their text from
 * string resources and a deep link made from a small JSON action, and are handed to
 * sendInviteMessage; the scheduled variants first ask the user in a delayed dialog. Incoming
 * intents set intentReceived, and a stored pendingLink is handled in place of the intent data.
 * Otherwise only data starting with the app's oversea scheme is accepted, and only while
 * shareStarted is false. handleDeepLink pulls out the JSON action and opens a book, a web page or
 * the local import screen. The static flags are shared across calls and cleared together by
 * resetFlags; a separate pair of methods times a star prompt through stored preferences.
 */
package app.invite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.SharingInvite;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.local.filelocal.ActivityLocalBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import app.dialog.DialogContext;

import app.cartoon.BookDownloadHelper;

import app.chapter.ChapterLoader;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import util.StringUtil;

public class InviteManager {
	/**
	 * Set by handleOpenIntent and cleared by resetFlags.
	 */
	public static AtomicBoolean intentReceived = new AtomicBoolean(false);
	/**
	 * While true, handleOpenIntent ignores intent data links; resetFlags clears it.
	 */
	public static AtomicBoolean shareStarted = new AtomicBoolean(false);
	/**
	 * When non-null, handleOpenIntent handles this link instead of the intent's data;
	 * handleDeepLink clears it first.
	 */
	public static String pendingLink = null;
	public static void sendInviteMessage(Activity activity, String title, String message, String link, String image, String callText) {
	}
	/**
	 * data must be non-null; an empty or null image is replaced with a default image address
	 * before sending.
	 */
	public static void sendInvite(Activity activity, InviteData data) {
		if (TextUtils.isEmpty(data.getImage())) {
			data.setImage("http://i.imgur.com/JicIZAF.jpg");
		}
		sendInviteMessage(activity, data.getTitle(), data.getMessage(), data.getLink(), data.getImage(), data.getCallText());
	}
	/**
	 * Clears both flags, so the next incoming link is accepted again.
	 */
	public static void resetFlags(DialogContext dialogContext, Activity activity) {
		intentReceived.set(false);
		shareStarted.set(false);
	}
	/**
	 * Returns false only for a null item; otherwise it posts the dialog after delayMs and returns
	 * true at once. The show event is logged when scheduling, not when the dialog appears, and the
	 * share runs only when the listener receives Boolean true.
	 */
	public static boolean scheduleBookInvite(final BookItem item, long delayMs) {
		if (item == null) {
			return false;
		}
		IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String msg = APP.getString(R.string.invite_auto_show_msg);
				SimpleMsgDialogUtil.showMsgSelectDialog(APP.getCurrActivity(), APP.getString(R.string.read_share), msg,
						new Listener_CompoundChange() {
							@Override
							public void onCompoundChangeListener(View v, CharSequence id, int position, Object obj) {
								if (obj instanceof Boolean && ((Boolean) obj).booleanValue()) {
									shareBook(item);
									BEvent.gaEvent("mail_share_dialog", "dialog_finish_ok", null, null);
								}
							}
						});
			}
		}, delayMs);
		BEvent.gaEvent("mail_share_dialog", "dialog_finish_show", null, null);
		return true;
	}
	/**
	 * Same pattern as scheduleBookInvite, with the local-book message; confirming leads to
	 * showImportInvite.
	 */
	public static boolean scheduleImportInvite(final BookItem item, long delayMs) {
		if (item == null) {
			return false;
		}
		IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				String msg = APP.getString(R.string.invite_auto_show_local_msg);
				SimpleMsgDialogUtil.showMsgSelectDialog(APP.getCurrActivity(), APP.getString(R.string.read_share), msg,
						new Listener_CompoundChange() {
							@Override
							public void onCompoundChangeListener(View v, CharSequence id, int position, Object obj) {
								if (obj instanceof Boolean && ((Boolean) obj).booleanValue()) {
									showImportInvite();
									BEvent.gaEvent("mail_share_dialog", "dialog_back_ok", null, null);
								}
							}
						});
			}
		}, delayMs);
		BEvent.gaEvent("mail_share_dialog", "dialog_back_show", null, null);
		return true;
	}
	/**
	 * The flag is set before anything can fail, and a pending link wins over the intent's own
	 * data; exceptions from handleDeepLink are caught and printed.
	 */
	public static void handleOpenIntent(Intent intent) {
		try {
			intentReceived.set(true);
			if (pendingLink != null) {
				handleDeepLink(pendingLink);
				return;
			}
			Uri targetUrl = intent.getData();
			if (targetUrl == null) {
				return;
			}
			String data = targetUrl.toString();
			if (data != null && data.startsWith("bookapp://oversea") && !shareStarted.get()) {
				handleDeepLink(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void shareBook(BookItem item) {
		buildBookInvite(item);
	}
	public static void showAppInvite() {
		SimpleMsgDialogUtil.showMsgSelectDialog(APP.getCurrActivity(), APP.getString(R.string.invite_app_dialog_title), APP.getString(R.string.invite_app_dialog_msg),
				new Listener_CompoundChange() {
					@Override
					public void onCompoundChangeListener(View v, CharSequence id, int position, Object obj) {
						if (obj instanceof Boolean && ((Boolean) obj).booleanValue()) {
							sendInviteMessage(APP.getCurrActivity(), APP.getString(R.string.invite_app_title), APP.getString(R.string.invite_app_message), null, null,
									APP.getString(R.string.invite_app_calltext));
						}
					}
				});
	}
	/**
	 * For book id 42 the link payload is {"Action":"bdetail","bid":42}; the message template
	 * receives the book name formatted by StringUtil, and any exception is printed instead of
	 * thrown.
	 */
	public static void buildBookInvite(BookItem item) {
		InviteData data;
		try {
			data = new InviteData();
			String link = SharingInvite.getDeepLink("{\"Action\":\"" + "bdetail" + "\",\"bid\":" + item.mBookID + "}");
			data.setTitle(APP.getString(R.string.invite_book_title));
			data.setMessage(String.format(APP.getString(R.string.invite_book_message), new Object[] { StringUtil.formatBookName(item.mName) }));
			data.setLink(link);
			data.setCallText(APP.getString(R.string.invite_book_calltext));
			sendInvite(APP.getCurrActivity(), data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static final String ACTION_BOOK_DETAIL = "bdetail";
	public static final String ACTION_WEB = "web";
	public static final String ACTION_OPEN_IMPORT = "openImport";

	public static void handleDeepLink(String deepLink) throws Exception {
		// Cleared first, so a stored link is not replayed on the next intent.
		pendingLink = null;
		// the JSON payload sits between "param=" and "&endkey"
		int startIndex = deepLink.indexOf("param=");
		int endIndex = deepLink.indexOf("&endkey");
		// startIndex must be above 0, so "param=" cannot open the string; in
		// "a?param={\"Action\":\"web\"}&endkey" startIndex is 2 and the JSON runs from index 8,
		// past the six characters of "param=", up to "&endkey".
		if (startIndex > 0 && endIndex > startIndex) {
			String param = deepLink.substring(startIndex + 6, endIndex);
			JSONObject params = new JSONObject(param);
			String action = params.optString("Action");
			if (ACTION_BOOK_DETAIL.equals(action)) {
				int bookId = params.optInt("bid");
				// Only positive ids act. With no shelf record the online detail page opens for
				// that id; with a record, a cartoon opens at its default position, or an existing
				// file gets a chapter message with index -1. The read toast shows even when the
				// file is missing.
				if (bookId > 0) {
					String bookUrl;
					BookItem item = DBAdapter.getInstance().queryBookID(bookId);
					if (item == null) {
						bookUrl = "https://abs.books.example/store/u/p/book.php?pk=CLIENT_BOOK_DETAIL&key=17B" + bookId;
						Online.startOnlineActivity(bookUrl, -1, "", true);
						APP.showToast(R.string.invite_into_book_detail);
					} else {
						if (BookDownloadHelper.isCartoonBook(item)) {
							BookDownloadHelper.openCartoon(item.mBookID, -1, -1);
						} else if (FILE.isExist(item.mFile)) {
							ChapterLoader.sendChapterMessage(item.mFile, -1, true);
						}
						APP.showToast(R.string.invite_into_book_read);
					}
				}
			} else if (ACTION_WEB.equals(action)) {
				String url = params.optString("url");
				// The URL opens only when its host passes isTrustedWebUrl, but the web toast is
				// shown either way.
				if (!TextUtils.isEmpty(url) && isTrustedWebUrl(url)) {
					Online.startOnlineActivity(url, -1, "", true);
				}
				APP.showToast(R.string.invite_into_web);
			} else if (ACTION_OPEN_IMPORT.equals(action)) {
				// A current activity is needed to launch the local book screen and its transition.
				if (APP.getCurrActivity() == null) {
					return;
				}
				Intent openIntent = new Intent(APP.getCurrActivity(), ActivityLocalBook.class);
				APP.getCurrActivity().startActivity(openIntent);
				Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
				APP.showToast(R.string.invite_into_import);
			}
		}
	}
	private static boolean isTrustedWebUrl(String url) {
		// Accepts URLs that URL.isOwnHost accepts or whose parsed host equals the fixed store
		// host, ignoring case.
		return URL.isOwnHost(url) || "abs.books.example".equalsIgnoreCase(Uri.parse(url).getHost());
	}
	public static boolean isStarPromptDue() {
		// With no stored time the default -1 makes the elapsed time huge, so the prompt is due.
		long lastShown = SPHelper.getInstance().getLong("last_show_star_time", -1L);
		long elapsedSeconds = (System.currentTimeMillis() - lastShown) / 1000L;
		// due once a full day has passed
		return elapsedSeconds >= 86400L;
	}
	public static void markStarPromptShown() {
		SPHelper.getInstance().setLong("last_show_star_time", System.currentTimeMillis());
	}
	public static void showImportInvite() {
		// The openImport action in this link is what handleDeepLink maps to the local import
		// screen.
		String deepLink = SharingInvite.getDeepLink("{\"Action\":\"" + "openImport" + "\"}");
		sendInviteMessage(APP.getCurrActivity(), APP.getString(R.string.invite_import_title), APP.getString(R.string.invite_import_msg), deepLink, null,
				APP.getString(R.string.invite_app_calltext));
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
