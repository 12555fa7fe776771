/*
 * Feeds a list of search results: each PayResult's code picks the book, author or ISBN row layout,
 * or an empty placeholder view. Callers fill the rows with setItems or appendItems, set the
 * keyword used for highlighting, and refresh the list themselves. getView inflates or reuses a
 * row, keeps a holder in the view's tag and passes the payload to the matching bind method. Covers
 * come from the IPlatform, which gets a richer call when the host reports version 101 or higher.
 * ISBN rows can start an online request whose result is posted back through a main-thread Handler.
 */
package app.search.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.Plug.IPlatform;
import com.torbedor.iReader.search.R;
import com.torbedor.iReader.search.ui.LabelView;
import com.torbedor.iReader.search.ui.SearchContentMarkTextView;
import com.torbedor.iReader.search.ui.general.LabelGroup;
import com.torbedor.iReader.ui.general.RoundRectDrawable;

import java.util.ArrayList;

import app.search.SearchManager;
import app.search.track.PlatformVersionCheck;
import app.voucher.BookInfo2;
import app.voucher.PayResult;
import app.voucher.VoucherDetailInfo;
import app.voucher.VoucherItem;
import app.voucher.VoucherList;

public class SearchBookListAdapter extends BaseAdapter {
    public static final int NO_VIEW_TYPE = -1;
    public static final int VIEW_TYPE_BOOK = 0;
    public static final int VIEW_TYPE_AUTHOR = 1;
    public static final int VIEW_TYPE_ISBN = 2;
    public static final int VIEW_TYPE_BLANK = 3;

    public static final int VIEW_TYPE_UNKNOWN = 4;

    public static final String TAG = "SearchBookListAdapter";

