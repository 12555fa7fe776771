package com.torbedor.iReader.Plug.Tts;

/**
 * Which paragraphs the player asks for: those before the current one, or from the current one on.
 * The ordinal is handed to the engine.
 */
public enum LoadDirction {
    pre, next_here
}
