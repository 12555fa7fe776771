package reader.endpanel;

/**
 * Splits the reading view into a grid of touch zones, numbered row by row from the top left.
 */
public class TouchZones {

    public enum ZoneGrid {
        Nine(3, 3);

        public final int columns;
        public final int rows;

        ZoneGrid(int columns, int rows) {
            this.columns = columns;
            this.rows = rows;
        }
    }

    public enum TouchZone {
        Nine_One, Nine_Two, Nine_Three, Nine_Four, Nine_Five, Nine_Six, Nine_Seven, Nine_Eight, Nine_Nine
    }

    /**
     * The zone of the grid that point (x, y) of a width x height view falls in; points outside the
     * view count in the nearest zone.
     */
    public static TouchZone resolve(ZoneGrid grid, int width, int height, int x, int y) {
        int column = width <= 0 ? 0 : Math.max(0, Math.min(grid.columns - 1, x * grid.columns / width));
        int row = height <= 0 ? 0 : Math.max(0, Math.min(grid.rows - 1, y * grid.rows / height));
        return TouchZone.values()[row * grid.columns + column];
    }
}
