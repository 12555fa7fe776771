package com.torbedor.component.reader.api;

import com.torbedor.iReader.JNI.ui.JNIEventCallback;

/**
 * The engine's event callback, with the ad and fee listeners it asks.
 */
public interface ICorePatchProvider extends JNIEventCallback, ICorePatchListenerMgr {
}
