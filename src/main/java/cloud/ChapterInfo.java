package cloud;

import com.torbedor.component.reader.impl.note.highlight.BookHighLight;

/**
 * A mark of the book as the cloud keeps it, with the reading position it stands at (in the
 * engine's position format).
 */
public class ChapterInfo extends BookHighLight {
    public String position;
}
