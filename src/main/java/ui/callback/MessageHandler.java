/*
 * Callback through which an implementer receives forwarded android.os.Message objects.
 */
package ui.callback;

import android.os.Message;

/**
 * Handler消息回调接口
 */
public interface MessageHandler {
    void handleMessage2(Message msg);
}
