package app.booklist;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.read.R;

import booklistapi.BookListApi;
import dialog.CustomDialog;

public class CreateBookListDialog extends CustomDialog {

    public final BookListDialogListener listener;
    public EditText nameInput;
    public View submitButton;
    public String[] bookIds;
    public boolean submitting = false;
    public TextView promptView;

    public CreateBookListDialog(Context contextFromHost, String[] bookId, BookListDialogListener listener) {
        super(contextFromHost, R.style.book_list__dialog_default);
        this.listener = listener;
        // Full width, and the height wraps the content.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        context = contextFromHost;
        bookIds = bookId;
        initViews();
    }

    private void initViews() {
        titleBar.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        setWindowAnimations2(R.style.Animation_menuAnim);
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.book_list__create_book_list_dialog, null, false);
        ImageView closeButton = (ImageView) view.findViewById(R.id.book_list__create_book_list_dialog__close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        nameInput = (EditText) view.findViewById(R.id.book_list__create_book_list_dialog__input_view);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // promptView is looked up after this watcher is registered, hence the null check.
                // Text longer than 15 characters leaves the prompt as it is.
                if (nameInput.getText().toString().length() > 15 || promptView == null)
                    return;
                if (promptView.getVisibility() == View.VISIBLE) {
                    promptView.setVisibility(View.GONE);
                }
            }
        });
        submitButton = view.findViewById(R.id.book_list__create_book_list_dialog__submit);
        promptView = view.findViewById(R.id.booklist_filter_prompt_create_booklist_dialog);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String booklistName = nameInput.getText().toString().trim();
                // Whitespace-only names are rejected before the submitting flag is set.
                if (TextUtils.isEmpty(booklistName)) {
                    APP.showToast(R.string.book_list_general__input_null);
                    return;
                }
                // Blocks repeat taps while a request is in flight. The flag is reset only on
                // error, because success dismisses the dialog.
                if (submitting)
                    return;
                submitting = true;
                BookListApi.getInstance().submitBookList(1, booklistName, "", bookIds, new BookListApi.BookListCallback() {
                    @Override
                    public void onSuccess(final int bookListId) {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                promptView.setVisibility(View.GONE);
                                UiUtil.hideVirtualKeyboard(APP.getAppContext(), nameInput);
                                dismiss();
                                APP.showToast(R.string.book_list__general__add_book_success_toast);
                                if (listener != null) {
                                    listener.onCreated(bookListId);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int code, final String message) {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                submitting = false;
                                // 这些错误码的提示显示在输入框下方
                                if (31213 <= code && code <= 31220) {
                                    // Codes 31213 to 31220 are shown below the input and also
                                    // report onCancelled. Other errors only show a toast and make
                                    // no listener call.
                                    promptView.setVisibility(View.VISIBLE);
                                    promptView.setText(message);
                                    if (listener != null) {
                                        listener.onCancelled();
                                    }
                                } else {
                                    APP.showToast(message);
                                }
                            }
                        });
                    }
                });
            }
        });
        setCenterView(view);
    }

}
