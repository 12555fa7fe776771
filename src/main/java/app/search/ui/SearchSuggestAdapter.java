/*
 * Feeds a list view with search suggestions by flattening six arrays into one run of rows. The
 * order is online suggestions, then a header and the matching local books, then the fold rows,
 * then a header and the history keywords, then a header and the hot words. getCount, getItem and
 * getItemViewType all walk this same order, and getView sends each row to one of four binders that
 * recompute its offset the same way. The setters replace the backing arrays, turning null into
 * empty arrays, and call notifyDataSetChanged. Row clicks go to the platform object for navigation
 * and analytics.
 */
package app.search.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.SearchManager;
import app.search.track.PlatformVersionCheck;
import app.voucher.ChapterInfo;
import app.voucher.PayStatus;

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.Plug.Search.ClearInvalidBookListener;
import com.torbedor.iReader.Plug.Search.LocalSearchBookInfo;
import com.torbedor.iReader.search.R;

import java.util.Arrays;

/**
 * 搜索的联想词Adapter
 */
public class SearchSuggestAdapter extends BaseAdapter
{
    /**
     * Passed as the analytics category in every gaEvent call this adapter makes.
     */
    public static final String STAT_CATEGORY = "SearchSuggestKeyAdapter";

    /**
     * The five view types must stay within 0 to 4, because getViewTypeCount reports 5 and the list
     * keeps its recycled views per type value.
     */
    public static final int TYPE_SUGGEST_DEFAULT = 0;// 0：本地书、折叠、历史记录、热词
    public static final int TYPE_SUGGEST_ONLINE = 1;// 1：排行、频道、分类、网页直达
    public static final int TYPE_SUGGEST_DIRECT = 2;// 2：书籍直达(打开详情)
    public static final int TYPE_TITLE = 3;// 3：分组标题
    public static final int TYPE_OTHER = 4;// 4：其他

    public Context context;

    public IPlatform platform;

    /**
     * The arrays start empty rather than null so getCount and getItem can read their lengths
     * before any setter runs; every setter keeps that rule.
     */
    public ChapterInfo[] suggestItems = {};

    public LocalSearchBookInfo[] localBooks = {};

    /**
     * One row per entry; each Boolean picks the fold or unfold text and icon in suggestBook.
     */
    public Boolean[] foldStates = {};

    public String[] historyKeywords = {};

    public PayStatus[] hotWords = {};

    /**
     * Current query text, used to highlight matches and, after a history keyword is deleted, to
     * reload the history list.
     */
    public String keyword = "";

    /**
     * Told when opening a local book reports that the book was cleared; it may stay null.
     */
    public DataListener listener = null;

