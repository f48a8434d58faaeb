/*
 * Shows a catch-up TV guide. On creation it builds a seven-day date grid and fetches the channel
 * list as JSON, then wires the channel list, date grid and programme list. Selecting or clicking a
 * channel or a date stores it in selectedChannel or selectedDate and reloads that pair's programme
 * guide through EpgCallback, which refills epgItems for the programme adapter. Clicking a
 * programme turns its start and end times into a timeshift stream address and opens the playback
 * player with it. The static keyBlocked flag follows the loading view's visibility, and while it
 * is set the key listener swallows every key.
 */
package com.solvetia.ai.iplay.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VideoInfo;
import com.lanvelor.model.VodCateInfo;
import com.lanvelor.model.VodFilterDataResp;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.SearchActivity;
import com.solvetia.ai.iplay.fragment.BaseFragment;
import com.solvetia.ai.iplay.model.EpgItem;
import com.solvetia.ai.iplay.model.FilterEvent;
import com.solvetia.ai.iplay.util.DetailLauncher;
import com.solvetia.ai.iplay.util.JsonCallback;
import com.solvetia.ai.iplay.view.adapter.ProgramAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import ev.player.model.EpgModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("NewApi")
public class HomePlayBackFragment extends BaseFragment {
    /**
     * Row length of the programme list for down-key handling: the last row starts at count minus
     * count mod 5, or at count minus 5 when that remainder is 0.
     */
    private static final int PAGE_SIZE = 5;
    /**
     * Message codes read by handler; MSG_REFRESH has no case there and falls to default.
     */
    private static final int MSG_SELECT_ITEM = 1002;
    private static final int MSG_REFRESH = 1003;
    private static final int MSG_RESET_SCROLL = 1004;

    private VodCateInfo cateInfo;

    private boolean initialized;
    private Context context;
    /**
     * Static, so it is shared by every instance of this fragment; setViewVisible sets it, and
     * DpadKeyListener consumes every key while it is true.
     */
    public static boolean keyBlocked = false;

