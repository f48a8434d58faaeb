/*
 * Read-only programme guide entry: a time-range string and a title.
 */
package com.solvetia.ai.iplay.model;

public class EpgItem {
    /**
     * "HH:mm:ss -- HH:mm:ss"
     */
    private String time;
    private String title;

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
