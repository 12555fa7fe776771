package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

/**
 * The note editor: the quoted text, a field for the note, and the buttons of btnArrayRes (the
 * first one cancels, the next hands the note to the listener). Its texts come in the Bundle that
 * initBundle makes.
 */
public class UIShareEdit extends Dialog {

    public static final String KEY_TITLE = "title";
    public static final String KEY_SUB_TITLE = "subTitle";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_LINK = "link";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_REMARK = "remark";
    public static final String KEY_SHARE = "share";

    private final ZYTitleBar titleBar;
    private final TextView iconSummaryView;
    private final TextView summaryView;
    private final EditText noteEdit;
    private final GroupButtonUnSelected groupButton;

    public static Bundle initBundle(String title, String subTitle, String summary, String link, String image,
            String remark, boolean share) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_SUB_TITLE, subTitle);
        bundle.putString(KEY_SUMMARY, summary);
        bundle.putString(KEY_LINK, link);
        bundle.putString(KEY_IMAGE, image);
        bundle.putString(KEY_REMARK, remark);
        bundle.putBoolean(KEY_SHARE, share);
        return bundle;
    }

    public UIShareEdit(Activity activity, int btnArrayRes, final IShareEdit listener, Bundle bundle) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Bundle data = bundle == null ? new Bundle() : bundle;
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleBar = new ZYTitleBar(activity);
        titleBar.setTitleText(data.getString(KEY_TITLE, ""));
        titleBar.getLeftIconView().setOnClickListener(v -> dismiss());
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        iconSummaryView = new TextView(activity);
        iconSummaryView.setPadding(pad, pad, pad, 0);
        iconSummaryView.setVisibility(TextView.GONE);
        root.addView(iconSummaryView);

        summaryView = new TextView(activity);
        summaryView.setPadding(pad, pad / 2, pad, pad / 2);
        summaryView.setText(data.getString(KEY_SUMMARY, ""));
        summaryView.setMaxLines(4);
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        root.addView(summaryView);

        noteEdit = new EditText(activity);
        noteEdit.setGravity(Gravity.TOP | Gravity.START);
        noteEdit.setMinLines(4);
        noteEdit.setText(data.getString(KEY_REMARK, ""));
        LinearLayout.LayoutParams editLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editLp.setMargins(pad, 0, pad, pad);
        root.addView(noteEdit, editLp);

        groupButton = new GroupButtonUnSelected(activity);
        groupButton.setItemsRes(btnArrayRes);
        groupButton.setCompoundChangeListener((v, text, index, value) -> {
            if (index > 0 && listener != null) {
                listener.onEdit(noteEdit.getText().toString(), data.getString(KEY_REMARK, ""));
            }
            dismiss();
        });
        root.addView(groupButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /** The label shown above the quoted text. */
    public void setIconSummaryText(String text) {
        iconSummaryView.setText(text);
        iconSummaryView.setVisibility(TextUtils.isEmpty(text) ? TextView.GONE : TextView.VISIBLE);
    }

    public ZYTitleBar getTitleBar() {
        return titleBar;
    }

    public GroupButtonUnSelected getGroupButtonUnSelected() {
        return groupButton;
    }
}
