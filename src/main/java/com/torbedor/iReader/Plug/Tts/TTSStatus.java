package com.torbedor.iReader.Plug.Tts;

public enum TTSStatus {
    Uninit, Play, Pause
}
