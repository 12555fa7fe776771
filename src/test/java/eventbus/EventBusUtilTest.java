package eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A finished subscription is announced to whoever listens for it, as the fee window does to reload its prices. */
@RunWith(RobolectricTestRunner.class)
public class EventBusUtilTest {

    public static class FeeListener {
        int received;

        @Subscribe
        public void onSubsSucc(SubsSuccEvent event) {
            received++;
        }
    }

    @Test
    public void aSubscriptionReachesARegisteredListenerOnly() {
        FeeListener listener = new FeeListener();
        EventBusUtil.register(listener);
        assertTrue(EventBusUtil.isRegistered(listener));
        EventBusUtil.postSubsSuccEvent();
        assertEquals(1, listener.received);

        EventBusUtil.unregister(listener);
        assertFalse(EventBusUtil.isRegistered(listener));
        EventBusUtil.postSubsSuccEvent();
        assertEquals(1, listener.received);
    }
}
