/*
 * Edits the remark text of one BookHighLight passed in under the "HighLight" extra and hands it
 * back to the caller as the activity result. onCreate binds the views, then clearCurrentActivity
 * fills the editor and wires up the title bar and the one-item save button group. Every exit goes
 * through finish(), which always returns result code 5 with the current highLight; a null
 * highLight there means the edit was cancelled from the title bar icon or the back key.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import util.StringUtil;

/**
 * 编辑-云端书摘
 * 
 *
 */
public class ActivityEditNote extends ActivityBase {
    public EditText noteEditor;

    public GroupButtonUnSelected colorGroupButton;

    public BookHighLight highLight;// 标注的书摘

    /**
     * Finishes at once when there is no intent or no highlight extra. The returns after finish()
     * matter because finish() does not stop this method, and the rest of it dereferences
     * highLight.
     */
    private void clearCurrentActivity() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Bundle b = intent.getExtras();
        if (b != null) {
            highLight = (BookHighLight) b.getSerializable("HighLight");
        }
        if (highLight == null) {
            finish();
            return;
        }
        // Puts the cursor after the existing text: a remark "abc" gives selection 3, while an
        // empty or null remark leaves it at 0 and setSelection is skipped.
        int textSelection = 0;
        if (!StringUtil.isEmpty(highLight.remark)) {
            textSelection = highLight.remark.length();
        }

        noteEditor.setText(highLight.remark);
        if (textSelection > 0) {
            noteEditor.setSelection(textSelection);
        }

        titleBar.setTitleText(R.string.cloud_my_notebook_item);
        Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
        // The button group gets one item whose value is 1, which is the value the change listener
        // below treats as save.
        Integer[] cloudType = new Integer[] {
                1
        };
        colorGroupButton = (GroupButtonUnSelected) findViewById(R.id.buttom_unselected);

        colorGroupButton.setColor(R.color.public_white);
        colorGroupButton.setItemBackgrounds(R.drawable.select_btn_selector, R.drawable.select_btn_selector,
                R.drawable.select_btn_selector);
        colorGroupButton.setItemTexts(R.array.cloudSave);
        colorGroupButton.setItemValue(cloudType);
        titleBar.setIconOnClickListener(v -> {
            highLight = null;// 取消编辑
            finish();
        });

        colorGroupButton.setCompoundChangeListener((checkView, itemName, selectIndex, itemValue) -> {
            int value = (Integer) itemValue;
            if (value == 1) {// 保存
                if (noteEditor.getText() != null) {
                    // Copies the edited text into the same object that finish() puts into the
                    // result.
                    highLight.remark = noteEditor.getText().toString();
                }
                finish();
            }

        });
    }

    public ZYTitleBar titleBar;

    @Override
    public void finish() {

        // Runs on every exit path, including the early finishes in clearCurrentActivity, where
        // highLight is still null.
        Intent data = new Intent();
        Bundle bundle = new Bundle();

        bundle.putSerializable("HighLight", highLight);

        data.putExtras(bundle);
        setResult(5, data);
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_note_book_edit);
        noteEditor = (EditText) findViewById(R.id.editNoteUpdate);
        colorGroupButton = (GroupButtonUnSelected) findViewById(R.id.buttom_unselected);
        titleBar = (ZYTitleBar) findViewById(R.id.cloud_titleBar);
        clearCurrentActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clearing highLight before the default back handling makes the finish() that follows
        // return null, the same result as the title bar cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            highLight = null;// 取消编辑
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ActivityEditNote");
    }

}
