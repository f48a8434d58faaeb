/*
 * Opens the live player for the channel picked by two PrefStore values, looked up in
 * MyApplication's category list and its per-category channel map. play either passes a tvbus
 * address to the app's TV core and waits for an onPrepared event on the main thread, or sets the
 * address on the video view at once. The event's hls field becomes the address that plays.
 * Playback stops when the activity is destroyed.
 */
package ev.player;

import android.os.Bundle;
import android.widget.TextView;

import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.BaseActivity;
import com.solvetia.ai.iplay.model.LiveCateInfo;
import com.solvetia.ai.iplay.model.LiveChannelInfo;
import com.solvetia.ai.iplay.model.TVBusEvent;
import com.solvetia.ai.iplay.util.PlayerEvents;

import ev.player.util.PrefStore;
import ev.player.view.MyViedeoView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live player: plays the channel saved under channel_classifyid (index into
 * MyApplication.liveCates) and channel_index (index into that category's channels). A tvbus://
 * address goes through the P2P engine, which reports the local address to play; any other
 * address plays directly.
 */
public class MyPlayerActivity extends BaseActivity {
    private MyViedeoView videoView;
    private TextView channelNameView;
    private LiveChannelInfo channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);
        videoView = (MyViedeoView) findViewById(R.id.live_video_view);
        channelNameView = (TextView) findViewById(R.id.live_channel_name);

        PrefStore prefStore = new PrefStore(this);
        // Both values must be integer text in range; a missing or non-numeric value makes parseInt
        // throw inside onCreate.
        int cateIndex = Integer.parseInt(prefStore.get("channel_classifyid"));
        int channelIndex = Integer.parseInt(prefStore.get("channel_index"));
        LiveCateInfo cate = MyApplication.liveCates.get(cateIndex);
        // The map is keyed by the category's cateid and not its list index; for example, cate at
        // index 2 may have cateid 7, and channelIndex then indexes that list.
        channel = MyApplication.liveChannelsByCate.get(cate.getCateid()).get(channelIndex);
        channelNameView.setText(channel.getDname());
        play(channel.getUrl());
    }

    private void play(String url) {
        logger.log("MyPlayerActivity play " + url);
        // Only the scheme prefix picks the route; the TV core receives the whole url.
        if (url.startsWith("tvbus://")) {
            // The engine answers with onPrepared, carrying the local address.
            MyApplication.getInstance().getTvCore().start(url);
        } else {
            playAddress(url);
        }
    }

    private void playAddress(String address) {
        // Both routes end here: direct URLs come from play, and engine addresses come from
        // onEventMainThread.
        videoView.setVideoPath(address);
        videoView.start();
    }

    /**
     * Runs on the main thread because it touches the video view; events other than onPrepared are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TVBusEvent event) {
        if (PlayerEvents.PlayerEventNames.onPrepared.equals(event.event)) {
            try {
                // res must be JSON with an "hls" string; anything else is only logged and nothing
                // plays.
                playAddress(new JSONObject(event.res).getString("hls"));
            } catch (JSONException e) {
                logger.log("MyPlayerActivity bad onPrepared " + event.res);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the base class teardown.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
