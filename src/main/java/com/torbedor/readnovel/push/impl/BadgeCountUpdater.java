/*
 * Declares one method, which receives a context, the main activity's component and an int count.
 */
package com.torbedor.readnovel.push.impl;

import android.content.ComponentName;
import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface BadgeCountUpdater {

    void updateBadgeCount(@NotNull Context context, @NotNull ComponentName mainActivityName, int count);
}
