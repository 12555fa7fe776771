package app.analytics;

import java.util.UUID;

import collect.BehaviorEvent;
import collect.DataCollector;

/**
 * The behaviour-event session: its id (si) and the number of events sent in it (sn). Events go to
 * the DataCollector; a closing event ends the session, hands its events out and starts a new one.
 */
public class SessionIdentity {

    private static final SessionIdentity INSTANCE = new SessionIdentity();

    private String si = newSessionId();
    private int sn;

    public static SessionIdentity getInstance() {
        return INSTANCE;
    }

    private static String newSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public synchronized String getSi() {
        return si;
    }

    public synchronized int getSn() {
        return sn;
    }

    public void addEvent(BehaviorEvent event) {
        addEvent(event, false);
    }

    public synchronized void addEvent(BehaviorEvent event, boolean close) {
        if (event == null)
            return;
        sn++;
        DataCollector.getInstance().add(event);
        if (close) {
            DataCollector.getInstance().close();
            si = newSessionId();
            sn = 0;
        }
    }
}
