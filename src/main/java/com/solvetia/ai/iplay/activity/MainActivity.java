/*
 * Startup screen that checks connectivity, asks for wifi and storage permissions, then drives a
 * video API through init and login before moving to LiveIndexActivity. Blocking API calls run on a
 * HandlerThread through VideoHandler, which reports each result as a message code to mainHandler
 * on the UI thread; mainHandler updates the status text, shows a wait dialog for listed error
 * codes, and starts ForceTV and tvbus after login. tryNextHost owns the host choice: it sets
 * ApiConfig.host from the domains, then from looked-up addresses, then from spare IPs, and each
 * pick posts INIT. EventBus events restart startup, log in with entered credentials, or, on the
 * tvbus "onInited" event, move to the home screen. onStart must create the handler thread before
 * startTv runs, because the first stage of tryNextHost posts to videoHandler without a null check.
 */
package com.solvetia.ai.iplay.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelor.jni.ApiConfig;
import com.lanvelor.model.UserInfo;
import com.lanvelor.model.UserResp;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.dialog.MessageDialog;
import com.solvetia.ai.iplay.util.NetworkUtils;
import com.solvetia.ai.iplay.util.AppConfig;
import com.solvetia.ai.iplay.util.AppVersionUtils;
import com.solvetia.ai.iplay.util.DohResolver;
import com.solvetia.ai.iplay.util.DeviceUtils;
import com.solvetia.ai.iplay.model.FinishEvent;
import com.solvetia.ai.iplay.model.NetworkEvent;
import com.solvetia.ai.iplay.model.TVBusEvent;
import com.solvetia.ai.iplay.model.UserEvent;
import com.solvetia.ai.iplay.service.IPlayService;
import com.forcetech.android.ForceTV;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import ev.player.dialog.WaitDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity {

    @ViewInject(id = R.id.loading_image)
    private ImageView loadingImage;

    @ViewInject(id = R.id.no_network)
    private TextView noNetworkText;

    @ViewInject(id = R.id.content_layout)
    private RelativeLayout contentLayout;

    @ViewInject(id = R.id.logo_image)
    private ImageView logoImage;


    @ViewInject(id = R.id.image_network_state)
    private ImageView networkIcon;

    @ViewInject(id = R.id.status_text)
    private TextView statusText;

    @ViewInject(id = R.id.device_id_text)
    private TextView deviceIdText;

    @ViewInject(id = R.id.mac_text)
    private TextView macText;

    @ViewInject(id = R.id.check_version, click = "checkVersion")
    private Button checkVersionButton;

    /**
     * Set by checkNetwork; startTv stops early while it is false.
     */
    private boolean networkConnected = false;

    /**
     * Set to true from the video thread after autoLogin succeeds, or from the EventBus background
     * thread after a manual login; exitApp calls quit only when it is true.
     */
    private boolean loggedIn = false;

    /**
     * Read by mainHandler before it calls initTvbus; the tvbus start is skipped while this is
     * true.
     */
    private boolean tvStarted = false;

    /**
     * Set by onBackPressed; once true, both handlers drop every message and gotoHome returns
     * without navigating.
     */
    private boolean exiting = false;

    /**
     * Runs on videoThread's looper; onDestroy quits that looper and nulls this field, which also
     * makes mainHandler ignore later messages.
     */
    private VideoHandler videoHandler;

    private HandlerThread videoThread;

    /**
     * Registered once in onStart while null, and unregistered in onDestroy.
     */
    private WifiReceiver wifiReceiver;

    private boolean wifiOpened = false;

    /**
     * Domains already used directly as host in the first stage of tryNextHost; that stage ends
     * when its size equals the number of domains.
     */
    private Set<String> triedDomains = new HashSet<String>();
    /**
     * Domains already handed to fetchHostFromServer in the second stage of tryNextHost.
     */
    private Set<String> triedDomainIps = new HashSet<String>();
    /**
     * Addresses already used as host, whether they came from a lookup or from the spare list; the
     * spare-IP stage skips any address held here.
     */
    private Set<String> knownIps = new HashSet<String>();
    /**
     * Entries of ApiConfig.ips already visited by the third stage of tryNextHost, whether or not
     * they were used.
     */
    private Set<String> spareIps = new HashSet<String>();

    private Activity activity;

    /**
     * Codes for mainHandler share the msg.what space with result codes from the video API, so a
     * new code must not equal any code listed in mainHandler's switch.
     */
    private final int msgHostsReady = 1000;

    private final int msgAccountInfo = 1001;

    private final int msgLoginOk = 1002;

    private final int msgRemainderDays = 1004;

    private final int msgLoggingIn = 1005;
    /**
     * Stays -1 until a UserInfo event arrives; it is only logged when msgRemainderDays is handled.
     */
    private int remainderDays = -1;
    private final int msgInitTvbus = 1006;

    /**
     * Also passed to ApiConfig.getMessage by tryNextHost to pick the status text shown once every
     * host has been tried.
     */
    private final int msgTryNextHost = 101;

    /**
     * Last login request from an EventBus UserEvent; WifiReceiver posts it again once wifi reaches
     * the enabled state, so the login is retried after openWifi.
     */
    private UserEvent pendingUserEvent;

    /**
     * Turns wifi on through the application context's WifiManager; mainHandler calls it for result
     * code 107, and the state change then reaches WifiReceiver.
     */
    private void openWifi() {
        logger.debug("openWifi....");
        ((WifiManager) activity.getApplicationContext()
                .getSystemService(
                        Context.WIFI_SERVICE))
                .setWifiEnabled(true);
        wifiOpened = true;
    }

    private void closeWifi() {
        logger.debug("closeWifi....");
        ((WifiManager) activity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE))
                .setWifiEnabled(false);

    }

    /**
     * Sets networkConnected from NetworkUtils.isConnected and swaps the status, no-network text,
     * spinner and wifi icon to match; both text colours are reset to white on each call.
     */
    private void checkNetwork() {
        logger.debug("doCheckNet...");
        statusText.setTextColor(getResources().getColor(R.color.white));
        deviceIdText.setTextColor(getResources().getColor(R.color.white));
        if (NetworkUtils.isConnected(activity)) {
            networkConnected = true;
            statusText.setVisibility(View.VISIBLE);
            noNetworkText.setVisibility(View.INVISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
            networkIcon.setBackground(activity.getResources().getDrawable(R.mipmap.icon_wifi_online));
        } else {
            networkConnected = false;
            statusText.setVisibility(View.INVISIBLE);
            noNetworkText.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.INVISIBLE);
            networkIcon.setBackground(activity.getResources().getDrawable(R.mipmap.icon_wifi_offline));
        }
    }

    // Looks up an address for the current host, then restarts init either way.
    private void fetchHostFromServer() {
        // The current host is appended to the lookup URL; the reply is read as JSON, and the
        // "data" field of the first element of its "Answer" array becomes the address.
        String url = AppConfig.ApiUrls.dnsResolveUrl + ApiConfig.host;
        FinalHttp fh = new FinalHttp();
        // Each request waits up to 15 seconds and is retried twice before onFailure runs.
        fh.configTimeout(15000);
        fh.configRequestExecutionRetryCount(2);
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // A missing "Answer" array, an empty array or a missing "data" field
                        // throws JSONException, which is caught; the host then stays the domain
                        // that tryNextHost set.
                        JSONArray jsonArray = jsonObject.getJSONArray("Answer");
                        JSONObject jo = jsonArray.getJSONObject(0);
                        String ip = jo.getString("data");
                        // The looked-up address replaces the domain as host and is recorded in
                        // knownIps, so the spare-IP stage will not try the same address again.
                        ApiConfig.host = ip;
                        knownIps.add(ip);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Recreates the handler thread when videoHandler is null, so the INIT post below
                // never runs against a null handler.
                if (videoHandler == null) {
                    videoThread = new HandlerThread("Video_Handler");
                    videoThread.start();
                    videoHandler = new VideoHandler(videoThread.getLooper());
                }
                // Removing pending INIT messages first leaves at most one INIT in the queue for
                // this host.
                videoHandler.removeMessages(VideoHandler.INIT);
                videoHandler.sendEmptyMessage(VideoHandler.INIT);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (videoHandler == null) {
                    videoThread = new HandlerThread("Video_Handler");
                    videoThread.start();
                    videoHandler = new VideoHandler(videoThread.getLooper());
                }
                videoHandler.removeMessages(VideoHandler.INIT);
                videoHandler.sendEmptyMessage(VideoHandler.INIT);
            }
        });
    }

    /**
     * Only WIFI_STATE_CHANGED_ACTION is added to this receiver's filter, so the scan-results case
     * is never reached through registerWifiReceiver.
     */
    class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    // A missing state extra is read as disabled, which does nothing.
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                    logger.debug("onReceive...wifiState=" + wifiState);
                    switch (wifiState) {
                        case WifiManager.WIFI_STATE_ENABLED:
                            if (pendingUserEvent != null) {
                                EventBus.getDefault().post(pendingUserEvent);
                            }
                            break;
                        case WifiManager.WIFI_STATE_DISABLED:
                            break;
                    }
                    break;
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:

                    break;
            }
        }
    }

    private void registerWifiReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiReceiver = new WifiReceiver();
        // Unregistered in onDestroy; onStart registers it only while wifiReceiver is null, so it
        // is registered at most once per activity instance.
        registerReceiver(wifiReceiver, intentFilter);
    }

    /**
     * quit is called only after a successful login. The 500 ms sleep on the calling thread
     * runs before FinishEvent is posted and the process is killed.
     */
    private void exitApp() {
        if (loggedIn) {
            MyApplication.getInstance().getVideoApi().quit();
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        EventBus.getDefault().post(new FinishEvent());

        // Ends the whole process; nothing queued on either handler runs after this.
        android.os.Process.killProcess(android.os.Process.myPid());

    }


    /**
     * Runs the blocking video API calls on videoThread and sends each result code to mainHandler,
     * where 0 from init or login means success.
     */
    @SuppressLint("HandlerLeak")
    class VideoHandler extends Handler {
        public static final int INIT = 0;
        public static final int LOGIN = 1;
        public static final int QUIT = 3;

        public static final int INITDATA = 4;

        VideoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            logger.debug("videoHandler what=" + msg.what);
            // A message is dropped once the activity is exiting or finishing, or after onDestroy
            // has nulled videoHandler.
            if (!exiting && mainHandler != null && videoHandler != null && !isFinishing()) {
                int initResult, quitResult;
                switch (msg.what) {
                    case INIT:
                        // Builds the host list passed to init; for example domains {d1, d2} and
                        // ips {i1} give {"s_dm":["d1","d2"],"s_ip":["i1"]}.
                        JSONObject hostJson = new JSONObject();
                        try {
                            JSONArray arrDomains = new JSONArray();
                            for (String host : ApiConfig.domains) {
                                arrDomains.put(host);
                            }
                            hostJson.put("s_dm", arrDomains);
                            JSONArray arrIps = new JSONArray();
                            for (String ip : ApiConfig.ips) {
                                arrIps.put(ip);
                            }
                            hostJson.put("s_ip", arrIps);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        logger.debug("hostJson =" + hostJson.toString());
                        logger.debug("appname =" + MyApplication.getInstance().appLabel);
                        // altBrand selects which app id string init receives; the host JSON is the
                        // same in both branches.
                        if(MyApplication.getInstance().altBrand){
                            initResult = MyApplication.getInstance().getVideoApi().init(hostJson.toString(), "YOUR_CA_APP_ID");
                        }else{
                            initResult = MyApplication.getInstance().getVideoApi().init(hostJson.toString(), "YOUR_APP_ID");
                        }
                        logger.debug("initResult=" + initResult);
                        // On success LOGIN is queued on this same thread and msgLoginOk starts
                        // ForceTV; any other result is sent as msg.what, so mainHandler shows its
                        // text and, for listed codes, the wait dialog.
                        if (initResult == 0) {
                            videoHandler.sendEmptyMessage(LOGIN);
                            mainHandler.sendEmptyMessage(msgLoginOk);

                        } else {

                            mainHandler.sendEmptyMessage(initResult);
                        }
                        break;
                    case LOGIN:
                        // Status shows the logging-in text before autoLogin blocks this thread.
                        mainHandler.sendEmptyMessage(msgLoggingIn);
                        UserResp loginObj = MyApplication.getInstance().getVideoApi().autoLogin();
                        logger.debug("LoginResult=" + loginObj.getRet_code());
                        if (loginObj.getRet_code() == 0) {
                            loggedIn = true;
                            // This runs on the video handler thread, so the view is changed on the
                            // main thread.
                            runOnUiThread(() -> checkVersionButton.setVisibility(View.GONE));

                            // msgLoginOk is sent before msgInitTvbus, so the main thread handles
                            // the ForceTV start before the tvbus start; this is the reverse of the
                            // order used in onEventBackgroundThread.
                            mainHandler.sendEmptyMessage(msgLoginOk);
                            mainHandler.sendEmptyMessage(msgInitTvbus);
                        } else {
                            // A failed login code goes to mainHandler as msg.what, the same way a
                            // failed init result does.
                            mainHandler.sendEmptyMessage(loginObj.getRet_code());
                        }
                        break;
                    case QUIT:
                        quitResult = MyApplication.getInstance().getVideoApi().quit();
                        logger.debug("videoHandler what=" + msg.what + ", quitResult=" + quitResult);
                        break;
                    case INITDATA:
                        // msgHostsReady has no case of its own in mainHandler, so it reaches the
                        // default branch; the account info string travels as msg.obj with
                        // msgAccountInfo, which mainHandler handles with no action.
                        mainHandler.sendEmptyMessage(msgHostsReady);
                        String hosts = MyApplication.getInstance().getVideoApi().getAccountInfo();
                        Message msgInfo = new Message();
                        msgInfo.what = msgAccountInfo;
                        msgInfo.obj = hosts;
                        mainHandler.sendMessage(msgInfo);
                        break;
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            logger.debug("videoResultHandler what=" + msg.what);
            // The same guard as VideoHandler: a message is dropped after exiting, after onDestroy,
            // or while finishing.
            if (!exiting && mainHandler != null && videoHandler != null && !isFinishing()) {
                switch (msg.what) {
                    // These error codes hide the spinner, show the code's text, and show a single
                    // shared wait dialog that is created on first use and not shown twice.
                    case 10:
                    case 50:
                    case 231:
                        loadingImage.setVisibility(View.INVISIBLE);
                        statusText.setText(ApiConfig.getMessage(activity, msg.what));
                        if (waitDialog == null) {
                            waitDialog = new WaitDialog(activity, Color.WHITE);
                        }
                        if (!waitDialog.isShowing()) {
                            waitDialog.show();
                        }
                        break;

                    // Only turns wifi on; the status text is left as it was.
                    case 107:
                        openWifi();
                        break;
                    // Reveals the check-version button, whose click handler checkVersion requests
                    // the app version.
                    case 224:
                        checkVersionButton.setVisibility(View.VISIBLE);
                        statusText.setText(ApiConfig.getMessage(activity, msg.what));
                        break;
                    case 215:
                    case 216:
                    case 217:
                    case 211:
                    case 212:
                    case 213:
                    case 202:
                    case 203:
                    case 204:
                    case 205:
                    case 206:
                    case 207:
                    case 208:
                    case 209:
                    case 105:
                    // Same handling as codes 10, 50 and 231 above.
                    case 106:

                        loadingImage.setVisibility(View.INVISIBLE);
                        statusText.setText(ApiConfig.getMessage(activity, msg.what));
                        if (waitDialog == null) {
                            waitDialog = new WaitDialog(activity, Color.WHITE);
                        }
                        if (!waitDialog.isShowing()) {
                            waitDialog.show();
                        }
                        break;
                    case msgAccountInfo:
                        break;
                    // isInitDone is an application-wide flag, so ForceTV starts only once per
                    // process even though msgLoginOk is sent after init and again after login.
                    case msgLoginOk:
                        if (!MyApplication.getInstance().isInitDone()) {
                            MyApplication.getInstance().setInitDone(true);
                            ForceTV forceTV = new ForceTV();
                            forceTV.start();
                        }

                        break;
                    // Sent when tvbus reports "onInited"; this is the path that moves on to the
                    // home screen.
                    case msgRemainderDays:
                        logger.debug("remainderDays =" + remainderDays);
                        gotoHome();
                        break;
                    case msgLoggingIn:
                        statusText.setText(getResources().getString(R.string.log_on));
                        break;
                    case msgInitTvbus:
                        if (!tvStarted) {
                            MyApplication.getInstance().initTvbus();
                        }
                        break;
                    case msgTryNextHost:
                        tryNextHost();
                        break;
                    // Any other code, including a failed init or login result not listed above,
                    // only sets the status text from ApiConfig.getMessage.
                    default:
                        statusText.setText(ApiConfig.getMessage(activity, msg.what));
                        break;

                }

            }
        }
    };

    // Tries the domains first, then their looked-up addresses, then the spare IPs.
    private void tryNextHost() {
        // The loop repeats only through continue, when a random pick was already tried; each pass
        // otherwise ends in break or return.
        while (true) {
            logger.debug("domainSet.size()=" + triedDomains.size());
            logger.debug("domainIpSet.size()=" + triedDomainIps.size());
            logger.debug("spareDomain.size()=" + spareIps.size());
            // First stage: a random domain is drawn until an untried one comes up; for example,
            // with 3 domains and 2 tried, about 3 draws are needed on average. It is saved through
            // DohResolver.saveHost and INIT is posted.
            if (triedDomains.size() != ApiConfig.domains.length) {
                int random = new Random().nextInt(ApiConfig.domains.length);
                String domain = ApiConfig.domains[random];
                logger.debug("domain=" + domain);
                if (triedDomains.contains(domain)) {
                    continue;
                } else {
                    ApiConfig.host = domain;
                    DohResolver.saveHost(ApiConfig.host);
                    triedDomains.add(domain);
                    videoHandler.removeMessages(VideoHandler.INIT);
                    videoHandler.sendEmptyMessage(VideoHandler.INIT);
                }
            } else if (triedDomainIps.size() != ApiConfig.domains.length) {
                int random = new Random().nextInt(ApiConfig.domains.length);
                String domainIp = ApiConfig.domains[random];
                logger.debug("domainIp=" + domainIp);
                if (triedDomainIps.contains(domainIp)) {
                    continue;
                } else {
                    ApiConfig.host = domainIp;
                    DohResolver.saveHost(ApiConfig.host);
                    triedDomainIps.add(domainIp);
                    fetchHostFromServer();
                }
            } else {
                // Third stage walks ApiConfig.ips in order, marking each entry in spareIps;
                // entries already in knownIps are skipped, and the first new one becomes host with
                // INIT posted.
                if (spareIps.size() != ApiConfig.ips.length) {
                    for (int i = 0; i < ApiConfig.ips.length; i++) {
                        String ip = ApiConfig.ips[i];
                        logger.debug("Ip=" + ip);
                        if (spareIps.contains(ip)) {
                            continue;
                        } else {
                            spareIps.add(ip);
                            if (knownIps.contains(ip)) {
                                continue;
                            } else {
                                knownIps.add(ip);
                                ApiConfig.host = ip;
                                videoHandler.sendEmptyMessage(VideoHandler.INIT);
                                return;
                            }
                        }
                    }

                }
                // Reached only when every stage is used up; no INIT is posted, and only the status
                // text changes.
                statusText.setText(ApiConfig.getMessage(activity, msgTryNextHost));
            }
            break;
        }
    }

    private void startLoadingAnimation() {
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
        checkVersionButton.setVisibility(View.GONE);
    }

    /**
     * Starts the application's state check, opens LiveIndexActivity in a new task and finishes
     * this screen; it does nothing once exiting is set.
     */
    private void gotoHome() {
        logger.debug("gotoHome...");
        if (exiting) {
            return;
        }
        MyApplication.getInstance().startStateCheck();
        Intent i = new Intent();
        i.setClass(activity, LiveIndexActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        this.finish();
    }

    public void checkVersion(View v) {
        MyApplication.getInstance().fetchAppVersion(1);
    }

    /**
     * Asks only when CHANGE_WIFI_STATE is missing and no rationale is due;
     * onRequestPermissionsResult ignores the result for request code 2.
     */
    private void requestWifiPermissions() {
        if (!hasPermission(activity, Manifest.permission.CHANGE_WIFI_STATE)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CHANGE_WIFI_STATE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CHANGE_WIFI_STATE,
                                Manifest.permission.ACCESS_WIFI_STATE,
                                Manifest.permission.SET_TIME_ZONE}, 2);
            }
        }
    }

    private void showExitDialog() {
        MessageDialog mDialog = new MessageDialog(context);
        mDialog.setMessage(getResources().getString(R.string.network_access_failed));
        mDialog.setOnDismissListener(dialog -> gotoHome());
    }

    /**
     * Device id and MAC are appended to the labels' existing text; an empty MAC shows the unknown
     * string instead.
     */
    private void showDeviceInfo() {
        String deviceId = AppVersionUtils.getDeviceId();
        deviceIdText.append(deviceId);
        String mac = DeviceUtils.getMac();
        System.out.println("mac:" + DeviceUtils.getMac());
        if (TextUtils.isEmpty(mac)) {
            macText.append(getString(R.string.unknown));
        } else {
            macText.append(mac);
        }
    }

    /**
     * When offline it returns after updating the views, and a later NetworkEvent calls it again.
     * Each call starts the service and advances tryNextHost by one host.
     */
    private void startTv() {
        checkNetwork();
        if (!networkConnected) {
            return;
        }
        statusText.setText(getResources().getString(R.string.log_on));
        logger.debug("startTv");

        MyApplication.getInstance().initData();
        Intent service = new Intent(context, IPlayService.class);
        context.startService(service);
        tryNextHost();
    }

    @Override
    public void onBackPressed() {
        logger.debug("onBackPressed... ");
        // exiting is set before exitApp sleeps, so results that arrive during the 500 ms wait are
        // dropped by both handlers.
        exiting = true;
        exitApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Kept for the helper methods, which pass it as the Context for services, resources and
        // dialogs.
        activity = this;
        System.out.println("型号"+Build.MANUFACTURER);
        startLoadingAnimation();
        showDeviceInfo();
    }

    public void requestStoragePermissionAndStart() {
        // Asks only on SDK levels above 21 when storage write access is missing; for example, on
        // level 21 startTv runs at once, with no request.
        if (Build.VERSION.SDK_INT > 21 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    AppConfig.storagePermissions, 1);
        } else {
            startTv();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the storage request; startTv runs on its result, whatever was
        // granted.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                logger.debug("申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
            }
            startTv();
        }
    }


    /**
     * The handler thread is made on the first start, before the receiver is registered and before
     * startTv can post INIT to it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (videoHandler == null) {
            videoThread = new HandlerThread("Video_Handler");
            videoThread.start();
            videoHandler = new VideoHandler(videoThread.getLooper());
        }
        requestWifiPermissions();
        if (wifiReceiver == null) {
            registerWifiReceiver();
        }
        // onStart runs each time the activity becomes visible, so each start reaches startTv again
        // and moves tryNextHost on to another host.
        requestStoragePermissionAndStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Quitting the looper stops VideoHandler, and nulling it makes both handler guards fail,
        // so later results are ignored; the main queue is then cleared.
        unregisterReceiver(wifiReceiver);
        videoHandler.getLooper().quit();
        videoHandler = null;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo userInfo) {
        if (userInfo != null) {
                remainderDays = userInfo.getVdays();
                logger.debug("onEventMainThread remainderDays ="+remainderDays);
                MyApplication.getInstance().setUserInfo(userInfo);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent event) {
        startTv();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TVBusEvent event) {
        // Only the "onInited" event counts, and only while the activity is alive, which leads to
        // gotoHome through msgRemainderDays.
        if (mainHandler != null && videoHandler != null && !isFinishing() && event.event.equals("onInited")) {
            mainHandler.sendEmptyMessage(msgRemainderDays);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(UserEvent event) {
        // Stored before the login call, so WifiReceiver can post it again when wifi turns on.
        pendingUserEvent = event;
        if (mainHandler != null && videoHandler != null) {
            mainHandler.sendEmptyMessage(msgLoggingIn);
            UserResp loginObj = MyApplication.getInstance().getVideoApi().login(event.name, event.passwd);
            if (loginObj.getRet_code() == 0) {
                loggedIn = true;
                // Here msgInitTvbus is queued before msgLoginOk, the reverse of the order used
                // after autoLogin.
                mainHandler.sendEmptyMessage(msgInitTvbus);
                mainHandler.sendEmptyMessage(msgLoginOk);
            } else {
                mainHandler.sendEmptyMessage(loginObj.getRet_code());
            }

        }
    }

    /**
     * On API 23 and later it asks the Context directly; on earlier levels it uses the support
     * library's PermissionChecker.
     */
    private boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } else {
            if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
