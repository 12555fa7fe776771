/*
 * The README's start command: runs the program under Robolectric. The stand-in server of stubs/ starts
 * first, then the manifest's Application and the launcher Activity; an optional -Dlink=... is handed to
 * the app's own RouteDispatcher. It prints the texts of the visible views, then those of each dialog shown
 * over them, and saves a screenshot under target/.
 */
package start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.startup.InitializationProvider;

import app.route.RouteDispatcher;
import com.torbedor.eva.readUI.BookBrowserFragment;
import com.google.firebase.messaging.RemoteMessage;
import com.torbedor.readnovel.main.impl.MainActivity;
import com.torbedor.readnovel.push.impl.service.PushService;
import com.torbedor.readnovel.reader.ui.BookBrowserActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    public static StubServer server;

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new WeakHashMap<>();

    /** Starts the stand-in server once and points the app's sandbox URL setting at it. */
    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("readnovel.server", server.baseUrl());
        }
    }

    /** Lets the main looper and the app's background work run for about the given time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // the app's clock moves on with the real one, so delayed posts and layout passes run
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app until the condition holds, for at most the given time. */
    public static void idleUntil(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
        }
    }

    /** The launcher Activity, resumed, after the given time of running. */
    public static Activity launch(long millis) {
        // a device with its storage mounted and room on it, and an Android id (Robolectric's defaults have none)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5ca1ab1e0ddba11");
        // and a Wi-Fi network with internet, as a phone's (reading first downloads the book)
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // the host's androidx.startup provider, which Robolectric does not install
        Robolectric.setupContentProvider(InitializationProvider.class);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controllers.put(controller.get(), controller);
        idle(millis);
        return controller.get();
    }

    /**
     * Opens the Activity that the app started last, if any. As on a device, an intent for the Activity on
     * top that is single-top (by its flags or its manifest entry) goes to that Activity as a new intent.
     */
    public static Activity followStartedActivity(Activity current, long millis) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return current;
        }
        ActivityController<? extends Activity> onTop = controllers.get(current);
        if (onTop != null && next.getComponent().getClassName().equals(current.getClass().getName())) {
            int mode = current.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE) {
                onTop.newIntent(next);
                idle(millis);
                return current;
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
        controllers.put(controller.get(), controller);
        idle(millis);
        return controller.get();
    }

    /** The reader's page of a book link, opened as the app opens it, after the given time of reading. */
    public static BookBrowserFragment openReader(String link, long millis) {
        RouteDispatcher.INSTANCE.dispatch(link);
        idle(2000);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<BookBrowserActivity> reader = Robolectric.buildActivity(BookBrowserActivity.class, started).setup();
        controllers.put(reader.get(), reader);
        BookBrowserFragment fragment = (BookBrowserFragment) reader.get().getSupportFragmentManager().findFragmentByTag("BB_F");
        idle(millis);
        return fragment;
    }

    /** Leaves a screen opened here as the back key does: it finishes and is destroyed, then the app runs for the given time. */
    public static void leave(Activity activity, long millis) {
        activity.finish();
        controllers.get(activity).pause().stop().destroy();
        idle(millis);
    }

    /** The texts of the visible views, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        collect(view, out, false);
    }

    /** onScreen: only views inside the window (not a pager's other pages). */
    private static void collect(View view, List<String> out, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || (onScreen && !view.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, onScreen);
            }
        }
    }

    /** The dialog fragments of a fragment manager, and of its fragments' children, whose dialog is showing. */
    public static List<DialogFragment> shownDialogs(FragmentManager manager, List<DialogFragment> out) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                out.add((DialogFragment) fragment);
            }
            if (fragment.isAdded()) {
                shownDialogs(fragment.getChildFragmentManager(), out);
            }
        }
        return out;
    }

    /** The web views on screen (the host draws no web page and sizes no web view, so their addresses are printed). */
    private static List<WebView> webViews(View view, List<WebView> out) {
        if (view instanceof WebView) {
            if (view.isShown()) {
                out.add((WebView) view);
            }
        } else if (view instanceof ViewGroup && view.getGlobalVisibleRect(new Rect())) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                webViews(group.getChildAt(i), out);
            }
        }
        return out;
    }

    static void screenshot(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch(6000);
        activity = handStartMessages(activity);
        String link = System.getProperty("link");
        if (link != null && !link.isEmpty()) {
            RouteDispatcher.INSTANCE.dispatch(link);
            idle(2000);
            activity = followStartedActivity(activity, 4000);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " shows:");
        List<String> onScreen = new ArrayList<>();
        collect(root, onScreen, true);
        for (String text : onScreen) {
            System.out.println(text);
        }
        for (WebView web : webViews(root, new ArrayList<>())) {
            System.out.println("[web view] " + shadowOf(web).getLastLoadedUrl());
        }
        if (activity instanceof FragmentActivity) {
            for (DialogFragment dialog : shownDialogs(((FragmentActivity) activity).getSupportFragmentManager(), new ArrayList<>())) {
                System.out.println("[dialog] " + dialog.getClass().getName());
                for (String text : visibleTexts(dialog.getDialog().getWindow().getDecorView())) {
                    System.out.println(text);
                }
            }
        }
        File shot = new File("target/start-screen.png");
        screenshot(root, shot);
        System.out.println("== screenshot: " + shot.getAbsolutePath());
    }

    /**
     * -Dclipboard=<text>: the text is put on the clipboard and MainActivity gets the focus, as when the
     * user comes back to the app; -Dpush=<scheme>: a push message carrying that scheme is handed to
     * PushService as FCM hands it, and its notification is tapped; -Dappsflyer=<campaign>: the AppsFlyer
     * stand-in (stubs.shadows.ShadowAppsFlyerLib) reports the app's start as a first launch from that
     * campaign, and the screen the app opens for it is followed.
     */
    static Activity handStartMessages(Activity activity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!System.getProperty("appsflyer", "").isEmpty()) {
            activity = followStartedActivity(activity, 4000);
        }
        String clip = System.getProperty("clipboard");
        if (clip != null && !clip.isEmpty()) {
            app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("start", clip));
            activity.onWindowFocusChanged(true);
            idle(2000);
            activity = followStartedActivity(activity, 4000);
        }
        String push = System.getProperty("push");
        if (push != null && !push.isEmpty()) {
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            Bundle message = new Bundle();
            message.putString("data", new JSONObject().put("pushId", "start").put("msgType", "start")
                    .put("routType", "").put("scheme", push).toString());
            message.putString("notification", new JSONObject().put("title", "Push").put("body", push).toString());
            Robolectric.setupService(PushService.class).onMessageReceived(new RemoteMessage(message));
            ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
            idleUntil(() -> !notifications.getAllNotifications().isEmpty(), 5000);
            if (notifications.getAllNotifications().isEmpty()) {
                System.out.println("== no push notification shown");
                return activity;
            }
            Notification shown = notifications.getAllNotifications().get(0);
            System.out.println("== push notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            while (shadowOf(app).getNextStartedActivity() != null) {
                // only what the tap starts is followed
            }
            activity = Robolectric.buildActivity(MainActivity.class, tap.setClass(app, MainActivity.class)).setup().get();
            idle(2000);
            activity = followStartedActivity(activity, 4000);
        }
        return activity;
    }
}
