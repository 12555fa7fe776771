package collect;

/**
 * One user-behaviour event: its id, its value and when it happened (ms).
 */
public class BehaviorEvent {
    public final String eventId;
    public final String value;
    public final long time;

    public BehaviorEvent(String eventId, String value) {
        this.eventId = eventId;
        this.value = value == null ? "" : value;
        this.time = System.currentTimeMillis();
    }
}
