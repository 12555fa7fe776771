/*
 * Stand-in for XXPermissions' OnPermissionInterceptor (com.hjq.permissions), not the real library:
 * the default launch hands the request to XXPermissions' own request fragment.
 */
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface OnPermissionInterceptor {
    default void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        PermissionFragment.launch(activity, allPermissions, callback);
    }
}
