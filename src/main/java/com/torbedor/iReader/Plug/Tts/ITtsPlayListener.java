package com.torbedor.iReader.Plug.Tts;

/**
 * What a TTS player reports back: its voices and abilities once initialised, errors, the spoken
 * paragraphs and its status.
 */
public interface ITtsPlayListener {
    void onInitComplete(boolean success, int ability, String[] voices, String[] modes,
                        String[] speeds, String[] languages);

    void onError(ErrorCode code);

    void onContentComplete(TTSContent content);

    void onNeedMoreContent(LoadDirction direction, TTSContent content);

    void onStatusChange(TTSStatus status);

    void onContentChange(TTSContent content);
}
