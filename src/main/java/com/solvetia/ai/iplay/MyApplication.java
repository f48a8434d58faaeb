/*
 * Application singleton that boots the app and holds process-wide state. onCreate stores the
 * instance and loads the app label, initData builds the API client, TV core, image loader and HTTP
 * stack, and initTvbus then wires the TV core listener and starts its service. Catalog data is
 * cached in public static fields and in per-type maps that screens fill and read, and clearCaches
 * empties most of it. A version check moves through fallback hosts when requests fail, and a timer
 * polls the user state and reports errors through EventBus.
 */
package com.solvetia.ai.iplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.jni.VideoApi;
import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.UserInfo;
import com.lanvelor.model.UserResp;
import com.lanvelor.model.VodCateInfo;
import com.lanvelor.model.VodFilterDataResp;
import com.lanvelor.model.VodHpRecmdResp;
import com.lanvelor.model.VodRecmdDataResp;
import com.solvetia.ai.iplay.util.AccountSession;
import com.solvetia.ai.iplay.util.AppBootstrap;
import com.solvetia.ai.iplay.util.AppVersionUtils;
import com.solvetia.ai.iplay.util.UpdateManager;
import com.solvetia.ai.iplay.util.SessionUtils;
import com.solvetia.ai.iplay.util.UpdatePrompter;
import com.solvetia.ai.iplay.util.StatsReporter;
import com.solvetia.ai.iplay.util.DohResolver;
import com.solvetia.ai.iplay.util.AppLogger;
import com.solvetia.ai.iplay.util.AppConfig;
import com.solvetia.ai.iplay.model.AppInfo;
import com.solvetia.ai.iplay.model.LiveCateInfo;
import com.solvetia.ai.iplay.model.LiveChannelInfo;
import com.solvetia.ai.iplay.model.PPVEpgInfo;
import com.solvetia.ai.iplay.model.PlayOrgInfo;
import com.solvetia.ai.iplay.model.StateEvent;
import com.solvetia.ai.iplay.model.TVBusEvent;
import com.solvetia.ai.iplay.model.VodTotalBean;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tvbus.engine.TVCore;
import com.tvbus.engine.TVListener;
import com.tvbus.engine.TVService;

import ev.player.model.UpToDateEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

@SuppressLint({"UseSparseArrays"})
public class MyApplication extends MultiDexApplication {
    // Set in onCreate before anything else runs, so getInstance returns null only if it is called
    // before the application is created.
    private static MyApplication instance = null;
    public static PlayOrgInfo playOrgInfo = new PlayOrgInfo();
    public static VodTotalBean vodTotal = null;
    // These static caches are shared by every caller in the process, and this class adds no
    // locking around them.
    public static Map<Integer, List<LiveChannelInfo>> liveChannelsByCate = new HashMap<>();
    public static Map<String, String> keyValueCache = new HashMap<>();
    public static List<LiveCateInfo> liveCates = new ArrayList<>();
    public static LiveCateInfo currentLiveCate = null;
    public static boolean ready = false;
    public static boolean vipEnabled = false;
    public static boolean categoryChosen = false;
    private WindowManager overlayWindowManager;
    private TextView overlayTextView;
    private AppLogger logger = AppLogger.getInstance();
    private UserInfo userInfo;
    private int selectedIndex = 0;
    private VodRecmdDataResp recmdData;
    private VodHpRecmdResp hpRecmd;
    private List<VodCateInfo> cateList;
    public List<PPVEpgInfo.PpvBean> ppvList = new ArrayList<>();
    public List<String> stringList = new ArrayList<>();
    public boolean flagEnabled = false;
    public boolean altBrand = false;
    public String appLabel = "";
    private boolean versionCheckEnabled = true;
    private boolean initDone = false;
    // Points at this application object itself and is assigned in onCreate. Every init call in
    // initData depends on it being set first.
    private Context context;
    private VideoApi videoApi;
    private TVCore tvCore;
    private Map<String, Integer> cateIdMap = new HashMap<>();
    // Records hosts that have already failed during the current version check. Its size doubles as
    // the index of the next host to try in AppConfig.serverHosts.
    private Set<String> failedDomains = new HashSet<>();
    private Map<String, String> httpHeaders = new HashMap<>();
    private Map<Integer, List<VodCateInfo>> vodCatesByType = new HashMap<>();
    private Map<Integer, List<DramaInfo>> dramasByType = new HashMap<>();
    private Map<Integer, Integer> progressById = new HashMap<>();
    private Map<Integer, VodFilterDataResp> filterDataById = new HashMap<>();
    // Each callback turns a TV core notification into a TVBusEvent, named after the callback and
    // carrying the raw result string, so screens subscribe on EventBus instead of holding this
    // listener.
    private TVListener tvListener = new TVListener() {

        @Override
        public void onInited(String res) {
            MyApplication.this.logger.log("Application TVCore onInited... " + res);
            EventBus.getDefault().post(new TVBusEvent("onInited", res));
        }

        @Override
        public void onStart(String res) {
            MyApplication.this.logger.log("Application TVCore onStart... " + res);
            EventBus.getDefault().post(new TVBusEvent("onStart", res));
        }

        @Override
        public void onPrepared(String res) {
            MyApplication.this.logger.log("Application TVCore onPrepared... " + res);
            EventBus.getDefault().post(new TVBusEvent("onPrepared", res));
        }

        @Override
        public void onStop(String res) {
            MyApplication.this.logger.log("Application TVCore onStop... " + res);
            EventBus.getDefault().post(new TVBusEvent("onStop", res));
        }

        @Override
        public void onQuit(String res) {
            MyApplication.this.logger.log("Application TVCore onQuit... " + res);
            EventBus.getDefault().post(new TVBusEvent("onQuit", res));
        }

        // This callback posts its event without writing a log line, unlike the others.
        @Override
        public void onInfo(String res) {
            EventBus.getDefault().post(new TVBusEvent("onInfo", res));
        }
    };

