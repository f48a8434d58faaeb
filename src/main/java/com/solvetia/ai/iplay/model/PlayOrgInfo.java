/*
 * Mutable holder for two org strings, a force-TV flag and a ppvid number, read and written only
 * through plain getters and setters.
 */
package com.solvetia.ai.iplay.model;

public class PlayOrgInfo {
    private String org;
    private boolean isForceTv;
    private String playerBackOrg;
    /**
     * Starts at 6 until setPpvid runs; the other fields start as null or false.
     */
    private int ppvid = 6;

    public boolean getIsForceTv() {
        return isForceTv;
    }

    public String getOrg() {
        return org;
    }

    public String getPlayerBackOrg() {
        return playerBackOrg;
    }

    public int getPpvid() {
        return ppvid;
    }

    public void setIsForceTv(boolean isForceTv) {
        this.isForceTv = isForceTv;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public void setPlayerBackOrg(String playerBackOrg) {
        this.playerBackOrg = playerBackOrg;
    }

    public void setPpvid(int ppvid) {
        this.ppvid = ppvid;
    }
}
