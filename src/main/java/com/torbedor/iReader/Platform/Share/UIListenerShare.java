package com.torbedor.iReader.Platform.Share;

/**
 * Told which share platform the user picked in the share menu.
 */
public interface UIListenerShare
{
    void onUIShare(ShareEnum shareEnum);
}
