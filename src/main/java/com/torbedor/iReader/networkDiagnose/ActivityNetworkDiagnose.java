/*
 * Runs a network diagnosis screen with five probes: a DNS server check, DNS lookups for an API
 * host and a CDN host, and an HTTP fetch from each. onStart either shows an error panel when the
 * device flag is -1 or shows the device details. onResume then starts the checks once; after
 * baseDelay they run through a DiagnoseQueue. Each callback updates its row through mHandler.post,
 * and any failure clears hostReachable. serverReachable and lookupTime decide which probe fills
 * the DNS row, and NetworkStateListener shows the final verdict when the queue finishes.
 */
package com.torbedor.iReader.networkDiagnose;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import evrovia.CallableTask;
import evrovia.DiagnoseQueue;
import evrovia.DiagnoseTask;
import evrovia.DnsDiagnose;
import evrovia.DnsServerDiagnose;
import evrovia.HttpDiagnose;

import netresult.DnsCheckResult;
import netresult.DnsResult;
import netresult.HttpCheckResult;

import netutil.NetworkInfoUtil;
import netutil.ScreenshotUtil;

/**
 * One click listener serves three buttons, told apart by view id in onClick: the settings button
 * in the error panel, the screenshot button and the customer service button.
 */
public class ActivityNetworkDiagnose extends ActivityBase implements View.OnClickListener {
    public static final String TAG = ActivityNetworkDiagnose.class
            .getSimpleName();


    public ZYTitleBar titleBar;
    public DiagnoseScrollView scrollView;
    public ViewStub errorViewStub;
    public View errorView;
    public TextView resultText;
    public TextView netTypeText;
    public TextView checkingText1;
    public TextView checkingText2;
    public TextView checkingText3;
    public TextView dnsResultText;
    public TextView linkResultText;
    public TextView cdnResultText;
    public TextView phoneBrandText;
    public TextView phoneOsText;
    public TextView usernameText;
    public TextView screenshotText;
    public TextView customerText;
    public TextView linkErrorText;
    public TextView cdnErrorText;
    public ShaderRotateView radarView;
    /**
     * The five probe tasks are null until startDiagnoses runs, which is why onDestroy checks each
     * one before cancelling it.
     */
    public DnsServerDiagnose serverDiagnose;
    public DnsDiagnose linkDnsDiagnose;
    public DnsDiagnose bookDnsDiagnose;
    public HttpDiagnose linkHttpDiagnose;
    public HttpDiagnose bookHttpDiagnose;
    public DiagnoseQueue diagnoseQueue;
    /**
     * startChecking sets this to true before the probes run. A DNS error, a failed CDN HTTP result
     * or a failed API HTTP result sets it to false, and NetworkStateListener reads it for the
     * final verdict.
     */
    public boolean hostReachable = true; // DNS 和 Host是否正常
    /**
     * Set by the DNS server check. When it is false, the API host DNS callbacks fill the DNS row
     * with their own IP or error instead of the server's result.
     */
    public boolean serverReachable = true;
    public int baseDelay = 1000; // 网络检测到未完成时间段间隔，单位ms
    public boolean diagnosisDone; // 网络诊断是否完成，true 为已经完成，false为未完成
    private boolean checkingStarted; // 网络诊断是否已经开始
    /**
     * Starts at 0, so the first screenshot click always passes the throttle in onClick.
     */
    public long lastScreenshotTime; // 截屏事件触发时间
    /**
     * The DNS server check's time in ms, set on both its success and its error. showDnsAbnormal
     * and the API host DNS success path reuse it for the DNS row.
     */
    public long lookupTime = 0;

    /**
     * 开始网络诊断任务
     */
    private void startDiagnoses() {
        // All five tasks are assigned to fields before the queue starts, because each DNS error
        // callback cancels its matching HTTP task and removes it from diagnoseQueue through these
        // fields.
        initServerCheck();
        startLinkDnsCheck();
        startBookDnsCheck();
        startLinkHttpCheck();
        startBookHttpCheck();

        // The queue is created once; onResume starts the checks only once per activity.
        if (diagnoseQueue == null) {
            diagnoseQueue = new DiagnoseQueue();
        }
        // Fresh tasks and a fresh NetworkStateListener are set on every call, and the tasks are
        // added in a fixed order: server check, API DNS, CDN DNS, API HTTP, CDN HTTP.
        diagnoseQueue.setFinishListener(new NetworkStateListener()).addTask(serverDiagnose).addTask(linkDnsDiagnose).addTask(bookDnsDiagnose)
                .addTask(linkHttpDiagnose).addTask(bookHttpDiagnose).start();
    }

