/*
 * Read-only live channel data: seq, classifyId, dname and a URL string, with no setter or
 * constructor to fill them.
 */
package com.solvetia.ai.iplay.model;

public class LiveChannelInfo {
    private int seq;
    private int classifyId;
    private String dname;
    private String url;

    public int getClassifyId() {
        return classifyId;
    }

    public String getDname() {
        return dname;
    }

    public int getSeq() {
        return seq;
    }

    public String getUrl() {
        return url;
    }
}
