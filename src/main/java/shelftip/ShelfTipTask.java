package shelftip;

import android.content.Context;

import tips.TipTask;

/**
 * The bookshelf tip of the start-up tips; "Y" marks an old user seeing the new version first.
 */
public class ShelfTipTask implements TipTask {
    public boolean oldUser;

    @Override
    public void run(Context context, String flag) {
        oldUser = "Y".equals(flag);
    }
}