    private ListView channelList;
    private ListView epgList;
    private GridView dateGrid;
    private ImageView loadingView;
    private ImageView arrowView;
    private EpgAdapter epgAdapter;
    private ChannelAdapter channelAdapter;
    private DayAdapter dateAdapter;
    private ProgramAdapter programAdapter;
    private VodFilterDataResp filterData;
    private List<ChannelInfo> channels = new ArrayList<>();
    private List<DramaInfo> dramas = new ArrayList<>();
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private List<DayItem> dates = new ArrayList<>();
    private FilterEvent filterEvent = new FilterEvent();
    private int position = 0;
    /**
     * Selected positions of the channel list and date grid, kept as decimal strings and updated by
     * their listeners.
     */
    private String channelIndex = "0";
    private String dateIndex = "0";
    private boolean loaded = false;
    private int videoType = 1;
    private List<ChannelInfo> channelData = new ArrayList<>();
    /**
     * Starts at 2 and becomes 0 once the channel request returns a body.
     */
    private int loadState = 2;
    private List<EpgItem> epgItems = new ArrayList<>();
    private EpgModel epgCache = new EpgModel();
    private Map<String, String> paramMap = new HashMap<>();
    /**
     * Date in yyyy-MM-dd form used for guide requests and timeshift addresses; initViews sets it
     * to yesterday before any request runs.
     */
    private String selectedDate = "";
    /**
     * setupLists replaces this empty channel with the first loaded one before it wires the date
     * grid, so date events request a loaded channel's guide.
     */
    private ChannelInfo selectedChannel = new ChannelInfo();
    /**
     * Parses selectedDate joined with a programme's HH:mm:ss time into a full timestamp for the
     * duration calculation.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Created without a Looper argument, so it binds to the thread that builds the fragment;
     * MSG_SELECT_ITEM passes arg1 to handleSelect and MSG_RESET_SCROLL resets the programme list
     * scroll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            logger.debug("handle msg:" + msg.what);
            switch (msg.what) {
                case MSG_SELECT_ITEM:
                    handleSelect(msg.arg1);
                    break;
                case MSG_RESET_SCROLL:
                    resetEpgScroll();
                    break;
                default:
                    break;
            }
        }
    };

    private void openDetail(DramaInfo info) {
        // The source label is the fragment title and the category name joined by an arrow;
        // cateInfo must be set before this runs, or getCatename throws.
        String from = title + " --> " + cateInfo.getCatename();
        DetailLauncher.launch(context, info, from, info.getMtype());
    }

    private void loadEpg(ChannelInfo channel, String date) {
        // The guide path is the channel's EPG id plus the date with its dashes removed, so
        // yyyy-MM-dd becomes yyyyMMdd.json under the channel folder.
        String playbackurl = "/epg0/america/playback/" + channel.getEpgChannelId() + "/" + date.replaceAll("-", "") + ".json";
        String url = "http://epg.iptv.example" + playbackurl;
        System.out.println("数据" + url);
        // IF_NONE_CACHE_REQUEST serves a stored copy keyed by the path when one exists, delivered
        // to onCacheSuccess, and requests only otherwise; 1000*60*30 = 1,800,000 ms keeps each
        // channel and date guide for 30 minutes.
        OkGo.<EpgModel>get(url)
                .tag(this).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST).cacheKey(playbackurl).cacheTime(1000L * 60 * 30).execute(new EpgCallback());
    }

    private void setArrowVisible(boolean visible){
        // INVISIBLE rather than GONE keeps the arrow's space in the layout, so nothing shifts when
        // it toggles.
        arrowView.setVisibility(visible? View.VISIBLE:View.INVISIBLE);
    }


    private void handleSelect(int position) {

    }

    /**
     * offset 为距今天往前的天数，返回 yyyy-MM-dd 格式的日期
     */
    public static String getDateString(int offset) {
        Calendar calendar = Calendar.getInstance();
        // A lenient Calendar rolls a day-of-year below 1 into the previous year, so offset 5 on
        // day 3 gives day -2, a late-December date of the year before.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - offset);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    private void setupLists() {
        channelAdapter = new ChannelAdapter(context, channelData);
        channelList.setAdapter(channelAdapter);
        channelList.setSelection(0);
        channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                // Hides the down arrow when the last channel is selected, since nothing lies below
                // it; the click listener repeats this.
                if(position>=channelData.size()-1) {
                    setArrowVisible(false);
                }else{
                    setArrowVisible(true);
                }

                // Focus moves fire this listener and clicks fire the one below, so both run the
                // same steps to keep the highlight and the guide in step.
                channelIndex = position + "";
                channelAdapter.setSelectedPosition(true,position);
                selectedChannel = channelData.get(position);
                loadEpg(selectedChannel, selectedDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Highlights channel 0 and loads its guide for selectedDate right away; get(0) throws on
        // an empty list, and the catch in fetchChannels swallows that, which leaves the date grid
        // and programme list unwired.
        channelAdapter.setSelectedPosition(true,0);
        selectedChannel = channelData.get(0);
        loadEpg(selectedChannel, selectedDate);
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if(position>=channelData.size()-1) {
                    setArrowVisible(false);
                }else{
                    setArrowVisible(true);
                }

                channelIndex = position + "";
                channelAdapter.setSelectedPosition(true,position);
                selectedChannel = channelData.get(position);
                loadEpg(selectedChannel, selectedDate);
            }
        });
        // Wired only after selectedChannel holds a loaded channel.
        dateAdapter = new DayAdapter(context, dates);
        dateGrid.setAdapter(dateAdapter);
        dateGrid.setSelection(0);
        dateGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                dateIndex = position + "";
                // Position 0 is yesterday and position 6 is seven days ago, matching the order in
                // which initViews built dates.
                selectedDate=dates.get(position).getDate();
                dateAdapter.setSelectedPosition(true,position);
                loadEpg(selectedChannel, selectedDate);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                dateIndex = position + "";
                selectedDate=dates.get(position).getDate();
                dateAdapter.setSelectedPosition(true,position);
                loadEpg(selectedChannel, selectedDate);
            }
        });

        // epgItems is the same list the callbacks clear and refill, so the adapter and the
        // callbacks share one list.
        epgAdapter = new EpgAdapter(context, epgItems);
        epgList.setAdapter(epgAdapter);

        // One Intent is built once and reused for every programme click; each click overwrites its
        // class and both extras.
        final Intent intent = new Intent();

        epgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EpgItem epgItem = epgItems.get(position);

                // The start parameter is the date, a colon, then HH-mm, so a programme beginning
                // 21:05:00 gives selectedDate + ":21-05".
                String start = selectedDate + ":" + epgItem.getTime().replaceAll(":","-").substring(0, 5);
                Date endTime;
                Date startTime;
                // Falls back to 120 minutes when the times fail to parse.
                long pastTime = 60  * 2;
                try {
                    // The time string holds the start at characters 0–7 and the end at 12–19, each
                    // HH:mm:ss; it needs at least 20 characters, because a shorter one throws from
                    // substring, which this catch does not handle.
                    endTime = timeFormat.parse(selectedDate + " " + epgItem.getTime().substring(12, 20));
                    startTime = timeFormat.parse(selectedDate + " " + epgItem.getTime().substring(0, 8));
                    pastTime = (endTime.getTime() - startTime.getTime()) / 1000 / 60;
                    // An end before the start means the programme crosses midnight: 23:30:00 to
                    // 00:30:00 gives -1380, and adding 1440 gives 60 minutes.
                    if (pastTime < 0) pastTime += 24 * 60;
                }  catch (ParseException e) {
                    e.printStackTrace();
           }
                // The timeshift address carries the channel's stream id, the start built above and
                // the duration in minutes.
                String currentChannelUrl ="http://api.iptv.example:7000/streaming/timeshift.php?username=YOUR_USERNAME&password=YOUR_PASSWORD&stream="+selectedChannel.getStreamId()+"&start="+start+"&duration="+pastTime;

                intent.setClass(context, IjkPlayBackPlayerActivity.class);
                // The player receives a blank DramaInfo with mtype 1 and a VideoInfo whose p2p URL
                // is the timeshift address.
                DramaInfo dramaInfo = new DramaInfo();
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setP2purl(currentChannelUrl);
                dramaInfo.setMtype(1);
                intent.putExtra("dramaInfo", dramaInfo);
                intent.putExtra("videoInfo", videoInfo);
                startActivity(intent);
            }
        });
        channelList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Hides the arrow once the last channel row is on screen, that is when the list is
                // scrolled to its end, whichever item is selected.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    setArrowVisible(false);
                } else {
                    setArrowVisible(true);
                }
            }
        });
    }

    private void fetchChannels() {
        String realurl= "http://api.iptv.example:7000/player_api.php?username=YOUR_USERNAME&password=YOUR_PASSWORD&action=get_live_streams";
        // the query carries the account credentials, so only the address part is logged
        logger.debug(" url=" + realurl.split("\\?")[0]);
        FinalHttp fh = new FinalHttp();
        // Each request times out after 1500 ms and is retried up to 5 times.
        fh.configTimeout(1500);
        fh.configRequestExecutionRetryCount(5);
        fh.get(realurl, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                // Set before parsing, so it changes even when the body turns out to be unusable.
                loadState = 0;
                super.onSuccess(content);
                try {
                    // Gson maps the JSON array onto ChannelInfo; malformed JSON throws into the
                    // catch below and no adapters are set, and an empty body parses to null, which
                    // the check skips.
                    channelData = new Gson().fromJson(content, new TypeToken<List<ChannelInfo>>() {
                    }.getType());
                    if (null != channelData) {
                        setupLists();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failures are only logged, so no lists are built.
                logger.debug(" panxin, strMsg=" + strMsg);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });

    }

    private class DpadKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // While keyBlocked is set, that is while the loading view shows, every key is
            // consumed, key-up included.
            if (keyBlocked) return true;

            // Only key-down events are acted on; other actions return false so default handling
            // sees them.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    return false;
                // With 12 items, 12 % 5 = 2, so the last row starts at 10: position 7 returns
                // false and focus moves, while position 10 or 11 reaches the break and the key is
                // consumed; with 10 items the limit is 10 - 5 = 5.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // stay on the last row of the list
                    if (dramas.size() % PAGE_SIZE == 0) {
                        if (epgList.getSelectedItemPosition() < dramas.size() - PAGE_SIZE) {
                            return false;
                        }
                    } else {
                        if (epgList.getSelectedItemPosition() < dramas.size() - dramas.size() % PAGE_SIZE) {
                            return false;
                        }
                    }
                    break;
                // Zoom-out opens search and the key is consumed.
                case KeyEvent.KEYCODE_ZOOM_OUT:
                    openSearch();
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    private void openSearch() {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        // Passes the fragment title and videoType, which is 1 unless changed, to the search
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("videoType", videoType);
        context.startActivity(intent);
    }


    private void readTitle() {
        // Reads title from the host activity's intent for openDetail and openSearch; it is null
        // when the extra is absent.
        Intent intent = getActivity().getIntent();
        title = intent.getStringExtra("title");
    }

    private void resetEpgScroll() {
        // setSelection moves the selected row to the first item, and scrollTo(0, 0) then clears
        // any view-level scroll offset.
        epgList.setSelection(0);
        epgList.scrollTo(0, 0);
    }


    private void resetFilter() {
        // Returns the filter to its defaults, with every id and the page number back to 0.
        filterEvent.cateid = 0;
        filterEvent.regionid = 0;
        filterEvent.rdateid = 0;
        filterEvent.pageNo = 0;
    }

    private void initViews() {
        channelList = (ListView) rootView.findViewById(R.id.grid_channels);
        epgList = (ListView) rootView.findViewById(R.id.grid_programs);
        dateGrid = (GridView) rootView.findViewById(R.id.grid_date);
        loadingView = (ImageView) rootView.findViewById(R.id.loading_view);
        arrowView = (ImageView) rootView.findViewById(R.id.iv_arrow);
        // The arrow starts hidden until a channel selection or a scroll shows it.
        arrowView.setVisibility(View.INVISIBLE);
        ((AnimationDrawable) loadingView.getBackground()).start();
        // The loading animation is started and the view is then hidden at once;
        // setViewVisible(false) also clears keyBlocked, so keys work.
        setViewVisible(loadingView, false);
        // Defaults to yesterday, the same day as the first grid entry built next.
        selectedDate=getDateString(1);
        // i from 1 to 7 builds seven entries, newest first: yesterday at position 0 back to seven
        // days ago.
        for (int i=1;i<8;i++){
            DayItem item=buildDay(i);
            dates.add(item);
        }
        // Channels arrive asynchronously, and setupLists wires every list only from that callback.
        fetchChannels();
    }

    public DayItem buildDay(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        // Same day-of-year shift as getDateString, so the date field equals
        // getDateString(daysAgo).
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - daysAgo);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
        SimpleDateFormat sdfweek = new SimpleDateFormat("EEEE");
        // Display text is the day, then the English month, so day 07 in month 03 gives "07 Mar";
        // the month comes from the numeric MM pattern, so it does not follow the device locale.
        String showDate = sdfDay.format(date) + " " + toMonthAbbreviation(sdfMonth.format(date));
        DayItem item = new DayItem();
        item.setShowDate(showDate);
        item.setDate(dateFormat.format(date));
        // The weekday name, which does follow the device locale, is cut to its first three
        // characters (Monday gives Mon), so it must be at least three characters long.
        item.setWeek(sdfweek.format(date).substring(0, 3));
        return item;
    }

    private String toMonthAbbreviation(String month) {
        String abbreviation;

        // Maps only the two-digit months 01 to 12; anything else gives an empty string.
        switch (month) {
            case "01":
                abbreviation = "Jan";
                break;
            case "02":
                abbreviation = "Feb";
                break;
            case "03":
                abbreviation = "Mar";
                break;
            case "04":
                abbreviation = "Apr";
                break;
            case "05":
                abbreviation = "May";
                break;
            case "06":
                abbreviation = "Jun";
                break;
            case "07":
                abbreviation = "Jul";
                break;
            case "08":
                abbreviation = "Aug";
                break;
            case "09":
                abbreviation = "Sep";
                break;
            case "10":
                abbreviation = "Oct";
                break;
            case "11":
                abbreviation = "Nov";
                break;
            case "12":
                abbreviation = "Dec";
                break;
            default:
                abbreviation = "";
                break;
        }
        return abbreviation;
    }

    public void setViewVisible(View view, boolean show) {
        // Showing the view blocks all keys through keyBlocked; hiding uses GONE, so the view gives
        // up its space.
        if (show) {
            keyBlocked = true;
            view.setVisibility(View.VISIBLE);
        } else {
            keyBlocked = false;
            view.setVisibility(View.GONE);
        }
    }

    /**
     * OkGo callback for guide requests; each result replaces the contents of epgItems in place, so
     * the adapter keeps sharing the same list.
     */
    private class EpgCallback extends JsonCallback<EpgModel> {
        @Override
        public void onStart(Request<EpgModel, ? extends Request> request) {
            super.onStart(request);
        }

        @Override
        public void onError(Response<EpgModel> response) {
            // An error empties the guide, so the previous channel's or date's programmes are not
            // left on screen.
            epgItems.clear();
            epgAdapter.setData(epgItems);
        }

        @Override
        public void onSuccess(Response<EpgModel> response) {
            EpgModel epgModel = response.body();
            epgItems.clear();
            // With a null body the list is emptied but setData is not called, so the adapter is
            // not told.
            if (null != epgModel) {
                for (EpgItem item : epgModel.getEpgList()) {
                    epgItems.add(item);
                }
                epgAdapter.setData(epgItems);
            }

        }

        /**
         * Cache hits from IF_NONE_CACHE_REQUEST arrive here and fill the list the same way as a
         * network success.
         */
        @Override
        public void onCacheSuccess(Response<EpgModel> response) {
            EpgModel epgModel = response.body();
            epgItems.clear();
            if (null != epgModel) {
                for (EpgItem item : epgModel.getEpgList()) {
                    epgItems.add(item);
                }
                epgAdapter.setData(epgItems);
            }
        }

    }


    @Override
    protected void lazyLoad() {
        if (!initialized || !userVisible) { // initialized 在 initViews 之后赋值为 true
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context is stored before initViews, because the adapters and intents built later use it.
        context = getActivity();

        // Inflated with no parent, so the root element's layout params are not resolved against a
        // container.
        rootView = LayoutInflater.from(context).inflate(R.layout.homedetailback_items_layout, null);
        initViews();
        readTitle();
        // Becomes true only after the views exist, which lazyLoad checks.
        initialized = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
