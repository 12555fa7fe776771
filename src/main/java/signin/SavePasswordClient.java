package signin;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.identity.SavePasswordRequest;
import com.google.android.gms.auth.api.identity.SavePasswordResult;

public interface SavePasswordClient extends client.OptionsClient<ApiSessionKey> {
  /**
   * The save outcome is delivered through the returned AsyncResult rather than returned directly.
   */
  tasks.AsyncResult<SavePasswordResult> savePassword(@NonNull SavePasswordRequest request);
}
