package tips;

import android.content.Context;

/**
 * One tip the TipDispatcher shows in turn; flag is "Y" or "N" as the caller queued it.
 */
public interface TipTask {
    void run(Context context, String flag);
}