    public SearchSuggestAdapter(Context context, IPlatform platform)
    {
        this.platform = platform;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // Local books, history keywords and hot words each add one header row when non-empty,
        // while suggestions and fold rows add none. For example 2 suggestions, 3 local books, 1
        // fold state, 2 history keywords and no hot words give 2 + 4 + 1 + 3 = 10 rows.
        return suggestItems.length
                + ((localBooks.length > 0) ? 1 : 0) + localBooks.length
                + foldStates.length
                + ((historyKeywords.length > 0) ? 1 : 0) + historyKeywords.length
                + ((hotWords.length > 0) ? 1 : 0) + hotWords.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Walks the sections in display order, subtracting each section's size, plus its header
        // when present, from position. Header rows return the Integer markers 1001, 1002 and 1003,
        // which localTitle turns into titles. In the 10-row example, position 7 becomes 5 after
        // the suggestions, 4 after the local header, 1 after the books and 0 after the fold row,
        // so it returns the history header 1002.
        if (position < suggestItems.length)
        {
            return suggestItems[position];
        }
        position -= suggestItems.length;

        if (position == 0 && localBooks.length > 0)
        {
            return 1001;
        }

        // The local header is skipped only when it exists, because an empty local section has no
        // header row.
        if (localBooks.length > 0)
        {
            position--;
        }

        if (position < localBooks.length)
        {
            return localBooks[position];
        }
        position -= localBooks.length;

        if (position < foldStates.length)
        {
            return foldStates[position];
        }
        position -= foldStates.length;

        if (position == 0 && historyKeywords.length > 0)
        {
            return 1002;
        }

        if (historyKeywords.length > 0)
        {
            position--;
        }

        if (position < historyKeywords.length)
        {
            return historyKeywords[position];
        }
        position -= historyKeywords.length;

        if (position == 0 && hotWords.length > 0)
        {
            return 1003;
        }

        if (hotWords.length > 0)
        {
            position--;
        }

        // What remains after the hot word header is an index into hotWords.
        return hotWords[position];
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as its id, so a row's id changes whenever rows above it are
        // added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must equal the number of TYPE_ constants declared above.
        return 5;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position < suggestItems.length)
        {
            // Suggestion rows are typed by ChapterInfo.type: 0 opens book details, 1 to 3 go
            // through suggestOnLine, and any other value gets a blank row.
            switch (suggestItems[position].type)
            {
                case 0:
                    return TYPE_SUGGEST_DIRECT;
                case 1:
                case 2:
                case 3:
                    return TYPE_SUGGEST_ONLINE;
                default:
                    return TYPE_OTHER;

            }
        }
        // Past the suggestions, only the Integer markers from getItem are headers; books, fold
        // Booleans, history strings and hot words all share the default type.
        Object internal = getItem(position);
        if (internal instanceof Integer)
        {
            return TYPE_TITLE;
        }
        return TYPE_SUGGEST_DEFAULT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int viewType = getItemViewType(position);
        switch (viewType)
        {
            case TYPE_SUGGEST_DEFAULT:
                return suggestBook(position, convertView, parent);
            case TYPE_SUGGEST_ONLINE:
                return suggestOnLine(position, convertView,
                        parent);
            case TYPE_SUGGEST_DIRECT:

                return suggestDirect(position, convertView, parent);
            case TYPE_TITLE:

                return localTitle(position, convertView, parent);

            default:
                // TYPE_OTHER rows get an empty View, reused when the list hands one back.
                if (convertView == null)
                {
                    convertView = new View(context);
                }
                return convertView;
        }

    }

    /**
     * Binds every default-type row, which may be a local book, a fold row, or a history or hot
     * word row, each with its own layout. Rows of one view type can recycle each other's views, so
     * each branch checks the root id of convertView and inflates its own layout when the id
     * differs. The offset arithmetic mirrors getItem step by step, so the two must change
     * together.
     */
    private View suggestBook(int position, View convertView, ViewGroup parent)
    {
        // LocalSearchBookInfo
        if (suggestItems != null && suggestItems.length>0)
        {
            // Suggestions never reach this method but still occupy the top rows, so their count is
            // removed first.
            position -= suggestItems.length;
        }
        if (localBooks != null && localBooks.length > 0)
        {
            // Drops the local header row, so a position below the book count now indexes
            // localBooks.
            position--;
            if (position < localBooks.length)
            {
                if (convertView == null
                        || convertView.getId() != R.id.searching_view__content_item_local_view__root)
                {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.searching_view__content_item_local_view, parent,
                            false);
                }
                TextView textView = (TextView)convertView
                        .findViewById(R.id.searching_view__content_item_local_view__title);

                // Highlights the query inside the book name.
                Spanned str = UiUtils.highlightKeyword(localBooks[position].mBookName, keyword);

                textView.setText(str);

                textView = (TextView)convertView
                        .findViewById(R.id.searching_view__content_item_local_view__author);
                textView.setText(localBooks[position].mAuthor);

                ImageView img = (ImageView)convertView
                        .findViewById(R.id.searching_view__content_item_local_view__cover);
                img.setImageDrawable(platform.getCoverDrawable(context,
                        R.drawable.cover_default_new, "",
                        localBooks[position].mCoverPath, ""));

                convertView.setTag(localBooks[position].mBookName);

                TextView stateText = (TextView) convertView.findViewById(R.id.searching_view__content_item_local_view__state);
                // Only download status 4 makes the row openable; any other status shows the other
                // state label and sets no click action.
                if (localBooks[position].mDownloadStatus == 4)
                {
                    stateText.setText(R.string.search_local_book_read);
                    // position is reassigned later in this method, so the anonymous handler needs
                    // a final copy of the index.
                    final int index = position;
                    OnClickListener onClickListener = new OnClickListener() {
                        
                        @Override
                        public void onClick(View v)
                        {
                            // isFastClick keeps one static timestamp for every caller, so a click
                            // within 1000 ms of any earlier isFastClick call is ignored.
                            if (!UiUtils.isFastClick(1000))
                            {

                                platform.gaEvent(STAT_CATEGORY, "search",
                                        "search_open", null);

                                platform.openLocalBook(localBooks[index], new ClearInvalidBookListener() {

                                    @Override
                                    public void ClearInvalidBookFinish(boolean isCleared)
                                    {
                                        // Only a true result is passed on, and only when a
                                        // listener has been set.
                                        if (isCleared)
                                        {
                                            if (listener != null)
                                            {
                                                listener.onCleared();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    };
                    // The same handler serves the state label and the whole row.
                    stateText.setOnClickListener(onClickListener);
                    convertView.setOnClickListener(onClickListener);
                }
                else
                {
                    // Removes handlers left on a recycled view by an openable book, so tapping
                    // this row does nothing.
                    stateText.setOnClickListener(null);
                    convertView.setOnClickListener(null);
                    stateText.setText(R.string.search_local_book_down);
                }

                View bottomLine = convertView.findViewById(R.id.searching_view__content_item_local_view__block);
                // The block under each book is shown only when there are no fold rows.
                if (foldStates == null || foldStates.length == 0)
                {
                    bottomLine.setVisibility(View.VISIBLE);
                }
                else
                {
                    bottomLine.setVisibility(View.GONE);
                }

                return convertView;
            }

            // Moves past the books so that position now indexes the fold rows.
            position -= localBooks.length;
        }

        if (foldStates != null && foldStates.length > 0)
        {
            if (position < foldStates.length)
            {
                if (convertView == null
                        || convertView.getId() != R.id.searching_view__content_item_local_fold_view__root)
                {
                    convertView = LayoutInflater.from(context).inflate(R.layout.searching_view__content_item_local_fold_view, parent, false);

                }
                TextView foldView = (TextView) convertView.findViewById(R.id.searching_view__content_item_local_fold_view__fold);

                if (foldStates[position])
                {
                    foldView.setText(R.string.searching_view__local_book_unfold);
                    foldView.setCompoundDrawablesWithIntrinsicBounds(
                            context.getResources().getDrawable(R.drawable.searching_view__content_item_local_fold_view__unfold_icon), null, null, null);
                }
                else
                {
                    foldView.setText(R.string.searching_view__local_book_fold);
                    foldView.setCompoundDrawablesWithIntrinsicBounds(
                            context.getResources().getDrawable(R.drawable.searching_view__content_item_local_fold_view__fold_icon), null, null, null);
                }

                return convertView;
            }

            position -= foldStates.length;
        }

        // Drops the history header; with no history the hot word branch below takes the row.
        if (historyKeywords != null && historyKeywords.length > 0)
        {
            position--;
        }

        if (convertView == null
                || convertView.getId() != R.id.searching_view__content_item_view__root)
        {

            convertView = LayoutInflater.from(context).inflate(R.layout.searching_view__content_item_view, parent, false);
        }

        String text;
        final ImageView deleteIcon = (ImageView) convertView.findViewById(R.id.searching_view__content_item_view__delete);
        // Rows before the end of the history list are history keywords with a delete icon; later
        // rows are hot words without one.
        if (position < historyKeywords.length)
        {
            text = historyKeywords[position];
            deleteIcon.setVisibility(View.VISIBLE);
            // The click handler reads the index back from this tag.
            deleteIcon.setTag(position);
            deleteIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    int index = (Integer) deleteIcon.getTag();
                    String str = historyKeywords[index];
                    // Removes the keyword through SearchManager, then reloads the history filtered
                    // by the current keyword and redraws; the hot word list keeps its earlier
                    // filtering.
                    SearchManager.getInstance().removeHistory(str);
                    historyKeywords = SearchManager.getInstance().searchHistory(keyword);
                    deleteIcon.setVisibility(View.GONE);
                    notifyDataSetChanged();
                }

            });
        }
        else
        {
            deleteIcon.setVisibility(View.GONE);
            // Leaves the history rows; the next step drops the hot word header so position indexes
            // hotWords.
            position -= historyKeywords.length;

            if (hotWords != null && hotWords.length > 0)
                position--;

            text = hotWords[position].name;
            int isHotWordNew = hotWords[position].code;
        }
        TextView textView = (TextView)convertView
                .findViewById(R.id.searching_view__content_item_view__title);

        Spanned str = UiUtils.highlightKeyword(text, keyword);
        textView.setText(str);

        // The plain text, not the highlighted span, becomes the row tag.
        convertView.setTag(text);
        return convertView;
    }

    /**
     * Binds a book suggestion row, ChapterInfo.type 0, that opens the book's detail page on click.
     * The show event is sent only when a new view is inflated, not each time a recycled view is
     * rebound.
     */
    private View suggestDirect(int position, View convertView,
            ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_suggest_address_direct_detail_item,
                    parent, false);
            platform.gaEvent(STAT_CATEGORY, "addressbar", "addressbar_show", null);
        }
        ImageView cover = (ImageView)convertView
                .findViewById(R.id.search_suggest_direct_iv);
        TextView name = (TextView)convertView
                .findViewById(R.id.search_suggest_direct_name);
        TextView describe = (TextView)convertView
                .findViewById(R.id.search_suggest_direct_describe);
        TextView type = (TextView)convertView
                .findViewById(R.id.search_suggest_direct_type_book);
        TextView option = (TextView)convertView
                .findViewById(R.id.search_suggest_direct_type_option);
        option.setVisibility(View.VISIBLE);
        // Suggestions come first, so the row position indexes suggestItems directly.
        final ChapterInfo item = suggestItems[position];
        Drawable drawable;
        // When the version check passes and the app version is at least 101, the longer
        // getCoverDrawable overload also receives the current drawable and the ImageView;
        // otherwise only the image URL is passed.
        if (PlatformVersionCheck.hasAppVersionMethod()
                    && platform.getAppVersion() >= 101)
            {
                drawable = platform.getCoverDrawable(context,
                R.drawable.cover_default_new, item.name, "",
                item.imgUrl, cover.getDrawable(), cover);
            }
            else
            {
                drawable = platform.getCoverDrawable(
                        context, R.drawable.cover_default_new,
                        "", "", suggestItems[position].imgUrl);
            }

        cover.setImageDrawable(drawable);

        name.setText(item.name);
        describe.setText(item.bookDescribe);
        type.setVisibility(View.VISIBLE);
        // bookType picks the label and -1 hides it; any other value keeps whatever text the
        // recycled view last showed.
        switch (item.bookType)
        {
            case 0:
                type.setText(context.getResources().getString(R.string.search_suggest_book_label_public));
                break;
            case 1:
                type.setText(context.getResources().getString(R.string.search_suggest_book_label_comic));
                break;
            case 2:
                type.setText(context.getResources().getString(R.string.search_suggest_book_label_magzine));
                break;
            case 3:
                type.setText(context.getResources().getString(R.string.search_suggest_book_label_net));
                break;
            case -1:
                type.setVisibility(View.INVISIBLE);
                break;
        }

        convertView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                platform.gaEvent(STAT_CATEGORY, "addressbar", "addressbar_click", null);
                // The detail page gets the item's direct URL, name and image URL, with null as the
                // third argument.
                platform.gotoBookDetail(item.bookDirectUrl, item.name, null, item.imgUrl);
            }
        });

        return convertView;
    }

    /**
     * Binds suggestion rows of types 1 to 3 with the same layout as suggestDirect, but with the
     * option label hidden, its own set of labels and a click target chosen by item.type.
     */
    private View suggestOnLine(int position, View convertView,
            ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.search_suggest_address_direct_detail_item, parent,
                    false);
            platform.gaEvent(STAT_CATEGORY, "addressbar", "addressbar_show", null);
        }
        ImageView cover = (ImageView)convertView
                .findViewById(R.id.search_suggest_direct_iv);
        TextView name = (TextView)convertView
                .findViewById(R.id.search_suggest_direct_name);
        TextView describe = (TextView)convertView
                .findViewById(R.id.search_suggest_direct_describe);
        TextView type = (TextView)convertView
                .findViewById(R.id.search_suggest_direct_type_book);
        TextView option = (TextView)convertView
                .findViewById(R.id.search_suggest_direct_type_option);
        option.setVisibility(View.INVISIBLE);
        final ChapterInfo item = suggestItems[position];
        Drawable drawable;
        if (PlatformVersionCheck.hasAppVersionMethod()
                    && platform.getAppVersion() >= 101)
            {
                drawable = platform.getCoverDrawable(context,
                R.drawable.cover_default_new, item.name, "",
                item.imgUrl, cover.getDrawable(), cover);
            }
            else
            {
                drawable = platform.getCoverDrawable(
                        context, R.drawable.cover_default_new,
                        "", "", suggestItems[position].imgUrl);
            }
        
        cover.setImageDrawable(drawable);

        name.setText(item.name);
        describe.setText(item.bookDescribe);
        type.setVisibility(View.VISIBLE);
        // Same label scheme as suggestDirect, with different strings for bookType 0 to 2.
        switch (item.bookType)
        {
            case 0:
                type.setText(context.getResources().getString(
                        R.string.search_suggest_book_label_special));
                break;
            case 1:
                type.setText(context.getResources().getString(
                        R.string.search_suggest_book_label_active));
                break;
            case 2:
                type.setText(context.getResources().getString(
                        R.string.search_suggest_book_label_category));
                break;
            case -1:
                type.setVisibility(View.INVISIBLE);
                break;
        }

        // Each type sends the click event and opens its matching screen with the URL passed
        // through platform.appendURLParam; any other type opens that URL in a web view.
        switch (item.type)
        {
            case 1:
                convertView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v)
                    {
                        platform.gaEvent(STAT_CATEGORY, "addressbar", "addressbar_click", null);
                        platform.gotoRank(platform.appendURLParam(item.bookDirectUrl));
                    }
                });

                break;
            case 2:
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        platform.gaEvent(STAT_CATEGORY, "addressbar", "addressbar_click", null);
                        platform.gotoChannel(platform.appendURLParam(item.bookDirectUrl));
                    }
                });

                break;
            case 3:
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        platform.gaEvent(STAT_CATEGORY, "addressbar", "addressbar_click", null);
                        platform.gotoCategory(platform.appendURLParam(item.bookDirectUrl));
                    }
                });

                break;

            default://打开外链
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        platform.gaEvent(STAT_CATEGORY, "addressbar", "addressbar_click", null);
                        platform.openWebView2Url(
                                platform.appendURLParam(item.bookDirectUrl),
                                -1, null);
                    }
                });

                break;
        }
        return convertView;
    }

    /**
     * Binds a header row; the Integer marker from getItem picks the title, with 1001 for local
     * books, 1002 for history, and any other value, which getItem makes 1003, for hot words.
     */
    private View localTitle(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null || convertView.getId() != R.id.search_result_root_layout)
        {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.searching_view_result_title_layout, parent, false);
        }
        TextView textView = (TextView)convertView
                .findViewById(R.id.search_result_title);

        int mark = (Integer) getItem(position);
        if (mark == 1001)
            textView.setText(R.string.search_result_local_title_text);
        else if (mark == 1002) {
            textView.setText(R.string.search_result_history_title_text);
        }else {
            textView.setText(R.string.search_result_online_title_text);
        }

        return convertView;
    }

    /**
     * Replaces all six sections at once, turning null arrays into empty ones, then refreshes the
     * list.
     */
    public void setData(String keyword, LocalSearchBookInfo[] localBooks,
            Boolean[] foldStates, String[] historyKeywords, PayStatus[] hotWords,
            ChapterInfo[] suggestItems)
    {
        this.keyword = keyword;
        this.suggestItems = (suggestItems == null) ? new ChapterInfo[0] : suggestItems;
        this.localBooks = (localBooks == null) ? new LocalSearchBookInfo[0]
                : localBooks;
        this.foldStates = (foldStates == null) ? new Boolean[0] : foldStates;
        this.historyKeywords = (historyKeywords == null) ? new String[0]
                : historyKeywords;
        // 过滤掉已在历史记录中的热词
        if (hotWords != null)
        {
            // Collects the kept hot words in order into a buffer as long as the input, then trims
            // it to the number kept. For example, history [a, b] and hot words named [b, c] leave
            // only c.
            PayStatus[] filterHots = new PayStatus[hotWords.length];
            int index = 0;
            for (int i = 0; i < hotWords.length; i++)
            {
                PayStatus hotWord = hotWords[i];
                int j = 0;
                // j reaches the history length only when no history keyword equals the hot word's
                // name; the loop reads this.historyKeywords, so the history has to be assigned
                // first.
                for (; j < this.historyKeywords.length; j++)
                {
                    if (hotWord.name.equals(this.historyKeywords[j]))
                        break;
                }

                if (j == this.historyKeywords.length)
                {
                    filterHots[index++] = hotWord;
                }
            }
            hotWords = Arrays.copyOf(filterHots, index);
        }

        this.hotWords = (hotWords == null) ? new PayStatus[0]
                : hotWords;

        notifyDataSetChanged();
    }

    /**
     * Replaces only the local books and fold rows; suggestions, history and hot words stay as they
     * are.
     */
    public void setLocalBooks(String keyword, LocalSearchBookInfo[] localBooks, Boolean[] foldStates)
    {
        this.keyword = keyword;
        this.localBooks = (localBooks == null) ? new LocalSearchBookInfo[0]
                : localBooks;
        this.foldStates = (foldStates == null) ? new Boolean[0] : foldStates;

        notifyDataSetChanged();
    }

    /**
     * Replaces only the history; hot words filtered against the previous history by setData are
     * not filtered again.
     */
    public void setHistoryKeywords(String keyword, String[] historyKeywords)
    {
        this.keyword = keyword;
        this.historyKeywords = (historyKeywords == null) ? new String[0]
                : historyKeywords;

        notifyDataSetChanged();
    }

    public void setListener(DataListener listener)
    {
        this.listener = listener;
    }

    /**
     * onCleared runs when openLocalBook reports that the opened book was cleared.
     */
    public interface DataListener
    {
        void onCleared();
    }
}
