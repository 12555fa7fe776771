/*
 * Top-anchored dialog that searches local books as the user types. show() first makes sure the
 * pinyin data exists: while the "QuanPinUpdate" flag is unset it shows a progress message and
 * starts a PinyinUpdateThread whose callback posts to handler, which hides the progress and opens
 * the keyboard; otherwise the keyboard opens at once. Each text change runs
 * LocalBookSearcher.searchBooks and shows either SearchResultAdapter rows or a no-match prompt
 * with the query highlighted. Item clicks pass the BookRecord to selectListener, and
 * updateBookProgress and updateReadStatus refresh a visible row's progress text. dismiss clears
 * the input, the adapter and the listener.
 */
package app.search2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.read.R;

import util.NumberParser;
import bookitem.BookRecord;
import bookitem.DownloadState;

public class SearchLocalBookDialog extends Dialog
{
    /**
     * True while the input has any characters, whitespace included; clearClickListener only
     * empties the field when it is set, and the scan icon switches between delete and barcode with
     * it.
     */
    public boolean hasText;
    public Context context;
    public Button dismissButton;
    public View layout;
    public ListView bookListView;
    public ImageView_EX_TH backButton;
    public Button goToBookCityButton;
    public WindowManager windowManager;
    public ImageView scanButton;
    public View lineView;
    public EditText searchInput;
    public InputMethodManager inputMethodManager;
    /**
     * Row last clicked; updateReadStatus falls back to it when given a null view and resets it to
     * null on the paths that reach the type switch.
     */
    public View itemView;
    public ThemeRelativeLayout backgroundLayout;
    public ThemeLinearLayout titleBar;
    public RelativeLayout noMatchLayout;
    public TextView promptText;
    /**
     * Built on the first non-blank search with results and reused until clearSearch nulls it, so
     * later queries only notify it.
     */
    public SearchResultAdapter adapter;
    /**
     * Created at most once per dialog instance; a non-null value stops later show() calls from
     * starting another update.
     */
    public PinyinUpdateThread updateThread;
    /**
     * Receives the clicked record; dismiss sets it to null, so a new one must be set before each
     * use.
     */
    public SearchCallback selectListener;
    
    @SuppressWarnings({ "deprecation" })
    public SearchLocalBookDialog(Context context)
    {
        super(context);
    }

    @SuppressWarnings("deprecation")
    public SearchLocalBookDialog(Context context, int theme)
    {
        super(context, theme);
        this.context = context;
        // Only this constructor sets context and layout; onCreate passes layout to setContentView
        // and setupWindow reads context, so the other constructors leave both unset.
        layout = LayoutInflater.from(context).inflate(R.layout.search_localbook_dialog, null);
    }

    public SearchLocalBookDialog(Context context, boolean callbackEnable, DialogInterface.OnCancelListener listener)
    {
        super(context, callbackEnable, listener);
    }

