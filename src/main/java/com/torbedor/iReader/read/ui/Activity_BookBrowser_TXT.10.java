package com.torbedor.iReader.read.ui;

import app.bookshelf.BookshelfManager;
import app.bookshelf.RatingPrompt;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityApplyBase;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.setting.ui.ActivitySettingDefault;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.torbedor.iReader.ui.window.WindowReadTTSTimeOut;
import com.torbedor.read.R;
import java.util.ArrayList;
import java.util.HashMap;

import app.book.Book;

import dialog.AlertGroupDialog;

import dialog.CustomDialog;

import app.chapter.BatchDownloadManager;

import model.TtsController;

import reader.panel.ReadPanel;

import reader.session.ReadSession;

import reader.tts.TimeoutListener;
import reader.tts.TtsListener;
import reader.tts.TtsListener.VoiceType;

import util.StringUtils;

import app.cloudsync.CloudSyncManager;
import app.cloudsync.CloudUtil;

import app.invite.InviteManager;

import app.bookshelf2.DeleteBookThread;

import app.record.BookRecord;

public class Activity_BookBrowser_TXT extends ActivityApplyBase implements JNIEventCallback, JNIChapterPatchLoadCallback
{
	public Book										bookController;
	public ReadSession								readSession;
	public boolean									isPageTurning;
	public boolean									isLoading;
	public boolean									isAutoScrolling;
	public int										chapterCount;
	public int										mSelectionEnd;
	public boolean									needRefresh;
	public boolean									isExperienceBook;
	public BookHighLight							highLight;
	public boolean									skipExitResult;
	public LayoutCore								layoutCore;
	public ConfigChanger							mConfigChanger;
	public HighLighter								highLighter;
	public int										bookType;
	public TtsController							ttsController;
	public BookView									bookView;
	public ReadPanel								readPanel;
	public ViewHighLight							viewHighLight;
	public FrameLayout								contentLayout;
	public int										lastSelectionEnd				= -1;
	public int										mCheckedItem					= 0;

	private void showTtsWindow(int mode)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("set", String.valueOf(mode));
		BEvent.event("bkmu1302", map);

		// Playback is paused while the window is open; the onClosed listener below resumes it when
		// this same window closes.
		if (ttsController.isInStatus(TTSStatus.Play))
			ttsController.pausePlayer();

		Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
		// A stored mode of 0 means local voices; any other value opens the window on the online
		// list.
		VoiceType type = readConfig.mTTSMode == 0 ? VoiceType.local : VoiceType.online;

