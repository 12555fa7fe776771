package com.torbedor.iReader.Plug;

/**
 * A plugin's main class: it is handed the platform the host serves it through.
 */
public interface IPlug {
    void setPlatform(IPlatform platform);
}
