/*
 * Reads the open book aloud through a text-to-speech player that comes from a plugin. startPlugin
 * loads the plugin class, and initPlayerInstance creates the ITtsPlay and hands it a
 * TtsPlayListener, whose init callback then configures and starts playback. The reader engine
 * supplies paragraphs, through loadContent here and onNeedMoreContent in the listener, and the
 * engine's TTS mark follows what is being spoken. A registered broadcast receiver, the audio-focus
 * callback and an ongoing notification with play and exit buttons let the session be paused,
 * resumed, skipped or ended from outside the reader. A non-null ttsPlayer marks a live session;
 * stopPlayback clears it and releases the notification, the media buttons and audio focus.
 */
package model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIPositionContent;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.IPlug;
import com.torbedor.iReader.Plug.Tts.ITtsPlay;
import com.torbedor.iReader.Plug.Tts.ITtsPlayProgressListener;
import com.torbedor.iReader.Plug.Tts.LoadDirction;
import com.torbedor.iReader.Plug.Tts.TTSContent;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.PluginTTS;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.component.reader.config.Config_Read;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.MediaButtonReceiver;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.read.R;

import app.install.PluginManager2;
import app.plugin.PluginListener;
import app.plugin.PluginPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.book.Book;
import download.FontDownloadLauncher;
import util.BitmapUtil;

/**
 * TTS朗读用方法所在类
 *
 */
public class TtsController implements AudioManager.OnAudioFocusChangeListener {

    // 通知栏ID
    public final static int notificationId = 7001001;

    // 连续朗读提醒间隔
    public static final int restIntervalMillis = 2 * 60 * 60 * 1000;

    // 每次请求取段数
    public static final int contentBatchSize = 100;

    /**
     * Lets the reader UI follow the session. Calls come from this class and from TtsPlayListener;
     * onResume and onPrepared go through notifyResumed and notifyPrepared, so they are dropped
     * while notifyEnabled is false.
     */
    public interface TtsCallback {
        /**
         * Sent when the player reports Play outside a guarded parameter change, at the end of
         * stopPlayback, and after the network dialog switches to local mode.
         */
        void onPrepared();

        /**
         * Called on each time-tick broadcast while a player exists, with the remaining count (-1
         * when off). It is not called on the tick that brings the count to zero, because that tick
         * stops the session and returns first.
         */
        void onCountdownTick(int remaining);

        /**
         * Fired through notifyResumed when the player's status changes to Pause while autoResume
         * is true.
         */
        void onResume();

        /**
         * Sent from stopPlayback after the player has been stopped and released, just before
         * onPrepared.
         */
        void onStop();

        /**
         * Always receives 0 in the shown code, just before playback is switched to local mode with
         * setTtsMode(0).
         */
        void onModeChanged(int newMode);

        /**
         * Sent on the UI thread once the player's init has succeeded and the player still exists,
         * before a mode is chosen and playback starts.
         */
        void onInit();
    }

    // Context
    public Context context;
    // 当前底层操作
    public core engine;
    // 当前打开图书信息
    public Book bookContext;
    // TTS朗读控制接口
    public ITtsPlay ttsPlayer;
    // 播放器支持的功能位
    public int featureFlags;
    // 朗读内容切换次数
    public long playedCount;
    // 上次操作时间
    public long lastActivityTime = System.currentTimeMillis();
    // 是否因失去音频焦点而暂停
    public boolean pausedByFocus = false;
    // 是否正在修改播放参数
    public boolean ignoringChanges = false;
    // 定时器剩余时间, -1代表未开启
    public int countdown = -1;

    /**
     * Set by showNotification; updateNotification does nothing while it is null.
     */
    public NotificationManager notificationManager;
    /**
     * Built anew by each showNotification and re-posted under notificationId on every update, so
     * edits made to notificationView show in the bar.
     */
    public Notification notification;
    /**
     * Registered by the constructor through registerReceiver; removeReceiver unregisters it.
     */
    public BroadcastReceiver receiver;
    /**
     * Custom notification layout, edited in place by updateNotification and by the cover-image
     * callback, then re-posted.
     */
    public RemoteViews notificationView;
    /**
     * Option labels the player reports when its init succeeds; they stay null until then, and the
     * getters return these same arrays.
     */
    public String[] voiceNames, speedNames, modeNames, languageNames;

    /**
     * May be null; every call site checks it before use.
     */
    public TtsCallback callback;
    /**
     * Read by TtsPlayListener.onStatusChange to decide whether a Pause status is forwarded as
     * onResume.
     */
    public boolean autoResume = true;

