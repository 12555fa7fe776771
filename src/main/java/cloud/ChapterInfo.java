package cloud;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;

/**
 * A mark of the book as the cloud keeps it, with the reading position it stands at (in the
 * engine's position format), when it was stored and on which device.
 */
public class ChapterInfo extends BookHighLight {
    public String position;
    public long time;
    public String deviceName;
}
