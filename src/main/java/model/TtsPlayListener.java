/*
 * Handles the TTS player's callbacks for one TtsController and acts on that controller's public
 * fields. onInitComplete stores the player's feature flags and option names, then on the UI thread
 * either starts playback in the configured mode, asks first on a mobile network, or offers local
 * mode when there is no network. startOnlineTts and startLocalTts configure and start the player,
 * take media buttons and audio focus, and show the notification. While speaking, onNeedMoreContent
 * feeds the next batch of paragraphs from the engine, onContentChange moves the engine's mark and
 * records the page-tail window, and onStatusChange forwards Play and Pause to the callback and
 * refreshes the notification.
 */
package model;

import android.app.Activity;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.ErrorCode;
import com.torbedor.iReader.Plug.Tts.ITtsPlayListener;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.component.reader.config.Config_Read;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dialog.AlertGroupDialog;

/**
 * One instance is created per player init and keeps the controller it serves for its lifetime.
 */
public class TtsPlayListener implements ITtsPlayListener {
    private final TtsController controller;
    /**
     * Reset each time the mobile-network dialog opens and set by its checkbox. A true value turns
     * the network tip off once a choice is made.
     */
    public boolean rememberChoice;

    public TtsPlayListener(TtsController controller) {
        this.controller = controller;
        this.rememberChoice = false;
    }

