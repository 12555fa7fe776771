package com.torbedor.iReader.Plug.Tts;

import java.util.List;

/**
 * The speech player a TTS plugin provides: the reader pushes paragraphs to it and steers playback.
 */
public interface ITtsPlay {
    void init(ITtsPlayListener listener);

    void setPlayProgressListener(ITtsPlayProgressListener listener);

    TTSStatus getStatus();

    void play();

    void pause();

    void resume();

    void stop();

    void cancel(boolean cleanContent);

    void nextSentence();

    void preSentence();

    void pushContent(List<TTSContent> contents);

    void setSpeed(int speed);

    void setVolume(int volume);

    void setVoice(String voice);

    void setTTSMode(boolean online);
}
