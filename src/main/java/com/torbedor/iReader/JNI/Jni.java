package com.torbedor.iReader.JNI;

import android.content.pm.Signature;

/**
 * State handed to the native side: the app's signing certificate (ac), read once at start-up.
 */
public class Jni {
    public static Signature ac;
}
