/*
 * Builds and shows AlertGroupDialog message boxes. Each builder inflates a layout, puts it in the
 * dialog's center, sets the title and the message TextView, and loads button labels from an array
 * resource with selection flags and the dialog font colors. It then installs a listener that
 * dismisses the dialog before passing the tap to the caller's optional listener. The shorthand
 * overloads fill in R.array.alert_btn_d or a null listener. Only the select dialog that takes an
 * array id guards against a null context or a failed inflate, returning null.
 */
package com.torbedor.iReader.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import dialog.AlertGroupDialog;

/**
 * describe : 提供对话框通用化类
 */

public class SimpleMsgDialogUtil {
    /**
     * 显示提示框ok
     *
     * @param title   标题
     * @param msg     内容
     */
    public static void showMsgOkDialog(Context context, String title, String msg) {
        // With a null listener the OK button only closes the dialog.
        SimpleMsgDialogUtil.showMsgOkDialog(context, title, msg, null);
    }

    /**
     * 显示提示框dialog
     *
     * @param title            标题
     * @param msg              内容
     * @param compoundListener 事件
     */
    public static AlertGroupDialog showMsgSelectDialog(Context context, String title, String msg, Listener_CompoundChange compoundListener) {
        // Fixes the buttons to R.array.alert_btn_d and returns whatever the full overload returns,
        // including null.
        return SimpleMsgDialogUtil.showMsgSelectDialog(context, title, msg, R.array.alert_btn_d, compoundListener);
    }

    /**
     * 显示提示加图片背景的弹出框dialog
     *
     * @param title            标题
     * @param msg              内容
     */
    public static AlertGroupDialog showMsgSelectDialogAddImage(Context context, String title, String msg, int arrId, int newPeopleId, Listener_CompoundChange compoundListener) {
        AlertGroupDialog dialog = new AlertGroupDialog(context);
        // Inflated with no parent, so the root's layout params are not applied; the message goes
        // in the same delete_source_show id as in the plain layout.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_txt_and_image_base, null);
        dialog.replaceCenterView(view);
        dialog.setTitleText(title);

        TextView delMsg = (TextView) view.findViewById(R.id.delete_source_show);
        ImageView imageView = (ImageView) view.findViewById(R.id.new_people_image);
        // newPeopleId is set as the image's background rather than its source, so the drawable is
        // stretched to the view's bounds.
        imageView.setBackgroundResource(newPeopleId);
        delMsg.setText(msg);
        // Flags are given in button order, the first unselected and the second selected.
        Boolean[] isSelectedGroup = {false, true};
        dialog.setGroupItemsById(arrId, isSelectedGroup,
                APP.getResources().getColor(R.color.color_font_default_title_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        dialog.setCompoundChangeListener(new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View carrier, CharSequence text, int which, Object args) {
                // Dismissing first means the caller's listener runs after the dialog is closed,
                // and it gets the tapped item's view, text and index unchanged.
                dialog.dismiss();
                if (compoundListener != null) {
                    compoundListener.onCompoundChangeListener(carrier, text, which, args);
                }
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * 显示提示框ok
     *
     * @param title            标题
     * @param msg              内容
     * @param compoundListener 事件
     */
    public static void showMsgOkDialog(Context context, String title, String msg, Listener_CompoundChange compoundListener) {
        AlertGroupDialog dialog = new AlertGroupDialog(context);
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_txt_base, null);
        dialog.replaceCenterView(view);
        dialog.setTitleText(title);

        TextView delMsg = (TextView) view.findViewById(R.id.delete_source_show);
        delMsg.setText(msg);
        // Only one flag is passed here, and it is set.
        Boolean[] isSelectedGroup = {true};
        dialog.setGroupItemsById(R.array.ok, isSelectedGroup,
                APP.getResources().getColor(R.color.color_font_default_title_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        dialog.setCompoundChangeListener(new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View carrier, CharSequence text, int which, Object args) {
                dialog.dismiss();
                if (compoundListener != null) {
                    compoundListener.onCompoundChangeListener(carrier, text, which, args);
                }
            }
        });

        // Unlike the other builders, no dialog reference is returned to the caller.
        dialog.show();
    }

    /**
     * 显示提示弹出框dialog
     *
     * @param title            标题
     * @param msg              内容
     * @param id               数组id
     * @param compoundListener 事件
     */
    public static AlertGroupDialog showMsgSelectDialog(Context context, String title, String msg, int id, Listener_CompoundChange compoundListener) {
        // A null context, an inflate exception or a null view each return null before anything is
        // shown, so callers must handle null.
        if (context == null) {
            return null;
        }
        AlertGroupDialog dialog = new AlertGroupDialog(context);
        ViewGroup view = null;
        try {
            view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_txt_base, null);
        } catch (Exception e) {
            return null;
        }
        if (view == null) {
            return null;
        }
        dialog.replaceCenterView(view);
        dialog.setTitleText(title);

        TextView delMsg = (TextView) view.findViewById(R.id.delete_source_show);
        delMsg.setText(msg);
        Boolean[] isSelectedGroup = {false, true};
        // id is the caller's button array, with the flags matched to its items in order.
        dialog.setGroupItemsById(id, isSelectedGroup,
                APP.getResources().getColor(R.color.color_font_default_title_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        dialog.setCompoundChangeListener(new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View carrier, CharSequence text, int which, Object args) {
                dialog.dismiss();
                if (compoundListener != null) {
                    compoundListener.onCompoundChangeListener(carrier, text, which, args);
                }
            }
        });

        dialog.show();
        return dialog;
    }
}
