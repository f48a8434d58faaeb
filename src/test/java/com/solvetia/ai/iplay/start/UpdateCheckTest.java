/*
 * Checks the app-update flow against a StandInServer acting as proxy. A published apk.json list
 * decides whether a newer build exists, and an APK already in the cache is handed to the
 * installer. A failed check is tried once on each update host and then given up. Each test
 * triggers a check, through fetchAppVersion or the check-version button, and waits for a toast, a
 * started activity or a request count.
 */
package com.solvetia.ai.iplay.start;

import static com.solvetia.ai.iplay.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.MainActivity;
import com.solvetia.ai.iplay.util.AppConfig;
import com.solvetia.ai.iplay.util.UpdateManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = MyApplication.getInstance();
        app.initData();
        server = StandInServer.start(folder.newFolder("www")).useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void publish(int versionCode) throws Exception {
        // The StandInServer serves files under www by host and path, so this file answers for
        // update-b.example/iPlay/apk.json.
        File list = new File(folder.getRoot(), "www/update-b.example/iPlay/apk.json");
        list.getParentFile().mkdirs();
        // The list also holds another package with a high version code; only the com.cytv.livetv
        // entry's versioncode and url may decide, so its 99 must not bring an update.
        Files.write(list.toPath(), ("[{\"pkgname\":\"other.app\",\"versioncode\":99},"
                + "{\"pkgname\":\"com.cytv.livetv\",\"versioncode\":" + versionCode + ",\"url\":\"http://update-b.example/iPlay/iPlay.apk\"}]").getBytes());
    }

    @Test
    public void newerVersionSaysItCannotInstallOnThisSdk() throws Exception {
        publish(2);
        app.fetchAppVersion(0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // On the Robolectric SDK the newer build cannot be installed, so the toast carries the
        // installation error.
        assertEquals(app.getString(R.string.InstallationError), ShadowToast.getTextOfLatestToast());
        // The list that picks the APK comes over TLS.
        assertEquals("https://update-b.example/iPlay/apk.json", server.requests().get(0));
    }

    @Test
    public void upToDateFromTheCheckVersionButtonSaysSoAndOffersADownloadedUpdate() throws Exception {
        publish(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without the storage permission the start waits; the button works all the same.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        activity.findViewById(R.id.check_version).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.up_to_date), ShadowToast.getTextOfLatestToast());
        // Being up to date starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // An update downloaded earlier is offered to the installer.
        File apk = new File(app.getCacheDir(), "update/com.cytv.livetv_update.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        app.fetchAppVersion(0);
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(apk.getPath(), install[0].getData().getPath());
        assertEquals(apk, UpdateManager.getInstance().findUpdate("com.cytv.livetv"));
    }

    @Test
    public void failedRequestIsTriedOncePerUpdateHostThenGivesUp() throws Exception {
        app.fetchAppVersion(1);
        // Waits for one request per host, then sleeps 200 ms and idles the main looper, so any
        // late retry or toast would show before the count is checked.
        waitFor(() -> server.requests().size() == AppConfig.serverHosts.length);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfig.serverHosts.length, server.requests().size());
        assertNull(ShadowToast.getLatestToast());
    }
}
