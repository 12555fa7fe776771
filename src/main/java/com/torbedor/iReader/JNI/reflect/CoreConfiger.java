package com.torbedor.iReader.JNI.reflect;

import com.torbedor.iReader.JNI.core;

/**
 * Found by name from core.initEdition: this build is the overseas edition.
 */
public class CoreConfiger {
	public static void configEdition() {
		core.enableHaiWaiEdition();
	}
}
