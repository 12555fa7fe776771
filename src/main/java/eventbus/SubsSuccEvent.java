package eventbus;

/**
 * Posted once a subscription has been bought.
 */
public class SubsSuccEvent {
}
