package push;

import android.content.Context;

import appcontext.AppContextHolder;

/**
 * The count of unread messages of the message center; opening the center clears it.
 */
public class MsgCenterManager {

    private static final String PREFS = "msg_center";
    private static final String KEY_UNREAD = "unread_count";
    private static final MsgCenterManager INSTANCE = new MsgCenterManager();

    public static MsgCenterManager getInstance() {
        return INSTANCE;
    }

    public void setUnreadCount(int count) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_UNREAD, count).apply();
        }
    }
}
