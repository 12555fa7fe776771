package app.cloud.model;

/**
 * A cloud mark's or note's key split up: the book's key, the type (1 bookmark, 2 note) and its start
 * and end positions.
 */
public class UniqueKey {
    public String bookKey;
    public int type;
    public String startPosition;
    public String endPosition;
}
