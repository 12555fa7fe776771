/*
 * Shows a feedback form with a phone field, a message field and a single submit button, and sends
 * the form to a feedback service. onCreate sets the layout, fills the views, fetches the input
 * method service and then wires the listeners, which rely on the views and the manager already
 * being set. Submitting checks both fields, closes the page, posts the URL-encoded form built by
 * buildMessage, and starts a background thread that loads a monitor config and uploads logs tagged
 * with the current user name.
 */
package com.torbedor.iReader.app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.monitor.LogUploader;
import app.monitor.MonitorConfigLoader;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import java.io.FileInputStream;
import java.io.InputStream;

import util.StringUtil;

/**
 * 意见反馈页
 */
public class ActivityFeedBack extends ActivityBase {
    /**
     * 电话号码输入框
     */
    public EditText phoneNumberBox;

    /**
     * 反馈信息输入框
     */
    public EditText messageBox;

    /**
     * Page title shown in the top bar; its text and visibility are set in initViews.
     */
    public TextView titleText;

    /**
     * 提交信息类型
     */

    public GroupButtonUnSelected typeButtons;

    /**
     * 软键盘服务
     */
    public InputMethodManager inputMethodManager;

    /**
     * 限制反馈内容最大长度
     */
    public static final int MAX_MESSAGE_LENGTH = 200;

    private void initViews() {

        phoneNumberBox = findViewById(R.id.phonenumbox);
        messageBox = findViewById(R.id.messagebox);
        titleText = findViewById(R.id.public_top_text_Id);
        typeButtons = findViewById(R.id.buttom_unselected);

        messageBox.setHint(APP.getString(R.string.feedbackmessage));
        titleText.setText(APP.getString(R.string.dialog_menu_feed));
        titleText.setVisibility(View.VISIBLE);

        // The one button value is 1, which the change listener reads back as the tag to detect a
        // submit.
        Integer[] initTypes = {1};
        typeButtons.setColor(R.color.public_white);
        typeButtons.setBackgroundValue(R.drawable.select_btn_selector, R.drawable.select_btn_selector,
                R.drawable.select_btn_selector);
        typeButtons.setItemNames(R.array.ok);
        typeButtons.setItemValue(initTypes);
    }

    private void initInputMethodManager() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void setupListeners() {
        messageBox.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Checks the box's full length, not the size of the change, so the toast shows on
                // every edit once the text is at least 200 characters, e.g. on typing the 200th
                // and again on the 201st character.
                if (messageBox.getText().length() >= MAX_MESSAGE_LENGTH) {
                    APP.showToast(R.string.feedback_max);
                }
            }

            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            public void afterTextChanged(final Editable s) {

            }
        });

        // The left top-bar button closes the page through the overridden finish, so it gets the
        // slide-out transition.
        findViewById(R.id.public_top_btn_l).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        typeButtons.setCompoundChangeListener(new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View view, CharSequence content, int type, Object tag) {
                // The tag carries the value given by setItemValue in initViews; the only value set
                // there is 1.
                int selectId = (Integer) tag;
                if (selectId == 1) {// 点击提交
                    // Both fields are trimmed first, so input of only spaces is rejected with a
                    // toast and nothing is sent; the message is checked before the contact.
                    if (StringUtil.isEmpty(messageBox.getText().toString().trim())) {
                        APP.showToast(R.string.feedback_no_message);
                        return;
                    }
                    if (StringUtil.isEmpty(phoneNumberBox.getText().toString().trim())) {
                        APP.showToast(R.string.feedback_no_contact);
                        return;
                    }
                    // The page is closed before the submit and upload calls, which still run in
                    // this click handler after finish has been requested.
                    finish();
                    APP.submitFeedback("https://feedback.example/u/p/api.php?key=YOUR_API_KEY&Act=feedback",
                            buildMessage());
                    uploadMonitorConfig();
                }
            }
        });

        // Posted to the view's message queue so the keyboard request runs after the view is laid
        // out rather than inside onCreate; inputMethodManager is set by then.
        messageBox.post(new Runnable() {
            public void run() {
                inputMethodManager.showSoftInput(messageBox, 0);
            }

        });
    }

    private void uploadMonitorConfig() {
        // File reading and log upload run on a named background thread so the click handler
        // returns at once; any exception inside ends the thread with nothing shown to the user.
        Thread uploadThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    MonitorConfigLoader monitorConfigLoader = new MonitorConfigLoader();
                    InputStream is;
                    String filePath = "/sdcard/monitor.conf";
                    // An external config file takes precedence when it exists; otherwise the
                    // bundled asset is read.
                    if (FILE.isExist(filePath)) {
                        is = new FileInputStream(filePath);
                    } else {
                        is = APP.getAppContext().getAssets().open("inner_monitor_config.txt");
                    }

                    String jasonConfig = Util.readString(is);
                    String ext_info = "{\"user_id\":\"" + Account.getInstance().getUserName() + "\"}";
                    // The config is loaded before the uploader is created, and ext_info passes the
                    // user name to the upload as a small JSON object.
                    monitorConfigLoader.loadConfig(jasonConfig);

                    LogUploader logUploader = new LogUploader();
                    logUploader.upload(ext_info);
                } catch (Exception e) {
                    // 上传失败时忽略
                }

            }
        });
        uploadThread.setName("Thread_MonitorUpload");
        uploadThread.start();
    }


    /**
     * 构造反馈信息
     */
    public String buildMessage() {
        // After dropping carriage returns and turning newlines into spaces, a length of 0 means
        // the box is empty; e.g. a lone carriage return becomes an empty string and the method
        // returns null.
        if (messageBox.getText().toString().replace("\r", "").replace("\n", " ").length() <= 0) {
            return null;
        }
        // A box of only whitespace, such as two spaces and a newline, passes the first check but
        // is caught here after trim.
        if (messageBox.getText().toString().trim().equals("")) {
            return null;
        }
        // 页面参数
        StringBuffer pareBuffer = new StringBuffer();
        // Produces telphone=<encoded phone>&message=<encoded message>&qq= with the qq value left
        // empty; both values are trimmed before encoding.
        pareBuffer.append("telphone=");
        pareBuffer.append(DeviceInfor.urlEncode(phoneNumberBox.getText().toString().trim()));
        pareBuffer.append("&message=");
        pareBuffer.append(DeviceInfor.urlEncode(messageBox.getText().toString().trim()));
        pareBuffer.append("&qq=");

        return pareBuffer.toString().trim();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the right-slide enter and exit animations as the activity finishes.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_ask_confirm);
        // initViews must come first because setupListeners uses messageBox and typeButtons, and
        // the posted keyboard call needs inputMethodManager.
        initViews();
        initInputMethodManager();
        setupListeners();
    }

}
