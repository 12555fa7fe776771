/*
 * Shows two bookshelf dialogs built on AlertGroupDialog. The first asks for a folder name in an
 * edit field; the second confirms a deletion and passes back the state of a checkbox. Each
 * replaces the dialog's center view with an inflated layout and wires a compound-change listener
 * that reports the choice to the caller and dismisses. Each also hands classId, the Boolean button
 * values and resource colors to setGroupItemsById before showing.
 */
package app.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.listener.TextChangeListener;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import dialog.AlertGroupDialog;
import dialog.CancelListener;

public class ShelfDialogManager {

    public static ShelfDialogManager instance;

    public static ShelfDialogManager getInstance() {
        if (instance == null) {
            synchronized (ShelfDialogManager.class) {
                if (instance == null)
                    instance = new ShelfDialogManager();
            }
        }
        return instance;
    }

    /**
     * Reports through TextChangeListener: code 1 with the entered name on confirm, and code 2 with
     * null on cancel. These are the same numbers as EVENT_CONFIRM and EVENT_CANCEL in
     * ShelfDialogEventListener.
     */
    public void showFolderNameDialog(Activity activity, int classId, String title, TextChangeListener listener) {
        AlertGroupDialog dialog = new AlertGroupDialog(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AppCompatEditText editText = (AppCompatEditText) inflater.inflate(R.layout.new_classify, null);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The toast fires on every edit while the text is 10 characters or longer; the
                // text itself is not cut.
                if (editable.length() >= 10) {
                    APP.showToast(R.string.search_input_limit);
                }
            }
        });

        dialog.replaceCenterView(editText);
        dialog.setTitleText(title);
        dialog.setCompoundChangeListener(new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View view, CharSequence charSequence, int id, Object objValue) {
                // The keyboard is hidden first, so it closes on both confirm and cancel.
                UiUtil.hideVirtualKeyboard(dialog.getContext(), editText);
                // objValue must be a Boolean, as in buttonValues below: true confirms and false
                // cancels. A null or another type throws here.
                if ((Boolean) objValue) {
                    String className = editText.getText().toString();
                    // An empty or whitespace-only name shows a toast and returns before dismiss,
                    // so the dialog stays open for another try.
                    if (TextUtils.isEmpty(className) || TextUtils.isEmpty(className.trim())) {
                        APP.showToast(APP.getString(R.string.bksh_folder_name_cant_null));
                        return;
                    }
                    if (listener != null) {
                        listener.onTextChanged(1, className);
                    }
                } else {
                    if (listener != null) {
                        listener.onTextChanged(2, null);
                    }
                }
                dialog.dismiss();
            }
        });

        Boolean[] buttonValues = new Boolean[]{false, true};
        // classId and buttonValues go to setGroupItemsById together with the title color and two
        // hint colors.
        dialog.setGroupItemsById(classId,
                buttonValues, APP.getResources().getColor(R.color.color_font_default_title_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog), APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        dialog.show();
    }

    public void showDeleteDialog(final Context context, int classId, String title, String desc, ListenerDialogEvent listener) {
        // Delegates with the checkbox unchecked by default.
        showDeleteDialogWithCheck(context, classId, title, desc, listener, false);
    }

    public void showDeleteDialogWithCheck(final Context context, int classId, String title, String desc, ListenerDialogEvent listener, boolean defaultCheck) {
        AlertGroupDialog dialog = new AlertGroupDialog(context);

        // A null context falls back to the application context for inflation only; the dialog
        // itself is built with the given context.
        LayoutInflater inflater = LayoutInflater.from(context == null ? APP.getAppContext() : context);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.alert_delete_base, null);
        final CheckBox deleteSourceCheckBox = (CheckBox) root.findViewById(R.id.delete_source_checkbox);
        deleteSourceCheckBox.setChecked(defaultCheck);
        TextView textMiddlePrivate = (TextView) root.findViewById(R.id.delete_source_show);
        dialog.replaceCenterView(root);
        dialog.setTitleText(title);
        // With an empty desc, the layout's own text is kept.
        if (!TextUtils.isEmpty(desc))
            textMiddlePrivate.setText(desc);
        // Tapping the description text toggles the checkbox, so the label works as part of the
        // check control.
        textMiddlePrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSourceCheckBox.setChecked(!deleteSourceCheckBox.isChecked());
            }
        });
        final Boolean[] buttonValues = new Boolean[]{false, true};
        dialog.setCompoundChangeListener(new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View v, CharSequence id, int index, Object objValue) {
                // On a button press, passes code 1 with the value given for the button, the
                // checkbox state and the button index, then dismisses here.
                if (null != listener)
                    listener.onEvent(1, objValue, deleteSourceCheckBox.isChecked(), index);
                dialog.dismiss();
            }
        });
        dialog.setActionListener(new CancelListener() {
            @Override
            public void onCancel(Object obj) {
                // On cancel, passes code 2, no value, the dialog's cancel object and index -1;
                // this path does not call dismiss.
                if (null != listener)
                    listener.onEvent(2, null, obj, -1);
            }
        });
        dialog.setGroupItemsById(classId, buttonValues,
                APP.getResources().getColor(R.color.color_font_default_title_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        dialog.show();
    }
}
