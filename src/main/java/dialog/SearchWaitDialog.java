/*
 * Waiting dialog for file search. onInitViews inflates a layout holding a message TextView as the
 * center view, onCreate adds a button row from the cancel array whose every click goes to
 * dismissListener, and setMessage updates the text.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

/**
 * @hide 弹窗
 *
 */
public class SearchWaitDialog extends AlertGroupDialog {
    /**
     * Assigned in onInitViews; setMessage dereferences it, so it cannot be called before that has
     * run.
     */
    public TextView message;


    public SearchWaitDialog(Context context) {
        super(context);
    }

    public SearchWaitDialog(Context context, int msgArrayId, int msgAlignedId, int dividerId) {
        super(context, msgArrayId, msgAlignedId, dividerId);
    }

    public SearchWaitDialog(Context context, int msgArrayId, int msgAlignedId) {
        super(context, msgArrayId, msgAlignedId);
    }

    public SearchWaitDialog(Context context, int theme) {
        super(context, theme);
    }

    public SearchWaitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int defStyle) {
        super(context, cancelable, cancelListener, defStyle);
    }

    @Override
    public void onInitViews(Context context) {

        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.file_search_wait, null);
        message = (TextView) view.findViewById(R.id.fileSearch);

        replaceCenterView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Button labels come from the cancel array resource, and the row's clicks are routed to
        // dismissListener.
        setGroupItemsAligned(R.array.cancel, null, R.drawable.common_buttons_l_selector,
                R.drawable.common_buttons_r_selector, R.drawable.common_buttons_r_selector);
        setCompoundChangeListener(dismissListener);
    }

    /**
     * Ignores which button was pressed and simply dismisses the dialog.
     */
    public Listener_CompoundChange dismissListener = new Listener_CompoundChange() {
        @Override
        public void onCompoundChangeListener(View src, CharSequence text, int idx, Object obj) {
            dismiss();
        }
    };

    public void setMessage(CharSequence message) {
        this.message.setText(message);
    }

}
