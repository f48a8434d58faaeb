package com.solvetia.ai.iplay.playback;

/**
 * One past day of the catch-up tab: "dd Mon", "yyyy-MM-dd" and the short week day.
 */
public class DayItem {
    /**
     * The three strings are set separately; nothing here checks that they describe the same day.
     */
    private String showDate;
    private String date;
    private String week;

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
