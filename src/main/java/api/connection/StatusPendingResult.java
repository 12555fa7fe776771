/*
 * Pending result whose failure value is the Status itself, so a failed call yields its Status
 * directly as the ApiResult.
 */
package api.connection;

import android.os.Looper;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import apiclient.ApiResult;
import apiclient.DialogContext;

@KeepForSdk
public class StatusPendingResult extends BasePendingResult {

    @Deprecated
    public StatusPendingResult(Looper mainLooper) {
        super(mainLooper);
    }

    public StatusPendingResult(DialogContext context) {
        super(context);
    }

    @Override
    public ApiResult createFailedResult(Status status) {
        // Status is itself assignable to ApiResult, so no wrapper is needed.
        return status;
    }

}
