package cloud;

/**
 * A reading position of the book as the cloud keeps it, in the engine's position format.
 */
public class ChapterInfo {
    public String position;
}
