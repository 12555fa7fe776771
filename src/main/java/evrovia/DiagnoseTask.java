/*
 * Base type for one network check. It holds the target host, a callback for a typed result or a
 * DiagnoseException, and a state listener that DiagnoseQueue uses to learn when the task has
 * finished or been cancelled.
 */
package evrovia;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

public abstract class DiagnoseTask<T> {

    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onError(DiagnoseException e);
    }

    public interface StateListener {
        void onCancelled();
        void onFinished();
    }

    public String host;
    public ResultCallback<T> resultCallback;
    public StateListener stateListener;

    public DiagnoseTask(ResultCallback<T> resultCallback, String host) {
        this.resultCallback = resultCallback;
        this.host = host;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Implementations must call onFinished or onCancelled on stateListener, because the queue
     * moves on only after one of them.
     */
    public abstract void run();

    public abstract void cancel();
}
