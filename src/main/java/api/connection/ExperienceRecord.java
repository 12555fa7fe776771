package api.connection;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Status;

/**
 * Converts a failed API status into an exception for a {@link tasks.TaskHandle}.
 */
@KeepForSdk
public interface ExperienceRecord {
    /**
     * Creates an exception from the provided {@link Status}.
     *
     * @param status the non-successful status
     * @return an exception for the {@link tasks.TaskHandle}
     */
    @KeepForSdk
    Exception createException(Status status);
}
