// Plain stand-in for the ForceTV P2P engine: start() starts it, startChannel(liveId, channelId) starts a
// channel and answers its local play address, getChannelInfo(channelId) gives the running channel's
// statistics, stop() stops the channel.
package com.forcetech.android;

import com.solvetia.ai.iplay.model.ForceTVChannelInfo;

public class ForceTV {
    private static boolean started;
    private static String channel;

    public int start() {
        started = true;
        return 0;
    }

    public String startChannel(String liveId, String channelId) {
        if (!started) {
            return "";
        }
        channel = channelId;
        return "http://localhost:9906/" + liveId + "/" + channelId + ".ts";
    }

    public ForceTVChannelInfo getChannelInfo(String channelId) {
        if (!channelId.equals(channel)) {
            return null;
        }
        ForceTVChannelInfo info = new ForceTVChannelInfo();
        info.setDownload_flowkbps("2048");
        return info;
    }

    public static void stop() {
        channel = null;
    }
}
