/*
 * Shows a book's chapters in a grid for batch download and places the order for the ones the user
 * picks. The selected chapter ids live in CartoonEditHelper under the "Cartoon_Chapter_Edit" key,
 * not in this class. Each tap on a cell toggles an id there, then recomputes the total size and
 * the start button. The start click turns the selected chapters that are not yet cached into a
 * comma-separated id list. It sends that list as a batch order once storage space and network use
 * are confirmed. Chapter-list loading, load errors, retries and per-chapter download progress are
 * shown in the same content view.
 */
package cartoon.download;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cartoon.BookDownloadHelper;
import app.cartoon.BookLoader;
import app.cartoon.ChapterItem2;
import app.cartoon.DownloadListener;
import app.cartoon2.CartoonTaskManager;
import app.cartoon2.ChapterUpdate;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.view.CartoonDownloadView;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

public class CartoonDownloadPanel2 extends BaseDownloadPanel {

	public Context context;
	public View contentView;
	public String bookId;
	public LinearLayout startLayout;
	public TextView startButton;
	public GridView gridView;
	public ChapterAdapter2 adapter;
	/**
	 * Sum of fileSize over the selected chapters, rebuilt by updateStartButton and read by
	 * checkStorageSpace, so it reflects the selection as of the last updateStartButton call.
	 */
	public long totalDownloadSize;
	/**
	 * Its selected ids are the ones refreshPending excludes from pendingChapterIds.
	 */
	public CartoonDownloadPanel downloadRecords;
	public List<ChapterItem2> chapters;
	public int itemSpacing;
	public TextView startSizeText;
	public DownloadListener downloadListener;
	/**
	 * Ids of loaded chapters whose id is absent from downloadRecords' selected ids; refreshPending
	 * rebuilds it from scratch.
	 */
	public ArrayList<Integer> pendingChapterIds;

