package collect;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the behaviour events of this run until close, which hands them out once and starts over.
 */
public final class DataCollector {
    private static final DataCollector INSTANCE = new DataCollector();

    private final List<BehaviorEvent> events = new ArrayList<BehaviorEvent>();

    public static DataCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void add(BehaviorEvent event) {
        if (event != null) {
            events.add(event);
        }
    }

    /** Returns the events collected so far and empties the collector. */
    public synchronized List<BehaviorEvent> close() {
        List<BehaviorEvent> out = new ArrayList<BehaviorEvent>(events);
        events.clear();
        return out;
    }
}
