/*
 * Declares savePassword, which returns a Task for a SavePasswordResult, on a client keyed by
 * ApiSessionKey through HasApiKey.
 */
package signin;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.identity.SavePasswordRequest;
import com.google.android.gms.auth.api.identity.SavePasswordResult;
import com.google.android.gms.common.api.HasApiKey;
import com.google.android.gms.tasks.Task;

public interface SavePasswordClient extends HasApiKey<ApiSessionKey> {
  Task<SavePasswordResult> savePassword(@NonNull SavePasswordRequest request);
}