	public View.OnClickListener onStartClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A null selection counts as empty, so the loop below does nothing and an empty id
			// list is passed on.
			ArrayList<Integer> selected = CartoonEditHelper.getSelected("Cartoon_Chapter_Edit");
			int count = selected == null ? 0 : selected.size();
			if (v == startLayout) {
				StringBuilder chapters = new StringBuilder();
				for (int i = 0; i < count; i++) {
					Integer chapterId = selected.get(i);
					// A chapter is ordered only if the task manager holds no pages for it and its
					// epub file is absent; for example, selecting 3, 4 and 5 with chapter 4
					// already on disk yields "3,5".
					if (!CartoonTaskManager.getInstance().hasPage(bookId, chapterId)
							&& !FILE.isExist(PATH.getEpubPath(bookId, String.valueOf(chapterId)))) {
						chapters.append(chapterId);
						chapters.append(",");
					}
				}
				// Drops the trailing comma left by the loop; with nothing to order the string
				// stays empty.
				int length = chapters.length();
				if (length > 0) {
					chapters.deleteCharAt(length - 1);
				}
				confirmAndDownload(chapters.toString());
			}
			// These refreshes run for every click on this listener, whether or not the order was
			// placed.
			updateStartButton();
			refreshDownloadStates();
		}
	};

	/**
	 * init must run after bookId and the records panel are set, since the first refreshPending
	 * reads downloadRecords.
	 */
	public CartoonDownloadPanel2(Context context, String bookId, CartoonDownloadPanel records) {
		this.context = context;
		this.bookId = bookId;
		downloadRecords = records;
		init();
	}

	private void init() {
		// 15 dp converted to pixels, used for both the horizontal and vertical grid gaps.
		itemSpacing = Util.dipToPixel2(context, 15);
		chapters = new ArrayList<ChapterItem2>();
		pendingChapterIds = new ArrayList<Integer>();
		contentView = View.inflate(context, R.layout.cartoon_download_layout, null);
		initViews();
	}

	/**
	 * Nested scan over chapters × selected ids; with chapters 1–5 and records selecting 2 and 4,
	 * pendingChapterIds becomes [1, 3, 5].
	 */
	private void refreshPending() {
		pendingChapterIds.clear();
		ArrayList<Integer> selected = downloadRecords.getSelectedIds();
		int selectedCount = selected == null ? 0 : selected.size();
		List<ChapterItem2> chapters2 = this.chapters;
		int n = chapters2 == null ? 0 : chapters2.size();
		for (int i = 0; i < n; i++) {
			ChapterItem2 item = this.chapters.get(i);
			boolean canDownload = true;
			for (int j = 0; j < selectedCount; j++) {
				if (item.chapterId == selected.get(j)) {
					canDownload = false;
					break;
				}
			}
			if (canDownload) {
				pendingChapterIds.add(item.chapterId);
			}
		}
	}

	private void initViews() {
		gridView = (GridView) contentView.findViewById(R.id.cartoon_download_gv);
		startButton = (TextView) contentView.findViewById(R.id.cartoon_download_start);
		startSizeText = (TextView) contentView.findViewById(R.id.cartoon_download_start_size);
		startLayout = (LinearLayout) contentView.findViewById(R.id.cartoon_download_start_layout);
		startLayout.setOnClickListener(onStartClickListener);
		// Stays disabled until updateStartButton finds at least one selected chapter.
		startLayout.setEnabled(false);
		gridView.setNumColumns(BookDownloadHelper.getColumnCount(context));
		gridView.setHorizontalSpacing(itemSpacing);
		gridView.setVerticalSpacing(itemSpacing);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChapterItem2 item = adapter.getItem(position);
				toggleChapter(item);
			}
		});
		adapter = new ChapterAdapter2(context);
		adapter.setEditMode(true);
		adapter.setShowDownloaded(false);
		gridView.setAdapter(adapter);
		// Starts with an empty list so the adapter, chapters and pendingChapterIds are set and any
		// earlier selection is cleared before the real list arrives.
		onChaptersLoaded(new ArrayList<ChapterItem2>(), null);
		updateStartButton();
	}

	/**
	 * Returns false and shows an OK dialog when the selected total exceeds the free bytes reported
	 * by SDCARD; confirmAndDownload stops there.
	 */
	private boolean checkStorageSpace() {
		long availableBlocks = SDCARD.getAvailableBytes();
		if (totalDownloadSize > availableBlocks) {
			String title = context.getString(R.string.tanks_tip);
			String message = context.getString(R.string.storage_not_min_freeSpcae);
			APP.showDialog_OK(title, message, null, true);
			return false;
		}
		return true;
	}

	@Override
	public void refreshDownloadStates() {
		// Only views currently attached to the grid are updated; each relies on the adapter having
		// stored its ChapterItem2 under tag_key.
		int childCount = gridView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = gridView.getChildAt(i);
			if (childView instanceof CartoonDownloadView) {
				CartoonDownloadView view = (CartoonDownloadView) childView;
				ChapterItem2 item = (ChapterItem2) view.getTag(R.id.tag_key);
				adapter.updateItemView(view, item, null);
			}
		}
	}

	@Override
	public void refreshAll() {
		// Pending ids are rebuilt first so the cell and button refreshes see the current records
		// selection.
		refreshPending();
		refreshDownloadStates();
		updateStartButton();
	}

	@Override
	public void showLoading() {
		List<ChapterItem2> chapters2 = this.chapters;
		// The loading overlay appears only while no chapters are listed, so a reload does not hide
		// an already shown grid.
		if (chapters2 == null || chapters2.size() < 1) {
			contentView.findViewById(R.id.layout_loading_anim).setVisibility(View.VISIBLE);
			TextView txt = (TextView) contentView.findViewById(R.id.loading_anim_txt);
			ImageView image = (ImageView) contentView.findViewById(R.id.loading_anim_image);
			View progressBar = contentView.findViewById(R.id.loading_progress);
			txt.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showLoadError() {
		List<ChapterItem2> chapters2 = this.chapters;
		if (chapters2 == null || chapters2.size() < 1) {
			ImageView loadingImg = (ImageView) contentView.findViewById(R.id.loading_anim_image);
			TextView txt = (TextView) contentView.findViewById(R.id.loading_anim_txt);
			contentView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
			loadingImg.setVisibility(View.VISIBLE);
			loadingImg.setImageResource(R.drawable.cartoon_chapter_error_prompt);
			String textString = APP.getString(R.string.cartoon_chapter_load_error);
			SpannableStringBuilder ssb = new SpannableStringBuilder(textString);
			// Colours the text after the first comma; if the string has no comma, indexOf returns
			// -1 and the whole text is coloured from index 0.
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#e8554d")), textString.indexOf(',') + 1, textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txt.setText(ssb);
			txt.setVisibility(View.VISIBLE);
			// Tapping the error text reruns the chapter-list request through retryLoad.
			txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					retryLoad();
				}
			});
			contentView.findViewById(R.id.layout_loading_anim).setVisibility(View.VISIBLE);
		}
	}

	public int getChapterCount() {
		return chapters == null ? 0 : chapters.size();
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * Does nothing until setDownloadListener has been called; an empty bookId shows a
	 * network-error toast instead of loading. Results go to downloadListener, not back to this
	 * panel directly.
	 */
	public void retryLoad() {
		if (downloadListener == null) {
			return;
		}
		if (TextUtils.isEmpty(bookId)) {
			APP.showToast(R.string.online_net_error_tip);
			return;
		}
		showLoading();
		BookLoader bookLoader = new BookLoader(new BookLoader.ChapterListRequest(true, false, bookId));
		bookLoader.setListener(downloadListener);
		bookLoader.start();
	}

	@Override
	public void updateStartButton() {
		// Sizes are summed by matching each selected id against every adapter item; ids with no
		// matching item add nothing but still count in selectedCount. For example, two selected
		// chapters of 1,000,000 and 500,000 bytes give totalDownloadSize 1,500,000.
		ArrayList<Integer> selected = CartoonEditHelper.getSelected("Cartoon_Chapter_Edit");
		int selectedCount = selected == null ? 0 : selected.size();
		int count = adapter.getCount();
		totalDownloadSize = 0;
		if (selectedCount > 0) {
			for (int i = 0; i < selectedCount; i++) {
				Integer chapterId = selected.get(i);
				for (int j = 0; j < count; j++) {
					ChapterItem2 item = adapter.getItem(j);
					if (item.chapterId == chapterId) {
						totalDownloadSize += item.fileSize;
					}
				}
			}
			startLayout.setEnabled(true);
			startButton.setEnabled(true);
			String sizeInfo = BookDownloadHelper.formatSize(totalDownloadSize);
			startSizeText.setVisibility(View.VISIBLE);
			startSizeText.setText(String.format(context.getString(R.string.chapter_start_download_size),
					selectedCount, sizeInfo));
		} else {
			startLayout.setEnabled(false);
			startButton.setEnabled(false);
			startSizeText.setText("");
			startSizeText.setVisibility(View.GONE);
		}
	}

	public void setDownloadListener(DownloadListener listener) {
		this.downloadListener = listener;
	}

	@Override
	public void release() {
	}

	@Override
	public void onChaptersLoaded(List chapters, List downloaded) {
		// Clears the selection so ids picked in a previous list do not carry over into the new
		// one.
		CartoonEditHelper.clearSelected("Cartoon_Chapter_Edit");
		this.chapters = chapters;
		adapter.setChapters(chapters);
		refreshPending();
	}

	@Override
	public void onSelectionChanged(ArrayList<Integer> selected) {
		refreshPending();
		refreshDownloadStates();
		updateStartButton();
	}

	@Override
	public void hideLoading() {
		contentView.findViewById(R.id.layout_loading_anim).setVisibility(View.GONE);
	}

	private void toggleChapter(ChapterItem2 item) {
		if (item == null) {
			return;
		}
		// Downloaded or downloading chapters cannot be selected, so they never reach the selection
		// or the size total.
		if (item.isDownloaded() || item.isDownloading()) {
			return;
		}
		if (CartoonEditHelper.isSelected("Cartoon_Chapter_Edit", item.chapterId)) {
			CartoonEditHelper.removeSelected("Cartoon_Chapter_Edit", Integer.valueOf(item.chapterId));
		} else {
			CartoonEditHelper.addSelected("Cartoon_Chapter_Edit", item.chapterId);
		}
		refreshDownloadStates();
		updateStartButton();
	}

	@Override
	public void onDownloadProgress(ChapterUpdate update) {
		if (update == null) {
			return;
		}
		int start;
		// A null grid gives zero children, making the update a no-op.
		int childCount = gridView == null ? 0 : gridView.getChildCount();
		for (start = 0; start < childCount; ++start) {
			CartoonDownloadView cartoonDownloadView;
			View view = gridView.getChildAt(start);
			if (!(view instanceof CartoonDownloadView)) continue;
			ChapterItem2 entry = (ChapterItem2) ((cartoonDownloadView = (CartoonDownloadView) view).getTag(R.id.tag_key));
			// A cell matches only when both chapter id and book id agree; the first match is
			// updated, and a chapter with no visible cell gets no update.
			if (update.chapterId != entry.chapterId || !entry.bookId.equals(update.bookId))
				continue;
			adapter.updateItemView(cartoonDownloadView, entry, update.progress);
			break;
		}
	}

	@Override
	public void onControllerEvent(ControllerEvent event) {
	}

	private void confirmAndDownload(final String chaptersParam) {
		// The size check uses totalDownloadSize from the last updateStartButton call and runs
		// before any network dialog.
		if (!checkStorageSpace()) {
			return;
		}
		CartoonEditHelper.NetUseCallback callback = new CartoonEditHelper.NetUseCallback() {
			@Override
			public void onConfirmUse() {
				CartoonEditHelper.clearSelected("Cartoon_Chapter_Edit");
				updateStartButton();
				String orderUrl = "https://orders.example/app/app.php?ca=Order_Batch.Index&source=client&bid=" + bookId + "&chapters=" + chaptersParam;
				orderUrl = URL.decorateUrl(orderUrl);
				BookDownloadHelper.requestOrder(orderUrl);
			}

			@Override
			public void onChooseCancel() {
			}

			@Override
			public void onNoNetwork() {
				APP.showToast(R.string.cartoon_download_network_prompt);
			}

			@Override
			public void onBlocked() {
				// The blocked path places the same order as onConfirmUse.
				CartoonEditHelper.clearSelected("Cartoon_Chapter_Edit");
				updateStartButton();
				String orderUrl = "https://orders.example/app/app.php?ca=Order_Batch.Index&source=client&bid=" + bookId + "&chapters=" + chaptersParam;
				orderUrl = URL.decorateUrl(orderUrl);
				BookDownloadHelper.requestOrder(orderUrl);
			}

			@Override
			public void onDialogShown() {
			}
		};
		// Passed through to confirmNetUse together with the alert text array and the callback.
		Boolean[] flags = new Boolean[]{false, false, true};
		CartoonEditHelper.confirmNetUse(APP.getCurrActivity(),
				R.array.cartoon_download_net_alert, callback, flags);
	}
}
