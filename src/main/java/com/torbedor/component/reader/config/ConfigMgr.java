package com.torbedor.component.reader.config;

/**
 * Holds the reader's read and general settings, loaded from preferences on first use.
 */
public class ConfigMgr {
    private static ConfigMgr instance;
    private Config_Read readConfig;
    private Config_General generalConfig;

    public static synchronized ConfigMgr getInstance() {
        if (instance == null) {
            instance = new ConfigMgr();
        }
        return instance;
    }

    /** Reloads both settings from preferences. */
    public void load() {
        readConfig = Config_Read.load();
        generalConfig = Config_General.load();
    }

    public Config_Read getReadConfig() {
        if (readConfig == null) readConfig = Config_Read.load();
        return readConfig;
    }

    public Config_General getGeneralConfig() {
        if (generalConfig == null) generalConfig = Config_General.load();
        return generalConfig;
    }
}
