package com.torbedor.iReader.DB;

import java.util.ArrayList;
import java.util.List;

/**
 * The app use-time report sent as JSON: today's session lengths in seconds, and the days before.
 */
public class UseTimeUploadBean {
    public UseTime today;
    public List<UseTime> history = new ArrayList<>();

    /** One day's sessions. */
    public static class UseTime {
        public String day;
        public List<Integer> sessions = new ArrayList<>();
    }
}
