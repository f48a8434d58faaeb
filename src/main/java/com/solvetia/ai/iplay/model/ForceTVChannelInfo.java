/*
 * Holds one string field with a getter and setter; the value stays text, not a number.
 */
package com.solvetia.ai.iplay.model;

public class ForceTVChannelInfo {
    private String download_flowkbps;

    public String getDownload_flowkbps() {
        return download_flowkbps;
    }

    public void setDownload_flowkbps(String download_flowkbps) {
        this.download_flowkbps = download_flowkbps;
    }
}
