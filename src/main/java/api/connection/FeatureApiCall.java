package api.connection;

import android.os.DeadObjectException;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

import apiclient.ApiDefinition;
import tasks.TaskSource;

/**
 * An api call that calls methods on the client and listens for result on a {@link TaskSource}.
 *
 * @param <ResultT> result type of the task
 */
public final class FeatureApiCall<ResultT> extends FeatureAwareApiCall {
    /**
     * The executor does the remote work and completes taskSource itself on success.
     */
    public final DataPoint<ApiDefinition.BaseClient, ResultT> executor;
    public final TaskSource<ResultT> taskSource;
    public final ExperienceRecord exceptionConverter;

    /**
     * @param id                 the id of this call
     * @param executor           the executor that makes the service call
     * @param taskSource         the source for {@link tasks.TaskHandle}
     * @param exceptionConverter converts failed statuses into exceptions
     */
    public FeatureApiCall(int id, DataPoint<ApiDefinition.BaseClient, ResultT> executor, TaskSource<ResultT> taskSource, ExperienceRecord exceptionConverter) {
        super(id);
        this.taskSource = taskSource;
        this.executor = executor;
        this.exceptionConverter = exceptionConverter;
    }

    @Override
    public final void execute(ChapterInfo.ApiConnection<?> apiClient) throws DeadObjectException {
        try {
            this.executor.invoke(apiClient.getClient(), this.taskSource);
        } catch (DeadObjectException e) {
            throw e;
        } catch (RemoteException e) {
            // Other remote errors become a status, which onFailure converts with
            // exceptionConverter.
            this.onFailure(BaseApiCall.statusFromRemoteException(e));
        } catch (RuntimeException e) {
            // Runtime exceptions are set on the task as they are, without conversion.
            this.onException(e);
        }
    }

    /**
     * The required features come only from the executor and may be null. The client argument is
     * not consulted.
     */
    @Nullable
    @Override
    public final Feature[] getRequiredFeatures(ChapterInfo.ApiConnection<?> client) {
        return this.executor.getFeatures();
    }

    /**
     * Whether a client is supported is decided by the executor alone.
     */
    @Override
    public final boolean supportsClient(ChapterInfo.ApiConnection<?> client) {
        return this.executor.acceptsClient();
    }

    /**
     * A failed status is turned into an exception by exceptionConverter before it is set on the
     * task.
     */
    @Override
    public final void onFailure(@NonNull Status status) {
        this.taskSource.trySetException(this.exceptionConverter.createException(status));
    }

    @Override
    public final void onException(@NonNull RuntimeException exception) {
        this.taskSource.trySetException(exception);
    }

    /**
     * Registers the task with the tracker.
     */
    @Override
    public final void notifyListener(@NonNull CallTracker tracker, boolean logging) {
        tracker.trackTask(this.taskSource, logging);
    }
}
