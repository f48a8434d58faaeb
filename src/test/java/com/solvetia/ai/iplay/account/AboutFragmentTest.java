/*
 * Tests the account tab, AboutFragment, hosted in a plain Activity against account data read from
 * the file that the videoapi.data property names. Each test gets a fresh copy of that file. It
 * also registers itself on EventBus, so posted UserInfo objects become the application's user and
 * ReLoginEvents are recorded, and the property is restored afterwards. show() adds a new fragment,
 * marks it visible and idles; showWith() first sets the user from JSON. The tests cover the
 * redirect when there is no user, the account fields and the password toggle, the expiry text,
 * unbinding, the category dialog, the decode choice and the player type row.
 */
package com.solvetia.ai.iplay.account;

import static com.solvetia.ai.iplay.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvelor.jni.ApiConfig;
import com.lanvelor.model.UserInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.CategoryActivity;
import com.solvetia.ai.iplay.activity.MainActivity;
import com.solvetia.ai.iplay.fragment.AboutFragment;
import com.solvetia.ai.iplay.model.ReLoginEvent;
import com.solvetia.ai.iplay.util.AppVersionUtils;
import com.solvetia.ai.iplay.util.DeviceUtils;

import ev.player.dialog.PlayerDialog;
import ev.player.util.PrefStore;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The application instance and its user carry over between tests, which is why each test sets
     * up the user it relies on.
     */
    private final MyApplication app = MyApplication.getInstance();
    /**
     * Read when the test object is built, before setUp repoints the property, so it keeps the
     * original sample path that tearDown restores.
     */
    private final String sampleData = System.getProperty("videoapi.data");
    /**
     * Filled by onReLogin; the unbind tests check whether an event arrived.
     */
    private final List<Object> events = new ArrayList<>();
    private Activity host;

    @Subscribe
    public void onUser(UserInfo user) {
        app.setUserInfo(user);
    }

    @Subscribe
    public void onReLogin(ReLoginEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() throws Exception {
        // The account server keeps its state for the run: each test begins from a copy of the sample.
        File data = new File(tmp.getRoot(), "videoapi.json");
        // Files.copy fails if the target exists, but the TemporaryFolder is new for each test.
        Files.copy(new File(sampleData).toPath(), data.toPath());
        System.setProperty("videoapi.data", data.getPath());
        // Called only after the property points at this test's copy.
        app.initData();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        System.setProperty("videoapi.data", sampleData);
    }

    private View show() {
        // A plain Activity hosts the tab, so the fragment runs without the app's own screens
        // around it.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AboutFragment tab = new AboutFragment();
        // commitNow() attaches the fragment and builds its view synchronously, so getView() is
        // non-null right afterwards.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Visibility is set after the view exists; shownBeforeItsViewRestoresTheDecodeMode covers
        // the opposite order.
        tab.setUserVisibleHint(true);
        idle();
        return tab.getView();
    }

    private View showWith(String json) {
        app.setUserInfo(new Gson().fromJson(json, UserInfo.class));
        return show();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // root lacks it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutUserReturnsToMainActivity() {
        // No user is set here, so the tab starts MainActivity and finishes its host.
        show();
        assertEquals(MainActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void showsAccountAndTogglesPassword() {
        // The assertions below expect the account that autoLogin() yields from the sample data:
        // user demo, password 1234 and 30 days left.
        app.getVideoApi().autoLogin();
        View root = show();
        String mac = DeviceUtils.getMac();
        // An empty MAC falls back to the hint string, so the check holds whether or not the device
        // reports one.
        assertEquals(mac.isEmpty() ? host.getString(R.string.device_mac_hint) : mac, text(root, R.id.device_info));
        assertEquals(AppVersionUtils.getAccountType(), text(root, R.id.account_type));
        assertEquals("demo", text(root, R.id.user_name));
        // The masked password is twelve asterisks whatever its length; 1234 has only four
        // characters.
        assertEquals("************", text(root, R.id.user_pass));
        // The end date is today plus the day count, in the US pattern MMM dd, yyyy, so 30 days
        // reads "30 days (Expire: <date 30 days on>)".
        String end = LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US));
        assertEquals("30 days (Expire: " + end + ")", text(root, R.id.user_expire));

        View eye = root.findViewById(R.id.iv_passwd_visible_ctl);
        eye.performClick();
        assertEquals("1234", text(root, R.id.user_pass));
        // The focus listener is called directly because no focus moves in the test; losing focus
        // masks the password again.
        eye.getOnFocusChangeListener().onFocusChange(eye, false);
        assertEquals("************", text(root, R.id.user_pass));
        eye.performClick();
        ((AboutFragment) host.getFragmentManager().findFragmentById(android.R.id.content)).setUserVisibleHint(false);
        assertEquals("************", text(root, R.id.user_pass));
    }

    // 1000 days or more never expire; a missing or zero count shows no expiry
    @Test
    public void expiryText() {
        assertEquals("Never expires", text(showWith("{username:'a',vdays:1000}"), R.id.user_expire));
        // 999 stays below the limit and still gets a date, while a count of 0 gives empty text.
        assertEquals("999 days (Expire: "
                        + LocalDate.now().plusDays(999).format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US)) + ")",
                text(showWith("{username:'a',vdays:999}"), R.id.user_expire));
        assertEquals("", text(showWith("{username:'a',vdays:0}"), R.id.user_expire));
    }

    @Test
    public void unbindClearsSessionAndAsksForSignIn() throws Exception {
        // With unbind_enable 0 the button is gone. The tab is then rebuilt with the autoLogin()
        // user, for whom the button is visible.
        assertEquals(View.GONE, showWith("{username:'family',unbind_enable:0}").findViewById(R.id.unbind_bt).getVisibility());
        app.getVideoApi().autoLogin();
        View root = show();
        View unbind = root.findViewById(R.id.unbind_bt);
        View loading = root.findViewById(R.id.loading);
        assertEquals(View.VISIBLE, unbind.getVisibility());
        unbind.performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The loading view's background is an AnimationDrawable that runs while the request is
        // out.
        assertTrue(((AnimationDrawable) loading.getBackground()).isRunning());
        // The unbind request runs on the app's own threads, so waitFor polls in real time until
        // loading stops.
        waitFor(() -> loading.getVisibility() != View.VISIBLE);
        // Loading ends as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, loading.getVisibility());
        // Success clears the user and posts a ReLoginEvent, which onReLogin records.
        assertNull(app.getUserInfo());
        assertTrue(events.get(0) instanceof ReLoginEvent);

        // The home screen then goes back to the start screen, which asks for a sign-in.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the start screen's dialog, whose status text must equal ApiConfig's message
        // for code 231.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ApiConfig.getMessage(host, 231), text(start.get().getWindow().getDecorView(), R.id.status_text));
        // The controller is taken through pause, stop and destroy, so this MainActivity does not
        // keep running.
        start.pause().stop().destroy();
    }

    @Test
    public void unbindErrorShowsItsMessage() throws Exception {
        // signed in locally only: the account server answers 231
        View root = showWith("{username:'demo',vdays:30,unbind_enable:1}");
        root.findViewById(R.id.unbind_bt).performClick();
        waitFor(() -> root.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        assertEquals(ApiConfig.getMessage(host, 231), ShadowToast.getTextOfLatestToast());
        // On an error the user stays and no event is posted; only the toast shows.
        assertNotNull(app.getUserInfo());
        assertTrue(events.isEmpty());
    }

    @Test
    public void categoryButtonAsksOnceThenOpensCategories() {
        // Resets static state: no category is chosen yet, and the live categories are reloaded
        // from the API.
        MyApplication.categoryChosen = false;
        MyApplication.liveCates.clear();
        MyApplication.liveCates.addAll(app.getVideoApi().getLiveCates());
        View root = showWith("{username:'demo',vdays:30}");
        View button = root.findViewById(R.id.categoryBtn);
        // The first press, with no category chosen, opens a PlayerDialog with request id 103 that
        // lists every live category.
        button.performClick();
        PlayerDialog dialog = (PlayerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(103, dialog.getRequestId());
        ListView list = dialog.findViewById(R.id.player_cate_lv);
        assertEquals(MyApplication.liveCates.size(), list.getAdapter().getCount());
        dialog.dismiss();
        idle();
        // Dismissing the dialog without a pick starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());

        button.performClick();
        dialog = (PlayerDialog) ShadowDialog.getLatestDialog();
        // Picking the first row marks a category as chosen and opens CategoryActivity with
        // videoType 3.
        dialog.<ListView>findViewById(R.id.player_cate_lv).performItemClick(null, 0, 0);
        idle();
        assertTrue(MyApplication.categoryChosen);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("videoType", 0));

        button.performClick();
        // The latest dialog is still the earlier one, so a press after a choice opens
        // CategoryActivity directly without a new dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(CategoryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decodeChoiceIsShownKeptAndReadBack() {
        View root = showWith("{username:'demo',vdays:30}");
        // With nothing stored the tab shows Hard Decode, which confirming stores as "1".
        assertEquals("Hard Decode", text(root, R.id.decode_txt));
        View icon = root.findViewById(R.id.accountHeadIcon);
        icon.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // OK at once keeps the marked mode
        idle();
        View window = popup.getContentView().getRootView();
        // Both key down and key up are sent, because a view performs its click for D-pad centre on
        // key up.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // The stored strings map to modes as this test and the next show: "0" is Use System, "1"
        // is Hard Decode and "2" is Soft Decode.
        assertEquals("1", new PrefStore(host).get("channel_decodepos"));
        icon.performClick();
        popup.getContentView().findViewById(R.id.decode_soft).performClick();
        assertEquals("Soft Decode", text(root, R.id.decode_txt));
        assertEquals("2", new PrefStore(host).get("channel_decodepos"));

        // The value is written directly and the tab rebuilt, to show that the stored mode is read
        // back when the tab is created.
        new PrefStore(host).put("channel_decodepos", "0");
        assertEquals("Use System", text(show(), R.id.decode_txt));
    }

    // A pager may mark the page visible before it builds the view: the saved mode shows once it is built.
    @Test
    public void shownBeforeItsViewRestoresTheDecodeMode() {
        app.setUserInfo(new Gson().fromJson("{username:'demo',vdays:30}", UserInfo.class));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        new PrefStore(host).put("channel_decodepos", "2");
        AboutFragment tab = new AboutFragment();
        // The tab is marked visible before it is added, so it has no view yet.
        tab.setUserVisibleHint(true);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals("Soft Decode", text(tab.getView(), R.id.decode_txt));
    }

    @Test
    public void playerRowCyclesAndIsKept() {
        View root = showWith("{username:'demo',vdays:30}");
        View row = root.findViewById(R.id.ll_player);
        // Each click swaps between the two types, storing the type both as vod_player_type and in
        // AppVersionUtils.vodPlayerType: 17 after the first click and 20 after the second.
        assertEquals("ExoPlayer", text(root, R.id.tv_player_type_txt));
        row.performClick();
        assertEquals("VLC", text(root, R.id.tv_player_type_txt));
        assertEquals("17", new PrefStore(host).get("vod_player_type"));
        assertEquals(17, AppVersionUtils.vodPlayerType);
        // A freshly built tab reads the stored type back.
        assertEquals("VLC", text(show(), R.id.tv_player_type_txt));
        row.performClick();
        assertEquals("ExoPlayer", text(root, R.id.tv_player_type_txt));
        assertEquals(20, AppVersionUtils.vodPlayerType);
    }
}
