package com.torbedor.iReader.JNI.engine;

/**
 * Error the engine fills in: 0 is no error.
 */
public class ZLError {
	public int code;
	public String message;
}
