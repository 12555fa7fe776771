package com.torbedor.iReader.Plug.Tts;

/**
 * One paragraph handed to the player: its position in the book (the reader's own object) and text.
 */
public class TTSContent {
    public Object mPos;
    public String mContent;

    public TTSContent(Object pos, String content) {
        mPos = pos;
        mContent = content;
    }
}
