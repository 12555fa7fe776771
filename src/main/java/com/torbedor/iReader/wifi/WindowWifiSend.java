package com.torbedor.iReader.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.ui.window.WindowBase;
import com.torbedor.read.R;

import java.io.File;
import java.util.Locale;

import app.bookimport.LocalBookImporter;
import app.wifi.WifiSendServer;

import filebrowser.BookEntry;

/**
 * The shelf's "send books over Wi-Fi" panel: once the phone is on Wi-Fi (state 1) it starts the
 * transfer server and shows the address to open on a computer; received files are listed below.
 */
public class WindowWifiSend extends WindowBase {
    public static final int STATE_WIFI = 1;

    public TextView addressView;
    public TextView messageView;

    public WindowWifiSend(Context context) {
        super(context);
    }

    public static void showNetworkTip() {
        APP.showToast(R.string.wifi_send_need_wifi);
    }

    @Override
    public void build(int animationFlag) {
        super.build(animationFlag);
        ViewGroup content = (ViewGroup) mInflater.inflate(R.layout.window_wifi_send, null);
        addressView = (TextView) content.findViewById(R.id.wifi_send_address);
        messageView = (TextView) content.findViewById(R.id.wifi_send_message);
        addressView.setText(R.string.wifi_send_starting);
        addButtom(content);
    }

    public void updateState(int state) {
        if (state != STATE_WIFI) {
            showNetworkTip();
            return;
        }
        WifiSendServer server = WifiSendServer.getInstance();
        // Each received file is imported into the shelf; message 213 then refreshes the shelf and
        // shows the file's name in this window.
        server.setListener(fileName -> {
            new LocalBookImporter().analyzeBook(new BookEntry(new File(PATH.getLocalBooksDir(), fileName)), true, true);
            APP.sendObjectMessage(213, fileName);
        });
        boolean started = server.start(WifiSendServer.DEFAULT_PORT, new File(PATH.getLocalBooksDir()));
        if (addressView == null) {
            return;
        }
        if (started) {
            String address = "http://" + wifiAddress() + ":" + server.getPort();
            addressView.setText(APP.getString(R.string.wifi_send_open_address).replace("%1$s", address));
        } else {
            addressView.setText(R.string.wifi_send_failed);
        }
    }

    /** Shows the name of a file that has just arrived. */
    public void onMessage(String message) {
        if (messageView != null && message != null) {
            messageView.setText(APP.getString(R.string.wifi_send_received).replace("%1$s", message));
        }
    }

    private String wifiAddress() {
        WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }
}
