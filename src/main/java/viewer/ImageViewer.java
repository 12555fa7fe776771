package viewer;

/**
 * The viewer of the book's pictures: opened at a picture of a set, moved to another one.
 */
public interface ImageViewer {
    void open(int index, int count);

    void update(int index);
}
