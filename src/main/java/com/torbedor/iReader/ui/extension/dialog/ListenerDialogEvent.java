package com.torbedor.iReader.ui.extension.dialog;

/**
 * Told what the user did in a dialog: the event id, its content, the dialog's tag and the position
 * of the item or button concerned.
 */
public interface ListenerDialogEvent {
    void onEvent(int msgId, Object msgContent, Object tag, int position);
}
