/*
 * View ids inside the StateView retry view, read by name.
 */
package stateview;

public abstract class StateViewIds {
    public static int retryImg = R.id.state_retry_img;
    public static int retryTv = R.id.state_retry_text;
    public static int btnRenet = R.id.state_retry_button;
}