    private Timer stateTimer;

    private TimerTask stateTask;
    // 3,600,000 ms is one hour. It serves as both the first delay and the repeat period of the
    // state check.
    private long checkIntervalMs = 3600000;
    // Counts consecutive non-fatal state errors. A successful poll resets it to 0, and a fatal
    // code jumps it straight to 2.
    private int stateErrorCount = 0;

    // Offers an install or update based on the remote AppInfo. The mode value 1 also announces
    // when the app is already current.
    private void checkUpdate(AppInfo appInfo, int mode) {
        this.logger.log(" devlog, strMsgs=" + AppVersionUtils.getVersionCodeString() + "--" + appInfo.getVersioncode());
        // Parses the local version code as an int. For example, local 15 against remote 17 takes
        // the update branch, and 17 against 17 does not.
        if (Integer.parseInt(AppVersionUtils.getVersionCodeString()) < appInfo.getVersioncode()) {
            // On Android 8.0 and later this branch shows an error toast and returns without
            // downloading. Only older systems reach the download call below.
            if (AppVersionUtils.getSdkInt() >= Build.VERSION_CODES.O) {
                this.logger.log(" devlog,1");
                Toast.makeText(this.context, R.string.InstallationError, Toast.LENGTH_LONG).show();
                return;
            }
            this.logger.log(" devlog,2");
            Toast.makeText(this.context, this.appLabel + " " + this.context.getResources().getString(R.string.InstallString), Toast.LENGTH_LONG).show();
            UpdateManager.getInstance().download(appInfo);
            return;
        }
        // Only mode 1 posts UpToDateEvent. Other modes fall straight through to the prompter.
        if (mode == 1) {
            EventBus.getDefault().post(new UpToDateEvent());
        }
        // Runs whenever the local version is not older, and shows whatever UpdateManager reports
        // for the remote package name.
        UpdatePrompter.show(UpdateManager.getInstance().findUpdate(appInfo.getPkgname()));
    }

    public static void initImageLoader(Context context) {
        // Uses a 50 MiB disk cache (52,428,800 bytes) with MD5-hashed file names, keeps one
        // decoded size per image in memory, and serves the newest queued request first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(52428800).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    // Server codes that immediately count as a fatal account state
    private boolean isFatalStateCode(int code) {
        // Returns true for 201 through 206, 212 and 216, so 205 is fatal while 207 and 210 are
        // not.
        boolean fatal = true;
        if (code != 201) {
            if (code != 202) {
                if (code != 203) {
                    if (code != 204) {
                        if (code != 205) {
                            if (code != 206) {
                                if (code != 212) {
                                    fatal = code == 216;
                                }
                            }
                        }
                    }
                }
            }
        }
        return fatal;
    }

    // Suppresses the hidden API warning dialog via reflection
    private void disableHiddenApiWarning() {
        try {
            Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class)
                    .setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets the mHiddenApiWarningShown flag on the current ActivityThread so the framework
        // treats its warning as already shown. Any reflection failure is printed and startup
        // carries on.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field warningShown = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            warningShown.setAccessible(true);
            warningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    // Sets up the single OkGo client for the app: a common User-Agent header, 60-second timeouts,
    // cookies kept only in memory, DNS through DohResolver, and no automatic retries.
    private void initHttpClient() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("User-Agent", AppVersionUtils.getUserAgent());
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The interceptor is configured here but is never added to the builder below.
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor("OkGo");
        logInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        logInterceptor.setColorLevel(Level.INFO);
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);
        // The cookie store lives in memory, so cookies are lost whenever the process restarts.
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
        builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        builder.dns(new DohResolver());
        OkGo.getInstance().init(this).setOkHttpClient(builder.build()).setCacheMode(CacheMode.IF_NONE_CACHE_REQUEST).setCacheTime(-1L).setRetryCount(0).addCommonHeaders(headers);
    }