    @Override
    public void onInitComplete(boolean success, int ability, String[] v, String[] a,
                               String[] s, String[] l) {
        if (success) {
            controller.featureFlags = ability;
            controller.voiceNames = v;
            controller.modeNames = a;
            controller.speedNames = s;
            controller.languageNames = l;
            ((Activity) controller.context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The player may have been stopped between init and this runnable; the session
                    // is then given up with a toast.
                    if (controller.ttsPlayer == null) {
                        APP.showToast(R.string.tts_tip_init_tts_fail);
                        APP.hideProgressDialog();
                        return;
                    }

                    if (controller.callback != null) {
                        controller.callback.onInit();
                    }

                    //朗读奖励统计
                    TaskMgr.getInstance().addFeatureTask(10);
                    final Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
                    int netSet = Device.getDeviceFlagFromApp();
                    // In mode 1 with a netSet of -1, a msgId of 2 or a true answer ends the
                    // session with reason dlg, and false falls back to local mode.
                    if (readConfig.mTTSMode == 1 && netSet == -1) {
                        // 配置为在线 但是手机无网络
                        APP.showDialog_custom(controller.getStringById(R.string.tts_dlg_restmind_title),
                                controller.getStringById(R.string.tts_tip_cannot_switch_online),
                                R.array.alert_btn_tip_netinvalid_tts,
                                new ListenerDialogEvent() {

                                    @Override
                                    public void onEvent(int msgId, Object msgContent, Object tag, int position) {
                                        if (msgId == 2) {
                                            controller.stopPlayback(BID.ExitReason.dlg);
                                            return;
                                        }
                                        boolean check = (Boolean) msgContent;
                                        if (!check) {
                                            startLocalTts(readConfig);
                                        } else {
                                            controller.stopPlayback(BID.ExitReason.dlg);
                                        }
                                    }
                                }, true, null);
                    } else if (readConfig.mTTSMode == 1 &&
                            netSet != 3) {
                        // 配置为在线，网络为移动
                        showOfflineDialog(readConfig, netSet);
                    } else {
                        // Reached for any mode other than 1, or for mode 1 with a netSet of 3;
                        // netSet only picks the logged "set" value.
                        startOnlineTts(readConfig, netSet);
                    }
                }
            });
        } else {
            controller.stopPlayback(BID.ExitReason.notRecord);
            APP.showToast(R.string.tts_tip_init_tts_fail);
        }
        APP.hideProgressDialog();
    }

    @Override
    public void onError(ErrorCode code) {
        APP.showToast("error:" + code.name());
    }

    @Override
    public void onContentComplete(TTSContent content) {
    }

    @Override
    public void onNeedMoreContent(final LoadDirction direction, final TTSContent content) {
        ((Activity) controller.context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (controller.engine == null || controller.ttsPlayer == null) {
                    return;
                }

                final LoadDirction direction2 = content == null ?
                        LoadDirction.next_here : direction;
                String curToken = content == null ? controller.engine.getPosition() :
                        (direction2 == LoadDirction.pre ?
                                ((ListItem) content.mPos).title : ((ListItem) content.mPos).path);
                boolean isFan = controller.engine.getLanguageMode() == 1
                        && controller.bookContext != null
                        && controller.bookContext.isTextOnly();
                JNIPositionContent[] contents = controller.engine.getTTSContent(curToken,
                        direction2.ordinal(), TtsController.contentBatchSize);
                if (contents != null && contents.length > 0) {
                    List<TTSContent> data = new ArrayList<TTSContent>();
                    for (int i = 0; i < contents.length; ++i) {
                        if (contents[i] != null && !TextUtils.isEmpty(contents[i].content)) {
                            LOG.E("MD_DEBUG", "Position:[" + contents[i].posStart + "," + contents[i].posEnd + "]");
                            ListItem voicePos = new ListItem(contents[i].posStart, contents[i].posEnd);
                            String text = isFan ? core.convertStrFanJian(contents[i].content, 2) : contents[i].content;
                            data.add(new TTSContent(voicePos, text));
                        }
                    }
                    // When nothing readable comes back, the player's queue is cancelled, which
                    // ends the stream instead of asking again.
                    if (!data.isEmpty()) {
                        controller.ttsPlayer.pushContent(data);
                    } else {
                        controller.ttsPlayer.cancel(true);
                    }
                } else {
                    controller.ttsPlayer.cancel(true);
                }
            }
        });
    }

    @Override
    public void onStatusChange(TTSStatus status) {
        if (status == TTSStatus.Pause && controller.autoResume) {
            controller.notifyResumed();
        } else if (status == TTSStatus.Play && !controller.ignoringChanges) {
            controller.notifyPrepared();
        }

        if (controller.notificationView != null) {
            controller.updateNotification();
        }
    }

    @Override
    public void onContentChange(TTSContent content) {
        if (content == null || controller.engine == null) {
            return;
        }
        ListItem paragraph = (ListItem) content.mPos;
        int offset = controller.engine.getPageTailCharIndexInPosition(paragraph.title, paragraph.path);
        int contentLength = content.mContent == null ? 0 : content.mContent.length();
        if (offset >= 0 && contentLength > 0) {
            paragraph.checked = true;
            paragraph.offsetX = (float) (offset + 1) / contentLength;
            paragraph.offsetY = (float) (offset + 2) / contentLength;
            LOG.E("LOG", "Content:" + content.mContent);
            LOG.E("LOG", "PageTail:" + paragraph.offsetX + "," + paragraph.offsetY);
        }
        // The mark is moved to the whole new paragraph, passing true, before the page-tail check
        // can move it again with false.
        controller.engine.clrTTSMark();
        controller.engine.addTTSMark(paragraph.title, paragraph.path, true);
        ++controller.playedCount;
        // On every twentieth paragraph (20, 40, …) the book's scroll offset is reset to zero on
        // the UI thread.
        if (controller.playedCount % 20L == 0 && controller.bookContext != null) {
            ((Activity) controller.context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    controller.bookContext.setScrollOffset(0.0F, 0.0F);
                }
            });
        }
    }

    /**
     * Uses the local voice for mode 0 and the online voice otherwise. Each setter applies only
     * when the player has the matching feature bit, and volume is fixed at 100. The event's set
     * value is 1 for a netSet of 3 and 2 otherwise. audioManager is used without a check, so the
     * controller needs a non-null context.
     */
    private void startOnlineTts(Config_Read readConfig, int netSet) {
        String voiceName = readConfig.mTTSMode == 0 ?
                readConfig.mTTSVoiceL : readConfig.mTTSVoiceO;
        controller.engine.startTTS();
        controller.setTtsMode(readConfig.mTTSMode);
        controller.setSpeed(readConfig.mTTSSpeed);
        controller.setVoice(voiceName);
        controller.setVolume(100);
        if (controller.ttsPlayer != null) {
            controller.ttsPlayer.play();
        }
        HashMap<String, String> param = new HashMap<String, String>();
        int set = netSet == 3 ? 1 : 2;
        param.put("tg", String.valueOf(readConfig.mTTSMode));
        param.put("set", String.valueOf(set));
        param.put("pos", String.valueOf(1));
        param.put("bid", String.valueOf(controller.bookContext.getBookItem().mBookID));
        BEvent.event("bkmu13", param);
        controller.lastActivityTime = System.currentTimeMillis();
        // Media buttons and audio focus are taken after play() is called, and the focus request's
        // result is not checked.
        controller.audioManager.registerMediaButtonEventReceiver(controller.mediaButtonComponent);
        controller.audioManager.requestAudioFocus(controller, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        controller.showNotification();

        TtsController.isTtsStarted = true;
    }

    /**
     * The "tts_net_tip" preference defaults to true; once it is false, this goes straight to
     * online playback without asking.
     */
    private void showOfflineDialog(final Config_Read readConfig, final int netSet) {
        boolean showTips = SPHelperTemp.getInstance().getBoolean("tts_net_tip", true);
        if (!showTips) {
            startOnlineTts(readConfig, netSet);
            return;
        }
        final AlertGroupDialog alertDialog = new AlertGroupDialog(APP.getCurrActivity());

        View layout = LayoutInflater.from(APP.getCurrActivity()).inflate(R.layout.permission_tip_dialog_layout, null);
        alertDialog.setCenterView(layout);
        alertDialog.setTitle(R.string.tanks_tip);
        TextView tip_text = (TextView) layout.findViewById(R.id.tip_text);
        tip_text.setText(R.string.tts_dlg_offline_message);
        rememberChoice = false;

        CheckBox dontTip = (CheckBox) layout.findViewById(R.id.not_remind);
        dontTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rememberChoice = isChecked;
            }
        });

        alertDialog.setCanceledOnTouchOutside(false);
        // The values line up in order with the buttons of alert_btn_tip_offline_tts: false
        // continues online, true switches to local mode.
        final Boolean[] booleanValues = new Boolean[]{false, true};
        int color = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        int selectedColor = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        int defaultColor = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        alertDialog.setGroupItemsById(R.array.alert_btn_tip_offline_tts, booleanValues, defaultColor, selectedColor, color);

        alertDialog.setCompoundChangeListener(new Listener_CompoundChange() {

            @Override
            public void onCompoundChangeListener(View v, CharSequence text, int which, Object msgContent) {
                Boolean check = (Boolean) msgContent;
                if (check.booleanValue()) {
                    startLocalTts(readConfig);
                } else {
                    startOnlineTts(readConfig, netSet);
                }
                // The checkbox only counts when a button is chosen; closing the dialog any other
                // way stores nothing.
                if(rememberChoice){
                    SPHelperTemp.getInstance().setBoolean("tts_net_tip", false);
                }
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Forces mode 0 with the configured local voice, telling the callback through onModeChanged(0)
     * first, and logs three events. Unlike startOnlineTts, it calls ttsPlayer.play() without a
     * null check, then takes media buttons, audio focus and the notification in the same way.
     */
    private void startLocalTts(Config_Read readConfig) {
        if (controller.callback != null) {
            controller.callback.onModeChanged(0);
        }
        controller.engine.startTTS();
        controller.setTtsMode(0);
        controller.setSpeed(readConfig.mTTSSpeed);
        controller.setVoice(readConfig.mTTSVoiceL);
        controller.setVolume(100);
        controller.ttsPlayer.play();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("tg", String.valueOf(0));
        param.put("bid", String.valueOf(controller.bookContext.getBookItem().mBookID));
        param.put("set", String.valueOf(0));
        BEvent.event("bkmu13", param);

        HashMap<String, String> param1 = new HashMap<String, String>();
        HashMap<String, String> param2 = new HashMap<String, String>();
        int set = 1;
        param1.put("set", String.valueOf(set));
        param2.put("tg", readConfig.mTTSVoiceL);
        BEvent.event("bkmu130201", param1);
        BEvent.event("bkmu13020101", param2);
        controller.lastActivityTime = System.currentTimeMillis();
        controller.audioManager.registerMediaButtonEventReceiver(controller.mediaButtonComponent);
        controller.audioManager.requestAudioFocus(controller, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        controller.showNotification();

        TtsController.isTtsStarted = true;
    }
}
