package com.solvetia.ai.iplay.model;

/**
 * Filter choice of a catalogue page: category, region, release date and page.
 */
public class FilterEvent {
    /**
     * Public fields with no set defaults, so any field not assigned reads 0.
     */
    public int cateid;
    public int regionid;
    public int rdateid;
    public int pageNo;
}
