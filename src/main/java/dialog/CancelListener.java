/*
 * Callback that receives the dialog's data when it is cancelled.
 */
package dialog;

public interface CancelListener  {
    void onCancel( final Object data);
}
