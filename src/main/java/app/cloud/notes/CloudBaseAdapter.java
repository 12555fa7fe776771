/*
 * Backs a cloud bookshelf list in which each row is either a label header or a book, with the list
 * data left to subclasses through loadData. Row views are recycled: the view holder is stored
 * under R.id.tag_key, and the bound CloudBookItem is stored as the view's plain tag so that click
 * handlers can read it back. A book row shows its author, title and purchase date, a download
 * status worked out from the local file or the download manager, and a cover taken from the bitmap
 * cache or requested by book id. A long press stores selectedBook and opens a remove menu, and
 * choosing remove sends a CloudDeleteRequest whose result comes back through deleteCallback.
 */
package app.cloud.notes;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cloud3.ui.ActivityCloud;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.read.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.bookimport.LabelClickListener;
import app.backup2.DownloadInfo;
import app.cartoon.BookDownloadHelper;
import app.chapter.DownloadManager;
import app.cloud.model.BookItemCallback;
import app.cloud.model.CloudBookItem;
import app.cloudsync.CloudDeleteRequest;
import app.reader.ui.CoverDrawable;
import util.BitmapUtil;
import util.StringUtil;

public abstract class CloudBaseAdapter extends BaseAdapter {
	public Context context;

	/**
	 * Set by the long-press handler before the remove menu opens; deleteSelectedBook and
	 * deleteCallback read it later, so it must still point at the pressed book when the delete
	 * completes.
	 */
	public CloudBookItem selectedBook;
	public CloudDeleteRequest deleteRequest;

	/**
	 * 10dp converted to pixels; used as the left and right inset of both states of the row
	 * background.
	 */
	public int padding;

	public BookItemCallback listener;
	public ActivityCloud.OnBookClickListener shelfListener = null;
	public LabelClickListener menuListener;

	public CloudBaseAdapter(Context context) {
		this.context = context;
		
		padding = Util.dipToPixel2(context, 10);
	}

	/**
	 * Subclasses store the given data and refresh the list; the cursor argument may go unused.
	 */
	public abstract void loadData(Cursor cursors, List books);
	
	/**
	 * Returns -1 when no label row matches, as the subclass in this package does.
	 */
	public abstract int findLabelPosition(String labelName);

	/**
	 * Empty hook for subclasses; nothing in this class calls it.
	 */
	public void onBookDeleted(){

	}

	public class LabelViewHolder{
		public TextView labelText;
	}

	public class BookViewHolder{
		public TextView author;
		public TextView bookName;
		public ImageView noteIcon;
		public TextView statusText;
		public TextView timeText;
		public ImageView cover;
		public String coverKey;
	}

	/**
	 * One formatter and one Date are reused for every bound row, so binding does not allocate them
	 * per row.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public Date date = new Date();

	/**
	 * Shared by label rows and book status texts; both set the CloudBookItem as the clicked view's
	 * tag, and a view without a tag is ignored.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CloudBookItem item = (CloudBookItem) v.getTag();
			if(item == null){
				return;
			}

			// Label rows (view type 1) open the menu; any other type is handled as a book.
			if(item.viewType == 1){
				if(menuListener != null) {
					menuListener.onMenuClick();
				}
			} else {
				if(listener != null){
					listener.onBookItemClick(item);
				}
				// Redraws the status right away, because the book callback may have changed the
				// item's downloadStatus.
				bindStatus((TextView)v, item);
			}
		}
	};

	/**
	 * The holder sits under R.id.tag_key so that the plain tag stays free for the item the click
	 * listener reads.
	 */
	public View getLabelView(CloudBookItem item, View convertView) {
		LabelViewHolder labelHolder;
		if (convertView == null) {
			labelHolder = new LabelViewHolder();
			convertView = View.inflate(context, R.layout.file_browser_label_layout, null);
			labelHolder.labelText = (TextView) convertView.findViewById(R.id.file_list_label_text);
			convertView.setBackgroundResource(R.color.cloud_bg_color);
			convertView.setTag(R.id.tag_key, labelHolder);
		} else {
			labelHolder = (LabelViewHolder) convertView.getTag(R.id.tag_key);
		}
		convertView.setTag(item);
		labelHolder.labelText.setText(item.labelName);
		convertView.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * Creates the row, its pressed-state background and a CoverDrawable with the default bitmap
	 * only once; recycled rows keep that drawable, which bindBook then fills in.
	 */
	public View getBookView(CloudBookItem item, View convertView) {
		BookViewHolder bookHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cloud_store_item, null);
			Drawable bookBackground = createSelectorBackground();
			convertView.setBackgroundDrawable(bookBackground);
			bookHolder = new BookViewHolder();

			bookHolder.author = (TextView) convertView.findViewById(R.id.cloudBookAuthor);
			bookHolder.bookName = (TextView) convertView.findViewById(R.id.cloudBookName);
			bookHolder.noteIcon = (ImageView)convertView.findViewById(R.id.cloud_book_shelf__item_view__clound_note);
			bookHolder.statusText = (TextView) convertView.findViewById(R.id.cloudBookStatus);
			bookHolder.timeText = (TextView) convertView.findViewById(R.id.cloudBookTime);
			bookHolder.cover = (ImageView) convertView.findViewById(R.id.cloudBookCover);

			Bitmap defaultBm = VolleyLoader.getInstance().get(context, R.drawable.booklist_channel_cover);
			final CoverDrawable cover = new CoverDrawable(context, null, defaultBm, null, -1);
			bookHolder.cover.setImageDrawable(cover);

			convertView.setTag(R.id.tag_key, bookHolder);
		} else {
			bookHolder = (BookViewHolder) convertView.getTag(R.id.tag_key);
		}

