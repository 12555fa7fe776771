package app.book;

/**
 * The shelf's pull-to-refresh state: 0 off, 1 on, 2 on and refreshing.
 */
public class ShelfBean {
    public int state;

    public ShelfBean(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
