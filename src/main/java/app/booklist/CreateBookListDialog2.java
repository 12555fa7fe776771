package app.booklist;

import android.content.Context;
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
import com.torbedor.read.R;

import dialog.CustomDialog;

/**
 * The create-book-list dialog for a caller that makes the list itself: the name field starts with
 * the given name, and submit only hands the entered name to the SubmitListener set with
 * setOutsideTouchListener. The caller
 * dismisses the dialog on success and shows failures in getTipView().
 */
public class CreateBookListDialog2 extends CustomDialog {

    /**
     * Set with setOutsideTouchListener; an outside touch does nothing for it.
     */
    public interface SubmitListener extends OutsideTouchListener {
        void onSubmit(String name);

        @Override
        default void onOutsideTouch() {
        }
    }

    public final BookListDialogListener listener;
    public String[] bookIds;
    public EditText nameInput;
    public View submitButton;
    public TextView promptView;

    public CreateBookListDialog2(Context contextFromHost, String[] bookId, BookListDialogListener listener, String name) {
        super(contextFromHost, R.style.book_list__dialog_default);
        this.listener = listener;
        // Full width, and the height wraps the content.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        context = contextFromHost;
        bookIds = bookId;
        initViews(name);
    }

    public View getSubmitView() {
        return submitButton;
    }

    public TextView getTipView() {
        return promptView;
    }

    private void initViews(String name) {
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
        if (name != null) {
            nameInput.setText(name);
            nameInput.setSelection(nameInput.getText().length());
        }
        promptView = view.findViewById(R.id.booklist_filter_prompt_create_booklist_dialog);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (promptView != null && promptView.getVisibility() == View.VISIBLE) {
                    promptView.setVisibility(View.GONE);
                }
            }
        });
        submitButton = view.findViewById(R.id.book_list__create_book_list_dialog__submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String booklistName = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(booklistName)) {
                    APP.showToast(R.string.book_list_general__input_null);
                    return;
                }
                if (outsideTouchListener instanceof SubmitListener) {
                    ((SubmitListener) outsideTouchListener).onSubmit(booklistName);
                }
            }
        });
        setCenterView(view);
    }
}
