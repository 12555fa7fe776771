/*
 * Implements the bottom bar of a book-list page: two comment boxes with their own submit buttons,
 * an entry that opens a book picker, and a preview row for the most recently picked book. Picked
 * books collect in books, and the add entry refuses once five are held. submitComment sends the
 * chosen box's text plus the books as a JSON string through BooklistApi with a SubmitCallback.
 * That callback and SubmitResultTask then use dismissLoadingDialog, fillBooksComment, booksToJson,
 * notifySubmitFinished and clearBooks. The host provides the list id and name through
 * setBookListInfo, passes picker results to addBookFromIntent and registers a
 * ReplenishSubmitListener. Setting a background colour makes the bar swallow touches; clearing the
 * background drawable releases them.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListAddBook;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import dialog.TextDialog;
import ui.adapter.BookItem3;
import ui.adapter.BooklistApi;
import ui.adapter.BooklistUtils;

import util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewReplenishContainer extends FrameLayout
{
    /**
     * Request code for the picker activity; the host receives the picked book under this code and
     * hands the intent to addBookFromIntent.
     */
    public static final int REQUEST_ADD_BOOK = 1;
    /**
     * FLAG_WITH_BOOKS (0x10) is set when books are attached. submitComment then ORs in 1, giving
     * 0x11, which equals FLAG_WITH_BOOKS_SUBMITTING.
     */
    public static final int FLAG_WITH_BOOKS = 0x00000010;
    public static final int FLAG_WITH_BOOKS_SUBMITTING = 0x00000011;
    public Button submitButton;
    public TextView addBookTv;
    /**
     * Reused while showing by showLoadingDialog, and set to null by dismissLoadingDialog.
     */
    public TextDialog progressDialog;
    /**
     * The constructor context cast to Activity in init; constructing with any other context throws
     * ClassCastException.
     */
    public Activity activity;
    public EditText commentEdit;
    public Button submitButton2;
    public EditText commentEdit2;
    public LinearLayout selectItemLayout;
    public ImageView coverView;
    public TextView bookNameView;
    public ImageView deleteView;
    public ReplenishSubmitListener submitListener;
    /**
     * Newest pick sits at index 0. SubmitResultTask reads and stamps this list after a successful
     * submit.
     */
    public ArrayList<BookItem3> books = new ArrayList<BookItem3>();
    public LinearLayout emptyBookContainer;
    public String bookListName;
    public String bookListId;
    /**
     * Sent as the parent id with every submission; empty unless setParentId is called.
     */
    public String parentId = "";
    /**
     * Starts at 0. submitComment sets it, and it is passed unchanged to onSubmitSuccess.
     */
    public int submitFlags = 0;
    /**
     * Keys of the JSON that booksToJson gives the listener. The request body built by
     * booksToString uses different keys.
     */
    public static final String KEY_BOOK_ID = "book_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_CMNT_ID = "cmnt_id";
    public static final String KEY_NICK_NAME = "nick_name";
    /**
     * 15dp in pixels, computed once from the app context when the class loads. It is reapplied as
     * the first submit button's horizontal padding after each background change.
     */
    public static final int PADDING_PX = Util.dipToPixel2(APP.getAppContext(), 15);
    /**
     * When true, onTouchEvent consumes every touch that reaches this view. The background
     * overrides at the end of the class toggle it.
     */
    public boolean consumesTouch = false;

    public ViewReplenishContainer(Context context)
    {
        super(context);
        init(context);
    }

    public ViewReplenishContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ViewReplenishContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The activity must be set and the views found before bindListeners runs, because the
     * listeners are attached to those views.
     */
    private void init(Context context)
    {
        activity = (Activity) context;
        initViews(context);
        bindListeners();
    }

    private void initViews(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The two-argument inflate attaches the layout to this FrameLayout, so the findViewById
        // calls below search the inflated children.
        inflater.inflate(R.layout.booklist_detail_bottom_replenish, this);

        commentEdit = (EditText) findViewById(R.id.booklist_comment_et);
        submitButton = (Button) findViewById(R.id.submit_bt);
        addBookTv = (TextView) findViewById(R.id.booklist_replenish_tv);

        commentEdit2 = (EditText) findViewById(R.id.booklist_comment_et2);
        submitButton2 = (Button) findViewById(R.id.submit_bt2);

        selectItemLayout = (LinearLayout) findViewById(R.id.booklist_select_item_new_ll);
        coverView = (ImageView) findViewById(R.id.cover_iv);
        bookNameView = (TextView) findViewById(R.id.book_name_tv);
        deleteView = (ImageView) findViewById(R.id.delete_iv);

        coverView.setImageResource(R.drawable.cover_default_share);
        // The first submit button starts disabled; updateSubmitButton enables it once there is
        // text or a book.
        setSubmitButton(false);

    }

    public void setBookListInfo(String bookListId, String bookListName)
    {
        this.bookListName = bookListName;
        this.bookListId = bookListId;
    }

    /**
     * Builds a book from the picker's extras and ignores it if its bookId is already held.
     * Otherwise it inserts the book first, refreshes the submit button, shows it in the preview
     * row, loads its cover asynchronously and colours the background, which turns on touch
     * consumption.
     */
    public void addBookFromIntent(Intent intent)
    {
        BookItem3 book = new BookItem3();
        book.bookName = intent.getStringExtra("bookName");
        book.bookAuthor = intent.getStringExtra("bookAuthor");
        book.bookId = intent.getStringExtra("bookId");
        book.coverUrl = intent.getStringExtra("coverUrl");
        // 已有
        if (books != null)
        {
            for (BookItem3 item : books)
            {
                if (item != null)
                {
                    // Duplicates are matched by bookId. A second pick of the same book returns
                    // before any UI change.
                    if (item.bookId.equals(book.bookId))
                    {
                        return;
                    }
                }
            }
        }
        books.add(0, book);
        updateSubmitButton();
        selectItemLayout.setVisibility(View.VISIBLE);

        bookNameView.setText(books.get(0).bookName);
        String coverPicUrl = "";
        if (!TextUtils.isEmpty(book.coverUrl))
        {
            coverPicUrl = book.coverUrl;
        } else
        {
            // When the intent carries no cover URL, one is built from the book id.
            coverPicUrl = URL.appendURLParam("https://api.bookstore.example/store/book/cover_pic?book_id=" + book.bookId);
        }
        // The cache file name is the MD5 of name plus id, so the same book always maps to the same
        // file under the cover directory.
        final String imagePath = PATH.getCoverDir() + MD5.md5(book.bookName + book.bookId) + ".jpg";
        VolleyLoader.getInstance().get(coverPicUrl, imagePath, new ImageListener()
        {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate)
            {
                // Only a non-empty bitmap whose cache key matches this request's path is shown.
                // Errors leave the previous or default cover in place.
                if (!BitmapUtil.isEmpty(response.bitmap) && response.cacheKey.equals(imagePath))
                {
                    coverView.setImageBitmap(response.bitmap);
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error)
            {

            }
        });

        // Reassigned on every add. Tapping delete drops all held books, not just the one shown.
        deleteView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                clearBooks();
            }
        });
        setBackgroundColor(APP.getResources().getColor(R.color.book_list_replenish_bg));
    }

    /**
     * Empties the list, hides the preview and removes the background, whose override clears
     * consumesTouch. The submit button's enabled state is left as it was.
     */
    public void clearBooks()
    {
        if (books != null)
        {
            books.clear();
        }
        bookNameView.setText("");
        selectItemLayout.setVisibility(View.GONE);
        setBackgroundDrawable(null);
    }

    private void bindListeners()
    {
        // Both submit buttons and the add entry share one listener that dispatches by view
        // identity.
        submitButton.setOnClickListener(clickListener);
        submitButton2.setOnClickListener(clickListener);
        addBookTv.setOnClickListener(clickListener);
        commentEdit.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Logs "cmt_write" once per press, and only when a book-list id is known.
                // Returning false lets the EditText still handle the touch, so focusing and typing
                // work.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (TextUtils.isEmpty(bookListId))
                        return false;
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    if (getContext() instanceof ActivityDetail)
                    {
                        hashMap.put("page", String.valueOf(0));
                    } else if (getContext() instanceof ActivityComment)
                    {
                        hashMap.put("page", String.valueOf(1));
                    } else if (getContext() instanceof ActivityCommentDetail)
                    {
                        hashMap.put("page", String.valueOf(2));
                    }
                    hashMap.put("bklist", bookListId);
                    BEvent.event("cmt_write", hashMap);
                }
                return false;
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher()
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
                updateSubmitButton();
                // At 300 characters or more, while the box is focused, a hint naming the 300 limit
                // is shown after each change; the length itself is not cut here.
                if (s.length() >= 300 && commentEdit.isFocused())
                {
                    APP.showSpanned(Html.fromHtml(String.format(APP.getString(R.string.booklist_detail_add_most_number), 300)));
                }
            }
        });
        // The empty listener makes the row clickable, so taps on it are consumed there instead of
        // reaching the views underneath.
        selectItemLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        // Same logging as the first box, for the second box.
        commentEdit2.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if(TextUtils.isEmpty(bookListId))
                        return false;
                    
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    if(getContext() instanceof ActivityDetail)
                    {
                        hashMap.put("page", String.valueOf(0));
                    }
                    else if(getContext() instanceof ActivityComment)
                    {
                        hashMap.put("page", String.valueOf(1));
                    }
                    else if(getContext() instanceof ActivityCommentDetail)
                    {
                        hashMap.put("page", String.valueOf(2));
                    }
                    hashMap.put("bklist", bookListId);
                    BEvent.event("cmt_write", hashMap);
                }
                return false;
            }
        });
    }

    /**
     * Enables the first button when its trimmed text is non-empty or any book is held. For
     * example, "   " with no books disables it, while empty text with one book enables it.
     */
    private void updateSubmitButton()
    {
        if (!TextUtils.isEmpty(commentEdit.getText().toString().trim()))
        {
            setSubmitButton(true);
        } else
        {
            if (books != null && books.size() != 0)
            {
                setSubmitButton(true);
            } else
            {
                setSubmitButton(false);
            }
        }

    }

    public OnClickListener clickListener = new OnClickListener()
    // 点击事件
    {
        public void onClick(View v)
        {
            if (v == addBookTv)
            {
                // Limit of five books. The "page" values here are 1, 2 and 3, not the 0, 1 and 2
                // used by the other events.
                if (books != null && books.size() >= 5)
                {
                    APP.showToast(APP.getString(R.string.booklist_detail_most_5_books));
                    return;
                }
                HashMap<String, String> hashMap = new HashMap<String, String>();
                if (getContext() instanceof ActivityDetail)
                {
                    hashMap.put("page", String.valueOf(1));
                } else if (getContext() instanceof ActivityComment)
                {
                    hashMap.put("page", String.valueOf(2));
                } else if (getContext() instanceof ActivityCommentDetail)
                {
                    hashMap.put("page", String.valueOf(3));
                }
                BEvent.event("bookAdd_click", hashMap);
                Intent intent = new Intent(activity, ActivityBookListAddBook.class);
                // A null or non-numeric bookListId is caught and sent as 0.
                int booklistId = 0;
                try
                {
                    booklistId = Integer.parseInt(bookListId);
                } catch (Exception e)
                {
                }
                intent.putExtra("BOOK_LIST_ID", booklistId);
                intent.putExtra("FROM_SOURCE", 1);
                intent.putExtra("BOOK_LIST_NAME", bookListName);

                // The result comes back through the activity's onActivityResult with
                // REQUEST_ADD_BOOK.
                activity.startActivityForResult(intent, REQUEST_ADD_BOOK);
                Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
            } else if (v == submitButton)
            {
                submitComment(commentEdit);
            } else if (v == submitButton2)
            {
                submitComment(commentEdit2);
            }
        }
    };

    private void submitComment(EditText text)
    {
        // Stops here when BooklistUtils.checkLogin() returns true.
        if (BooklistUtils.checkLogin())
        {
            return;
        }
        if (bookListId == "invalidate")
        {
            APP.showToast(APP.getString(R.string.booklist_detail_comment_has_delete));
            return;
        }
        String commetStr = text.getText().toString().trim();
        String bookObjsJson = "";
        // Books are serialised with book_id, book_name and book_author, and the flags become 0x10.
        if (books != null && books.size() > 0)
        {
            bookObjsJson = booksToString(books);
            submitFlags = FLAG_WITH_BOOKS;
        }
        // Sends when the flags are non-zero or the text is non-empty. For example, empty text with
        // one book gives flags 0x10, so it proceeds and they become 0x11. Empty text with no books
        // and flags 0 shows the empty-comment toast.
        if (submitFlags != 0 || !TextUtils.isEmpty(commetStr))
        {
            // mark the submission
            submitFlags |= 1;
            showLoadingDialog(APP.getString(R.string.booklist_detail_sumbit), null);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            if (!TextUtils.isEmpty(commetStr))
            {
                // "tg" records whether text was present, and "num" records the book count.
                hashMap.put("tg", String.valueOf(1));
            } else
            {
                hashMap.put("tg", String.valueOf(0));
            }
            if (books != null)
            {
                hashMap.put("num", String.valueOf(books.size()));
            } else
            {
                hashMap.put("num", String.valueOf(0));
            }
            BEvent.event("bookAdd_submit", hashMap);

            BooklistApi booklistApi = new BooklistApi();
            // The callback gets the submitting box so it can later tell which box to clear.
            booklistApi.addFavorite(bookListId, commetStr, bookObjsJson, parentId, new SubmitCallback(this, text));
        } else
        {
            APP.showToast(APP.getString(R.string.booklist_detail_comment_can_not_empty));
            return;
        }
    }

    /**
     * Builds the request's book payload. On any exception it returns "", so the submission goes
     * out without books.
     */
    private String booksToString(ArrayList<BookItem3> books)
    {
        try
        {
            JSONArray booksJSONArray = new JSONArray();
            for (BookItem3 book : books)
            {
                JSONObject bookObj = new JSONObject();
                bookObj.put("book_id", book.bookId);
                bookObj.put("book_name", book.bookName);
                bookObj.put("book_author", book.bookAuthor);
                booksJSONArray.put(bookObj);
            }
            return booksJSONArray.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A dialog that is already showing only gets its message updated; otherwise a new one is shown
     * that outside taps cannot cancel. The dismiss listener is replaced on every call, and passing
     * null removes it.
     */
    private void showLoadingDialog(String cancelMsg, DialogInterface.OnDismissListener cancelLis)
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.setMessage(cancelMsg);
        } else
        {
            progressDialog = new TextDialog(activity);
            progressDialog.setMessage(cancelMsg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        progressDialog.setOnDismissListener(cancelLis);
    }

    /**
     * Clearing the field means the next showLoadingDialog builds a fresh dialog.
     */
    void dismissLoadingDialog()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * onSubmitSuccess follows a server code 0. onSubmitFinished follows a server error or a failed
     * request, but not a success.
     */
    public interface ReplenishSubmitListener
    {
        void onSubmitSuccess(JSONObject jo, int submitFlags, JSONArray booksArray);

        void onSubmitFinished();
    }

    /**
     * Stamps the new comment id and the current account's nickname into each held book, so
     * booksToJson includes them.
     */
    void fillBooksComment(String commentId)
    {
        for (BookItem3 book : books)
        {
            book.commentId = commentId;
            book.nickName = Account.getInstance().getNickName();
        }
    }

    void notifySubmitFinished()
    {
        if (submitListener != null)
        {
            submitListener.onSubmitFinished();
        }
    }

    public String getEditContent()
    {
        return commentEdit.getText().toString();
    }

    public void setEtvText(String s)
    {
        commentEdit.setText(s);
    }

    public void setISumbitListener(ReplenishSubmitListener listener)
    {
        submitListener = listener;
    }

    /**
     * Returns null on any exception, and that null is passed to onSubmitSuccess as is.
     */
    JSONArray booksToJson(ArrayList<BookItem3> books)
    {
        try
        {
            JSONArray booksJSONArray = new JSONArray();
            for (BookItem3 book : books)
            {
                JSONObject bookObj = new JSONObject();
                bookObj.put(KEY_BOOK_ID, book.bookId);
                bookObj.put(KEY_NAME, book.bookName);
                bookObj.put(KEY_AUTHOR, book.bookAuthor);
                bookObj.put(KEY_CMNT_ID, book.commentId);
                bookObj.put(KEY_NICK_NAME, book.nickName);
                booksJSONArray.put(bookObj);
            }
            return booksJSONArray;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public void setParentId(String parentId)
    {
        this.parentId = parentId;
    }

    public void showKeyboard()
    {
        // The box is made focusable in touch mode before requesting focus; the soft keyboard is
        // then requested for it.
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEdit, 0);
    }

    /**
     * Changes only the first submit button. Setting a background can replace the view's padding
     * with the drawable's, so the 15dp padding is reapplied after each change.
     */
    private void setSubmitButton(boolean enabled)
    {
        if (enabled)
        {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.booklist_submit_selector);
        } else
        {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.booklist_submit_unable);
        }
        submitButton.setPadding(PADDING_PX, 0, PADDING_PX, 0);
    }

    public void setReplenishVisibility(int visibility)
    {
        addBookTv.setVisibility(visibility);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentEdit.getLayoutParams();
        // INVISIBLE leaves the margin unchanged. The cast assumes the box sits in a LinearLayout.
        if (visibility == View.GONE)
        {
            params.leftMargin = Util.dipToPixel2(getContext(), 15);
        } else if (visibility == View.VISIBLE)
        {
            params.leftMargin = Util.dipToPixel2(getContext(), 10);
        }
        commentEdit.setLayoutParams(params);
    }

    public void setEditHit(String hit)
    {
        commentEdit.setHint(hit);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches that the children don't take end here. While a book preview is coloured in, they
        // are swallowed instead of passing through to views behind the bar.
        if (consumesTouch)
            return true;
        return super.onTouchEvent(event);
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // Any colour, including the one set in addBookFromIntent, turns on touch consumption.
        super.setBackgroundColor(color);
        consumesTouch = true;
    }

    @Override
    public void setBackgroundDrawable(Drawable background)
    {
        // Called with null by clearBooks, which turns touch consumption back off.
        super.setBackgroundDrawable(background);
        consumesTouch = false;
    }
}