    @Override
    public void dismiss()
    {
        // Clearing the text also fires textWatcher with empty input, which shows dismissButton
        // again and hides the results a second time.
        hideResults();
        clearSearch();
        setSelectListener(null);
        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // While the pinyin update has not finished, back dismisses the dialog directly and
        // consumes the event; once the flag is set the key goes through the default Dialog
        // handling.
        if (!SPHelperTemp.getInstance().getBoolean("QuanPinUpdate", false))
        {
            if (android.view.KeyEvent.KEYCODE_BACK == event.getKeyCode())
            {
                this.dismiss();
                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(layout);
        // setupWindow must run before bindViews, which sizes dismissButton from the windowManager
        // it assigns; addFooter comes after bindViews because it needs bookListView.
        setupWindow();
        bindViews();
        bindListeners();
        addFooter();
    }

    @Override
    public void show()
    {
        super.show();
        bookListView.setBackgroundColor(APP.getResources().getColor(
                R.color.search_harf_transparent_bg)); //为了解决刚显示时列表还是空白问题，将颜色设为透明
        applyTheme();
        if (!SPHelperTemp.getInstance().getBoolean("QuanPinUpdate", false))
        {
            // A show while the flag is unset and the thread already exists neither restarts the
            // update nor opens the keyboard.
            if (updateThread == null)
            {
                APP.showProgressWithCallback(APP.getString(R.string.search_quanpin_init),
                        null, null);
                updateThread = new PinyinUpdateThread();
                updateThread.setCallback(new OnUpdateListener()
                {

                    @Override
                    public void onUpdateFinished()
                    {
                        // Runs on the update thread; posting to handler moves hiding the progress
                        // and opening the keyboard onto the handler's thread, 200 ms later.
                        handler.sendEmptyMessageDelayed(0, 200);
                    }
                });
                updateThread.startUpdate();
            }
        }
        else
        {
            showKeyboard();
        }
    }

    private void bindViews()
    {
        bookListView = (ListView) findViewById(R.id.lv_search_books);
        backgroundLayout = (ThemeRelativeLayout) findViewById(R.id.search_bg_ID);
        titleBar = (ThemeLinearLayout) findViewById(R.id.search_titlebar);
        searchInput = (EditText) findViewById(R.id.et_search);
        scanButton = (ImageView) findViewById(R.id.ibtn_scan);
        dismissButton = (Button) findViewById(R.id.bt_dismiss);
        lineView = findViewById(R.id.line);
        noMatchLayout = (RelativeLayout) findViewById(R.id.rl_search_nomatch);
        promptText = (TextView) findViewById(R.id.tv_prompt);
        backButton = (ImageView_EX_TH) findViewById(R.id.ibtn_back);
        goToBookCityButton = (Button) findViewById(R.id.bt_search_to_bookcity);

        dismissButton
                .setBackgroundColor(APP.getResources().getColor(R.color.transparent));
        // The transparent button is as tall as the whole display; its click listener dismisses the
        // dialog, and textWatcher hides it while the query is non-blank.
        dismissButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                windowManager.getDefaultDisplay().getHeight()));
        backButton.setScaleType(ImageView.ScaleType.CENTER);
    }

    private void addFooter()
    {
        View footerLayout = View.inflate(context,
                R.layout.search_localbook_foot, null);
        Button goSeachButton = (Button) footerLayout.findViewById(R.id.bt_go_city);
        goSeachButton.setOnClickListener(goCityClickListener);
        bookListView.addFooterView(footerLayout);
    }

    private void setupWindow()
    {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        android.view.WindowManager.LayoutParams params = this.getWindow()
                .getAttributes();
        params.width = windowManager.getDefaultDisplay().getWidth();
        // Gravity TOP pins the window to the top, so the strip left out sits at the bottom; e.g. a
        // display height of 1920 and MENU_HEAD_HEI of 100 give a window 1820 tall.
        params.height = windowManager.getDefaultDisplay().getHeight()
                - IMenu.MENU_HEAD_HEI;
        this.getWindow().setAttributes(params);
        this.getWindow().setGravity(Gravity.TOP);
    }

    private void clearSearch()
    {
        searchInput.setText("");
        // Detaching and nulling the adapter makes the next search with results build a fresh
        // SearchResultAdapter instead of notifying the old one.
        bookListView.setAdapter(null);
        adapter = null;

    }

