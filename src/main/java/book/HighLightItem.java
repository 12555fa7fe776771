package book;

/**
 * A marked passage of a book: its record id, where it starts and ends (engine positions) and the
 * color it is drawn in. Notes and ideas build on it.
 */
public class HighLightItem {
    public long id;
    public String positionS;
    public String positionE;
    public int color;
    /** How the engine draws the mark (its select type). */
    public int markType;
}
