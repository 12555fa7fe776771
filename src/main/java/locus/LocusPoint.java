package locus;

/**
 * One dot of the lock pattern: its centre, its index in the pattern and its drawing state.
 */
public class LocusPoint {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PRESSED = 1;
    public static final int STATE_ERROR = 2;

    public float x;
    public float y;
    public int state = STATE_NORMAL;
    public int index;

    public LocusPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
