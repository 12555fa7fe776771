package com.torbedor.iReader.read.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Turns headset media keys and an unplugged headset into the app's broadcasts that the read-aloud
 * controller listens to: play/pause, next, previous, unplugged.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String out = null;
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            out = "com.torbedor.iReader.mediabutton.unpluged";
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    out = "com.torbedor.iReader.mediabutton.playmedia";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    out = "com.torbedor.iReader.mediabutton.nextmedia";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    out = "com.torbedor.iReader.mediabutton.prevmedia";
                    break;
                default:
                    return;
            }
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
        if (out != null) {
            context.sendBroadcast(new Intent(out));
        }
    }
}
