/*
 * Dialog with an author field, a book name field and a confirm button, sized to five sixths of the
 * screen width when shown. Confirming goes ahead only when the book name has text: it hides the
 * keyboard, dismisses the dialog, then runs the listener given to setConfirmListener, which reads
 * both fields through the getters. setBookName pre-fills the book field, and a text watcher keeps
 * the button's enabled state in step with it.
 */
package app.search.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.search.R;

import java.lang.reflect.Field;

/**
 * 搜索书籍没有结果的情况下，提供一个对话框给用户提交意见
 */
public class FeedbackDialog extends Dialog {

    private EditText authorNameEdit;
    private EditText bookNameEdit;
    private View contentView;
    private View confirmButton;
    private Context context;
    private String initialBookName;

    public FeedbackDialog(Context context) {
        super(context, R.style.DialogYesDimEnabled);
        // 返回键不可取消，点击对话框外部可关闭
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        this.context = context;
        // 初始化View控件和监听事件
        initViews(context);
    }

    /**
     * With the back key ignored here and setCancelable(false), the dialog closes on an outside tap
     * or through dismiss, as in the confirm handler.
     */
    @Override
    public void onBackPressed() {
        // 返回键不可取消
    }

    @Override
    public void show() {
        if (!isShowing()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The division happens before the multiplication: a 1000 px screen gives 1000 / 6 =
            // 166, times 5 = 830 px, slightly under five sixths.
            params.width = UiUtils.getScreenWidth(getContext()) / 6 * 5;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
        super.show();
    }

    /**
     * 获得输入的作者名称
     */
    public String getAuthorName() {
        return authorNameEdit.getText().toString();
    }

    /**
     * 获得输入的书籍名称
     */
    public String getBookName() {
        return bookNameEdit.getText().toString();
    }

    // 初始化View控件和监听事件
    private void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.feedback_dialog_layout, null);
        authorNameEdit = (EditText) contentView.findViewById(R.id.feedback_author_name);
        bookNameEdit = (EditText) contentView.findViewById(R.id.feedback_book_name);
        confirmButton = contentView.findViewById(R.id.feedback_edit_dialog_confirm);

        bookNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // From the first text change on, including the setText in setBookName, the confirm
            // button is enabled exactly when the book name is non-empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        });

        // Reflection writes TextView's private cursor drawable field so the author field draws the
        // custom cursor; below API 12, or if the field can't be set, nothing happens and the
        // default cursor stays.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(authorNameEdit, R.drawable.feedback_dialog_editview_cursor);
            }
        } catch (Exception e) {
        }
        setContentView(contentView);
    }

    /**
     * 设置提交按钮监听器
     */
    public void setConfirmListener(final View.OnClickListener listener) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks again at click time, so an empty book name never reaches the listener
                // even if the button is enabled.
                if (TextUtils.isEmpty(bookNameEdit.getText())) {
                    // 书名为空时不响应
                    return;
                }
                UiUtils.hideKeyboardFromView(context, authorNameEdit);
                // The dialog is dismissed before the caller's listener runs; its views remain, so
                // the listener can still read both fields.
                dismiss();
                listener.onClick(v);
            }
        });
    }

    /**
     * 设置EditView里面的书籍名称
     */
    public void setBookName(String s) {
        initialBookName = s;
        try {
            // setText fires the text watcher, which updates the confirm button; the selection then
            // puts the cursor after the last character, e.g. offset 3 for "abc".
            bookNameEdit.setText(s);
            if (!TextUtils.isEmpty(s)) {
                bookNameEdit.setSelection(s.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
