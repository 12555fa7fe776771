package app.search.ui;

/**
 * Ad types and message keys the reader checks on ad schedule messages; they match the reading and
 * order types and the data key of ad.schedule.AdScheduleManager.
 */
public class AdConstants {
    public static final int TYPE_CHAPTER = 1;
    public static final int TYPE_BOOK = 2;
    public static final String KEY_CHAPTER = "data";
}
