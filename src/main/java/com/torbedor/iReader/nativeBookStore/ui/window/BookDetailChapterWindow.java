/*
 * Shows a book's chapter list as a side panel and loads it page by page through a signed HTTP
 * request. build inflates the layout and wires the views in initViews before it calls
 * loadChapters, so the views exist before any load touches them. Each successful response is
 * parsed into ChapterBean items, which are appended to the adapter, and page then advances;
 * page_count in the response decides hasMore. Scrolling to the end requests the next page while
 * hasMore is set and isLoading is clear. Tapping a chapter either starts a download or opens the
 * book at that chapter.
 */
package com.torbedor.iReader.nativeBookStore.ui.window;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import model.BookProperty;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.ChapterBean;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.window.AbsGestureWindow;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.download.DownloadManager;
import app.http.HttpRequestBase;
import app.net.HttpRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 小说详情页的目录的弹窗
public class BookDetailChapterWindow extends AbsGestureWindow {
    /**
     * Next page to request, starting at 1. It goes up only after a page with items has been added,
     * and showLoadError takes the value 1 to mean that nothing has loaded yet.
     */
    public int page = 1;
    public int pageSize = 30;

    public BookStoreFragmentBase fragment;
    public FragmentActivityBase activity;
    public Handler handler;
    public String bookId;
    public int bookType;
    public String bookName;
    public int entrance;

    public View loadingProgressLayout;
    public View netErrorContainer;

    public TextView netErrorText;

    /**
     * isLoading stops the scroll listener from sending duplicate requests. hasMore is set from the
     * response's page data and decides whether scrolling loads more.
     */
    public boolean isLoading = false;
    public boolean hasMore = false;

    /**
     * Fractions of the screen width used for the panel; the landscape one applies when the display
     * is wider than it is tall.
     */
    public static final float WIDTH_RATIO_PORTRAIT = 0.8875f;
    public static final float WIDTH_RATIO_LANDSCAPE = 0.618f;


    public BookDetailChapterWindow(Context context) {
        super(context);
    }

    public BookDetailChapterWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookDetailChapterWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListView chapterListView;
    public ChapterAdapter chapterAdapter;
    public View footerView;

    public View footerLoadingView;
    public View footerNetErrorView;

