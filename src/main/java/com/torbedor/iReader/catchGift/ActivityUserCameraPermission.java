/*
 * Acts as a short-lived bridge that gets the camera permission and then opens the camera from
 * whichever activity APP reports as current. onCreate either asks for the permission or launches
 * at once. onRequestPermissionsResult launches when the permission is granted. On denial it shows
 * a toast, or, when Android will no longer prompt, a dialog that leads to the app's settings page.
 * These paths close the activity with finish(), which plays no transition.
 */
package com.torbedor.iReader.catchGift;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import permission.DialogHelper;
import permission.PermissionHelper;

import app.uploadicon.MediaHelper;

public class ActivityUserCameraPermission extends Activity {

    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    /**
     * Matched in onRequestPermissionsResult. REQUEST_APP_SETTINGS is matched in onActivityResult
     * after the settings page returns.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 101;
    public static final int REQUEST_APP_SETTINGS = 102;

    /**
     * Optional output location taken from the "photoPath" extra. When it is empty or missing,
     * launchCamera builds the camera intent without a target path.
     */
    public String photoPath;
    /**
     * Set once the settings page has been opened, so that coming back here closes the activity in
     * onResume.
     */
    public boolean finishOnResume = false;

    @Override
    public void finish() {
        super.finish();
        // Zero animation ids make the close show no transition.
        Util.overridePendingTransition(this, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result clears the pending close. Only the settings request code then closes the
        // activity; other codes leave it open.
        finishOnResume = false;
        if (requestCode == REQUEST_APP_SETTINGS) {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        photoPath = intent.getStringExtra("photoPath");

        if (!PermissionHelper.hasPermissions(this, new String[]{CAMERA_PERMISSION})) {
            ActivityCompat.requestPermissions(this, new String[]{CAMERA_PERMISSION},
                    REQUEST_CAMERA_PERMISSION);
        } else {
            // 有权限，直接调用相机
            launchCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (PermissionHelper.areAllGranted(grantResults)) {
                launchCamera();
            } else {
                //判断权限是否被永久拒绝
                if (PermissionHelper.shouldShowRationale(this, new String[]{CAMERA_PERMISSION})) {
                    // The rationale is still allowed, so the user can be asked again later; this
                    // attempt simply ends.
                    APP.showToast(R.string.catch_gift_camera_permission_denied);
                    finish();
                } else {
                    // The positive button opens this app's details page in system settings. Any
                    // other button closes the activity.
                    DialogHelper.showConfirmDialog(this, APP.getString(R.string.catch_gift_camera_permission_denied_never), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        APP.getAppContext().getPackageName(), null);
                                intent.setData(uri);
                                APP.getCurrActivity().startActivityForResult(intent, REQUEST_APP_SETTINGS);
                                // Returning from settings resumes this activity, and onResume then
                                // closes it.
                                finishOnResume = true;
                            } else {
                                finish();
                            }

                        }
                    });
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (finishOnResume) {
            finish();
        }
    }

    private void launchCamera() {
        // The camera is started from the activity APP reports as current, under request code 186,
        // so the photo result is delivered there and not to this activity.
        finish();
        // 全局开启相机逻辑
        if (APP.getCurrActivity() != null) {
            Intent intent;
            if (TextUtils.isEmpty(photoPath)) {
                intent = MediaHelper.createCameraIntent(APP.getCurrActivity());
            } else {
                intent = MediaHelper.createCameraIntentForPath(APP.getCurrActivity(), photoPath);
            }
            try {
                APP.getCurrActivity().startActivityForResult(intent, 186);
            } catch (Exception e) {
                // A failed start, for example when no app handles the intent, is only logged.
                e.printStackTrace();
            }
        }
    }


}
