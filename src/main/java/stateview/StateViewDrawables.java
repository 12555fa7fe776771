/*
 * Images a page may put into the StateView retry view, read by name.
 */
package stateview;

public abstract class StateViewDrawables {
    public static int networkUnavailable = R.drawable.state_network_unavailable;
    public static int loadFailed = R.drawable.state_load_failed;
}