		// A null item returns the recycled or new row unbound and without a long-press handler.
		if(item == null){
			return convertView;
		}

		bindBook(bookHolder, item);
		convertView.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
				// The plain tag is set to the item at the end of this method, so this cast yields
				// the book that is bound now.
				CloudBaseAdapter.this.selectedBook = (CloudBookItem) v.getTag();

				// A book that the download manager still tracks shows a tip instead of the menu; a
				// NumberFormatException from the lookup still lets the remove menu open.
				try {
					DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(selectedBook.getFilePath());
					if (downloadInfo != null) {
						APP.showToast(R.string.cloud_book_delete_tips);
						return true;
					}
				} catch (NumberFormatException e) {
					// ignored, fall through to the remove menu
				}

				showBookMenu(v);
                return true;
            }});
		convertView.setTag(item);
		return convertView;
	}

	/**
	 * Opens a one-entry menu anchored at the pressed row; the item id checked in the click handler
	 * is the string resource id passed to setMenus.
	 */
	public void showBookMenu(View view){
		ZYMenuPopWindow menu = new ZYMenuPopWindow();
		menu.setMenus(R.string.public_remove);
		menu.setTextColor(APP.getAppContext().getResources().getColor(R.color.color_black_87));
		menu.setGravity(Gravity.CENTER);
		menu.setItemHeight(36);
		menu.setWidth(115);
		menu.setTextSize(16);
		menu.setBackgroundColorRes(R.color.pop_window_background);
		menu.setOnItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Deletion starts only when the clicked id equals the remove string's id. Any other
				// id does nothing.
				if (id == R.string.public_remove) {
					deleteSelectedBook();
				}
			}
		});
		menu.show(view, 68, 70);
	}

	/**
	 * Builds the row background: a flat highlight color while pressed, and the normal drawable
	 * otherwise, both inset horizontally by padding.
	 */
	public Drawable createSelectorBackground() {
		StateListDrawable drawableEffect = new StateListDrawable();
		int[] pressed = new int[] { android.R.attr.state_pressed };
		int color = context.getResources().getColor(R.color.cloud_line_v_color);
		ColorDrawable highlighted = new ColorDrawable(color);
		drawableEffect.addState(pressed, new InsetDrawable(highlighted, padding, 0, padding, 0));
		// An empty state set matches every state, and StateListDrawable uses the first state that
		// matches, so the pressed entry has to be added before this one.
		int[] enabled = new int[] {};
		Drawable normal = context.getResources().getDrawable(R.drawable.coludshelf_bg);
		drawableEffect.addState(enabled, new InsetDrawable(normal, padding, 0, padding, 0));
		return drawableEffect;
	}

	/**
	 * Fills the text fields, the status and the cover of a book row, then links the status text to
	 * the shared click listener.
	 */
	public void bindBook(BookViewHolder bookHolder, final CloudBookItem item) {
		bookHolder.author.setText(item.author);
		bookHolder.bookName.setText(PATH.getBookNameNoQuotation(item.getBookName()));

		String time = context.getResources().getString(R.string.cloud_buyBookTime);

		// Reuses the shared Date object; buyTime is passed to Date.setTime, so it is treated as
		// epoch milliseconds.
		date.setTime(item.buyTime);
		String subDate = dateFormat.format(date);
		bookHolder.timeText.setText(String.format(time, subDate));
		bindStatus(bookHolder.statusText, item);

		// The cache key is derived from the file path, and the response check below compares
		// against it.
		bookHolder.coverKey = PATH.toHashName(item.getFilePath());
		Bitmap bm = VolleyLoader.getInstance().getCachedBitmap(bookHolder.coverKey);
		Drawable drawable = bookHolder.cover.getDrawable();
		if(drawable instanceof CoverDrawable){
			final CoverDrawable cover = (CoverDrawable)drawable;

			// On a cache miss the cover is requested by book id. The response is applied only if
			// the holder's coverKey still equals the key of the request, so a recycled row never
			// shows the cover of the book it held before.
			if(BitmapUtil.isInvalid(bm)){
				cover.bindImageView(bookHolder.cover);
				String bookId = String.valueOf(item.bookId);

				if(!StringUtil.isEmpty(bookId)){
					String coverUrl = "https://api.books.example/store/book/cover_pic?book_id=" + bookId;
					coverUrl = URL.decorateUrl(coverUrl);

					VolleyLoader.getInstance().get(coverUrl, bookHolder.coverKey, new ImageListener() {

						@Override
						public void onResponse(ImageContainer container, boolean isImmediate) {
							if(!BitmapUtil.isInvalid(container.bitmap) && container.cacheKey.equals(bookHolder.coverKey)) {
								cover.bindBitmap(container.bitmap, bookHolder.cover);
								cover.invalidateSelf();
							}
						}

						@Override
						public void onErrorResponse(ErrorVolley error) {
						}
					});
				}
			} else{
				// On a cache hit the bitmap goes straight into the existing drawable with no
				// request.
				cover.setCoverBitmap(bm);
				cover.invalidateSelf();
			}
		}

		// The status text carries the item itself, so tapping it goes down the book branch of
		// clickListener.
		bookHolder.statusText.setTag(item);
		bookHolder.statusText.setOnClickListener(clickListener);

		// The note icon is always hidden for these rows.
		bookHolder.noteIcon.setVisibility(View.GONE);

	}

	/**
	 * Works out the status only while downloadStatus is 0: an existing file sets it to 4, and
	 * otherwise a tracked download copies its status. Any other value is kept as it is, so results
	 * after the first one are cached on the item.
	 */
	public void bindStatus(TextView statusText, CloudBookItem item) {
		if (item.downloadStatus == 0) {
			String filePath = item.getFilePath();
			if(FILE.isExist(filePath)){
				item.downloadStatus = 4;
			}else {
				DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(filePath);
				if (info != null) {
					item.downloadStatus = info.status;
				}
			}
		}

		int color;
		String desc;

		// An openable plugin wins over any download status and always shows the open text.
		if(BookDownloadHelper.isPluginOpenable(item.pluginKey)) {
			desc = APP.getString(R.string.plugin_open);
			color = context.getResources().getColor(R.color.black);
			Util.setContentDesc(statusText,"book_status/open");
		}else {
			// Statuses 1 and 3 show the downloading text, 4 shows open, and every other value, 0
			// included, shows download in the download color.
			switch (item.downloadStatus) {
				case 1:
				case 3:
					desc = context.getString(R.string.cloud_down_ing);
					color = context.getResources().getColor(R.color.cloud_download_color);
					break;
				case 4:
					desc = APP.getString(R.string.plugin_open);
					color = context.getResources().getColor(R.color.black);
					Util.setContentDesc(statusText,"book_status/open");
					break;
				default:
					desc = context.getString(R.string.plugin_down);
					color = context.getResources().getColor(R.color.cloud_download_color);
					Util.setContentDesc(statusText,"book_status/download");
			}
		}

		statusText.setText(desc);
		statusText.setTextColor(color);
	}

	/**
	 * Hides the progress dialog first in every case. Type 0 shows a network error, type 5 shows
	 * success and posts message 70000 carrying selectedBook's id (or null), and any other type
	 * only hides the dialog.
	 */
	public CloudDeleteRequest.OnUpdateListener deleteCallback = new CloudDeleteRequest.OnUpdateListener() {

		@Override
		public void onUpdate(int type, String[] flags) {
			APP.hideProgressDialog();

			if (type == 0) {
				APP.showToast(R.string.tip_net_error);
			} else if (type == 5) {
				APP.showToast(R.string.cloud_book_delete_success);
				Message msg = new Message();
				Integer bookId = CloudBaseAdapter.this.selectedBook != null ? CloudBaseAdapter.this.selectedBook.bookId :null;
				msg.obj =bookId;
				msg.what = 70000;
				APP.sendMessage(msg);
			}
		}
	};

	/**
	 * Stops with a network error toast when the device flag is -1 or nothing is selected.
	 * Otherwise it opens a progress dialog whose callback runs whatever request deleteRequest
	 * holds at that moment, and builds that request for the selected book's id.
	 */
	private void deleteSelectedBook() {
		int deviceId = Device.getDeviceFlagFromApp();
		if (deviceId == -1 || selectedBook == null) {
			APP.showToast(R.string.tip_net_error);
			return;
		}
		APP.ResultCallback run = new APP.ResultCallback() {
			@Override
			public void onResult(Object obj) {
				if (deleteRequest != null) {
					deleteRequest.execute();
				}
			}
		};
		APP.showProgressWithCallback(APP.getString(R.string.cloud_book_delete), run, null);
		deleteRequest = new CloudDeleteRequest(String.valueOf(selectedBook.bookId));
		deleteRequest.setOnUpdateListener(deleteCallback);
	}
	
	public void setListener(BookItemCallback listener){
		this.listener = listener;
	}

	public void setShelfListener(ActivityCloud.OnBookClickListener shelfListener){
		this.shelfListener = shelfListener;
	}

	public void setMenuListener(LabelClickListener l){
		this.menuListener = l;
	}
}
