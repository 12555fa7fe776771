package rate;

import java.util.Observable;

/**
 * The shared point a rate broadcast reaches: each onUpdate tells the registered observers once.
 */
public class OnUpdateListener extends Observable {
    private static final OnUpdateListener INSTANCE = new OnUpdateListener();

    public static OnUpdateListener getInstance() {
        return INSTANCE;
    }

    public void onUpdate() {
        setChanged();
        notifyObservers();
    }
}