    // Wraps the HTTP factory so that non-HTTP URIs can also be opened, while HTTP requests still
    // go through createHttpDataSourceFactory.
    public DataSource.Factory createDataSourceFactory() {
        return new DefaultDataSourceFactory(this, createHttpDataSourceFactory());
    }

    // Returns null when the context is null or any error is thrown, and in that case altBrand
    // keeps its previous value.
    public String loadAppLabel(Context context) {
        if (context == null) {
            return null;
        }
        try {
            String label = String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
            // Side effect: altBrand becomes true only when the label exactly matches one of these
            // three strings. That flag later picks the update host and the auth URL.
            this.altBrand = label.equals("CATV+") || label.equals("STV") || label.equals("ROGUETV+");
            return label;
        } catch (Throwable th) {
            return null;
        }
    }

    public void fetchAppVersion(final int mode) {
        if (this.versionCheckEnabled) {
            // The first attempt, with an empty set, uses the default host chosen by altBrand.
            // After n failures it uses serverHosts[n]. The path is the app label with '+' removed,
            // followed by /apk.json, so a label "ABC+" requests ABC/apk.json.
            String url = (this.failedDomains.isEmpty() ? (this.altBrand ? "https://update-a.example/" : "https://update-b.example/") : "https://" + AppConfig.serverHosts[this.failedDomains.size()] + "/") + this.appLabel.replace("+", "") + "/apk.json";
            this.logger.log(" getAppVersion--->url=" + url);
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.configTimeout(30000);
            finalHttp.configRequestExecutionRetryCount(0);
            finalHttp.get(url, new AjaxCallBack<String>() {

                public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                    super.onFailure(throwable, errorNo, strMsg);
                    MyApplication.this.logger.log(" devlog, strMsg=" + strMsg);
                    // Each failure adds serverHosts[size] to the set and retries. Once the set
                    // holds as many hosts as the array, it is cleared and the check stops until
                    // the next call.
                    MyApplication.this.failedDomains.add(AppConfig.serverHosts[MyApplication.this.failedDomains.size()]);
                    if (MyApplication.this.failedDomains.size() < AppConfig.serverHosts.length) {
                        MyApplication.this.fetchAppVersion(mode);
                    } else {
                        MyApplication.this.failedDomains.clear();
                    }
                }

                public void onStart() {
                    super.onStart();
                }

                public void onSuccess(String response) {
                    super.onSuccess(response);
                    MyApplication.this.logger.log(" respone:" + response);
                    // A success clears the failure set, so the next check starts again from the
                    // default host.
                    MyApplication.this.failedDomains.clear();
                    List<AppInfo> list = new Gson().fromJson(response, new TypeToken<List<AppInfo>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        Iterator<AppInfo> it = list.iterator();
                        while (it.hasNext()) {
                            AppInfo next = it.next();
                            // Only the first entry with this package name is checked. If the list
                            // has no such entry, nothing happens.
                            if (next.getPkgname().equals("com.cytv.livetv")) {
                                MyApplication.this.checkUpdate(next, mode);
                                return;
                            }
                        }
                    }
                }
            });
        }
    }

    public void putFilterData(int vodId, VodFilterDataResp filterData) {
        this.filterDataById.put(vodId, filterData);
    }

    public void putProgress(int vodId, Integer progress) {
        this.progressById.put(vodId, progress);
    }

    // The first list stored for a type is kept as the same object, and later lists are appended
    // into it, so that first caller's list grows as well.
    public void addVodCates(int vodType, List<VodCateInfo> cates) {
        if (this.vodCatesByType.get(vodType) == null) {
            this.vodCatesByType.put(vodType, cates);
        } else {
            this.vodCatesByType.get(vodType).addAll(cates);
        }
    }

    // Builds the overlay text view and its window once, then only changes the text on later calls.
    // The position comes from the first activity passed in.
    public void showOverlayText(Activity activity, String text) {
        if (this.overlayTextView == null) {
            this.overlayTextView = new TextView(this);
            this.overlayTextView.setTextColor(getResources().getColor(R.color.colorTextDefault));
            this.overlayTextView.setTextSize(30.0f);
            this.overlayTextView.setText("");
        }
        Point point;
        if (this.overlayWindowManager == null) {
            point = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            this.overlayWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android 6.0 and later the overlay window uses the toast type; older systems
                // use the system-alert type.
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable and not touch-modal, so key input and touches outside the text still
            // go to the app below.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Measured from the top-left corner, so the text starts the X80 dimension in from the
            // right edge and the Y50 dimension down from the top.
            layoutParams.x = point.x - ((int) activity.getResources().getDimension(R.dimen.X80));
            layoutParams.y = (int) activity.getResources().getDimension(R.dimen.Y50);
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.overlayWindowManager.addView(this.overlayTextView, layoutParams);
        }
        if (this.overlayTextView != null) {
            this.overlayTextView.setText(text);
        }
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setHpRecmd(VodHpRecmdResp hpRecmd) {
        this.hpRecmd = hpRecmd;
    }

    public void setRecmdData(VodRecmdDataResp recmdData) {
        this.recmdData = recmdData;
    }

    // The list is stored only when tvType is 1 or 5. For any other type the call is ignored.
    public void setCateList(List<VodCateInfo> cates) {
        if (AppVersionUtils.tvType == 1 || AppVersionUtils.tvType == 5) {
            this.cateList = cates;
        }
    }

    public void setInitDone(boolean done) {
        this.initDone = done;
    }

    public HttpDataSource.Factory createHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(this.httpHeaders);
    }

    // A missing type yields a new empty list that is not stored, so adding to it does not change
    // the cache.
    public List<VodCateInfo> getVodCates(int vodType) {
        if (this.vodCatesByType.get(vodType) == null) {
            return new ArrayList<>();
        }
        return this.vodCatesByType.get(vodType);
    }

    // Works like addVodCates: the first list is kept and later lists are appended into it.
    public void addDramas(int vodType, List<DramaInfo> dramaInfo) {
        if (this.dramasByType.get(vodType) == null) {
            this.dramasByType.put(vodType, dramaInfo);
        } else {
            this.dramasByType.get(vodType).addAll(dramaInfo);
        }
    }

    public void setPpvList(List<PPVEpgInfo.PpvBean> ppvBeanList) {
        this.ppvList = ppvBeanList;
    }

    public List<DramaInfo> getDramas(int vodType) {
        if (this.dramasByType.get(vodType) == null) {
            return new ArrayList<>();
        }
        return this.dramasByType.get(vodType);
    }

    // Periodically checks the user state; posts a StateEvent after repeated or fatal errors
    public void startStateCheck() {
        // One Timer is reused across calls. Each call schedules another task on it and does not
        // cancel earlier ones.
        if (this.stateTimer == null) {
            this.stateTimer = new Timer();
            this.logger.log("new Timer()......");
        }
        this.logger.log("new TimerTask()......");
        this.stateTask = new TimerTask() {

            public void run() {
                MyApplication.this.logger.log("TimerTask run......");
                UserResp userResp = MyApplication.this.getVideoApi().getUserResp();
                // Code 0 means the check passed and resets the count. Any other code is handled as
                // an error below.
                if (userResp.getRet_code() != 0) {
                    // Nonzero codes below 201, including negative ones, add 1 each. Codes of 201
                    // and above that are not fatal leave the count unchanged.
                    if (userResp.getRet_code() < 201) {
                        MyApplication.this.stateErrorCount++;
                    } else if (MyApplication.this.isFatalStateCode(userResp.getRet_code())) {
                        MyApplication.this.stateErrorCount = 2;
                    }
                    MyApplication.this.logger.log("TimerTask stateErrorCount......" + MyApplication.this.stateErrorCount);
                    // The event fires when the count equals 2. For example, two polls in a row
                    // returning 100 give 1 and then 2, and the event is posted on the second.
                    if (MyApplication.this.stateErrorCount == 2) {
                        EventBus.getDefault().post(new StateEvent(-1, userResp.getRet_code()));
                        return;
                    }
                    return;
                }
                MyApplication.this.stateErrorCount = 0;
            }
        };
        // The task runs on the Timer's own background thread, so StateEvent subscribers receive it
        // off the main thread unless they ask for a different thread mode.
        this.stateTimer.schedule(this.stateTask, this.checkIntervalMs, this.checkIntervalMs);
    }

    public VodFilterDataResp getFilterData(int vodId) {
        return this.filterDataById.get(vodId);
    }

    public void clearOverlayText() {
        if (this.overlayTextView != null) {
            this.overlayTextView.setText("");
        }
    }

    public synchronized VideoApi getVideoApi() {
        return this.videoApi;
    }

    // Returns 0 for an id with no saved progress, so callers never receive null.
    public Integer getProgress(int vodId) {
        if (this.progressById.get(vodId) == null) {
            return 0;
        }
        return this.progressById.get(vodId);
    }

    // Only tvType 1 or 5 gets a map; any other type gets null. Each call adds the current cateList
    // into the same map, and nothing here removes older keys.
    public Map<String, Integer> getCateIdMap() {
        if (AppVersionUtils.tvType == 1 || AppVersionUtils.tvType == 5) {
            if (this.cateList != null) {
                for (VodCateInfo vodCateInfo : this.cateList) {
                    // Normalizes the key by removing "_", "UHD" and "FHD", trimming and
                    // lowercasing, so "Sports_UHD" becomes "sports". When two names normalize to
                    // the same key, the later id wins.
                    this.cateIdMap.put(vodCateInfo.getCatename().replaceAll("_", "").replaceAll("UHD", "").replaceAll("FHD", "").trim().toLowerCase(), vodCateInfo.getCateid());
                }
            }
            return this.cateIdMap;
        }
        return null;
    }

    public void setSelectedIndex(int tabIdx) {
        this.selectedIndex = tabIdx;
    }

    public List<PPVEpgInfo.PpvBean> getPpvList() {
        return this.ppvList;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public VodHpRecmdResp getHpRecmd() {
        return this.hpRecmd;
    }

    public VodRecmdDataResp getRecmdData() {
        return this.recmdData;
    }

    public Context getContext() {
        return this.context;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    // Fetches the TVCore singleton on first use and returns the cached reference on later calls.
    public TVCore getTvCore() {
        if (this.tvCore == null) {
            this.tvCore = TVCore.getInstance();
        }
        return this.tvCore;
    }

    // Must run after onCreate, because every init call here uses the context set there. It also
    // has to run before initTvbus, which uses tvCore without a null check.
    public void initData() {
        this.logger.log("initData...");
        this.videoApi = new VideoApi();
        this.tvCore = getInstance().getTvCore();
        AccountSession.getInstance().init(this.context);
        StatsReporter.getInstance().init(this.context);
        UpdateManager.getInstance().init(this.context);
        initImageLoader(this.context);
        initHttpClient();
        this.logger.log("TVCore.getInstance...");
        AppVersionUtils.setup(this.context);
        SessionUtils.clear();
    }

    // The listener is attached before TVService starts, so callbacks from the service's startup
    // reach EventBus.
    public void initTvbus() {
        this.logger.log("initTvbus....");
        this.tvCore.setDomainSuffix(".relay.example");
        this.tvCore.setAuthUrl(this.altBrand ? "https://auth-a.example/v1/auth" : "https://auth-b.example/v1/auth");
        System.out.println("定制化" + (this.altBrand ? "https://auth-a.example/v1/auth" : "https://auth-b.example/v1/auth"));
        this.tvCore.setOption("doh_url", "https://dns.google/dns-query");
        this.tvCore.setTVListener(this.tvListener);
        startService(new Intent(this, TVService.class));
    }

    // Order matters here: the instance and context are set first, then the label is loaded so
    // altBrand is known before AppBootstrap starts.
    public void onCreate() {
        super.onCreate();
        this.logger.log("onCreate...");
        instance = this;
        this.context = this;
        // Stays false until some caller passes true to setInitDone.
        this.initDone = false;
        disableHiddenApiWarning();
        this.appLabel = loadAppLabel(this.context);
        AppBootstrap.getInstance().start(getApplicationContext());
    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    public void onTerminate() {
        super.onTerminate();
    }

    // Clears user data, catalog maps and failed hosts. It leaves hpRecmd, ppvList, selectedIndex,
    // playOrgInfo, vodTotal and currentLiveCate untouched.
    public void clearCaches() {
        this.userInfo = null;
        this.recmdData = null;
        liveChannelsByCate.clear();
        keyValueCache.clear();
        liveCates.clear();
        this.cateList = null;
        this.cateIdMap.clear();
        // With this set emptied, the next version check starts again from the default host.
        this.failedDomains.clear();
        this.vodCatesByType.clear();
        this.dramasByType.clear();
        this.progressById.clear();
        this.filterDataById.clear();
    }

    public boolean isInitDone() {
        return this.initDone;
    }
}