    /**
     * Rows in display order; getItem and getView index straight into this list, so a position past
     * its end throws IndexOutOfBoundsException.
     */
    public final ArrayList<PayResult> items = new ArrayList<>();
    public Context context;
    /**
     * Passed to the title panel and the highlighting helper on each bind; a change only shows in
     * rows bound afterwards.
     */
    public String keyword;
    /**
     * May be null when constructed; bindBookItem then fetches it from SearchManager and keeps it
     * for later binds.
     */
    public IPlatform platform;
    public LabelClickListener labelClickListener;
    public int position;
    /**
     * Tied to the main looper so SearchManager callbacks can change row views on the UI thread
     * whatever thread they arrive on.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SearchBookListAdapter(Context context, IPlatform platform) {
        this.context = context;
        this.platform = platform;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Must be larger than every value getItemViewType returns; those are 0 through 3, so 4 covers
     * them all.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    public static final int STATE_IDLE = 0, STATE_LOADING = 1, STATE_SUCCESS = 2, STATE_ERROR = 3;

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Maps the payload code to a layout: 0 and 3 both use the book layout, 1 the author layout, 2
     * the ISBN layout, and any other code an empty view. Example: codes [0, 3, 7] give BOOK, BOOK,
     * BLANK.
     */
    @Override
    public int getItemViewType(int position) {
        PayResult resultItem = getItem(position);
        switch (resultItem.code) {
            case 0:
                return VIEW_TYPE_BOOK;
            case 1:
                return VIEW_TYPE_AUTHOR;
            case 2:
                return VIEW_TYPE_ISBN;
            case 3:
                // ebook results share the book layout
                return VIEW_TYPE_BOOK;
            default:
                return VIEW_TYPE_BLANK;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final PayResult item = getItem(position);

        // A row is inflated only when there is nothing to reuse; a reused convertView is taken to
        // already hold the holder for this type, which the list ensures by recycling views only
        // within one view type.
        if (convertView == null) {
            final int itemViewType = getItemViewType(position);
            if (itemViewType == VIEW_TYPE_BOOK) {
                view = LayoutInflater.from(context).inflate(R.layout.search_result_main_book_item, parent, false);
                view.setTag(new BookViewHolder(view));
            } else if (itemViewType == VIEW_TYPE_AUTHOR) {
                view = LayoutInflater.from(context).inflate(R.layout.search_result_main_author_item, parent, false);
                view.setTag(new AuthorViewHolder(view));
            } else if (itemViewType == VIEW_TYPE_ISBN) {
                view = LayoutInflater.from(context).inflate(R.layout.search_result_main_isbn_item, parent, false);
                view.setTag(new IsbnViewHolder(view));
            } else if (itemViewType == VIEW_TYPE_BLANK) {
                view = new View(context);

            }
        } else {
            view = convertView;
        }
        // Book-typed rows split again on code: 0 carries a VoucherItem, 3 a VoucherDetailInfo, and
        // each cast must match or it throws ClassCastException.
        final int itemViewType = getItemViewType(position);
        if (itemViewType == VIEW_TYPE_BOOK) {
            if (item.code == 0) {
                bindBookItem(view, (VoucherItem) item.payInfo);
            } else {
                bindEbookItem(view, (VoucherDetailInfo) item.payInfo);
            }
        } else if (itemViewType == VIEW_TYPE_AUTHOR) {
            bindAuthorItem(view, (VoucherList) item.payInfo);
        } else if (itemViewType == VIEW_TYPE_ISBN) {
            bindIsbnItem(view, (BookInfo2) item.payInfo);
        } else if (itemViewType == VIEW_TYPE_BLANK) {
            // Blank rows return before the tag is read, because the plain View has no holder.
            return view;
        }

        ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
        // The divider is hidden only on the final position. With codes [0, 3, 7] the final row is
        // blank and returns early, so row 1 keeps its divider.
        if (position == getCount() - 1) {
            itemViewHolder.splitView.setVisibility(View.INVISIBLE);
        } else {
            itemViewHolder.splitView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Looks up the views that the row layouts share; findViewById returns null for an id a layout
     * lacks, so a field is usable only in layouts that contain that view.
     */
    public static class ItemViewHolder {

        public ImageView authorIconView;
        public ImageView iconView;
        public ImageView typeIconView;
        public View splitView;

        public ItemViewHolder(View itemView) {
            iconView = (ImageView) itemView.findViewById(R.id.search_result_book_item_view__icon);
            typeIconView = (ImageView) itemView.findViewById(R.id.search_result_book_item_view__type_icon);
            splitView = itemView.findViewById(R.id.search_result_book_item_view__splite);

            authorIconView = (ImageView) itemView.findViewById(R.id.search_result_book_item_view__author_icon);
        }
    }

    /**
     * Holder for both book and ebook rows, adding the label group and the title panel to the
     * shared views.
     */
    public static class BookViewHolder extends ItemViewHolder {

        public final LabelGroup labelGroup;
        public final SearchContentMarkTextView titleView;
        public final View itemView;

        public static LabelGroup getLabelGroup(BookViewHolder holder) {
            return holder.labelGroup;
        }

        public static SearchContentMarkTextView getTitleView(BookViewHolder holder) {
            return holder.titleView;
        }

        public static View getItemView(BookViewHolder holder) {
            return holder.itemView;
        }

        public BookViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = (SearchContentMarkTextView) itemView.findViewById(R.id.title_info_panel);
            labelGroup = (LabelGroup) this.itemView.findViewById(R.id.search_result_label_group);
        }
    }

    /**
     * Holder for author rows, adding the name and description text views.
     */
    public static class AuthorViewHolder extends ItemViewHolder {

        public final TextView nameView;
        public final TextView descriptionView;
        public final View itemView;

        public AuthorViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = (TextView) itemView.findViewById(R.id.search_result_book_item_view__author_name);
            this.descriptionView = (TextView) this.itemView.findViewById(R.id.search_result_book_item_view__author_description);

        }

        public static TextView getNameView(AuthorViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getDescriptionView(AuthorViewHolder holder) {
            return holder.descriptionView;
        }
    }

    public static class IsbnViewHolder extends ItemViewHolder {
        public TextView nameView;
        public TextView authorView;
        public TextView subscriptionStatusView;
        public TextView noSubscriptionStatusView;
        public TextView onlineStatusView;
        public TextView scoreView;
        public View itemView;

        /**
         * Besides the lookups, this sets the status backgrounds once per inflated row: a framed
         * box for the subscribed state, and for the subscribe button a pressed-state drawable
         * whose pressed variant uses a different frame color.
         */
        public IsbnViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) this.itemView.findViewById(R.id.search_result_book_item_view__isbn_name);

            authorView = (TextView) this.itemView.findViewById(R.id.search_result_book_item_view__isbn_author);

            subscriptionStatusView = (TextView) this.itemView.findViewById(R.id.search_result_book_item_view__isbn_subscription_status);
            {
                RoundRectDrawable normal = new RoundRectDrawable(0);
                normal.setFrameColor(Color.rgb(0x99, 0x99, 0x99));
                normal.setHasFrame(true);
                subscriptionStatusView.setBackgroundDrawable(normal);
            }

            noSubscriptionStatusView = (TextView) this.itemView.findViewById(R.id.search_result_book_item_view__isbn_no_subscription_status);
            {
                RoundRectDrawable normal = new RoundRectDrawable(0);
                normal.setFrameColor(Color.rgb(0xff, 0xba, 0x0));
                normal.setHasFrame(true);
                RoundRectDrawable pressed = new RoundRectDrawable(0);
                pressed.setFrameColor(Color.rgb(0xff, 0x9c, 0x00));
                pressed.setHasFrame(true);

                noSubscriptionStatusView.setBackgroundDrawable(UiUtils.createPressedDrawable(normal, pressed));
            }
            scoreView = (TextView) this.itemView.findViewById(R.id.search_result_book_item_view__isbn_score);
            onlineStatusView = (TextView) this.itemView.findViewById(R.id.search_result_book_item_view__isbn_online_status);

        }

        public static TextView getScoreView(IsbnViewHolder holder) {
            return holder.scoreView;
        }

        public static TextView getOnlineStatusView(IsbnViewHolder holder) {
            return holder.onlineStatusView;
        }

        public static TextView getNameView(IsbnViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getAuthorView(IsbnViewHolder holder) {
            return holder.authorView;
        }

        public static TextView getSubscriptionStatusView(IsbnViewHolder holder) {
            return holder.subscriptionStatusView;
        }

        public static TextView getNoSubscriptionStatusView(IsbnViewHolder holder) {
            return holder.noSubscriptionStatusView;
        }

    }

    /**
     * Adds rows after the existing ones without notifying the list, so callers must call
     * notifyDataSetChanged to redraw; a null array throws NullPointerException.
     */
    public void appendItems(PayResult[] items) {
        for (PayResult item :
                items) {
            this.items.add(item);
        }
    }

    /**
     * Replaces every row and follows the same notification rule as appendItems; an empty array
     * leaves the list empty.
     */
    public void setItems(PayResult[] items) {
        this.items.clear();
        for (PayResult item :
                items) {
            this.items.add(item);
        }
    }

    @Override
    public PayResult getItem(int position) {
        return items.get(position);
    }

    /**
     * Falls back to SearchManager's platform when none was given; if that is null too, the cover
     * is set to a null drawable. Both icon visibilities are reset because a reused view may still
     * show the previous row's state.
     */
    private void bindBookItem(View view, VoucherItem data) {
        if (platform == null) {
            platform = SearchManager.getInstance().getPlatform();
        }

        BookViewHolder holder = (BookViewHolder) view.getTag();
        Drawable d;
        if (platform != null) {
            // The version check runs first, so getAppVersion is only called when the host exposes
            // it; from 101 on, the overload also gets the title, the current drawable and the
            // target view.
            if (PlatformVersionCheck.hasAppVersionMethod() && platform.getAppVersion() >= 101) {
                d = platform.getCoverDrawable(context, com.torbedor.iReader.search.R.drawable.cover_default_new, data.bookName, "", data.picUrl, holder.iconView.getDrawable(), holder.iconView);
            } else {
                d = platform.getCoverDrawable(context, com.torbedor.iReader.search.R.drawable.cover_default_new, "", "", data.picUrl);
            }
        } else {
            d = null;
        }
        holder.iconView.setVisibility(View.VISIBLE);
        holder.authorIconView.setVisibility(View.GONE);

        holder.iconView.setImageDrawable(d);
        BookViewHolder.getLabelGroup(holder).setLabels(data.tags);
        // The listener reads the adapter's label listener at click time, so one set later still
        // applies; the clicked child is cast to LabelView and its text passed on.
        BookViewHolder.getLabelGroup(holder).setOnItemClickLis(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getLabelClickListener(SearchBookListAdapter.this) != null) {
                    getLabelClickListener(SearchBookListAdapter.this).onLabelClick(((LabelView) view).getText());
                }
            }
        });
        BookViewHolder.getTitleView(holder).setTitle(data.bookName);
        BookViewHolder.getTitleView(holder).setAuthor(data.title2);
        BookViewHolder.getTitleView(holder).setKey(keyword);
        BookViewHolder.getTitleView(holder).setDescription(data.cover);
        // refresh comes after all four setters so the panel redraws with the title, author,
        // keyword and description of this row.
        BookViewHolder.getTitleView(holder).refresh();

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Ebook rows use the same cover choice as bindBookItem, keyed on title3 and picUrl; the row is
     * forced visible and the type icon hidden.
     */
    private void bindEbookItem(View view, VoucherDetailInfo data) {
        BookViewHolder holder = (BookViewHolder) view.getTag();
        BookViewHolder.getItemView(holder).setVisibility(View.VISIBLE);
        Drawable d;
        if (PlatformVersionCheck.hasAppVersionMethod() && platform.getAppVersion() >= 101) {
            d = platform.getCoverDrawable(context, com.torbedor.iReader.search.R.drawable.cover_default_new, data.title3, "", data.picUrl, holder.iconView.getDrawable(), holder.iconView);
        } else {
            d = platform.getCoverDrawable(context, com.torbedor.iReader.search.R.drawable.cover_default_new, "", "", data.picUrl);
        }
        holder.iconView.setVisibility(View.VISIBLE);
        holder.iconView.setImageDrawable(d);
        holder.typeIconView.setVisibility(View.GONE);
        BookViewHolder.getTitleView(holder).setTitle(data.name);
        BookViewHolder.getTitleView(holder).setAuthor(data.desc);
        BookViewHolder.getTitleView(holder).setDescription(data.title3);
        BookViewHolder.getTitleView(holder).setKey(keyword);
        BookViewHolder.getTitleView(holder).refresh();
    }

    /**
     * In the older cover path the default image depends on the picture key: a null or empty code
     * passes the default author icon, any other code passes blank_author_picture.
     */
    private void bindAuthorItem(View view, VoucherList data) {
        AuthorViewHolder holder = (AuthorViewHolder) view.getTag();
        Drawable d;
        if (PlatformVersionCheck.hasAppVersionMethod() && platform.getAppVersion() >= 101) {
            d = platform.getCoverDrawable(context, com.torbedor.iReader.search.R.drawable.search_result_view__author_item_view__icon, data.name, "", data.code, holder.iconView.getDrawable(), holder.iconView);
        } else {
            if (data.code == null || data.code.length() == 0) {
                d = platform.getCoverDrawable(context, com.torbedor.iReader.search.R.drawable.search_result_view__author_item_view__icon, "", "", data.code);
            } else {
                d = platform.getCoverDrawable(context, com.torbedor.iReader.search.R.drawable.blank_author_picture, "", "", data.code);
            }
        }

        // The author layout shows its own icon, and the cover icon is made INVISIBLE so it keeps
        // its space.
        holder.authorIconView.setVisibility(View.VISIBLE);
        holder.authorIconView.setImageDrawable(d);
        holder.iconView.setVisibility(View.INVISIBLE);
        holder.typeIconView.setVisibility(View.GONE);
        AuthorViewHolder.getNameView(holder).setText(data.name);
        AuthorViewHolder.getDescriptionView(holder).setText(data.desc);

    }

    /**
     * Binds cover, highlighted name and author, subscription state, score and online status; the
     * subscribe button's click handler is installed again on every bind, replacing the previous
     * row's handler.
     */
    private void bindIsbnItem(View view, final BookInfo2 data) {
        IsbnViewHolder holder = (IsbnViewHolder) view.getTag();
        Drawable d;
        if (PlatformVersionCheck.hasAppVersionMethod() && platform.getAppVersion() >= 101) {
            d = platform.getCoverDrawable(context, R.drawable.cover_default_new, data.bookName, "", data.picUrl, holder.iconView.getDrawable(), holder.iconView);
        } else {
            d = platform.getCoverDrawable(context, R.drawable.cover_default_new, "", "", data.picUrl);
        }
        holder.iconView.setImageDrawable(d);
        holder.typeIconView.setVisibility(View.GONE);
        IsbnViewHolder.getNameView(holder).setText(UiUtils.highlightKeyword(data.bookName, keyword));
        IsbnViewHolder.getAuthorView(holder).setText(UiUtils.highlightKeyword(data.author, keyword));
        final TextView subscriptionStatusView = IsbnViewHolder.getSubscriptionStatusView(holder);
        final TextView noSubscriptionStatusView = IsbnViewHolder.getNoSubscriptionStatusView(holder);
        {
            // The ISBN is stored in the button's tag and read back from the clicked view, so the
            // request uses the code of whichever row last bound this view.
            noSubscriptionStatusView.setTag(data.isbn);
            noSubscriptionStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches to the subscribed look before the request returns; onError switches
                    // back.
                    subscriptionStatusView.setVisibility(View.VISIBLE);
                    noSubscriptionStatusView.setVisibility(View.GONE);
                    String isbnCode = (String) v.getTag();
                    SearchManager.getInstance().searchOnline(isbnCode, new SearchManager.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            // Posted to the main handler so the change runs on the UI thread;
                            // success only marks the data, since the views already show the
                            // subscribed state.
                            getHandler(SearchBookListAdapter.this).post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("Search", "subscriptionISBNBook Success");
                                    data.isSetIsbnNotice = true;

                                }
                            });

                        }

                        @Override
                        public void onError(int status, String msg) {
                            getHandler(SearchBookListAdapter.this).post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("Search", "subscriptionISBNBook error");
                                    subscriptionStatusView.setVisibility(View.GONE);
                                    noSubscriptionStatusView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    });
                }
            });

        }
        // Rebuilds the state from the data on every bind, because a recycled view keeps whatever
        // the last click left; INVISIBLE keeps the hidden view's space.
        if (data.isSetIsbnNotice) {
            subscriptionStatusView.setVisibility(View.VISIBLE);
            noSubscriptionStatusView.setVisibility(View.INVISIBLE);
        } else {
            subscriptionStatusView.setVisibility(View.INVISIBLE);
            noSubscriptionStatusView.setVisibility(View.VISIBLE);
        }

        TextView scoreView = IsbnViewHolder.getScoreView(holder);
        // An empty or null score hides the view; otherwise the score fills the format string.
        if (TextUtils.isEmpty(data.score)) {
            scoreView.setVisibility(View.GONE);
        } else {
            scoreView.setText(String.format(context.getString(R.string.search_result_view__isbn_score), data.score));
            scoreView.setVisibility(View.VISIBLE);
        }
        // Only hasPbook equal to 1 selects the HTML-formatted string; 0 or any other value gets
        // the default text.
        if (data.hasPbook == 1) {
            IsbnViewHolder.getOnlineStatusView(holder).setText(Html.fromHtml(context.getResources().getString(R.string.search_result_view__isbn_offline_status_haspbook)));
        } else {
            IsbnViewHolder.getOnlineStatusView(holder).setText(context.getString(R.string.search_result_view_isbn_online_staus_default));
        }
    }

    public Spanned fromHtml(String content) {
        return Html.fromHtml(content);
    }

    public void setLabelClickListener(LabelClickListener listener) {
        labelClickListener = listener;
    }

    /**
     * Static accessors let the anonymous callbacks reach the adapter's handler and label listener.
     */
    public static Handler getHandler(SearchBookListAdapter adapter) {
        return adapter.mainHandler;
    }

    public static LabelClickListener getLabelClickListener(SearchBookListAdapter adapter) {
        return adapter.labelClickListener;
    }

    /**
     * Receives the text of a tapped label from a book row's label group.
     */
    public interface LabelClickListener {

        /**
         * 标签点击事件处理
         *
         * @param tag
         */
        void onLabelClick(String tag);
    }
}