		final WindowReadTTS ttsWindow = new WindowReadTTS(getApplicationContext());
		ttsWindow.setListener(new TtsListener() {

			@Override
			public void onVoiceSelected(VoiceType type, String voice)
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("val", voice);
				if (type == VoiceType.local)
				{
					mConfigChanger.setTtsVoiceLocal(voice);
					BEvent.event("bkmu13020101", map);
				}
				else if (type == VoiceType.online)
				{
					mConfigChanger.setTtsVoiceOnline(voice);
					BEvent.event("bkmu13020201", map);
				}
				ttsController.setVoice(voice);
			}

			@Override
			public void onTimeoutRequested()
			{
				WindowReadTTSTimeOut out = new WindowReadTTSTimeOut(Activity_BookBrowser_TXT.this);
				out.setSelectedMinutes(ttsController.getCountdown());
				out.setListener(new TimeoutListener() {

					@Override
					public void onTimeoutSelected(int timeout)
					{
						ttsController.setCountdown(timeout);
						// Change notifications are suppressed only around resumePlayback, so
						// applying a new countdown does not itself count as a user change.
						ttsController.setIgnoringChanges(true);
						ttsController.resumePlayback();
						ttsController.setIgnoringChanges(false);
						ttsWindow.setTTSTimeout(timeout);
					}
				});
				mControl.show(900000002, out);
			}

			@Override
			public void onTimeoutChanged(int timeout)
			{
				ttsController.setCountdown(timeout);
				ttsController.setIgnoringChanges(true);
				ttsController.resumePlayback();
				ttsController.setIgnoringChanges(false);
				ttsWindow.setTTSTimeout(timeout);
			}

			@Override
			public void onSpeedChanged(int speed)
			{
				mConfigChanger.setTtsSpeed(speed);
				ttsController.setSpeed(speed);

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("val", String.valueOf(speed));
				BEvent.event("bkmu13020102", map);
			}

			@Override
			public boolean onVoiceSwitch(VoiceType type, String voice)
			{
				if (type == VoiceType.online)
				{
					// no network available
					if (Device.getNetType() == -1)
					{
						APP.showToast(R.string.tts_tip_cannot_switch_online);
						return false;
					}
				}
				mConfigChanger.setTtsMode(type.ordinal());
				ttsController.setTtsMode(type.ordinal());
				ttsController.setVoice(voice);
				if (type == VoiceType.local)
				{
					mConfigChanger.setTtsVoiceLocal(voice);
				}
				else if (type == VoiceType.online)
				{
					mConfigChanger.setTtsVoiceOnline(voice);
				}

				HashMap<String, String> map = new HashMap<String, String>();
				HashMap<String, String> map2 = new HashMap<String, String>();
				map.put("set", String.valueOf(0));
				map2.put("tg", voice);
				BEvent.event(type == VoiceType.local ? "bkmu130201" : "bkmu130202", map);
				BEvent.event(type == VoiceType.local ? "bkmu13020101" : "bkmu13020201", map2);
				return true;
			}

			@Override
			public void onClose()
			{
				ttsController.stop(BID.Source.menu, true);
				// Playback stops at once, but the close is posted, so the window closes only after
				// this listener call has returned.
				getHandler2().post(new Runnable() {

					@Override
					public void run()
					{
						ttsWindow.close();
					}
				});
			}
		});
		ttsWindow.setListenerWindowStatus(new ListenerWindowStatus() {

			@Override
			public void onOpened(int type)
			{

			}

			@Override
			public void onClosed(int type)
			{
				// Other windows may close through this same listener; only this window's own id
				// resumes playback.
				if (ttsWindow.getId() == type)
				{
					ttsController.resumePlayback();
				}
			}
		});
		ttsWindow.setVoiceConfig(type, readConfig.mTTSVoiceL, readConfig.mTTSVoiceO, readConfig.mTTSSpeed, ttsController.getCountdown(), ttsController.getVoiceNames(), ttsController.getModeNames(), ttsController.getSpeedNames(), ttsController.getLanguageNames());
		mControl.show(900000004, ttsWindow);
	}

	private void toggleScreenDirection()
	{
		if (!bookController.isChapterBased())
		{
			// The current orientation is saved before being replaced with 0, which is
			// SCREEN_ORIENTATION_LANDSCAPE. Chapter-based books keep their orientation and only
			// get a toast.
			mConfigChanger.setScreenDirection(getRequestedOrientation());
			BEvent.event("bkmu11", ConfigMgr.getInstance().getReadConfig().mScreenDirection);
			setRequestedOrientation(0);
		}
		else
		{
			APP.showToast(R.string.tip_read_screendir_limit);
		}
	}

	private void handleMenuClick(int index)
	{
		// Items 3 to 5 share action 1001 and item 12 uses 1002; every other index is ignored here.
		switch (index)
		{
			case 3:
			case 4:
			case 5:
				handleMenuAction(index, 1001);
				break;

			case 12:
				handleMenuAction(index, 1002);
				break;

			default:
				break;
		}
	}

	/**
	 * Returns true when pending chapter downloads exist and the prompt is shown, in which case
	 * exiting is left to the dialog. Without a book item, the activity hash code stands in as the
	 * download key.
	 */
	private boolean showCacheDownloadTip()
	{
		BookItem bookItem = bookController == null ? null : bookController.getBookItem();
		final String y = bookItem == null ? String.valueOf(hashCode()) : bookItem.mFile;
		if (BatchDownloadManager.getInstance().hasPending(y))
		{
			APP.showDialogWithArgAndTitle(getString(R.string.tanks_tip), APP.getString(R.string.chap_download_cache_tip), R.array.chap_cache_download, new ListenerDialogEvent() {
				@Override
				public void onEvent(int which, Object data, Object object, int arg)
				{
					// Choice 2 closes the prompt with no effect. Otherwise data is a Boolean, and
					// only true cancels the downloads and exits.
					if (which == 2)
					{
						return;
					}

					boolean isOK = ((Boolean) data).booleanValue();
					if (isOK)
					{
						BatchDownloadManager.getInstance().cancelDownload(y);
						exitReader();
					}

				}
			}, null);
			return true;
		}
		return false;
	}

	private void showDeleteBookDialog()
	{
		if (bookController == null)
			return;
		// Runs a second later on the application handler and attaches to whichever activity is
		// current then. It does nothing if there is none.
		IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
			@Override
			public void run()
			{
				if (APP.getCurrActivity() == null)
				{
					return;
				}
				final AlertGroupDialog groupDialog = new AlertGroupDialog(APP.getCurrActivity());
				groupDialog.setCancelable(false);
				groupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						if (keyCode == KeyEvent.KEYCODE_BACK)
						{
							if (null != groupDialog && groupDialog.isShowing())
							{
								groupDialog.dismiss();
								return true;
							}
						}
						return false;
					}
				});
				groupDialog.setCanceledOnTouchOutside(false);
				groupDialog.setOutsideTouchListener(new CustomDialog.OutsideTouchListener() {
					@Override
					public void onOutsideTouch()
					{
						if (null != groupDialog && groupDialog.isShowing())
							groupDialog.dismiss();
					}
				});
				groupDialog.setTitle(R.string.dict_dlg_restmind_title);
				// These flags pair with the Cancel and Delete labels below, so obj in the change
				// listener is true only for Delete.
				Boolean[] groupItems = new Boolean[]{false, true};
				TextView v = groupDialog.getConfirmTip();
				if (v != null)
				{
					v.setPadding(0, 0, 0, 0);
				}
				groupDialog.setConfirmTipRes(R.string.bookshelf_no_ireaderbook_delete_content);
				int text_Jhw = APP.getResources().getColor(R.color.color_font_default_title_dialog);
				int text_JN = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
				int blank_dialog = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
				groupDialog.setGroupItems(new String[]{APP.getString(R.string.btn_cancel), APP.getString(R.string.bookshelf_no_ireaderbook_delete)}, groupItems, text_Jhw,
						text_JN, blank_dialog);
				groupDialog.setCompoundChangeListener(new Listener_CompoundChange() {
					@Override
					public void onCompoundChangeListener(View v, CharSequence text, int which, Object obj)
					{

						boolean isClick = (Boolean) obj;
						if (isClick)
						{
							// The book id is read when Delete is tapped, not when the dialog is
							// built.
							long bookId = bookController.getBookItem().mID;
							BookRecord book = DBAdapter.getInstance().queryBookWithHolder(bookId);
							BookshelfManager.getInstance().addBook(book);
							DeleteBookThread thread = new DeleteBookThread(APP.getCurrHandler(), false);
							thread.startDeleting();
						}
						if (null != groupDialog && groupDialog.isShowing())
						{
							groupDialog.dismiss();
						}
					}
				});
				groupDialog.show();
			}
		}, 1000L);
	}

	public void closeNavBarIfIdle()
	{
		// The navigation bar is hidden only while none of these three windows is open; 800000000
		// is the TTS panel (see isTtsPanelShowing).
		if (!mControl.isShowing(900000001) && !mControl.isShowing(900000000) && !mControl.isShowing(800000000))
		{
			SystemBarUtil.closeNavigationBar(this);
		}
	}

	public void resetHighLight()
	{
		highLight = null;
		clearHighlight();
	}

	public void exitReader()
	{
		APP.clearBookStatus();
		// Everything up to finish is inside one try, so any failure while saving or reporting is
		// only logged and the reader still closes.
		try
		{
			HashMap<String, String> bkMap = new HashMap<String, String>();
			// For resource type 1, the resource id is reported as the book and the book id as the
			// chapter. Otherwise the chapter comes from the layout position.
			if (bookController.getBookItem().mResourceType == 1)
			{
				bkMap.put("bid", String.valueOf(bookController.getBookItem().mResourceId));
				bkMap.put("cid", String.valueOf(bookController.getBookItem().mBookID));
			}
			else
			{
				bkMap.put("bid", String.valueOf(bookController.getBookItem().mBookID));
				bkMap.put("cid", String.valueOf(core.getPositionChapIndex(layoutCore.getPosition())));
			}
			BEvent.event("bk01", bkMap);

			if (ExperienceOpenBookManager.getInstance().isExperienceMode())
			{
				ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), bookController.getBookItem(), isExperienceBook);
			}

			isAutoScrolling = false;
			isLoading = false;

			if (bookController != null)
			{
				// The layout mode and a zero scroll offset are written to the book before the
				// layout core is closed.
				bookController.setLayoutMode(mCheckedItem);
				bookController.setScrollOffset(0.0f, 0.0f);
				layoutCore.cancelOpen();
			}

			if (highLighter != null)
				highLighter.recycle();

			if (layoutCore != null)
				layoutCore.close();

			// Result 4 is set only for a normal exit. It is skipped while a page turn is in
			// progress or when skipExitResult is set.
			if (!isPageTurning && !skipExitResult)
			{
				setResult(4);
				isPageTurning = false;
			}

			BookItem book = bookController.getBookItem();
			CloudSyncManager.getInstance().uploadBookData(book.mID, DeviceInfor.brand + DeviceInfor.model);
			BatchDownloadManager.getInstance().cancelDownload(book.mFile);

			// 邀请规则相关
			boolean isInvite = SPHelper.getInstance().getBoolean("AutoShowInvite", false);
			if (!isInvite && bookController != null && bookController.getBookItem() != null && bookController.getBookItem().mBookID <= 0 && SPHelper.getInstance().getBoolean("InviteBackShare", false))
			{
				if (InviteManager.scheduleImportInvite(bookController.getBookItem(), 1000L))
				{
					SPHelper.getInstance().setBoolean("AutoShowInvite", true);
				}
			}
			else if (!isInvite && mCheckedItem == 1 && SPHelper.getInstance().getBoolean("InviteReadShare", false))
			{
				if (InviteManager.scheduleBookInvite(bookController.getBookItem(), 1000L))
				{
					SPHelper.getInstance().setBoolean("AutoShowInvite", true);
				}
			}
			else
			{
				boolean isFirstBackRating = SPHelper.getInstance().getBoolean("RatingFirstBack", true);
				boolean isFinishRating = SPHelper.getInstance().getBoolean("RatingReadFinish", true);
				if (mCheckedItem == 1)
				{
					// ReadFirstFinish holds the first finished book's name, so the finish rating
					// prompt appears only once.
					if (isFinishRating && TextUtils.isEmpty(SPHelper.getInstance().getString("ReadFirstFinish", "")))
					{
						SPHelper.getInstance().setString("ReadFirstFinish", bookController.getBookItem().mName);
						RatingPrompt.showRatingDelayed(1000L, RatingPrompt.RatingSource.READ_FINISH);
					}
				}
				else if (isFirstBackRating && SPHelper.getInstance().getBoolean("ReadFirstOpen", true))
				{
					// The threshold is loaded once from RatingBackCount, default 1, and cached in
					// lastType.
					if ((RatingPrompt.lastType == -1))
					{
						RatingPrompt.lastType = SPHelper.getInstance().getInt("RatingBackCount", 1);
					}

					// The count goes up by one on each exit until it equals the threshold. For
					// example, with a threshold of 3 the prompt shows on the third exit, and
					// ReadFirstOpen then blocks it for good.
					int readFirstCount = SPHelper.getInstance().getInt("ReadFirstCount", 1);
					if (readFirstCount == RatingPrompt.lastType)
					{
						SPHelper.getInstance().setBoolean("ReadFirstOpen", false);
						RatingPrompt.showRatingDelayed(1000L, RatingPrompt.RatingSource.FIRST_BACK);
					}
					else
					{
						SPHelper.getInstance().setInt("ReadFirstCount", readFirstCount + 1);
					}
				}
			}
		}
		catch (Exception e)
		{
			LOG.I("LOG", "===iReader Browser exitReader sava book===");
		}
		super.finish();
		Util.overridePendingTransition(this, 0, R.anim.anim_book_read_out);
	}

	public int getBookType()
	{
		return bookType;
	}

	public boolean hasBookMark()
	{
		// The highlighter is created on first use, so this check works before any highlight
		// exists.
		if (highLighter == null)
			highLighter = new HighLighter(getHandler2());

		return highLighter.currPageIsHasBookMark();
	}

	public TTSStatus getTtsStatus()
	{
		if (ttsController != null)
			return ttsController.getStatus2();
		// With no TTS controller, the status is reported as Uninit.
		return TTSStatus.Uninit;
	}

	public void toggleHighLight()
	{
		// A pending highlight is committed; with no pending highlight, the current page is
		// bookmarked instead.
		if (highLight != null)
		{
			bookController.addHighlight(highLight);

			if (highLight != null) {
				String fileKey = CloudUtil.getBookFileKey(bookController.getBookItem());
				// The cloud change, of type 2 and keyed by file key plus start and end positions,
				// is queued only when the book has a non-empty file key.
				if (!StringUtils.isEmpty(fileKey)) {
					String key = CloudUtil.buildCompositeKey(
						fileKey, highLight.positionS, highLight.positionE);
					ArrayList<String> keys = new ArrayList<>();
					keys.add(key);
					CloudSyncManager.getInstance()
						.queueMarkChange(2, fileKey, keys);
				}
				highLight = null;
			}
		}
		else
		{
			int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
			// The bookmark uses the saved highlight color, default -36352. A negative result means
			// a bookmark already exists here.
			long result = bookController.addBookmark((String) null, color);
			// The feature task is recorded whether or not the bookmark was added.
			TaskMgr.getInstance().addFeatureTask(16);
			if (result < 0L)
				APP.showToast(R.string.add_bookNote_isExist);
			else
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("color", String.valueOf(color));
				map.put("tg", "pan");
				BEvent.event("ps_color", map);
			}
		}
		// Both branches end by clearing the pending highlight and the on-screen selection.
		resetHighLight();
	}

	public boolean isTtsPanelShowing()
	{
		WindowControl mControl = this.mControl;
		return mControl != null && mControl.isShowing(800000000);
	}

	public void openSettings()
	{
		BEvent.event("bkmu12");
		bookView.requestRender();
		// The view is rendered first, and the settings screen opens 300 ms later with request code
		// 17.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run()
			{
				Intent settingIntent = new Intent(Activity_BookBrowser_TXT.this, ActivitySettingDefault.class);
				settingIntent.putExtra("SetType", 1);
				startActivityForResult(settingIntent, 17);
				Util.overridePendingTransition(Activity_BookBrowser_TXT.this, R.anim.push_left_in, R.anim.push_left_out);
			}
		}, 300L);
	}

	public void reopenBook()
	{
		if (bookController != null)
			bookController.openBookAsync();
	}
}