    /**
     * One retry action, attached to both the footer error view and the full-screen error text.
     */
    public View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadChapters();
        }
    };

    /**
     * Stores what the window needs later: openChapter checks handler, fragment decides whether
     * posted UI updates still run, and bookId, bookType, bookName and entrance build the request
     * and the book path.
     */
    public BookDetailChapterWindow(FragmentActivityBase activity, Handler handler, String bookId, int bookType, String bookName, int entrance, BookStoreFragmentBase fragment) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        this.bookId = bookId;
        this.bookType = bookType;
        this.bookName = bookName;
        this.entrance = entrance;
        this.fragment = fragment;
    }

    @Override
    public void build(int flags) {
        super.build(flags);
        disableFocus();
        enableAnimation();
        ViewGroup rootView = (ViewGroup) mInflater.inflate(R.layout.book_detail_chapter_window, null);
        // On KitKat and later the top padding grows by the menu header height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + IMenu.MENU_HEAD_HEI, rootView.getPaddingRight(), rootView.getPaddingBottom());
        }
        // Example: a 1080x1920 portrait display gives 1080 * 0.8875 = 958.5, cast to 958 pixels,
        // and a 1920x1080 landscape display gives 1920 * 0.618 = 1186 pixels. The height passed to
        // addRoot is -1, which is MATCH_PARENT.
        DisplayMetrics dm = APP.getDisplayMetricsFor(getContext());
        boolean hPort = dm.widthPixels > dm.heightPixels;
        float widthRatio = hPort ? WIDTH_RATIO_LANDSCAPE : WIDTH_RATIO_PORTRAIT;
        // initViews must run before loadChapters, because loadChapters sets the visibility of the
        // error and footer views that initViews looks up.
        initViews(rootView);
        loadChapters();
        addRoot(rootView, new LinearLayout.LayoutParams((int) (dm.widthPixels * widthRatio), -1));
    }

    /**
     * Reports every point as inside the window, so no touch counts as outside it.
     */
    @Override
    public boolean contains(float x, float y) {
        return true;
    }

    @Override
    public void closeWithoutAnimation() {
        // Lets the activity refresh its gesture handling before the window closes.
        if (activity != null) {
            activity.refreshGuesture();
        }
        super.closeWithoutAnimation();
    }

    private void initViews(View root) {
        chapterListView = (ListView) root.findViewById(R.id.book_detail_chapter_listview);
        chapterAdapter = new ChapterAdapter();
        footerView = View.inflate(this.getContext(), R.layout.book_detail_list_footer, null);
        footerLoadingView = footerView.findViewById(R.id.loading_progress);
        footerNetErrorView = footerView.findViewById(R.id.loading_net_error);
        footerNetErrorView.setOnClickListener(retryListener);
        // The footer holds both the loading spinner and the retry view. It is removed once the
        // last page has loaded.
        chapterListView.addFooterView(footerView);
        chapterListView.setAdapter(chapterAdapter);

        chapterListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row reaches the total count. Reaching the bottom
                // therefore requests the next page, but only if more pages exist and no load is
                // running.
                if (firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !isLoading) {
                    loadChapters();
                }
            }
        });

        loadingProgressLayout = root.findViewById(R.id.loading_progress_fl);
        netErrorContainer = root.findViewById(R.id.net_error_container);
        netErrorText = (TextView) root.findViewById(R.id.net_error_tv);
    }

    private void loadChapters() {
        // Set first so the scroll listener cannot start a second request. showLoadError and the
        // posted success runnable clear it.
        isLoading = true;
        // A network type of -1 is treated as offline: the error shows at once and no request is
        // sent.
        if(DeviceInfor.getNetType(APP.getAppContext()) == -1){
            showLoadError();
            return;
        }
        netErrorContainer.setVisibility(View.GONE);
        footerLoadingView.setVisibility(View.VISIBLE);
        footerNetErrorView.setVisibility(View.GONE);
        HttpRequester requester = new HttpRequester(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequestBase httpRequest, int resultType, Object data) {
                // Result 0 is handled as failure and 5 as success; any other result type is
                // ignored.
                switch (resultType) {
                    // 请求失败
                    case 0:
                        postLoadError();
                        break;
                    // 请求成功
                    case 5:
                        final String json = (String) data;
                        if(data == null){
                            return;
                        }
                        // The loading indicators are reset through the application handler, and
                        // this is skipped if the fragment is gone. Parsing itself runs here in the
                        // callback.
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (fragment == null || fragment.isFragmentDestroyed()) {
                                    return;
                                }
                                hideLoadingProgress();
                                netErrorContainer.setVisibility(View.GONE);
                                footerLoadingView.setVisibility(View.VISIBLE);
                                footerNetErrorView.setVisibility(View.GONE);
                            }
                        });
                        parseChapters(json);
                        break;
                }
            }
        });
        // The query parameters are signed as well. book_id, page, size and a timestamp are joined
        // by Util.getSortedParamStr and hashed with Security.hash, and the same map is then
        // cleared and reused for the request headers.
        String url = "https://api.bookstore.example/store/book/chapters?book_id=" + bookId + "&page=" + page + "&size=" + pageSize;
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> map = new HashMap<String, String>();
        map.put("book_id", bookId);
        map.put("page", String.valueOf(page));
        map.put("size", String.valueOf(pageSize));
        map.put("timestamp", timeStamp);
        String result = Util.getSortedParamStr(map);
        String signString = Security.hash(result);
        map.clear();
        map.put("X-ZY-Sign", signString);
        map.put("X-ZY-Client", URL.buildCommonParams());
        // The timestamp header carries the same value that was signed, so the header and the
        // signature agree.
        map.put("X-ZY-Timestamp", timeStamp);
        requester.getWithHeaders(url, map);
    }

    /**
     * Reads body.data as the chapter array and body.page.page_count as the page total. Array
     * entries that are not objects are skipped, and missing fields fall back to the opt defaults,
     * such as 0 or an empty name.
     */
    private void parseChapters(String json) {
        try {
            JSONObject rspObj = new JSONObject(json);
            // Any parse error, including a missing body, ends in the catch below, which shows the error.
            JSONObject body = rspObj.optJSONObject("body");
            JSONArray rspArray = body.optJSONArray("data");
            // A missing data array returns here, and an empty one skips the block below, so in
            // both cases the list is not updated.
            if (rspArray == null) {
                return;
            }
            if (rspArray.length() > 0) {
                final ArrayList<ChapterBean> chapters = new ArrayList<ChapterBean>();
                for (int i = 0; i < rspArray.length(); i++) {
                    JSONObject itemObj = rspArray.optJSONObject(i);
                    if (itemObj == null) {
                        continue;
                    }
                    ChapterBean bean = new ChapterBean();
                    bean.mId = itemObj.optInt("id");
                    bean.mName = itemObj.optString("name");
                    bean.mWordCount = itemObj.optInt("word_count");
                    bean.mPrice = itemObj.optDouble("price");
                    chapters.add(bean);
                }
                JSONObject pageObj = body.optJSONObject("page");
                if (pageObj != null) {
                    // Example: on page 2 with page_count 3, hasMore becomes true; on page 3 it
                    // becomes false. If the page object is absent, hasMore keeps its previous
                    // value.
                    if (pageObj.optInt("page_count") > page) {
                        hasMore = true;
                    }else{
                        hasMore = false;
                    }
                }
                // Adding the items and advancing page happen together on the application handler,
                // so page moves only when items were added. When there are no more pages, the
                // footer is removed and the spinner no longer shows.
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (chapters != null && chapters.size() > 0) {
                            chapterAdapter.addChapters(chapters);
                            page++;
                        }
                        if(!hasMore){
                            chapterListView.removeFooterView(footerView);
                        }
                        isLoading = false;
                    }
                });
            }
        } catch (Exception e) {
            postLoadError();
        }
    }

    /**
     * Shows the load error on the application handler, unless the fragment is gone by then.
     */
    private void postLoadError() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (fragment == null || fragment.isFragmentDestroyed()) {
                    return;
                }
                showLoadError();
            }
        });
    }

    /**
     * Hides the full-screen spinner with a 250 ms fade the first time it is called. Later calls
     * find the spinner already gone and do nothing.
     */
    private void hideLoadingProgress() {
        if (loadingProgressLayout.getVisibility() != View.GONE) {
            loadingProgressLayout.setVisibility(View.GONE);
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(250);
            loadingProgressLayout.startAnimation(anim);
        }
    }

    /**
     * Picks the error display by page. On page 1 it shows a full-screen message with a retry tap;
     * on later pages the footer switches to its retry view and a toast appears, and the chapters
     * already loaded stay in the list.
     */
    private void showLoadError() {
        isLoading = false;
        if (page == 1) {
            netErrorContainer.setVisibility(View.VISIBLE);
            netErrorContainer.setOnClickListener(null);
            String text = APP.getString(R.string.cartoon_chapter_load_error);
            // The text after the full-width comma is colored. If the text has no such comma,
            // indexOf returns -1, idx becomes 0 and the whole text is colored.
            int idx = text.indexOf('\uff0c') + 1;
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.md_text_color)), idx, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            netErrorText.setText(builder);
            netErrorText.setOnClickListener(retryListener);
        } else {
            footerLoadingView.setVisibility(View.GONE);
            loadingProgressLayout.setVisibility(View.GONE);
            footerNetErrorView.setVisibility(View.VISIBLE);
            APP.showToast(R.string.net_error_toast);
        }
    }

    /**
     * Holds the chapters in load order; addChapters appends each new page and refreshes the list.
     */
    public class ChapterAdapter extends BaseAdapter {
        public ArrayList<ChapterBean> chapters = new ArrayList<ChapterBean>();

        @Override
        public int getCount() {
            return chapters.size();
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id.
            return position;
        }

        public void addChapters(ArrayList<ChapterBean> chapters) {
            if (chapters != null) {
                this.chapters.addAll(chapters);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ChapterBean bean = chapters.get(position);
            ChapterViewHolder holder = null;
            View root = null;
            // Rows are reused: a new row gets a holder stored in its tag, and a recycled row reads
            // that holder back.
            if (convertView == null) {
                holder = new ChapterViewHolder();
                root = View.inflate(getContext(), R.layout.book_store_detail_chapter_item, null);
                holder.nameView = (TextView) root.findViewById(R.id.chapter_item_name);
                holder.tagView = (TextView) root.findViewById(R.id.chapter_item_tag);
                root.setTag(holder);
            } else {
                root = convertView;
                holder = (ChapterViewHolder) convertView.getTag();
            }
            holder.nameView.setText(bean.mName);
            // With accessibility on, the description gains "/free" only when the price is exactly
            // 0, while the free tag below shows for any price of 0 or less.
            if (APP.isAccessibilityEnabled()) {
                Util.setContentDesc(holder.nameView, "chapter_item" + (bean.mPrice == 0 ? "/free" : ""));
            }
            if (bean.mPrice <= 0) {
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.INVISIBLE);
            }

            // The listener captures this row's bean, so each rebind sets a new listener for the
            // chapter now shown.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChapter(bean);
                }
            });
            return root;
        }
    }

    public static class ChapterViewHolder {
        public TextView nameView;
        public TextView tagView;
    }

    /**
     * For EPUB books (type 1), some taps download instead of opening. This happens when the file
     * exists and it has no property, is not a trial EPUB, or the chapter is free; it also happens
     * when the file is missing and the chapter is free. Otherwise the book opens at the chapter.
     * Example: an existing trial EPUB with a paid chapter opens, and so does a missing file with a
     * paid chapter.
     */
    private void openChapter(ChapterBean chapter){
        if(handler == null){
            return;
        }
        int chapID = chapter.mId;
        if(bookType == 1){
            String path = PATH.getBooksDir() + bookName;
            path += ".epub";
            if(FILE.isExist(path)){
                BookProperty property = LayoutCore.getFileBookProperty(path);
                if(property == null || !property.isZYEpubTrail() || chapter.mPrice == 0){
                    DownloadManager.getInstance().downloadBookSimple(bookId,bookName,bookType,chapID);
                    return;
                }
            }else if(chapter.mPrice == 0){
                DownloadManager.getInstance().downloadBookSimple(bookId,bookName,bookType,chapID);
                return;
            }
        }
        // Type 0 uses the .ebk3 extension and any other type uses .epub, both under the books
        // directory and named by bookName.
        String bookPath = PATH.getBooksDir() + bookName;
        if(bookType == 0){
            bookPath += ".ebk3";
        }else{
            bookPath += ".epub";
        }
        // Entrance 10 passes 3 here and every other entrance passes 1. The chapter itself is
        // passed as its id in string form.
        int chapterId = (entrance == 10) ? 3 : 1;
        DownloadManager.getInstance().openBook(APP.getCurrActivity(),entrance, bookId, bookPath, chapterId, String.valueOf(chapID),bookType);
        BEvent.gaEvent("NativeStoreActivity", "bookdetailcatalog_chapter", "bookdetailcatalog_chapter_"+bookId, null);
    }
}
