/*
 * Static helpers over the process-wide default EventBus, so callers can register subscribers and
 * post plain or sticky events without holding a bus instance.
 */
package eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Every method forwards straight to EventBus.getDefault() and adds no checks of its own.
 */
public class EventBusUtil {

    public static final String SUBS_SUCC_EVENT = "E_SUBS_SUCC";

	public static boolean isRegistered(Object subscriber) {
		return EventBus.getDefault().isRegistered(subscriber);
	}

	public static void register(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	public static void unregister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public static void post(Object event) {
		EventBus.getDefault().post(event);
	}

	/**
	 * The bus also keeps the latest sticky event of each type, so a subscriber that registers
	 * later still receives it.
	 */
	public static void postSticky(Object event) {
		EventBus.getDefault().postSticky(event);
	}

    /**
     * Subscribers match on the SubsSuccEvent class, and a new instance is posted on each call.
     */
    public static void postSubsSuccEvent()
    {
        SubsSuccEvent event = new SubsSuccEvent();
        post(event);
    }
}