    /**
     * 初始化ttscontroller类的构造方法，传入IReader当前Activity, 当前处理事务和当前阅读的书
     */
    public TtsController(Context context, core engine, Book book) {
        // The fields are set before the context check, so a controller built with a null context
        // still holds its engine and book, but audioManager, mediaButtonComponent and receiver
        // then stay null.
        this.engine = engine;
        this.bookContext = book;
        this.context = context;

        if (context != null) {
            // 获取遥控服务
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Points at the MediaButtonReceiver component, which is registered for media buttons
            // when playback starts and unregistered in stopPlayback.
            mediaButtonComponent = new ComponentName(context.getPackageName(), MediaButtonReceiver.class.getName());

            // registerReceiver first removes any earlier receiver, so building again does not
            // leave two receivers registered.
            registerReceiver(context);
        }
    }

    /**
     * Returns at once while a player exists, so repeated starts do not load the plugin twice. The
     * PluginPlatform is created only once and kept across sessions, while a new PluginTTS wrapper
     * is made on every call.
     */
    public void startPlugin() {
        if (ttsPlayer != null) {
            return;
        }
        PluginTTS pluginTts = new PluginTTS("plugin_tts");
        if (plugin == null) {
            plugin = new PluginPlatform("plugin_tts");
        }
        BEvent.gaEvent("Activity_BookBrowser_TXT", "button_press", "TTSuse_click", null);
        // The player exists only after onLaunch receives a class and initPlayerInstance succeeds.
        // The other callbacks either launch the plugin download or show and hide the progress
        // dialog.
        pluginTts.loadMainClass(plugin, new PluginListener() {

            @Override
            public void onPrepare() {
                // 插件准备通知，进行安装准备
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("pos", String.valueOf(1));
                params.put("bid", String.valueOf(bookContext.getBookItem().mBookID));
                BEvent.event("bkmu1301", params);
                installPlugin();
            }

            @Override
            public void onResume() {
                APP.showProgressDialog(getStringById(R.string.tts_plg_init_progress));
            }

            @Override
            public void onPause() {
                APP.hideProgressDialog();
            }

            @Override
            public void onStop() {
                // 朗读插件入口
                String path = FileDownloadConfig.getDownloadPath("plugin_tts");
                boolean isInstalled = PluginManager2.getInstance().getPluginPlatform(path) != null;
                if (isInstalled) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("pos", String.valueOf(1));
                    params.put("bid", String.valueOf(bookContext.getBookItem().mBookID));
                    BEvent.event("bkmu1301", params);
                    installPlugin();
                } else {
                    showInstallDialog();
                }
            }

            @Override
            public void onDestroy() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("pos", String.valueOf(1));
                params.put("bid", String.valueOf(bookContext.getBookItem().mBookID));
                BEvent.event("bkmu1301", params);
                installPlugin();
            }

            @Override
            public void onLaunch(Class<?> clazz) {
                if (!initPlayerInstance(plugin, clazz)) {
                    APP.showToast(R.string.tts_tip_init_tts_fail);
                }
            }
        });
    }

    /**
     * Creates the player through the class's no-argument constructor, attaches the plugin platform
     * and a speak-progress listener, and then calls init. A true result only means init was
     * requested; success arrives later in TtsPlayListener.onInitComplete.
     */
    private boolean initPlayerInstance(PluginPlatform plugin, Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        try {
            ttsPlayer = (ITtsPlay) clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
        ((IPlug) ttsPlayer).setPlatform(plugin);
        // Moves the engine's TTS mark once progress enters the window [offsetX, offsetY) that
        // onContentChange stored on a checked paragraph. Example: in a 200-character paragraph
        // whose page tail is at index 99, the window is 0.5 to 0.505, so the mark is re-added with
        // false once progress reaches 0.5.
        ttsPlayer.setPlayProgressListener(new ITtsPlayProgressListener() {

            @Override
            public void onSpeakProgress(TTSContent content, float progress) {
                if (content == null) {
                    return;
                }
                ListItem voicePos = (ListItem) content.mPos;
                if (voicePos != null && voicePos.checked) {
                    LOG.E("LOG", "SpeakProgress:" + progress + "," + voicePos.offsetX + "," + voicePos.offsetY);
                    if (progress >= voicePos.offsetX &&
                            progress < voicePos.offsetY) {
                        LOG.E("LOG", "goto--------");
                        engine.clrTTSMark();
                        engine.addTTSMark(voicePos.title, voicePos.path, false);
                    }
                }
            }
        });

        // The listener keeps this controller and writes its shared fields (featureFlags, the name
        // arrays, lastActivityTime).
        ttsPlayer.init(new TtsPlayListener(this));

        return true;
    }

    /**
     * Fetches the manager itself instead of using notificationManager, so it also works when
     * showNotification never ran. Any exception, such as the one thrown for a null context, is
     * swallowed.
     */
    public void cancelNotification() {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(notificationId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns without doing anything until showNotification has built the view and the manager,
     * and while either the engine or the player is missing.
     */
    public void updateNotification() {
        if (notificationManager == null || notificationView == null
                || engine == null || ttsPlayer == null) {
            return;
        }
        // A temporary chapter shows the placeholder name instead of the engine's chapter name.
        String chapterName = engine.isTempChapterCur() ?
                APP.getString(R.string.chap_name_none) : engine.getChapterNameCur();
        String bookName = bookContext.getBookItem().mName;

        TTSStatus status = null;
        // On Honeycomb and older, status stays null, so neither icon branch below runs and the
        // button image is left as it is.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB && ttsPlayer != null) {
            status = ttsPlayer.getStatus();
        }

        // Locks the controller, the same lock stopPlayback holds while it clears the player, so
        // edits to the shared RemoteViews and the notify call from different callers do not
        // interleave.
        synchronized (this) {
            try {
                LOG.I("updateTTSNotification", "ThreadName=" + Thread.currentThread().getName());
                notificationView.setTextViewText(R.id.tex_notification_titile, bookName);
                notificationView.setTextViewText(R.id.tex_notification_msg, chapterName);
                // Play shows the pause icon and Pause shows the play icon; any other status leaves
                // the icon as it was.
                if (status == TTSStatus.Play) {
                    notificationView.setImageViewResource(R.id.btn_notification_play, R.drawable.img_tts_notification_pause);
                } else if (status == TTSStatus.Pause) {
                    notificationView.setImageViewResource(R.id.btn_notification_play, R.drawable.img_tts_notification_play);
                }
                notificationManager.notify(notificationId, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tears the session down in a fixed order. The player is stopped and then released under the
     * lock, the countdown is cleared, the callbacks and the exit toast run, the notification is
     * removed, media buttons and audio focus are given up, and last an exit event is logged unless
     * the reason is notRecord. Without a player it returns at once, so a second call does nothing.
     */
    void stopPlayback(BID.ExitReason stopBID) {
        if (ttsPlayer == null) {
            return;
        }
        // Clears the static flag that startOnlineTts and startLocalTts set.
        isTtsStarted = false;
        ttsPlayer.stop();
        synchronized (this) {
            ttsPlayer = null;
        }
        // -1 turns the sleep timer off, so checkRestTimer stops counting.
        countdown = -1;
        if (callback != null) {
            callback.onStop();
        }
        // onPrepared follows onStop, and both are skipped when there is no callback;
        // notifyPrepared also checks notifyEnabled.
        notifyPrepared();
        APP.showToast(R.string.tts_tip_exit);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        if (audioManager != null) {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
            audioManager.abandonAudioFocus(this);
        }

        // The event's "set" value is the ordinal of the reason, so reordering BID.ExitReason
        // changes what is logged.
        if (stopBID != BID.ExitReason.notRecord) {
            HashMap<String, String> eventParams = new HashMap<String, String>();
            eventParams.put("set", String.valueOf(stopBID.ordinal()));
            BEvent.event("bkmu1306", eventParams);
        }
    }

    /**
     * 接收通知栏、媒体按键、网络变化和时间广播，控制TTS播放
     */
    private class MyReceiver extends BroadcastReceiver {

        /**
         * Every branch needs a live player, so broadcasts between sessions are ignored. tg records
         * the source (0 notification, 1 media button, 2 unplug, 3 network) and set the action (0
         * pause, 1 resume, 2 next, 3 previous, 4 exit). The event is sent only when sent2Event
         * ends up true.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean sent2Event = false;
            int tg = -1, set = 0;
            if (ttsPlayer != null &&
                    Intent.ACTION_TIME_TICK.equals(action)) {
                // ACTION_TIME_TICK is delivered once a minute, so the countdown and the rest
                // reminder move in one-minute steps.
                checkRestTimer();
            } else if (ttsPlayer != null &&
                    ("com.torbedor.iReader.tts.play".equals(action)
                            || "com.torbedor.iReader.mediabutton.playmedia".equals(action))) {
                // The same action toggles between pause and resume. For any status other than Play
                // or Pause, sent2Event is reset and nothing is logged.
                TTSStatus curStatus = ttsPlayer.getStatus();
                sent2Event = true;
                if (curStatus == TTSStatus.Play) {
                    ttsPlayer.pause();
                    tg = "com.torbedor.iReader.mediabutton.playmedia".equals(action) ? 1 : 0;
                    set = 0;
                } else if (curStatus == TTSStatus.Pause) {
                    ttsPlayer.resume();
                    tg = "com.torbedor.iReader.mediabutton.playmedia".equals(action) ? 1 : 0;
                    set = 1;
                } else {
                    sent2Event = false;
                }
            } else if (ttsPlayer != null &&
                    "com.torbedor.iReader.tts.exit".equals(action)) {
                sent2Event = true;
                // stopTts hands notRecord to stopPlayback, so this exit is logged only by the
                // "bkmu130401" event below, with set 4.
                stopTts(BID.ExitReason.statusbar, true);
                tg = 0;
                set = 4;
            } else if (ttsPlayer != null &&
                    "com.torbedor.iReader.mediabutton.unpluged".equals(action)) {
                // An unplug pauses only while speaking, and nothing on this path resumes playback
                // later.
                if (ttsPlayer.getStatus() == TTSStatus.Play) {
                    sent2Event = true;
                    ttsPlayer.pause();
                    tg = 2;
                    set = 0;
                }
            } else if (ttsPlayer != null &&
                    "com.torbedor.iReader.mediabutton.nextmedia".equals(action)) {
                sent2Event = true;
                ttsPlayer.nextSentence();
                tg = 1;
                set = 2;
            } else if (ttsPlayer != null &&
                    "com.torbedor.iReader.mediabutton.prevmedia".equals(action)) {
                sent2Event = true;
                ttsPlayer.preSentence();
                tg = 1;
                set = 3;
            } else if (ttsPlayer != null &&
                    "com.torbedor.iReader.net.change".equals(action)) {

                Config_Read configRead = ConfigMgr.getInstance().getReadConfig();
                intent.getIntExtra("lastType", -2);
                int newType = intent.getIntExtra("newType", -2);

                // Network changes matter only in TTS mode 1. A newType of -1 pauses without a
                // dialog, 3 changes nothing, and any other value pauses and asks whether to switch
                // to local mode.
                if (configRead.mTTSMode == 1) {
                    if (newType == -1) {
                        LOG.E("LOG", "NETTYPE TO INVALID");
                        sent2Event = true;
                        tg = 3;
                        ttsPlayer.pause();
                    } else if (newType == 3) {
                        // nothing
                    } else {
                        sent2Event = true;
                        tg = 3;
                        LOG.E("LOG", "NETTYPE WIFI TO 2G/3G");
                        ttsPlayer.pause();
                        // A final copy so the dialog's inner class can read the configuration when
                        // the user answers.
                        final Config_Read y = configRead;
                        APP.showDialog_custom(getStringById(R.string.tts_dlg_restmind_title),
                                getStringById(R.string.tts_dlg_offline_message),
                                R.array.alert_btn_tip_offline_tts,
                                new ListenerDialogEvent() {

                                    @Override
                                    public void onEvent(int msgId, Object msgContent, Object tag, int position) {
                                        if (msgContent == null) {
                                            return;
                                        }
                                        boolean check = (Boolean) msgContent;
                                        if (check) {
                                            if (callback != null) {
                                                callback.onModeChanged(0);
                                            }
                                            // setTtsMode and setVoice act only when the player
                                            // reports the matching feature bits (8 and 2).
                                            setTtsMode(0);
                                            setVoice(y.mTTSVoiceL);
                                            HashMap<String, String> setParams = new HashMap<String, String>();
                                            HashMap<String, String> voiceParams = new HashMap<String, String>();
                                            int set = 1;
                                            setParams.put("set", String.valueOf(set));
                                            voiceParams.put("tg", y.mTTSVoiceL);
                                            BEvent.event("bkmu130201", setParams);
                                            BEvent.event("bkmu13020101", voiceParams);
                                            notifyPrepared();
                                        } else {
                                            if (ttsPlayer != null) {
                                                ttsPlayer.resume();
                                            }
                                        }
                                    }
                                }, false, null);
                    }
                }
            }

            if (sent2Event) {
                HashMap<String, String> eventParams = new HashMap<String, String>();
                eventParams.put("tg", String.valueOf(tg));
                eventParams.put("set", String.valueOf(set));
                BEvent.event("bkmu130401", eventParams);
            }
        }
    }

    /**
     * Listens for the system time tick plus the app's own actions. The notification's play and
     * exit buttons and the media-button actions all arrive here as broadcasts.
     */
    private void registerReceiver(Context context) {
        removeReceiver();
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("com.torbedor.iReader.net.change");
        intentFilter.addAction("com.torbedor.iReader.tts.play");
        intentFilter.addAction("com.torbedor.iReader.tts.exit");
        intentFilter.addAction("com.torbedor.iReader.mediabutton.unpluged");
        intentFilter.addAction("com.torbedor.iReader.mediabutton.nextmedia");
        intentFilter.addAction("com.torbedor.iReader.mediabutton.prevmedia");
        intentFilter.addAction("com.torbedor.iReader.mediabutton.playmedia");

        // A receiver registered at runtime like this is needed for ACTION_TIME_TICK, which cannot
        // be received from the manifest.
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Any exception, such as unregistering a receiver that is not registered (which is the case on
     * the first call from registerReceiver), is swallowed, and receiver then keeps its value.
     */
    public void removeReceiver() {
        try {
            context.unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (isInStatus(TTSStatus.Pause)) {
                    if (pausedByFocus) {
                        pausedByFocus = false;
                        ttsPlayer.resume();
                    }
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // other audio grab focus
                if (ttsPlayer != null) {
                    stopTts(BID.ExitReason.audioFoucs, true);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // isInStatus returns false without a player, so ttsPlayer is non-null inside this
                // branch.
                if (isInStatus(TTSStatus.Play)) {
                    pausedByFocus = true;
                    ttsPlayer.pause();
                }
                break;
        }
    }

    /**
     * A msgId of 2 returns without any action. Otherwise msgContent is read as a Boolean: true
     * logs the events and launches the download, false only logs the cancel.
     */
    public void showInstallDialog() {
        APP.showDialog_custom(getStringById(R.string.tts_dlg_restmind_title),
                getStringById(R.string.tts_dlg_notinstall_message),
                R.array.alert_btn_tip_install_tts,
                new ListenerDialogEvent() {

                    @Override
                    public void onEvent(int msgId, Object msgContent, Object tag, int position) {
                        if (msgId == 2) {
                            return;
                        }
                        boolean check = (Boolean) msgContent;
                        if (check) {
                            HashMap<String, String> eventParams = new HashMap<String, String>();
                            eventParams.put("pos", String.valueOf(1));
                            eventParams.put("bid", String.valueOf(bookContext.getBookItem().mBookID));
                            BEvent.event("bkmu1301", eventParams);
                            installPlugin();
                            BEvent.gaEvent("Activity_BookBrowser_TXT", "button_press",
                                    "TTSread_click_download", null);
                        } else {
                            BEvent.gaEvent("Activity_BookBrowser_TXT", "button_press",
                                    "TTSread_click_cancel", null);
                        }
                    }
                }, true, null);
    }

    /**
     * Accepting launches the download; declining starts the plugin that is already installed,
     * which goes back through startPlugin.
     */
    public void showUpdateDialog() {
        APP.showDialog_custom(getStringById(R.string.tts_dlg_restmind_title),
                getStringById(R.string.tts_dlg_has_update_message),
                R.array.alert_btn_tip_update_tts,
                new ListenerDialogEvent() {

                    @Override
                    public void onEvent(int msgId, Object msgContent, Object tag, int position) {
                        if (msgId == 2) {
                            return;
                        }
                        boolean check = (Boolean) msgContent;
                        if (check) {
                            HashMap<String, String> eventParams = new HashMap<String, String>();
                            eventParams.put("pos", String.valueOf(1));
                            eventParams.put("bid", String.valueOf(bookContext.getBookItem().mBookID));
                            BEvent.event("bkmu1301", eventParams);
                            installPlugin();
                        } else {
                            startPlugin();
                        }
                    }
                }, true, null);
    }

    /**
     * Only accepting does anything; declining neither installs nor starts the plugin.
     */
    public void showForceUpdateDialog() {
        APP.showDialog_custom(getStringById(R.string.tts_dlg_restmind_title),
                getStringById(R.string.tts_dlg_force_update_message),
                R.array.alert_btn_tip_update_tts,
                new ListenerDialogEvent() {

                    @Override
                    public void onEvent(int msgId, Object msgContent, Object tag, int position) {
                        if (msgId == 2) {
                            return;
                        }
                        boolean check = (Boolean) msgContent;
                        if (check) {
                            installPlugin();
                        }
                    }
                }, true, null);
    }

    /**
     * Hands the plugin's download path to FontDownloadLauncher with the current activity, which
     * runs the download.
     */
    private void installPlugin() {
        final String downloadPath = FileDownloadConfig.getDownloadPath("plugin_tts");
        final String[] paths = {downloadPath};
        FontDownloadLauncher.launch(APP.getCurrActivity(), paths);
    }

    /**
     * These getters return the arrays reported at init, without copying them, and null before
     * init.
     */
    public String[] getVoiceNames() {
        return voiceNames;
    }

    public String[] getModeNames() {
        return modeNames;
    }

    public String[] getSpeedNames() {
        return speedNames;
    }

    public String[] getLanguageNames() {
        return languageNames;
    }

    /**
     * Null when no player exists; otherwise the player's live status.
     */
    public TTSStatus getStatus2() {
        if (ttsPlayer == null) {
            return null;
        }
        return ttsPlayer.getStatus();
    }

    /**
     * Remaining minutes of the sleep timer, since checkRestTimer lowers it once per time tick
     * while speaking; -1 means off.
     */
    public int getCountdown() {
        return countdown;
    }

    /**
     * Any value of 0 or below is never decremented, so it acts as off. Example: 30 stops the
     * session after 30 ticks of speaking, and minutes spent paused do not count.
     */
    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    /**
     * Ignored while no player exists, so a value set before the session starts is dropped.
     */
    public void setAutoResume(boolean autoResume) {
        if (ttsPlayer == null) {
            return;
        }
        this.autoResume = autoResume;
    }

    /**
     * Ignored while no player exists; the parameter setters below raise and lower it around their
     * player calls.
     */
    public void setIgnoringChanges(boolean ignore) {
        if (ttsPlayer == null) {
            return;
        }
        this.ignoringChanges = ignore;
    }

    /**
     * Restarts the two-hour window that checkRestTimer measures from lastActivityTime; ignored
     * while no player exists.
     */
    public void resetActivityTime() {
        if (ttsPlayer != null) {
            lastActivityTime = System.currentTimeMillis();
        }
    }

    public boolean hasPlayer() {
        return ttsPlayer != null;
    }

    public void pausePlayer() {
        if (ttsPlayer != null) {
            ttsPlayer.pause();
        }
    }

    public void resumePlayback() {
        if (ttsPlayer != null) {
            ttsPlayer.resume();
        }
    }

    public void nextSentence2() {
        if (ttsPlayer != null) {
            ttsPlayer.nextSentence();
        }
    }

    public void previousSentence() {
        if (ttsPlayer != null) {
            ttsPlayer.preSentence();
        }
    }

    /**
     * Applied only when feature bit 8 is set; mode 0 is passed as false and any other value as
     * true. ignoringChanges is raised during the call, so a Play status reported meanwhile is not
     * forwarded as onPrepared.
     */
    public void setTtsMode(int mode) {
        if (ttsPlayer != null && (featureFlags & 8) == 8) {
            setIgnoringChanges(true);
            ttsPlayer.setTTSMode(mode != 0);
            setIgnoringChanges(false);
        }
    }

    /**
     * Gated by bit 4; bits 1, 2, 4 and 8 gate volume, voice, speed and mode. Example: featureFlags
     * 6 lets speed and voice through, while mode and volume changes are skipped silently.
     */
    public void setSpeed(int speed) {
        if (ttsPlayer != null && (featureFlags & 4) == 4) {
            setIgnoringChanges(true);
            ttsPlayer.setSpeed(speed);
            setIgnoringChanges(false);
        }
    }

    public void setVolume(int volume) {
        if (ttsPlayer != null && (featureFlags & 1) == 1) {
            setIgnoringChanges(true);
            ttsPlayer.setVolume(volume);
            setIgnoringChanges(false);
        }
    }

    public void setVoice(String voice) {
        if (ttsPlayer != null && (featureFlags & 2) == 2) {
            setIgnoringChanges(true);
            ttsPlayer.setVoice(voice);
            setIgnoringChanges(false);
        }
    }

    public void setEngine(core engine) {
        this.engine = engine;
    }

    public void setCallback(TtsCallback callback) {
        this.callback = callback;
    }

    /**
     * cleanContent is passed straight to the player's cancel; the session and the engine's marks
     * stay.
     */
    public void cancelTts(boolean cleanContent) {
        if (ttsPlayer != null) {
            ttsPlayer.cancel(cleanContent);
        }
    }

    /**
     * stopPlayback always receives notRecord here, so this path logs no exit event. When
     * cleanMarks is true the engine's TTS is stopped as well, and that step runs even when no
     * player exists.
     */
    public void stopTts(BID.ExitReason stopBID, boolean cleanMarks) {
        if (ttsPlayer != null) {
            stopPlayback(BID.ExitReason.notRecord);
        }
        if (engine != null && cleanMarks) {
            engine.stopTTS();
        }
    }

    public void startPlayback() {
        if (ttsPlayer != null) {
            ttsPlayer.play();
        }
    }

    /**
     * Replaces whatever the player has queued with a fresh batch read from the engine at
     * baseInfo.str1, then starts playback. Reading backwards (pre) fetches a single paragraph; any
     * other direction fetches contentBatchSize (100). A restCount other than -1 logs "bkmu1303".
     */
    public void loadContent(JNIMessageStrs baseInfo, int loadDirection, int restCount) {
        if (ttsPlayer == null || engine == null) {
            return;
        }
        if (restCount != -1) {
            BEvent.event("bkmu1303");
        }
        // The queue is emptied before fetching, so a null or empty fetch leaves the player with
        // nothing queued and playback not started.
        ttsPlayer.cancel(true);

        JNIPositionContent[] contents = engine.getTTSContent(baseInfo.str1,
                loadDirection, loadDirection == LoadDirction.pre.ordinal() ? 1 : contentBatchSize);
        if (contents == null) {
            return;
        }
        // For language mode 1 on text-only books, each paragraph goes through convertStrFanJian(…,
        // 2) before it is spoken; the positions are kept unchanged.
        boolean isFan = engine.getLanguageMode() == 1
                && bookContext != null
                && bookContext.isTextOnly();
        List<TTSContent> data = new ArrayList<TTSContent>();

        for (int i = 0; i < contents.length; ++i) {
            if (contents[i] != null && !TextUtils.isEmpty(contents[i].content)) {
                // The ListItem carries the paragraph's start and end positions; onNeedMoreContent
                // and the progress listener read them back.
                ListItem voicePos = new ListItem(contents[i].posStart, contents[i].posEnd);
                String text = isFan ? core.convertStrFanJian(contents[i].content, 2) : contents[i].content;
                data.add(new TTSContent(voicePos, text));
            }
        }

        if (data.isEmpty()) {
            return;
        }

        ttsPlayer.pushContent(data);
        startPlayback();
    }

    String getStringById(int id) {
        return APP.getString(id);
    }

    /**
     * Also serves as the player null check: without a player the result is false for every status,
     * including null.
     */
    public boolean isInStatus(TTSStatus toStatus) {
        if (ttsPlayer == null) {
            return false;
        }
        return toStatus == ttsPlayer.getStatus();
    }

    /**
     * Runs once per minute while a player exists. While speaking, the countdown drops by one: a
     * value of 2 becomes 1, then 0 on the next tick, which stops the session, clears the marks and
     * returns before the callback. After that, two hours of speaking since lastActivityTime pause
     * the player and show a reminder.
     */
    private void checkRestTimer() {
        if (isInStatus(TTSStatus.Play)) {
            if (countdown > 0 && --countdown == 0) {
                stopTts(BID.ExitReason.timeout, true);
                return;
            }
        }
        // The callback also receives the count on ticks where playback is paused, even though the
        // count did not change.
        if (callback != null) {
            callback.onCountdownTick(countdown);
        }

        if (isInStatus(TTSStatus.Play) &&
                System.currentTimeMillis() - lastActivityTime > restIntervalMillis) {
            ttsPlayer.pause();
            APP.showDialog_custom(getStringById(R.string.tts_dlg_restmind_title),
                    getStringById(R.string.tts_dlg_restmind_message),
                    R.array.alert_btn_tip_exit_tts,
                    new ListenerDialogEvent() {

                        @Override
                        public void onEvent(int msgId, Object msgContent, Object tag, int position) {
                            if (msgId == 2) {
                                return;
                            }
                            boolean check = (Boolean) msgContent;
                            if (!check && ttsPlayer != null) {
                                lastActivityTime = System.currentTimeMillis();
                                ttsPlayer.resume();
                            } else {
                                stopTts(BID.ExitReason.dlg, true);
                            }
                        }
                    }, false, null);
        }
    }

    /**
     * Skipped while notifyEnabled is false or no callback is set.
     */
    void notifyResumed() {
        if (callback != null && notifyEnabled) {
            callback.onResume();
        }
    }

    void notifyPrepared() {
        if (callback != null && notifyEnabled) {
            callback.onPrepared();
        }
    }

    public ComponentName mediaButtonComponent;
    public AudioManager audioManager;
    /**
     * Created once by startPlugin and kept after stopPlayback, so later sessions reuse the same
     * platform.
     */
    public PluginPlatform plugin;
    /**
     * Static, so it spans controller instances. TtsPlayListener's startOnlineTts and
     * startLocalTts set it and stopPlayback clears it.
     */
    public static boolean isTtsStarted;

    /**
     * Builds a new RemoteViews and notification on each call, wires the play and exit buttons to
     * the broadcasts MyReceiver handles, and opens Activity_BookBrowser_TXT when the notification
     * is tapped. engine and bookContext are dereferenced directly, so both have to be set.
     */
    void showNotification() {
        int coverWidth = Util.dipToPixel2(context, 48);
        int coverHeight = Util.dipToPixel2(context, 48);
        String chapterName = engine.getChapterNameCur();
        String bookName = bookContext.getBookItem().mName;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, Activity_BookBrowser_TXT.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // All three PendingIntents use request code 0. The play and exit intents still stay
        // distinct because their actions differ, and FLAG_UPDATE_CURRENT refreshes extras on
        // reuse.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notificationView = new RemoteViews(context.getPackageName(), R.layout.tts_notification_bar);
        Intent play = new Intent("com.torbedor.iReader.tts.play");
        PendingIntent pPlay = PendingIntent.getBroadcast(context, 0, play,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.btn_notification_play, pPlay);
        Intent exit = new Intent("com.torbedor.iReader.tts.exit");
        PendingIntent pExit = PendingIntent.getBroadcast(context, 0, exit,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationView.setOnClickPendingIntent(R.id.btn_notification_exit, pExit);
        notificationView.setTextColor(R.id.tex_notification_titile, Color.parseColor("#FFFFFF"));

        // The channel id here has to match the channel created below for Android O and later.
        notification = new NotificationCompat.Builder(context, "iReaderTTS")
                .setSmallIcon(R.drawable.ic_dlg)
                .setContentTitle(bookName)
                .setContentText(chapterName)
                .setContent(notificationView)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .build();

        String coverUrl = "";

        if (bookContext != null) {
            BookItem bookItem = bookContext.getBookItem();
            if (bookItem != null) {
                // A cover URL is built only for a book with a non-zero id, and it goes through
                // URL.decorateUrl.
                if (bookItem.mBookID != 0) {
                    String bId = "book_id=" + bookItem.mBookID;
                    coverUrl = "https://api.bookstore.example/store/book/cover_pic?" + bId;
                    coverUrl = URL.decorateUrl(coverUrl);
                }
            }
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("iReaderTTS", "iReader", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
        // The cover loads separately. A valid bitmap is set on the view and re-posted through
        // updateNotification, while an error leaves the layout's default image.
        VolleyLoader.getInstance().get(coverUrl, bookContext.getBookItem().mCoverPath, new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (BitmapUtil.isValid(response.bitmap) && notificationView != null) {
                    notificationView.setImageViewBitmap(R.id.img_notification_cover, response.bitmap);
                    updateNotification();
                }
            }
        }, coverWidth, coverHeight);

        // Posts the notification at once, without waiting for the cover.
        updateNotification();
    }

    /**
     * Off while the reader pauses or resumes playback for its own reasons (a menu, the fee
     * screen), so the callback does not hear it.
     */
    public boolean notifyEnabled = true;

    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    /** A session exists: the plugin's player is loaded, playing or paused. */
    public boolean isRunning() {
        return ttsPlayer != null;
    }

    /** The player is speaking now. */
    public boolean isReading() {
        return isInStatus(TTSStatus.Play);
    }

    public boolean isStatus(TTSStatus status) {
        return isInStatus(status);
    }

    public TTSStatus getStatus() {
        return getStatus2();
    }

    /**
     * Replaces engine with the given layout core; nothing else is reset.
     */
    public void setLayoutCore(LayoutCore layoutCore) {
        setEngine(layoutCore);
    }

    /** Starts a session (loading the plugin first), or plays on when one exists. */
    public void start(boolean fromMenu) {
        if (ttsPlayer == null) {
            startPlugin();
        } else {
            startPlayback();
        }
    }

    /**
     * This method and the next two wrap the guarded player calls, so each does nothing without a
     * player.
     */
    public void pause() {
        pausePlayer();
    }

    public void resume() {
        resumePlayback();
    }

    public void playNext() {
        nextSentence2();
    }

    /**
     * Ends the session and clears the engine's marks, logging no exit event.
     */
    public void stop() {
        stopTts(BID.ExitReason.notRecord, true);
    }

    /**
     * Behaves as stopTts(notRecord, cleanMarks); only cleanMarks affects the result.
     */
    public void stop(BID.Source source, boolean cleanMarks) {
        stopTts(BID.ExitReason.notRecord, cleanMarks);
    }

    public void stopTts(BID.TtsStopReason reason, boolean cleanMarks) {
        stopTts(BID.ExitReason.notRecord, cleanMarks);
    }

    /** Ends the session; leaving by back is logged as the user's own exit, notRecord logs nothing. */
    public void exit(BID.ExitMode mode, boolean cleanMarks) {
        if (ttsPlayer != null) {
            stopPlayback(mode == BID.ExitMode.back ? BID.ExitReason.dlg : BID.ExitReason.notRecord);
        }
        // As in stopTts, the engine's TTS is stopped even when no player exists.
        if (engine != null && cleanMarks) {
            engine.stopTTS();
        }
    }

    /** Reading cannot go on past a chapter that is not paid for: the session ends. */
    public void reportFee(BID.FeeType type, boolean cleanMarks) {
        // Unlike stopTts, the engine's marks are left alone when no player exists.
        if (ttsPlayer != null) {
            stopTts(BID.ExitReason.notRecord, cleanMarks);
        }
    }

    /** Reading reached the end (or start) of the book: the session ends. */
    public void setPageState(BID.ReadStatus status, boolean cleanMarks) {
        // Only reachEnd ends the session; every other state is ignored.
        if (ttsPlayer != null && status == BID.ReadStatus.reachEnd) {
            stopTts(BID.ExitReason.notRecord, cleanMarks);
        }
    }

    /** The next chapter could not be loaded, so there is nothing more to read. */
    public void onChapterLoadFail() {
        if (ttsPlayer != null) {
            stopTts(BID.ExitReason.notRecord, true);
        }
    }

    /** The engine hands over the text to read next (position in strs.str1). */
    public void onJNIMessage(JNIMessageStrs strs, int loadDirection, int restCount) {
        loadContent(strs, loadDirection, restCount);
    }

    /** After the page layout changed, reading starts again from the current page. */
    public void restartReading() {
        // Drops the queued paragraphs, then stops and restarts the engine's TTS. The player itself
        // is not stopped, so the session stays alive.
        if (ttsPlayer == null || engine == null) {
            return;
        }
        ttsPlayer.cancel(true);
        engine.stopTTS();
        engine.startTTS();
    }

    /** The reader's own message receiver is gone, so the service's notification goes too. */
    public void stopService() {
        // Only removes the notification; the player and the receiver keep running.
        cancelNotification();
    }

    /**
     * Only unregisters the receiver; the player, audio focus and notification are untouched.
     */
    public void destroy() {
        removeReceiver();
    }
}
