package com.torbedor.iReader.Platform.Collection.behavior;

/**
 * Behaviour ids of the reading statistics; their ordinals are what the events log.
 */
public class BID {

    public enum ExitReason {notRecord, dlg, timeout, statusbar, audioFoucs}

    public enum ExitMode {notRecord, back}

    public enum FeeType {fee}

    public enum ReadStatus {reachEnd}

    public enum Source {menu}

    public enum Zone {bookview_top_menu}

    public enum TtsStopReason {reachEnd}
}
