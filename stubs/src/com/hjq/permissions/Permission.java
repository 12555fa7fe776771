/*
 * Stand-in for XXPermissions' Permission constants (com.hjq.permissions), not the real library:
 * only the names the app reads, each the platform permission string.
 */
package com.hjq.permissions;

public final class Permission {
    public static final String READ_CALENDAR = "android.permission.READ_CALENDAR";
    public static final String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";

    private Permission() {
    }
}
