package com.torbedor.iReader.Plug.Tts;

/**
 * The spoken fraction (0..1) of the paragraph being read.
 */
public interface ITtsPlayProgressListener {
    void onSpeakProgress(TTSContent content, float progress);
}
