/*
 * Gson fills the fields from JSON by field name; @SerializedName maps stream_id and epg_channel_id
 * onto the camelCase fields, and no setters exist.
 */
package com.solvetia.ai.iplay.playback;

import com.google.gson.annotations.SerializedName;

/**
 * One stream of the catch-up API's get_live_streams list.
 */
public class ChannelInfo {
    @SerializedName("stream_id")
    private int streamId;
    private String name;
    @SerializedName("epg_channel_id")
    private String epgChannelId;

    public int getStreamId() {
        return streamId;
    }

    public String getName() {
        return name;
    }

    public String getEpgChannelId() {
        return epgChannelId;
    }
}