    /**
     * Resets every result row to its "checking" text and grey or blue colour, clears any earlier
     * failure by setting hostReachable to true, and starts the radar spinning before the probes
     * begin.
     */
    private void startChecking() {
        checkingText1.setText(APP.getString(R.string.diagnose_checking));
        checkingText1.setTextColor(getResources().getColor(R.color.diagnose_text_99999));
        checkingText2.setText(APP.getString(R.string.diagnose_checking));
        checkingText2.setTextColor(getResources().getColor(R.color.diagnose_text_99999));
        checkingText3.setText(APP.getString(R.string.diagnose_checking));
        checkingText3.setTextColor(getResources().getColor(R.color.diagnose_text_99999));
        dnsResultText.setText(APP.getString(R.string.diagnose_result_tip));
        dnsResultText.setTextColor(getResources().getColor(R.color.diagnose_text_1d79ec));
        linkResultText.setText(APP.getString(R.string.diagnose_result_tip));
        linkResultText.setTextColor(getResources().getColor(R.color.diagnose_text_1d79ec));
        cdnResultText.setText(APP.getString(R.string.diagnose_result_tip));
        cdnResultText.setTextColor(getResources().getColor(R.color.diagnose_text_1d79ec));
        resultText.setText(APP.getString(R.string.diagnose_result_tip));
        resultText.setTextColor(getResources().getColor(R.color.diagnose_text_666666));
        hostReachable = true;
        radarView.startSpin();
        // 延时后开始网络诊断
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDiagnoses();
            }
        }, baseDelay);
    }

    /**
     * Captures scrollView as a bitmap in onPrepare, writes it out in call, and reports the Boolean
     * outcome in onResult as a success or failure toast.
     */
    private void saveScreenshot() {
        new CallableTask<Boolean>() {
            public Bitmap screenshot;

            @Override
            public void onPrepare() throws Exception {
                screenshot = ScreenshotUtil.capture(scrollView);
            }

            @Override
            public Boolean call() throws Exception {
                return ScreenshotUtil.save(ActivityNetworkDiagnose.this, screenshot);
            }

            @Override
            public void onResult(Boolean result, Exception e) throws Exception {
                APP.showToast(result ? APP.getString(R.string.diagnose_save_success) : APP.getString(R.string.diagnose_save_fail));
            }
        }.execute();
    }

    /**
     * Resolves the CDN host. On a non-null result it writes the resolved IP into the third
     * checking row; a null result leaves the row unchanged.
     */
    private void startBookDnsCheck() {
        bookDnsDiagnose = new DnsDiagnose(new DiagnoseTask.ResultCallback<DnsResult>() {
            @Override
            public void onSuccess(final DnsResult result) {
                if (result != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            checkingText3.setText(APP.getString(R.string.diagnose_ip_tip) + "(" + result.getIp() + ")");
                            checkingText3.setTextColor(getResources().getColor(R.color.diagnose_text_99999));
                        }
                    });
                }
            }

            @Override
            public void onError(final DiagnoseException s) {
                // A failed lookup cancels the HTTP probe for the same host and removes it from the
                // queue, so the CDN row is filled here from the DNS error instead of from an HTTP
                // result.
                hostReachable = false;
                bookHttpDiagnose.cancel();
                diagnoseQueue.removeTask(bookHttpDiagnose);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkingText3.setText(APP.getString(R.string.diagnose_cdn_abnormal));
                        checkingText3.setTextColor(getResources().getColor(R.color.diagnose_btn_e8554d));
                        // The shown time is the error time plus baseDelay / 3 (integer division,
                        // 333). For example, 120 gives "453/ms " followed by the abnormal label;
                        // both numbers are added before any string joins in.
                        cdnResultText.setText(s.getTime() + baseDelay / 3 + "/ms " + APP.getString(R.string.diagnose_abnormal));
                        cdnResultText.setTextColor(getResources().getColor(R.color.diagnose_btn_e8554d));
                    }
                });
            }
        }, "cdn.diagnose.example");
    }

    /**
     * Fetches a fixed file from the CDN host; its body is compared against "ok" to decide the CDN
     * row.
     */
    private void startBookHttpCheck() {
        bookHttpDiagnose = new HttpDiagnose(new DiagnoseTask.ResultCallback<HttpCheckResult>() {
            @Override
            public void onSuccess(final HttpCheckResult result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Counts as normal only when the body, trimmed, equals "ok" exactly. For
                        // example, " ok\n" passes, while "OK" or an empty body goes to
                        // showCdnFailure.
                        if (result != null && !TextUtils.isEmpty(result.getResponse()) && TextUtils.equals(result.getResponse().trim(), "ok")) {
                            cdnResultText.setText(result.getTime() + baseDelay / 3 + "/ms " + APP.getString(R.string.diagnose_normal));
                            cdnResultText.setTextColor(getResources().getColor(R.color.diagnose_text_8bb900));
                        } else {
                            // A null result has no timing, so 0 is passed and the row shows
                            // "333/ms".
                            showCdnFailure(result == null ? 0 : result.getTime());
                        }
                    }
                });
            }

            @Override
            public void onError(final DiagnoseException s) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCdnFailure(s.getTime());
                    }
                });
            }
        }, "http://cdn.diagnose.example/group1/M00/77/AD/probe.txt");
    }

    /**
     * Marks the CDN row abnormal with the given time plus 333 ms. The extra error line appears
     * only if the CDN DNS task reports that it is still running at this moment; otherwise it is
     * hidden.
     */
    private void showCdnFailure(long time) {
        // startChecking sets hostReachable to true; any single failed probe makes the final
        // verdict abnormal.
        hostReachable = false;
        cdnResultText.setText(time + baseDelay / 3 + "/ms " + APP.getString(R.string.diagnose_abnormal));
        cdnResultText.setTextColor(getResources().getColor(R.color.diagnose_btn_e8554d));
        if (bookDnsDiagnose.isRunning()) {
            cdnErrorText.setVisibility(View.VISIBLE);
            cdnErrorText.setText(APP.getString(R.string.diagnose_cdn_abnormal));
        } else {
            cdnErrorText.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the DNS row abnormal using lookupTime from the DNS server check rather than a time of
     * its own.
     */
    private void showDnsAbnormal() {
        checkingText1.setText(APP.getString(R.string.diagnose_dns_abnormal_tip));
        checkingText1.setTextColor(getResources().getColor(R.color.diagnose_btn_e8554d));
        dnsResultText.setText(lookupTime + baseDelay / 3 + "/ms " + APP.getString(R.string.diagnose_abnormal));
        dnsResultText.setTextColor(getResources().getColor(R.color.diagnose_btn_e8554d));
    }

    /**
     * Checks the DNS server. On success it records the lookup time and IP in the DNS row; on a
     * null result or an error it clears serverReachable, so the API DNS probe decides the DNS row
     * instead.
     */
    private void initServerCheck() {
        serverDiagnose = new DnsServerDiagnose(new DiagnoseTask.ResultCallback<DnsCheckResult>() {
            //服务器IP检测成功
            @Override
            public void onSuccess(final DnsCheckResult result) {
                if (result != null) {
                    serverReachable = true;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stored so that later API DNS callbacks, which do not carry this
                            // time, can reuse it for the DNS row.
                            lookupTime = result.getTime();
                            showIpResult(lookupTime, result.getIp());
                        }
                    });
                } else {
                    serverReachable = false;
                }
            }

            // 服务器IP检测失败
            @Override
            public void onError(final DiagnoseException s) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The error time is kept in lookupTime even on failure, so showDnsAbnormal
                        // can still show a figure.
                        serverReachable = false;
                        lookupTime = s.getTime();
                    }
                });
            }
        });
    }

    /**
     * Resolves the API host. It writes the resolved IP into the second checking row and, when the
     * server check failed, also into the DNS row.
     */
    private void startLinkDnsCheck() {
        linkDnsDiagnose = new DnsDiagnose(new DiagnoseTask.ResultCallback<DnsResult>() {
            @Override
            public void onSuccess(final DnsResult result) {
                if (result != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 如果服务器校验失败，则需要在该处进行局部更新数据，如果服务器校验成功，则使用服务器数据
                            if (!serverReachable) {
                                showIpResult(lookupTime, result.getIp());
                            }
                            checkingText2.setText(APP.getString(R.string.diagnose_ip_tip) + "(" + result.getIp() + ")");
                            checkingText2.setTextColor(getResources().getColor(R.color.diagnose_text_99999));
                        }
                    });
                }
            }

            @Override
            public void onError(final DiagnoseException s) {
                // Same pattern as the CDN lookup: the dependent API HTTP probe is cancelled and
                // dropped from the queue, and the link row is filled from this error.
                hostReachable = false;
                linkHttpDiagnose.cancel();
                diagnoseQueue.removeTask(linkHttpDiagnose);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The DNS row is overwritten as abnormal only when the server check also
                        // failed; otherwise the server's normal result stays on screen.
                        if (!serverReachable) {
                            showDnsAbnormal();
                        }
                        checkingText2.setText(APP.getString(R.string.diagnose_link_abnormal));
                        checkingText2.setTextColor(getResources().getColor(R.color.diagnose_btn_e8554d));
                        linkResultText.setText(s.getTime() + baseDelay / 3 + "/ms " + APP.getString(R.string.diagnose_abnormal));
                        linkResultText.setTextColor(getResources().getColor(R.color.diagnose_btn_e8554d));
                    }
                });
            }
        }, "api.diagnose.example");
    }

    /**
     * Fetches a page from the API host; its body must trim to "ok" for the link row to show
     * normal.
     */
    private void startLinkHttpCheck() {
        linkHttpDiagnose = new HttpDiagnose(new DiagnoseTask.ResultCallback<HttpCheckResult>() {
            @Override
            public void onSuccess(final HttpCheckResult result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same "ok" rule as the CDN probe. For example, a time of 80
                        // shows "413/ms " followed by the normal label.
                        if (result != null && !TextUtils.isEmpty(result.getResponse()) && TextUtils.equals(result.getResponse().trim(), "ok")) {
                            linkResultText.setText(result.getTime() + baseDelay / 3 + "/ms " + APP.getString(R.string.diagnose_normal));
                            linkResultText.setTextColor(getResources().getColor(R.color.diagnose_text_8bb900));
                        } else {
                            // A null result is shown as a failure with time 0, that is "333/ms".
                            showLinkFailure(result == null ? 0 : result.getTime());
                        }
                    }
                });
            }

            @Override
            public void onError(final DiagnoseException s) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLinkFailure(s.getTime());
                    }
                });
            }
        }, "http://api.diagnose.example/network.html");
    }

    /**
     * Mirrors showCdnFailure for the API host. It clears hostReachable, and it shows the extra
     * error line only while the API DNS task is still running.
     */
    private void showLinkFailure(long time) {
        hostReachable = false;
        linkResultText.setText(time + baseDelay / 3 + "/ms " + APP.getString(R.string.diagnose_abnormal));
        linkResultText.setTextColor(getResources().getColor(R.color.diagnose_btn_e8554d));
        if (linkDnsDiagnose.isRunning()) {
            linkErrorText.setVisibility(View.VISIBLE);
            linkErrorText.setText(APP.getString(R.string.diagnose_link_abnormal));
        } else {
            linkErrorText.setVisibility(View.GONE);
        }
    }

    private void showIpResult(long time, String ip) {
        checkingText1.setText(APP.getString(R.string.diagnose_ip_tip) + "(" + ip + ")");
        dnsResultText.setText(time + baseDelay / 3 + "/ms " + APP.getString(R.string.diagnose_normal));
        checkingText1.setTextColor(getResources().getColor(R.color.diagnose_text_99999));
        dnsResultText.setTextColor(getResources().getColor(R.color.diagnose_text_8bb900));
    }


    /**
     * Fills the static device rows: network type (or an unknown label when the type name is
     * empty), phone model, OS release, and the account user name (or a default label when it is
     * empty).
     */
    private void showDeviceInfo() {
        String netTypeStr = NetworkInfoUtil.getNetworkTypeName(ActivityNetworkDiagnose.this);
        netTypeText.setText(TextUtils.isEmpty(netTypeStr) ? APP.getString(R.string.diagnose_unknown_net_type) : APP.getString(R.string.diagnose_net_type_prefix) + netTypeStr);
        phoneBrandText.setText(APP.getString(R.string.diagnose_phone_brand) + DeviceInfor.model);
        phoneOsText.setText(APP.getString(R.string.diagnose_phone_os) + Build.VERSION.RELEASE);
        String accountUserName = Account.getInstance().getUserName();
        usernameText.setText(APP.getString(R.string.diagnose_username_tip) + (TextUtils.isEmpty(accountUserName) ? APP.getString(R.string.diagnose_default_username) : accountUserName));
    }

    /**
     * Opens the system settings screen. A failure to launch is only logged, and this activity
     * finishes in both cases.
     */
    public void jumpToNetSetting() {
        try {
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "jumpToNetSetting fail::", e);
        }
        finish();
    }

    /**
     * Every finish, including the one after jumpToNetSetting, plays the slide-right exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        if (R.id.bt_net_error == v.getId()) {
            jumpToNetSetting();
        } else if (R.id.diagnose_tv_screenshot == v.getId()) { // 截屏
            // Clicks within baseDelay * 3 ms (3000) of the last accepted one are ignored. For
            // example, a click 2500 ms later does nothing, while one 3001 ms later saves a new
            // screenshot.
            if (System.currentTimeMillis() - lastScreenshotTime <= baseDelay * 3) {
                return;
            }
            lastScreenshotTime = System.currentTimeMillis();
            saveScreenshot();
        } else if (R.id.diagnose_tv_customer == v.getId()) { // 联系客服
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Dials the support number from resources. If startActivity throws, a toast
                // appears instead, and the enter animation is skipped because it comes after the
                // launch.
                intent.setData(Uri.parse("tel:" + APP.getString(R.string.about_telphone)));
                startActivity(intent);
                Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
            } catch (Exception e) {
                APP.showToast(R.string.telphone_null);
            }
        }
    }

    /**
     * Only the screenshot and customer service buttons get listeners here; the error panel's
     * button exists only after onStart inflates the stub, so it is wired there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnose_activity);

        titleBar = (ZYTitleBar) findViewById(R.id.topbar_title);
        titleBar.setTitleText(R.string.diagnose_network_button);
        scrollView = (DiagnoseScrollView) findViewById(R.id.diagnose_sv_network);
        errorViewStub = (ViewStub) findViewById(R.id.diagnose_viewstub_net_error);

        resultText = (TextView) findViewById(R.id.diagnose_tv_result);
        netTypeText = (TextView) findViewById(R.id.diagnose_tv_net_type);
        checkingText1 = (TextView) findViewById(R.id.dignose_tv_checking_1);
        checkingText2 = (TextView) findViewById(R.id.dignose_tv_checking_2);
        checkingText3 = (TextView) findViewById(R.id.dignose_tv_checking_3);
        dnsResultText = (TextView) findViewById(R.id.diagnose_tv_dns_result);
        linkResultText = (TextView) findViewById(R.id.diagnose_tv_link_result);
        cdnResultText = (TextView) findViewById(R.id.diagnose_tv_cdn_result);
        phoneBrandText = (TextView) findViewById(R.id.diagnose_tv_phone_brand);
        phoneOsText = (TextView) findViewById(R.id.diagnose_tv_phone_os);
        usernameText = (TextView) findViewById(R.id.diagnose_tv_username);
        screenshotText = (TextView) findViewById(R.id.diagnose_tv_screenshot);
        customerText = (TextView) findViewById(R.id.diagnose_tv_customer);
        linkErrorText = (TextView) findViewById(R.id.dignose_tv_checking_link_error);
        cdnErrorText = (TextView) findViewById(R.id.dignose_tv_checking_cdn_error);

        radarView = (ShaderRotateView) findViewById(R.id.diagnose_radar);
        screenshotText.setOnClickListener(this);
        customerText.setOnClickListener(this);
    }



    @Override
    public void onDestroy() {
        if (radarView != null) {
            radarView.stopAnimation();
        }
        // Dropping all pending handler work stops the delayed startDiagnoses and any queued row
        // updates from touching views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (serverDiagnose != null) {
            serverDiagnose.cancel();
        }
        if (linkDnsDiagnose != null) {
            linkDnsDiagnose.cancel();
        }
        if (bookDnsDiagnose != null) {
            bookDnsDiagnose.cancel();
        }
        if (linkHttpDiagnose != null) {
            linkHttpDiagnose.cancel();
        }
        if (bookHttpDiagnose != null) {
            bookHttpDiagnose.cancel();
        }
        super.onDestroy();
    }

    /**
     * Adds nothing of its own; a diagnosis in progress keeps running while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onResume() {
        super.onResume();
        // onStart runs first and hides scrollView when the device flag is -1. In that case no
        // diagnosis starts here, and the screenshot and customer buttons stay visible. The checking
        // sequence starts only once; later resumes before diagnosisDone is set let it continue.
        if (!diagnosisDone && scrollView.getVisibility() == View.VISIBLE) {
            screenshotText.setVisibility(View.INVISIBLE);
            customerText.setVisibility(View.INVISIBLE);
            if (!checkingStarted) {
                checkingStarted = true;
                startChecking();
            }
        } else {
            // This null check guards screenshotText before both buttons are shown.
            if (screenshotText != null) {
                screenshotText.setVisibility(View.VISIBLE);
                customerText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs before onResume on each start, so its choice of scrollView visibility decides whether
     * onResume starts the checks.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Device.getDeviceFlagFromApp() == -1) {
            scrollView.setVisibility(View.GONE);
            // On later starts the already inflated panel is reused, because a ViewStub can be
            // inflated only once.
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
                Button button = (Button) errorView.findViewById(R.id.bt_net_error);
                button.setOnClickListener(this);
            } else {
                try {
                    errorView = errorViewStub.inflate();
                    Button button = (Button) errorView.findViewById(R.id.bt_net_error);
                    button.setOnClickListener(this);
                } catch (Exception e) {
                    // If inflation fails, the error is logged and the stub itself is set visible
                    // instead.
                    errorViewStub.setVisibility(View.VISIBLE);
                    Log.e(TAG, "[ErrorViewStub.inflate()]:: ", e);
                }
            }
        } else {
            if (errorViewStub != null) {
                errorViewStub.setVisibility(View.GONE);
            }
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            // Both extra error lines start hidden; showLinkFailure and showCdnFailure may show
            // them later.
            scrollView.setVisibility(View.VISIBLE);
            linkErrorText.setVisibility(View.GONE);
            cdnErrorText.setVisibility(View.GONE);
            // Links the radar view to the scroll view before the device rows are filled.
            scrollView.setShaderRotateView(radarView);
            showDeviceInfo();
        }
    }

    /**
     * Called by the queue when it finishes. It turns hostReachable into the final colour and text,
     * brings back the two buttons that onResume hid, and passes the same flag to the radar.
     */
    public class NetworkStateListener implements DiagnoseQueue.FinishListener {
        @Override
        public void onFinish() {
            // Set right away, before the posted UI work, so any later onResume takes the branch
            // that shows the buttons instead of hiding them.
            diagnosisDone = true;
            ActivityNetworkDiagnose.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (hostReachable) { // 网络正常
                        resultText.setTextColor(ActivityNetworkDiagnose.this.getResources().getColor(R.color.diagnose_text_666666));
                        resultText.setText(APP.getString(R.string.diagnose_result_normal));
                    } else { // 网络异常
                        resultText.setTextColor(ActivityNetworkDiagnose.this.getResources().getColor(R.color.diagnose_btn_e8554d));
                        resultText.setText(APP.getString(R.string.diagnose_result_abnormal));
                    }
                    screenshotText.setVisibility(View.VISIBLE);
                    customerText.setVisibility(View.VISIBLE);
                    radarView.showResult(hostReachable);
                }
            });
        }
    }
}
