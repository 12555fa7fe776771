package cloud;

/**
 * A read position the cloud holds for a book: where it was, when it was stored and on which device.
 */
public class ChapterInfo {
    public String position;
    public long time;
    public String deviceName;
}
