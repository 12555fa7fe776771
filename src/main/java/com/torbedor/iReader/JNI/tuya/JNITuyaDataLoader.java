package com.torbedor.iReader.JNI.tuya;

/**
 * Loads the stored stroke data of a doodle.
 */
public interface JNITuyaDataLoader {
	byte[] loadTuyaData(String id);
}
