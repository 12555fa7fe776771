package eventbus;

import jg.c;

/**
 * Every method forwards straight to the object returned by c.f() and adds no checks of its own.
 */
public class EventBusUtil {

    public static final String SUBS_SUCC_EVENT = "E_SUBS_SUCC";

	public static boolean isRegistered(Object subscriber) {
		return c.f().b(subscriber);
	}

	public static void register(Object subscriber) {
		c.f().c(subscriber);
	}

	public static void unregister(Object subscriber) {
		c.f().d(subscriber);
	}

	public static void post(Object event) {
		c.f().e(event);
	}

	public static void postSticky(Object event) {
		c.f().g(event);
	}

    public static void postSubsSuccEvent()
    {
        SubsSuccEvent event = new SubsSuccEvent();
        register(event);
    }
}