    private void bindListeners()
    {
        goToBookCityButton.setOnClickListener(goCityClickListener);
        scanButton.setOnClickListener(clearClickListener);
        searchInput.addTextChangedListener(textWatcher);
        bookListView.setOnItemClickListener(itemClickListener);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // inputMethodManager is only assigned in showKeyboard, so before the keyboard was
                // ever shown this skips hiding it.
                if (null != inputMethodManager)
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dismiss();

            }
        });

        dismissButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SearchLocalBookDialog.this.dismiss();
            }
        });
        bookListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Only the drag and fling states hide the keyboard; returning to idle does
                // nothing.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)

                {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
            }
        });
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            itemView = view;
            // itemView is stored before the callback so a later updateReadStatus(null, record) can
            // update this same row.
            BookRecord record = (BookRecord) parent.getItemAtPosition(position);
            if (selectListener != null)
                selectListener.onBookLoaded(record);
        }
    };
    public TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Ten or more characters only trigger a toast; the search below still runs on the full
            // text.
            if (s.length() >= 10)
            {
                APP.showToast(R.string.search_input_limit);
            }
            // Shown here for every change and hidden again below for non-blank input, so it is
            // visible only while the field is empty or blank.
            dismissButton.setVisibility(View.VISIBLE);
            if (s.toString().length() != 0)
            {
                hasText = true;
                scanButton.setImageResource(R.drawable.search_delete_icon);
                lineView.setVisibility(View.INVISIBLE);
            }
            else
            {
                hasText = false;
                scanButton.setImageResource(R.drawable.barcode);
                lineView.setVisibility(View.VISIBLE);
            }
            // A whitespace-only query such as "  " sets hasText true above (delete icon shown) but
            // is treated like empty here, so no search runs.
            if ("".equals(s.toString()) || s.toString().trim().length() == 0)
            { // 输入为空或全是空白
                bookListView.setBackgroundColor(APP.getResources().getColor(
                        R.color.search_harf_transparent_bg));
                hideResults();
            }
            else
            { // 输入为非空
                dismissButton.setVisibility(View.GONE);
                bookListView.setBackgroundColor(APP.getResources().getColor(
                        R.color.color_list_bg));
                String str = s.toString(); // 搜索框中的关键字
                // The match decision rests on the searcher's reader row count read right after
                // this call; a null reader counts as no match.
                LocalBookSearcher.getInstance().searchBooks(str);
                if (LocalBookSearcher.getInstance().getReader() != null
                        && LocalBookSearcher.getInstance().getReader().getRowCount() > 0)
                {
                    bookListView.setVisibility(View.VISIBLE);
                    noMatchLayout.setVisibility(View.GONE);

                    if (adapter == null)
                    {
                        adapter = new SearchResultAdapter(context);
                        bookListView.setAdapter(adapter);
                    }
                    else
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    promptText.setText(APP.getString(R.string.search_no_data)
                            + s.toString()
                            + APP.getString(R.string.search_no_data_other));
                    SpannableStringBuilder style = new SpannableStringBuilder(
                            promptText.getText().toString());
                    // The colored range starts right after the prefix text and spans the query;
                    // e.g. a 4-character prefix and query "abc" color characters 4 to 7.
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#e8554d")),
                            APP.getString(R.string.search_no_data).length(), s.toString()
                                    .length()
                                    + APP.getString(R.string.search_no_data).length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    promptText.setText(style);
                    bookListView.setVisibility(View.GONE);
                    noMatchLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    public View.OnClickListener goCityClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            try
            {
                // Clicks before the views are bound do nothing; any exception from logging or
                // starting the search is printed and swallowed so the dialog stays open.
                if (bookListView == null)
                    return;
                BEvent.event("search01");
                PluginFactory.startSearch(APP.getCurrActivity());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    public View.OnClickListener clearClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // With an empty field the icon shows the barcode and this tap does nothing.
            if (hasText)
            {
                searchInput.setText("");
            }
        }
    };

    private void showKeyboard()
    {
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Assigns inputMethodManager here, which the back button and the scroll listener then use
        // to hide the keyboard.
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchInput, 0);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void updateReadStatus(View view, BookRecord record)
    {
        // Returns early unless the adapter holds at least one book; otherwise the record's percent
        // and position are refreshed from the database before the text is chosen.
        if (adapter == null || adapter.getBooks() == null || adapter.getBooks().size() == 0)
            return;
        BookItem item = DBAdapter.getInstance().queryBook(record.bookId);
        record.readPercent = item.mReadPercent + "";
        record.readPosition = item.mReadPosition;
        TextView tv_readpercent;
        // A null view means the row last clicked, held in itemView.
        if (view == null)
            tv_readpercent = (TextView) ((LinearLayout) itemView)
                    .findViewById(R.id.tv_book_readpercent);
        else
            tv_readpercent = (TextView)((LinearLayout) view).findViewById(R.id.tv_book_readpercent);

        // Status 1 shows downloading and status 2 paused text, returning before the type switch,
        // so itemView stays set on these paths.
        if (record != null && record.downloadState.status == 1)
        {
            tv_readpercent.setText(APP.getString(R.string.search_downloading));
            return;
        }
        if (record != null && record.downloadState.status == 2)
        {
            tv_readpercent.setText(APP.getString(R.string.search_pausing));
            return;
        }
        // 按书籍类型显示阅读进度
        switch (record.type)
        {
        // Types 1, 2 and 4 to 9 show a formatted percent, type 3 shows nothing, 10 a chapter, 12 a
        // page, and any other type leaves the text unchanged.
        case 1:
        case 2:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            tv_readpercent.setText(APP.getString(R.string.search_read)
                    + SearchLocalBookUtil.formatPercent(NumberParser.parse(record.readPercent)) + "%");
            break;
        case 3:
            tv_readpercent.setText(""); 
            break;
        case 10:
            // chapIndex is zero-based, so a stored index of 4 is shown as chapter 5.
            Positon xPoint = Positon.createFromString(record.readPosition);
            int chapIndex = xPoint.mChapIndex;
            tv_readpercent.setText(APP.getString(R.string.search_read_to) + (chapIndex + 1)
                    + APP.getString(R.string.search_chapter));  
            break;
        case 12:
            // The parsed readPercent is used as a zero-based page number: a stored 4 is formatted
            // as page 5.
            tv_readpercent.setText(APP.getString(R.string.search_read_to)
                    + SearchLocalBookUtil.formatPage(Float.valueOf(NumberParser.parse(record.readPercent) + 1))
                    + APP.getString(R.string.search_pager));
            break;
        default:
            break;
        }
        itemView = null;
    }

    public void updateBookProgress(String bookid,boolean updateAll)
    {
        // Matches bookid against each row's record filePath, and only the rows currently laid out
        // as children of the list are scanned, so rows off screen are left alone.
        if (bookid == null || bookid.equals(""))
            return;
        int childCount = bookListView.getChildCount();  
        for (int i = 0; i < childCount; i++)
        {
            View child = bookListView.getChildAt(i);
            if (child == null)
                continue;
            BookRecord record = (BookRecord) child
                    .getTag(R.id.search_book_holder_tag);
            if (record == null)
                continue;
            if (bookid.equals(record.filePath))
            {
                // Copies progress and status from the reader into the row's own record so
                // updateReadStatus can choose downloading or paused text from it.
                DownloadState state = LocalBookSearcher.getInstance().getReader()
                        .getBookProgress(record.filePath);
                record.downloadState.progress = state.progress;
                record.downloadState.status = state.status;

                if(TextUtils.isEmpty(record.coverPath))
                {
                    // A record without a cover path gets the cover location derived from bookid.
                    record.coverPath = PATH.getCoverImageForName(bookid);
                }
                updateReadStatus((LinearLayout) child, record);
                // Stops at the first matching row.
                break;
            }
        }
    
      
    }

    public void applyTheme()
    {
        // Called on every show so the background, title bar and back button pick up the current
        // theme.
        backgroundLayout.refreshTheme();
        titleBar.refreshTheme();
        backButton.applyResources();
    }

    public void setSelectListener(SearchCallback selectListener)
    {
        this.selectListener = selectListener;
    }

    /**
     * Built with the default constructor, so messages run on the looper of the thread that created
     * the dialog; any message hides the progress, and the keyboard opens only if the dialog is
     * still showing.
     */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            APP.hideProgressDialog();
            if (SearchLocalBookDialog.this.isShowing())
                showKeyboard();
        }
    };

    public void refreshList()
    {
        // An empty adapter replaces the list with the generic no-data prompt; both branches notify
        // the adapter to re-read its data.
        if (adapter.getCount() == 0)
        {
            adapter.notifyDataSetChanged();
            promptText.setText(APP.getString(R.string.search_no_data_prompt));
            bookListView.setVisibility(View.GONE);
            noMatchLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }

	/**
	 * Leaves neither the list nor the no-match prompt visible; used for empty or blank input and
	 * on dismiss.
	 */
	public void hideResults() {
		bookListView.setVisibility(View.GONE);
		noMatchLayout.setVisibility(View.GONE);
	}
}
