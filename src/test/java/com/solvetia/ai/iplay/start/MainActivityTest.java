/*
 * Drives MainActivity under Robolectric from launch to the home screen. The device's API is served
 * by a StandInServer that also acts as proxy, and by a sample data file whose answering hosts and
 * bound account each test rewrites. Each test writes its data and launches the activity. Where
 * needed it then plays the system's part: it pulls the TVService start from the shadow application
 * and runs that service before checking which screen opened. Some state is shared across tests
 * through a system property (the data path) and a static field (the DNS lookup URL); setUp changes
 * them and tearDown puts them back.
 */
package com.solvetia.ai.iplay.start;

import static com.solvetia.ai.iplay.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvelor.jni.ApiConfig;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.LiveIndexActivity;
import com.solvetia.ai.iplay.activity.MainActivity;
import com.solvetia.ai.iplay.model.FinishEvent;
import com.solvetia.ai.iplay.service.IPlayService;
import com.solvetia.ai.iplay.util.AppConfig;
import com.tvbus.engine.TVService;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Captured when the test object is built so tearDown can restore it after data() repoints the
     * property at a temporary file.
     */
    private final String sampleData = System.getProperty("videoapi.data");
    /**
     * Saved before setUp replaces the static lookup URL, and restored in tearDown so later tests
     * see the original value.
     */
    private final String dohUrl = AppConfig.ApiUrls.dnsResolveUrl;
    private StandInServer server;
    private ActivityController<MainActivity> controller;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granting the storage and Wi-Fi permissions lets the start go ahead; without the storage
        // one it stops at a permission request, as UpdateCheckTest shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CHANGE_WIFI_STATE);
        // A fixed ANDROID_ID gives the "Device ID: a1b2c3d4" text that the first test checks.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        server = StandInServer.start(folder.newFolder("www")).useAsProxy();
        // Points the host lookup at dns.example, which the StandInServer answers from the file
        // www/dns.example/resolve when a test writes one.
        AppConfig.ApiUrls.dnsResolveUrl = "http://dns.example/resolve?name=";
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves; only a live one is taken down here.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.setProperty("videoapi.data", sampleData);
        AppConfig.ApiUrls.dnsResolveUrl = dohUrl;
    }

    /** Writes the sample data with the given hosts answering and account bound to the device. */
    private void data(String boundAccount, String... hosts) throws Exception {
        // Starts from the sample data at the original path and replaces only the hosts list and
        // the bound account; a null account is stored as JSON null.
        JsonObject data = JsonParser.parseReader(new FileReader(sampleData)).getAsJsonObject();
        JsonArray answering = new JsonArray();
        for (String host : hosts) {
            answering.add(host);
        }
        data.add("hosts", answering);
        data.addProperty("boundAccount", boundAccount);
        File file = folder.newFile();
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        // The property now names the new file; tearDown points it back at the sample.
        System.setProperty("videoapi.data", file.getPath());
    }

    private MainActivity launch() {
        // setup() runs create, start, postCreate, resume and visible in turn; the controller is
        // kept so tests and tearDown can end the activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.status_text)).getText().toString();
    }

    private Intent nextService() {
        // The one-element array lets the lambda hand the found intent back. Each poll takes one
        // intent off the started-services queue, so the starts of other services, such as
        // IPlayService, are consumed and skipped until TVService's start turns up.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(app).getNextStartedService()) != null && found[0].getComponent().getClassName().equals(TVService.class.getName()));
        return found[0];
    }

    /** Plays the system's part: runs TVService, whose engine then reports onInited. */
    private void startTvService() {
        // Passing the captured intent to the service repeats the system's start; startCommand uses
        // flags 0 and start id 1.
        Robolectric.buildService(TVService.class, nextService()).create().startCommand(0, 1);
        // Idling the main looper runs the callbacks the service posted to the main thread before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsDeviceThenSignsInAndOpensHome() throws Exception {
        data("demo", "api1.example", "api2.example");
        MainActivity activity = launch();
        assertEquals("Device ID: a1b2c3d4", ((TextView) activity.findViewById(R.id.device_id_text)).getText().toString());
        // The MAC is either "Unknown" or 17 characters of hex digits and colons, six pairs joined
        // by five colons, e.g. "MAC: 00:1A:2B:3C:4D:5E".
        assertTrue(((TextView) activity.findViewById(R.id.mac_text)).getText().toString().matches("MAC: (Unknown|[0-9A-F:]{17})"));
        ImageView network = activity.findViewById(R.id.image_network_state);
        // getCreatedFromResId tells which mipmap the background was loaded from, here the online
        // Wi-Fi icon.
        assertEquals(R.mipmap.icon_wifi_online, shadowOf(network.getBackground()).getCreatedFromResId());
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.loading_image).getBackground()).isRunning());
        assertEquals(View.GONE, activity.findViewById(R.id.check_version).getVisibility());
        // The first service started is IPlayService; taking it off the queue here leaves
        // TVService's start for startTvService.
        assertEquals(IPlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        startTvService();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveIndexActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("demo", MyApplication.getInstance().getUserInfo().getUsername());
    }

    @Test
    public void withoutNetworkNothingStartsUntilTheNetworkComesUp() throws Exception {
        data("demo", "api1.example", "api2.example");
        // The live network is kept so it can be restored later. Both the application's and the
        // activity's ConnectivityManager are set to no network, so whichever one the code asks
        // reports none.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Only create() runs here, so the activity's manager can be cleared before start and
        // resume check the network.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        ConnectivityManager activityConnectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(activityConnectivity).setActiveNetworkInfo(null);
        controller.start().postCreate(null).resume().visible();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_network).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.status_text).getVisibility());
        assertEquals(R.mipmap.icon_wifi_offline, shadowOf(activity.findViewById(R.id.image_network_state).getBackground()).getCreatedFromResId());
        // While offline no service has been started at all.
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(activityConnectivity).setActiveNetworkInfo(network);
        // The connectivity broadcast is delivered when the main looper idles, which lets the
        // activity carry on with its start.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status_text).getVisibility());
        startTvService();
        assertEquals(LiveIndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hostsAreTriedAsDomainsThenLookedUpThenSpareIps() throws Exception {
        // Neither domain answers; the lookup gives an address that does.
        new File(folder.getRoot(), "www/dns.example").mkdirs();
        Files.write(new File(folder.getRoot(), "www/dns.example/resolve").toPath(), "{\"Answer\":[{\"data\":\"127.0.0.9\"}]}".getBytes());
        data("demo", "127.0.0.9");
        launch();
        nextService();
        assertEquals("127.0.0.9", ApiConfig.host);
        // The StandInServer is not reset between launches, so its request count adds up: 1 after
        // this launch, 1 + 2 after the next, and 1 + 2 + 2 after the last.
        assertEquals(1, server.requests().size());
        controller.pause().stop().destroy();

        // No lookup answers: after both domains and the first spare IP, the second spare IP does.
        new File(folder.getRoot(), "www/dns.example/resolve").delete();
        data("demo", "127.0.0.3");
        launch();
        nextService();
        assertEquals("127.0.0.3", ApiConfig.host);
        assertEquals(1 + 2, server.requests().size());
        controller.pause().stop().destroy();

        // Nothing answers: the status says so.
        data("demo");
        MainActivity activity = launch();
        waitFor(() -> status(activity).equals(ApiConfig.getMessage(activity, 101)));
        assertEquals(1 + 2 + 2, server.requests().size());
    }

    /** Signs in by hand through the sign-in dialog. */
    private void signIn(String name, String password) {
        // The latest dialog is the sign-in dialog the activity shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.account_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.account_password)).setText(password);
        // Clicking OK submits the name and password just entered.
        dialog.findViewById(R.id.account_ok).performClick();
    }

    @Test
    public void expiredAccountKeepsTheSignInDialogUntilAManualSignInWorks() throws Exception {
        data("lapsed", "api1.example", "api2.example");
        MainActivity activity = launch();
        waitFor(() -> status(activity).equals(ApiConfig.getMessage(activity, 106)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing opens while the dialog waits.
        assertNull(shadowOf(app).getNextStartedActivity());

        signIn("family", "wrong");
        // A wrong password changes the status but leaves the dialog up for another try.
        waitFor(() -> status(activity).equals(ApiConfig.getMessage(activity, 105)) && ShadowDialog.getLatestDialog().isShowing());

        signIn("family", "5678");
        startTvService();
        assertEquals(LiveIndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("family", MyApplication.getInstance().getUserInfo().getUsername());

        // The next start signs the same account in by itself.
        controller.pause().stop().destroy();
        // Relaunching shows no sign-in step; the account signed in by hand is used again.
        launch();
        startTvService();
        assertEquals(LiveIndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOfflineAnswerTurnsWifiOnAndRepeatsTheSignIn() throws Exception {
        // With no bound account, the test signs in by hand once the status settles.
        data(null, "api1.example", "api2.example");
        MainActivity activity = launch();
        waitFor(() -> status(activity).equals(ApiConfig.getMessage(activity, 231)));
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Wi-Fi is turned off first, so the wait below proves that the sign-in turned it on.
        wifi.setWifiEnabled(false);
        signIn("offline", "3333");
        waitFor(wifi::isWifiEnabled);

        ((TextView) activity.findViewById(R.id.status_text)).setText("");
        // The Wi-Fi enabled broadcast is what brings the repeated sign-in.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        waitFor(() -> status(activity).equals(activity.getString(R.string.log_on)));
    }

    @Test
    public void anOutdatedVersionShowsTheCheckVersionButton() throws Exception {
        data("outdated", "api1.example", "api2.example");
        MainActivity activity = launch();
        waitFor(() -> status(activity).equals(ApiConfig.getMessage(activity, 224)));
        // The check-version button, hidden on a normal start, is shown for this answer.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_version).getVisibility());
    }

    @Test
    public void aLaterAutoLoginHidesTheCheckVersionButtonAndOpensHome() throws Exception {
        data("outdated", "api1.example", "api2.example");
        MainActivity activity = launch();
        waitFor(() -> status(activity).equals(ApiConfig.getMessage(activity, 224)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.check_version).getVisibility());

        // Meanwhile the device is bound to an account that may sign in; then the network drops and comes back.
        MyApplication.getInstance().getVideoApi().login("demo", "1234");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the offline broadcast before the network comes back, so the activity
        // sees both changes in order.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        startTvService();
        assertEquals(LiveIndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.check_version).getVisibility());
    }

    @Test
    public void backQuitsFinishesEveryScreenAndEndsTheProcess() throws Exception {
        data("demo", "api1.example", "api2.example");
        MainActivity activity = launch();
        nextService();
        // The watcher is registered only around onBackPressed and removed in finally, so a failing
        // call does not leave it on the default bus that later tests share.
        FinishWatcher watcher = new FinishWatcher();
        EventBus.getDefault().register(watcher);
        try {
            activity.onBackPressed();
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
        assertNotNull(watcher.event);
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Quitting clears the stored account info to the empty string.
        assertEquals("", MyApplication.getInstance().getVideoApi().getAccountInfo());
    }

    public static class FinishWatcher {
        FinishEvent event;

        @Subscribe
        public void onEvent(FinishEvent event) {
            this.event = event;
        }
    }
}
