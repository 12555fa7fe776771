/*
 * Shows and edits the signed-in user's profile: it loads name, nickname, sex, birthday and avatar
 * from the server and posts edits to nickname, sex and birthday back. loadProfile runs on create,
 * after an avatar edit or re-login returns OK, on pull-to-refresh, from the error view, and on
 * resume once needsReload is set. Network callbacks hop to the UI thread through runOnUiThread and
 * skip updates once the activity is finishing. The requesting flag keeps loads from overlapping,
 * and sexView's tag carries the numeric sex from loading or the picker into the save request.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.catchGift.ActivityUserCameraPermission;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.uploadicon.ActivityUploadIcon;
import com.torbedor.iReader.uploadicon.ActivityUploadIconEdit;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import loading.LoadingErrorView;

import org.json.JSONObject;

import permission.PermissionHelper;

import app.analytics.UMengEvents;

import app.uploadicon.MediaHelper;

public class ActivityUserEdit extends ActivityBase implements View.OnClickListener {

    /**
     * Created lazily on the first birthday tap and replaced on later taps unless it is still
     * showing.
     */
    public DatePickerDialog  birthdayPicker; //生日选择
    /**
     * Built once on first use and reused for later taps.
     */
    public ZYContextMenu    avatarMenu;

    public SlideAccountView  avatarView;
    public TextView          userNameView;
    public EditText         nickEdit;
    public TextView          sexView;
    public TextView          birthdayView;

    /**
     * Request codes let onActivityResult tell the camera, avatar-edit and login results apart.
     */
    private static final int REQUEST_TAKE_PHOTO         = 186;
    private static final int REQUEST_CREATE_EDIT_AVATAR = 187;
    private static final int REQUEST_LOGIN              = 28672;

    public SwipeRefreshLayout refreshLayout;
    public LoadingErrorView   loadErrorHelper;

    public View sexContainer;

    /**
     * Set by any avatar menu choice so onResume reloads the profile; nothing here clears it.
     */
    public boolean needsReload;
    /**
     * True from the start of a profile request until its callback reports a response or failure,
     * so taps and refreshes in between start no second request.
     */
    public AtomicBoolean    requesting = new AtomicBoolean(false);

    private void initViews() {
        ZYTitleBar titleBar = findViewById(R.id.public_top);
        titleBar.setTitleRes(R.string.user_edit);
        // The save action is the right-hand text in the title bar.
        titleBar.addRightText(getResources().getString(R.string.save_note), v -> saveProfile());

        avatarView = findViewById(R.id.iv_avatar);
        avatarView.invalidateHeadPic();
        userNameView = findViewById(R.id.user_edit_r);
        nickEdit = findViewById(R.id.user_edit_name);
        sexView = findViewById(R.id.user_edit_sex);
        birthdayView = findViewById(R.id.user_edit_brithday);
        refreshLayout = findViewById(R.id.refresh);
        sexContainer = findViewById(R.id.user_edit_sex_content);
        View logoutView = findViewById(R.id.tv_login_out);
        View birthdayContainer = findViewById(R.id.user_edit_brithday_content);

        // Fills the fields from locally cached account data at once, before the server reply
        // replaces them.
        userNameView.setText(Account.getInstance().getUserName());
        nickEdit.setText(Account.getInstance().getNickName());
        nickEdit.setOnClickListener(view -> nickEdit.setCursorVisible(true));
        nickEdit.setCursorVisible(false);
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming one character re-enters this watcher, so a paste that leaves 25
                // characters is cut back one at a time until 20 remain.
                if (s.length() > 20) {
                    s.delete(s.toString().length() - 1, s.toString().length());
                }
            }
        });
        // Retry from the error view and pull-to-refresh both go through loadProfile, so they share
        // its overlap guard.
        loadErrorHelper = LoadingErrorView.inflate((ViewStub) findViewById(R.id.loading_error_view_stub), view -> loadProfile());
        refreshLayout.setOnRefreshListener(() -> loadProfile());
        avatarView.setOnClickListener(this);
        sexContainer.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        birthdayContainer.setOnClickListener(this);
    }

    private void loadProfile() {
        // Only the caller that flips the flag from false to true sends a request; others return
        // without doing anything.
        if (requesting.compareAndSet(false, true)) {
            // A null handler means the layout isn't attached to a window yet, so the spinner is
            // shown through a posted task instead.
            if (refreshLayout.getHandler() != null) {
                refreshLayout.setRefreshing(true);
            } else {
                mHandler.post(() -> {
                    // The posted task checks the flag again so the spinner isn't turned on after a
                    // fast reply has already finished.
                    if (requesting.get()) {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
            RequestUtil.onGetData(true, false, "https://api.bookapp.example/user/profile/get", (r, s, data) -> {
                switch (s) {
                    // response received
                    case 5:
                        try {
                            // Cleared before parsing so a malformed reply still lets the next
                            // refresh start a request.
                            requesting.set(false);
                            JSONObject object = new JSONObject((String) data);

                            int code = object.getInt("code");

                            if (code != 0) {
                                // A nonzero code is treated like a parse failure and ends in the
                                // load error view.
                                throw new Exception("code must be 0");
                            }

                            object = object.optJSONObject("body");
                            String userName = object.optString("name");
                            String nickName = object.optString("nick");
                            int sex = object.optInt("sex");
                            String birth = object.optString("birth");
                            String avatar = object.optString("avatar");

                            updateProfileViews(userName, nickName, sex, birth, avatar);
                        } catch (Exception ex) {
                            showLoadError();
                        }
                        break;
                    // request failed
                    case 0:
                        requesting.set(false);
                        showLoadError();
                        break;
                    default:
                        break;
                }
            });
        }
    }

    private void showLoadError() {
        // Callbacks may arrive off the main thread, so view changes are posted to the UI thread.
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }

            refreshLayout.setRefreshing(false);
            if (loadErrorHelper != null) {
                loadErrorHelper.showError();
            }
        });
    }

    private void onSaveFailed() {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }

            // Re-enables the nickname field and stops the spinner; the error toast is shown by the
            // caller.
            nickEdit.setEnabled(true);
            refreshLayout.setRefreshing(false);
        });
    }

    private void onSaveSucceeded() {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }

            nickEdit.setEnabled(true);
            refreshLayout.setRefreshing(false);

            // The cached nickname is updated only after the server confirms the save, using the
            // field's text at that moment.
            Account.getInstance().setNickName(nickEdit.getText().toString());
            Account.getInstance().saveUserInfo();

            APP.showToast(R.string.feedback_ok);
        });
    }

    private void saveProfile() {
        // A running refresh blocks saving so an incoming profile cannot overwrite fields while
        // they are being sent.
        if (refreshLayout.isRefreshing()) {
            return;
        }

        String nickName = nickEdit.getText().toString();

        // An empty or whitespace-only nickname is dropped without any message or request.
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(nickName.trim())) {
            return;
        }

        APP.showProgressDialog(APP.getString(R.string.progressing));

        HashMap<String, String> params = new HashMap<>(1);
        try {
            JSONObject json = new JSONObject();
            json.put("nick", nickName);
            // The tag holds 1 or 2 from the sex picker or the loaded value; if it is still null,
            // JSONObject.put removes the key, so sex is left out.
            json.put("sex", sexView.getTag());
            json.put("birth", birthdayView.getText().toString());
            // The three fields travel as one JSON string in a single "data" form parameter.
            params.put("data", json.toString());

            RequestUtil.onPostData(true, "https://api.bookapp.example/user/profile/update", params, (r, s, data) -> {
                switch (s) {
                    // response received
                    case 5:
                        try {
                            APP.hideProgressDialog();

                            JSONObject object = new JSONObject((String) data);

                            int code = object.getInt("code");
                            // Success needs both code 0 and body.successful true; a missing body
                            // or field throws and falls through to the failure path below.
                            boolean success = code == 0 && object.getJSONObject("body").getBoolean("successful");

                            // Only this branch returns early; every other outcome of a received
                            // response ends in onSaveFailed and the failure toast.
                            if (success) {
                                onSaveSucceeded();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        onSaveFailed();

                        APP.showToast(R.string.feedback_false);
                        break;
                    // request failed
                    case 0:
                        APP.hideProgressDialog();

                        onSaveFailed();

                        APP.showToast(R.string.net_error_toast);
                        break;
                    default:
                        break;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAvatarMenu(String uploadUrl) {
        // Stored in a static field before any choice is made, so later upload screens can read the
        // target URL.
        MediaHelper.currentUrl = uploadUrl;

        if (avatarMenu == null) {
            avatarMenu = new ZYContextMenu(this);
            ArrayList<Aliquot> menu = IMenu.initIconButton();
            avatarMenu.build(menu, 19, view -> {
                avatarMenu.dismiss();
                Aliquot item = (Aliquot) view.getTag();
                // Set before the branch, so even a choice that stops at a permission prompt
                // triggers a reload on the next resume.
                needsReload = true;
                switch (item.mAliquotId) {
                    // Item 2 opens the album picker and item 1 the camera, going by the item ids
                    // set up in IMenu.initIconButton.
                    case 2:
                        // On Q and lower, when requestIfNeeded returns true the album screen is
                        // not opened in this tap.
                        if (Util.isAndroidVersionAtMost(android.os.Build.VERSION_CODES.Q)
                                && PermissionHelper.requestIfNeeded(ActivityUserEdit.this, PermissionHelper.ALBUM_PERMISSIONS, 4101)) {
                            return;
                        }

                        Intent intent = new Intent(ActivityUserEdit.this, ActivityUploadIcon.class);
                        intent.putExtra("isAvatar", true);
                        // 从相册选择
                        startActivityForResult(intent,
                                REQUEST_CREATE_EDIT_AVATAR);
                        break;
                    case 1:
                        // 拍照
                        if (PermissionHelper.hasPermissions(APP.getCurrActivity(), new String[]{"android.permission.CAMERA"})) {
                            startActivityForResult(MediaHelper.createCameraIntent(ActivityUserEdit.this), REQUEST_TAKE_PHOTO);
                        } else {
                            startActivity(new Intent(ActivityUserEdit.this, ActivityUserCameraPermission.class));
                        }
                        break;
                    default:
                        break;
                }
            });
        }

        avatarMenu.show();
    }

    @Override
    public void finish() {
        // Sets the exit slide animation after finishing.
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Both album picks and camera photos end here once the edit screen returns.
            case REQUEST_CREATE_EDIT_AVATAR:
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        try {
                            String avatarUrl = intent.getStringExtra("avatarUrl");
                            intent.getStringExtra("avatarIconPath");
                            // Only a non-empty avatarUrl redraws the head picture now; the profile
                            // reload below runs either way on RESULT_OK.
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                avatarView.invalidateHeadPic();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    loadProfile();
                }
                break;
            // A photo taken with RESULT_OK is passed on to the edit screen with the camera URI,
            // and its result comes back under REQUEST_CREATE_EDIT_AVATAR.
            case REQUEST_TAKE_PHOTO:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                Intent intentPhotoEdit = new Intent(ActivityUserEdit.this, ActivityUploadIconEdit.class);
                intentPhotoEdit.putExtra("isAvatar", true);
                intentPhotoEdit.putExtra("Album", MediaHelper.getCameraUri());
                startActivityForResult(intentPhotoEdit, REQUEST_CREATE_EDIT_AVATAR);
                break;
            // A successful switch of account reloads the profile so the fields show the new user.
            case REQUEST_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    loadProfile();
                }
                break;
            default:
                break;
        }
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityUserEdit.class));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Each row dispatches on its view id; all four rows were registered with this listener in
        // initViews.
        if (viewId == R.id.iv_avatar) {
            showAvatarMenu("https://upload.bookapp.example/u/p/api.php?Act=userUploadPhoto");
        } else if (viewId == R.id.tv_login_out) {
            Intent intent = new Intent(this, LoginActivity.class);
            // Opens the login screen in switch-user mode rather than signing out in place; the
            // result is handled as REQUEST_LOGIN.
            intent.putExtra("LauncherBy", LauncherByType.JSSwitchUser);
            startActivityForResult(intent, REQUEST_LOGIN);
            Util.overridePendingTransition(this, R.anim.options_panel_enter, R.anim.options_panel_out);
        } else if (viewId == R.id.user_edit_sex_content) {
            ZYMenuPopWindow sexMenu = new ZYMenuPopWindow();
            sexMenu.setMenus(R.string.male, R.string.female);
            sexMenu.setOnItemClick((parent, itemView, position, id) -> {
                // Position 0 maps to tag 1 (male) and any other position to tag 2 (female); the
                // secret value 0 cannot be picked here.
                if (position == 0) {
                    sexView.setTag(1);
                    sexView.setText(R.string.male);
                } else {
                    sexView.setTag(2);
                    sexView.setText(R.string.female);
                }
            });
            sexMenu.show(sexContainer, Gravity.RIGHT | Gravity.TOP);
        } else if (viewId == R.id.user_edit_brithday_content) {
            // A dialog that is still showing is kept so a second tap does not stack another one.
            if (birthdayPicker == null || !birthdayPicker.isShowing()) {
                Calendar calendar = Calendar.getInstance();
                birthdayPicker = new DatePickerDialog(ActivityUserEdit.this,
                        (datePicker, year, monthOfYear, dayOfMonth) -> {
                            // DatePicker months start at 0, so 5 January 2000 arrives as month 0
                            // and is shown as "2000-1-5", without zero padding.
                            String display = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            birthdayView.setText(display);
                        },
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE));
                // The current time is the upper limit, so future birthdays cannot be picked; the
                // dialog opens on today's date.
                birthdayPicker.getDatePicker().setMaxDate(new Date().getTime());
                birthdayPicker.setCanceledOnTouchOutside(true);
                birthdayPicker.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_edit_layout);
        initViews();
        // The first load runs right after the views exist, since loadProfile and its callbacks use
        // them.
        loadProfile();
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "me_profile_page"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An open picker is dismissed so its window does not outlive the activity.
        if (birthdayPicker != null && birthdayPicker.isShowing()) {
            birthdayPicker.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_profile_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_profile_page");
        BEvent.umOnPageResume(this);
        // needsReload is never reset, so after any avatar menu choice every later resume starts a
        // reload.
        if (needsReload) {
            loadProfile();
        }
    }

    private void updateProfileViews(
            String userName,
            String nickName,
            int sex,
            String birth,
            String avatar) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }

            // The avatar URL is cached in Account before invalidateHeadPic runs below.
            Account.getInstance().setAvatarUrl(avatar);

            refreshLayout.setRefreshing(false);
            userNameView.setText(userName);
            nickEdit.setText(nickName);
            try {
                // Puts the cursor after the last character; errors are only logged.
                nickEdit.setSelection(nickEdit.getText().toString().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            avatarView.invalidateHeadPic();

            // 0, 1 and 2 map to secret, male and female; any other value keeps the old text but
            // still becomes the tag.
            switch (sex) {
                case 0:
                    sexView.setText(R.string.secret);
                    break;
                case 1:
                    sexView.setText(R.string.male);
                    break;
                case 2:
                    sexView.setText(R.string.female);
                    break;
                default:
                    break;
            }
            // The tag is always set from the loaded value, so a save right after loading sends
            // back the same sex unless the picker changes it.
            sexView.setTag(sex);
            birthdayView.setText(birth);
        });
    }
}
