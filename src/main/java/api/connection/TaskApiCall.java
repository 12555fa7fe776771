/*
 * Base for calls whose outcome lands on a TaskSource. Subclasses supply doExecute, and execute
 * maps each exception kind onto the task. Status failures become an ApiException, runtime failures
 * are set as they are, and listener tracking does nothing.
 */
package api.connection;

import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import tasks.TaskSource;

public abstract class TaskApiCall<T extends Object> extends FeatureAwareApiCall {

    public final TaskSource<T> taskSource;

    public TaskApiCall(int id, TaskSource<T> taskSource) {
        super(id);
        this.taskSource = taskSource;
    }

    @Override
    public void onFailure(@NonNull Status status) {
        this.taskSource.trySetException(new ApiException(status));
    }

    @Override
    public void onException(@NonNull RuntimeException ex) {
        this.taskSource.trySetException(ex);
    }

    @Override
    public final void execute(ChapterInfo.ApiConnection<?> apiClient) throws DeadObjectException {
        try {
            doExecute(apiClient);
        } catch (DeadObjectException ex) {
            onFailure(BaseApiCall.statusFromRemoteException(ex));
            throw ex;
        } catch (RemoteException ex) {
            onFailure(BaseApiCall.statusFromRemoteException(ex));
        } catch (RuntimeException ex) {
            onException(ex);
        }
    }

    @Override
    public void notifyListener(@NonNull CallTracker tracker, boolean logging) {
        // No-op
    }

    public abstract void doExecute(ChapterInfo.ApiConnection<?> apiClient) throws RemoteException;
}
