package com.torbedor.iReader.Plug.Tts;

/**
 * A TTS player's error, shown by name.
 */
public enum ErrorCode {
}
